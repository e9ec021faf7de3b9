/*
 * Converts a track stored as a JSON array of per-point objects into a column layout, then parses
 * that layout back into Trackpoint objects, logging timings for each stage. org2new reads the
 * whole asset and copies each point's fields into eight parallel arrays. It wraps each array in an
 * object with a type tag and a data key, writes the resulting array to newFileName, and finally
 * hands the same text to parseJson2Trackpoint. The reader relies on every column listing points in
 * the same order, so index j in each data array describes the same point.
 */
package im.xingzhe.test;

import android.content.Context;

import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.JsonValueUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTrackConverter2 {

    /**
     * Reads orgFileName from the app assets and writes the converted column array to newFileName;
     * failures are printed and logged, never thrown. If the asset cannot be read the method
     * returns before building anything. If the JSON fails to parse or the write fails, the catch
     * blocks swallow the error and parsing still runs on whatever resData holds.
     */
    public static void org2new(Context context, String orgFileName, String newFileName) {


        // Start time for the total cost logged after the columns are built.
        long lastTime = System.currentTimeMillis();
        String jsonStr = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(orgFileName);
            // The buffer is sized from available() and filled by one read call; the bytes are
            // decoded with the platform default charset.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            jsonStr = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null here means the read threw; an empty asset instead yields an empty string, which
        // then fails to parse as a JSON array in the block below.
        if (jsonStr == null) {
            return;
        }

        // resData is filled only after every column is built, so a failure anywhere in the loop
        // leaves it an empty array and the final parse sees "[]".
        JSONArray resData = new JSONArray();
        JSONObject latlngData = new JSONObject();
        JSONObject altitudeData = new JSONObject();
        JSONObject speedData = new JSONObject();
        JSONObject timestampData = new JSONObject();
        JSONObject cadenceData = new JSONObject();
        JSONObject heartrateData = new JSONObject();
        JSONObject temperatureData = new JSONObject();
        JSONObject atmData = new JSONObject();

        // One data array per column; entry i of each belongs to point i of the input.
        JSONArray dataArrayLatlng = new JSONArray();
        JSONArray dataArrayAltitude = new JSONArray();
        JSONArray dataArraySpeed = new JSONArray();
        JSONArray dataArrayTimestamp = new JSONArray();
        JSONArray dataArrayCadence = new JSONArray();
        JSONArray dataArrayHeartrate = new JSONArray();
        JSONArray dataArrayTemperature = new JSONArray();
        JSONArray dataArrayAtm = new JSONArray();

        try {
            JSONArray pointArray = new JSONArray(jsonStr);
            AppLog.v("zdf", "[JsonTest] org2new, len: " + pointArray.length());
            for (int i = 0; i < pointArray.length(); i++) {
                // Each element must be a JSON object; anything else makes the cast throw and the
                // outer catch end the conversion.
                JSONObject point = (JSONObject)pointArray.get(i);
                double latitude = JsonValueUtils.getDoubleValue("latitude", point);
                double longitude = JsonValueUtils.getDoubleValue("longitude", point);

                // Latitude and longitude are stored together as a two-element array [latitude,
                // longitude], the shape parseJson2Trackpoint reads back with indices 0 and 1.
                dataArrayLatlng.put(new JSONArray().put(latitude).put(longitude));
                dataArrayAltitude.put(JsonValueUtils.getDoubleValue("altitude", point));
                dataArraySpeed.put(JsonValueUtils.getDoubleValue("speed", point));

                // The input key is time, but the column is tagged timestamp.
                dataArrayTimestamp.put(JsonValueUtils.getLongValue("time", point));
                dataArrayCadence.put(JsonValueUtils.getIntegerValue("cadence", point));
                dataArrayHeartrate.put(JsonValueUtils.getIntegerValue("heartrate", point));
                dataArrayTemperature.put(JsonValueUtils.getDoubleValue("temperature", point));
                dataArrayAtm.put(JsonValueUtils.getDoubleValue("atm", point));
            }

            latlngData.put("type", "latlng");
            latlngData.put("data", dataArrayLatlng);

            altitudeData.put("type", "altitude");
            altitudeData.put("data", dataArrayAltitude);

            speedData.put("type", "speed");
            speedData.put("data", dataArraySpeed);

            timestampData.put("type", "timestamp");
            timestampData.put("data", dataArrayTimestamp);

            cadenceData.put("type", "cadence");
            cadenceData.put("data", dataArrayCadence);

            heartrateData.put("type", "heartrate");
            heartrateData.put("data", dataArrayHeartrate);

            // Temperature is tagged temp, not temperature; the reader matches this exact tag, so
            // both must change together.
            temperatureData.put("type", "temp");
            temperatureData.put("data", dataArrayTemperature);

            atmData.put("type", "atm");
            atmData.put("data", dataArrayAtm);

            // Column order here sets the order in which the reader fills fields; with latlng
            // first, that column creates the points and later columns of equal length reuse them.
            resData.put(latlngData);
            resData.put(altitudeData);
            resData.put(speedData);
            resData.put(timestampData);
            resData.put(cadenceData);
            resData.put(heartrateData);
            resData.put(temperatureData);
            resData.put(atmData);

            AppLog.v("zdf", "[JsonTest] org2new, resData: " + resData);
            AppLog.v("zdf", "[JsonTest] org2new, len: " + pointArray.length() + ", time cost: " + (System.currentTimeMillis() - lastTime));

            // The file is written before the round-trip parse below, so a write failure is caught
            // and logged but parsing still runs.
            FileUtils2.writeFile(resData.toString(), newFileName);
        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.v("zdf", "[JsonTest] org2new, JSONException, e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.v("zdf", "[JsonTest] org2new, Exception, e = " + e);
        }

        // Runs outside the try, so it executes even after a failure above; it reparses the
        // serialized text rather than reusing the in-memory arrays.
        parseJson2Trackpoint(resData.toString());
    }

    /**
     * Rebuilds a list of Trackpoint from the column layout, dispatching on each object's type tag
     * and skipping unknown tags. Points are matched by index across columns. A JSONException or
     * any other exception, such as a failed cast, is logged and ends the parse; the list is local
     * and only its size is logged.
     */
    public static void parseJson2Trackpoint(String strJson) {

        long lastTime = System.currentTimeMillis();
        try {
            List<Trackpoint> trackpoints = new ArrayList<Trackpoint>();
            JSONArray jsonArray = new JSONArray(strJson);
            AppLog.v("zdf", "[JsonTest] parseJson2Trackpoint, len: " + jsonArray.length());

            // Columns may appear in any order; the first one processed decides how many points
            // exist.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = (JSONObject)jsonArray.get(i);
                AppLog.v("zdf", "[JsonTest] type: " + data.get("type"));

                if ("latlng".equals(data.get("type"))) {
                    long lastTime2 = System.currentTimeMillis();
                    JSONArray dataArray = (JSONArray)data.get("data");
                    for (int j = 0; j < dataArray.length(); j++) {
                        Trackpoint tp = null;
                        // While the column length differs from the current list size, each row
                        // appends a new point; once they match, row j reuses point j. With 3
                        // points already made, a 3-entry column fills points 0 to 2. A 2-entry
                        // column instead appends two points, giving 5. A 4-entry column appends
                        // one point for row 0, then at size 4 writes rows 1 to 3 into points 1 to
                        // 3.
                        if (dataArray.length() != trackpoints.size()) {
                            tp = new Trackpoint();
                            trackpoints.add(tp);

                        } else {
                            tp = trackpoints.get(j);
                        }

                        // Each latlng entry is a [latitude, longitude] pair; getDouble also
                        // accepts integer values such as 30.
                        JSONArray lanlng = (JSONArray)dataArray.get(j);
                        tp.setLatitude(lanlng.getDouble(0));
                        tp.setLongitude(lanlng.getDouble(1));
                    }
                    AppLog.v("zdf", "[JsonTest] --------- parseJson2Trackpoint, for latlng, time cost: " + (System.currentTimeMillis() - lastTime2));
                } else if ("altitude".equals(data.get("type"))) {
                    long lastTime2 = System.currentTimeMillis();
                    JSONArray dataArray = (JSONArray)data.get("data");
                    for (int j = 0; j < dataArray.length(); j++) {
                        Trackpoint tp = null;
                        if (dataArray.length() != trackpoints.size()) {
                            tp = new Trackpoint();
                            trackpoints.add(tp);
                        } else {
                            tp = trackpoints.get(j);
                        }

                        // getDouble coerces any JSON number, so whole values written without a
                        // fraction are still read.
                        tp.setAltitude(dataArray.getDouble(j));
                    }
                    AppLog.v("zdf", "[JsonTest] --------- parseJson2Trackpoint, for altitude, time cost: " + (System.currentTimeMillis() - lastTime2));
                } else if ("speed".equals(data.get("type"))) {
                    long lastTime2 = System.currentTimeMillis();
                    JSONArray dataArray = (JSONArray)data.get("data");
                    for (int j = 0; j < dataArray.length(); j++) {
                        Trackpoint tp = null;
                        if (dataArray.length() != trackpoints.size()) {
                            tp = new Trackpoint();
                            trackpoints.add(tp);
                        } else {
                            tp = trackpoints.get(j);
                        }

                        tp.setSpeed(dataArray.getDouble(j));
                    }
                    AppLog.v("zdf", "[JsonTest] --------- parseJson2Trackpoint, for speed, time cost: " + (System.currentTimeMillis() - lastTime2));
                } else if ("timestamp".equals(data.get("type"))) {
                    long lastTime2 = System.currentTimeMillis();
                    JSONArray dataArray = (JSONArray)data.get("data");
                    for (int j = 0; j < dataArray.length(); j++) {
                        Trackpoint tp = null;
                        if (dataArray.length() != trackpoints.size()) {
                            tp = new Trackpoint();
                            trackpoints.add(tp);
                        } else {
                            tp = trackpoints.get(j);
                        }

                        // getLong likewise coerces any JSON number.
                        tp.setTime(dataArray.getLong(j));
                    }
                    AppLog.v("zdf", "[JsonTest] --------- parseJson2Trackpoint, for timestamp, time cost: " + (System.currentTimeMillis() - lastTime2));
                } else if ("cadence".equals(data.get("type"))) {
                    long lastTime2 = System.currentTimeMillis();
                    JSONArray dataArray = (JSONArray)data.get("data");
                    for (int j = 0; j < dataArray.length(); j++) {
                        Trackpoint tp = null;
                        if (dataArray.length() != trackpoints.size()) {
                            tp = new Trackpoint();
                            trackpoints.add(tp);
                        } else {
                            tp = trackpoints.get(j);
                        }

                        // The cast requires an Integer; a value read back as any other type throws
                        // ClassCastException and the outer catch ends the whole parse.
                        tp.setCadence((Integer)dataArray.get(j));
                    }
                    AppLog.v("zdf", "[JsonTest] --------- parseJson2Trackpoint, for cadence, time cost: " + (System.currentTimeMillis() - lastTime2));
                } else if ("heartrate".equals(data.get("type"))) {
                    long lastTime2 = System.currentTimeMillis();
                    JSONArray dataArray = (JSONArray)data.get("data");
                    for (int j = 0; j < dataArray.length(); j++) {
                        Trackpoint tp = null;
                        if (dataArray.length() != trackpoints.size()) {
                            tp = new Trackpoint();
                            trackpoints.add(tp);
                        } else {
                            tp = trackpoints.get(j);
                        }

                        // Same Integer requirement as cadence.
                        tp.setHeartrate((Integer)dataArray.get(j));
                    }
                    AppLog.v("zdf", "[JsonTest] --------- parseJson2Trackpoint, for heartrate, time cost: " + (System.currentTimeMillis() - lastTime2));
                } else if ("temp".equals(data.get("type"))) {
                    long lastTime2 = System.currentTimeMillis();
                    JSONArray dataArray = (JSONArray)data.get("data");
                    for (int j = 0; j < dataArray.length(); j++) {
                        Trackpoint tp = null;
                        if (dataArray.length() != trackpoints.size()) {
                            tp = new Trackpoint();
                            trackpoints.add(tp);
                        } else {
                            tp = trackpoints.get(j);
                        }

                        // org.json writes a whole-valued double such as 20.0 as 20, which reads
                        // back as Integer, so when the Double cast fails the code falls back to an
                        // Integer cast. If both fail, the trace is printed, this point's
                        // temperature is left unchanged and the loop continues.
                        try {
                            tp.setTemperature((Double)dataArray.get(j));
                        } catch (Exception e) {
                            try {
                                tp.setTemperature(((Integer) dataArray.get(j)).intValue());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    AppLog.v("zdf", "[JsonTest] --------- parseJson2Trackpoint, for temp, time cost: " + (System.currentTimeMillis() - lastTime2));
                } else if ("atm".equals(data.get("type"))) {
                    long lastTime2 = System.currentTimeMillis();
                    JSONArray dataArray = (JSONArray)data.get("data");
                    for (int j = 0; j < dataArray.length(); j++) {
                        Trackpoint tp = null;
                        if (dataArray.length() != trackpoints.size()) {
                            tp = new Trackpoint();
                            trackpoints.add(tp);
                        } else {
                            tp = trackpoints.get(j);
                        }

                        try {
                            // Same Double-then-Integer fallback as temperature, applied to the atm
                            // column.
                            tp.setPressure((Double)dataArray.get(j));
                        } catch (Exception e) {
                            try {
                                tp.setPressure(((Integer)dataArray.get(j)).intValue());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    AppLog.v("zdf", "[JsonTest] --------- parseJson2Trackpoint, for atm, time cost: " + (System.currentTimeMillis() - lastTime2));
                }
            }
            // Logs the final point count and total parse time.
            AppLog.v("zdf", "[JsonTest] parseJson2Trackpoint, len: " + trackpoints.size() + ", time cost: " + (System.currentTimeMillis() - lastTime));
        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.v("zdf", "[JsonTest] parseJson2Trackpoint, JSONException, e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.v("zdf", "[JsonTest] parseJson2Trackpoint, Exception, e = " + e);
        }
    }
}
