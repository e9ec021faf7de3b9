/*
 * Converts a track stored as an array of per-point JSON objects into a column layout, then reads
 * that layout back. org2new loads the whole asset as one string and copies each field of every
 * point into its own array. It wraps each array with a type tag, writes the eight tagged columns
 * to a file, and passes the same JSON text to parseJson2Trackpoint. That method walks the columns
 * and fills one Trackpoint per index, matching entries across columns by position. Both methods
 * log their timings, and nothing is kept between calls.
 */
package im.xingzhe.test;

import android.content.Context;

import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTest {

    public static void org2new(Context context, String orgFileName, String newFileName) {
        long startTime = System.currentTimeMillis();
        /**
         * 从文件读取json字符串（原始数据格式）
         */
        String msg = null;
        try {
            InputStream ins = context.getAssets().open(orgFileName);
            // The buffer is sized from available() and filled by a single read, and new String
            // decodes the bytes with the platform default charset.
            int length = ins.available();
            byte[] buffer = new byte[length];
            ins.read(buffer);
            ins.close();
            msg = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure to open or read the asset leaves msg null, so nothing is converted, written or
        // parsed.
        if (msg == null) {
            return;
        }
        /**
         * 转成另一种json格式并写入文件
         */
        JSONArray resData = new JSONArray();
        // Each field gets an object that holds its type tag and an array of values. Index i in
        // every array belongs to input point i, and that shared index is what the parser relies on
        // to rebuild points.
        JSONObject latlngObj = new JSONObject();
        JSONObject altitudeObj = new JSONObject();
        JSONObject speedObj = new JSONObject();
        JSONObject timestampObj = new JSONObject();
        JSONObject cadenceObj = new JSONObject();
        JSONObject heartrateObj = new JSONObject();
        JSONObject tempObj = new JSONObject();
        JSONObject atmObj = new JSONObject();
        JSONArray latlngArr = new JSONArray();
        JSONArray altitudeArr = new JSONArray();
        JSONArray speedArr = new JSONArray();
        JSONArray timestampArr = new JSONArray();
        JSONArray cadenceArr = new JSONArray();
        JSONArray heartrateArr = new JSONArray();
        JSONArray tempArr = new JSONArray();
        JSONArray atmArr = new JSONArray();
        JSONObject trackPoint;
        try {
            // The asset must hold a top-level JSON array whose elements are objects. Anything else
            // makes this parse or the cast below throw, and the catch blocks at the end log it.
            JSONArray orgArr = new JSONArray(msg);
            Log.v("dev", "[JsonTest] org2new, len: " + orgArr.length());
            for (int i = 0; i < orgArr.length(); i++) {
                trackPoint = (JSONObject) orgArr.get(i);
                // Latitude and longitude are kept together per point as a two-element array [lat,
                // lng]. Every other field is a single value per point.
                latlngArr.put(new JSONArray().put(JsonUtil.getDoubleValue("latitude", trackPoint)).put(JsonUtil.getDoubleValue("longitude", trackPoint)));
                altitudeArr.put(JsonUtil.getDoubleValue("altitude", trackPoint));
                speedArr.put(JsonUtil.getDoubleValue("speed", trackPoint));
                timestampArr.put(JsonUtil.getLongValue("time", trackPoint));
                cadenceArr.put(JsonUtil.getIntegerValue("cadence", trackPoint));
                heartrateArr.put(JsonUtil.getIntegerValue("heartrate", trackPoint));
                // The input key here is "temperature", while the tag written below is "temp". The
                // parser matches on the tag only.
                tempArr.put(JsonUtil.getDoubleValue("temperature", trackPoint));
                atmArr.put(JsonUtil.getDoubleValue("atm", trackPoint));
            }
            //有顺序要求
            latlngObj.put("type", "latlng");
            latlngObj.put("data", latlngArr);
            altitudeObj.put("type", "altitude");
            altitudeObj.put("data", altitudeArr);
            speedObj.put("type", "speed");
            speedObj.put("data", speedArr);
            timestampObj.put("type", "timestamp");
            timestampObj.put("data", timestampArr);
            cadenceObj.put("type", "cadence");
            cadenceObj.put("data", cadenceArr);
            heartrateObj.put("type", "heartrate");
            heartrateObj.put("data", heartrateArr);
            tempObj.put("type", "temp");
            tempObj.put("data", tempArr);
            atmObj.put("type", "atm");
            atmObj.put("data", atmArr);
            // Columns are appended in a fixed order, latlng first. The parser creates its
            // Trackpoints while reading whichever column comes first and fills them in from the
            // later ones.
            resData.put(latlngObj);
            resData.put(altitudeObj);
            resData.put(speedObj);
            resData.put(timestampObj);
            resData.put(cadenceObj);
            resData.put(heartrateObj);
            resData.put(tempObj);
            resData.put(atmObj);
            Log.v("dev", "[JsonTest] org2new, resData: " + resData);
            Log.v("dev", "[JsonTest] org2new, len: " + orgArr.length() + ", time cost: " + (System.currentTimeMillis() - startTime));
            //写入文件
            FileUtils.writeFile(resData.toString(), newFileName);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.v("dev", "[JsonTest] org2new, JSONException, e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("dev", "[JsonTest] org2new, Exception, e = " + e);
        }

        //解析转换后的数据
        parseJson2Trackpoint(resData.toString());
    }

    /**
     * Rebuilds Trackpoints from the column layout that org2new produces. The list stays local, and
     * only its size and the timing of each column are logged.
     */
    public static void parseJson2Trackpoint(String jsonStr) {
        long startTime = System.currentTimeMillis();
        String msg = jsonStr;
        try {
            ArrayList<Trackpoint> trackDatas = new ArrayList<Trackpoint>();
            // A string that is not a JSON array, or an element that is not an object, throws, and
            // the catch blocks below log it.
            JSONArray resData = new JSONArray(msg);
            Log.v("dev", "[JsonTest] parseJson2Trackpoint, len: " + resData.length());
            JSONObject jsonObj = null;
            for (int i = 0; i < resData.length(); i++) {
                jsonObj = (JSONObject) resData.get(i);
                Log.v("dev", "[JsonTest] type: " + jsonObj.get("type"));
                // Columns are told apart only by their type tag, so they may come in any order. An
                // unknown tag is skipped.
                if ("latlng".equals(jsonObj.get("type"))) {
                    long start = System.currentTimeMillis();
                    JSONArray latlngArr = (JSONArray) jsonObj.get("data");
                    for (int k = 0; k < latlngArr.length(); k++) {
                        Trackpoint trackData = null;
                        // When a column's length differs from the list size, a fresh Trackpoint is
                        // appended for each entry. A column of equal length writes into the
                        // existing point at the same index. With three points, the first column
                        // grows the list from 0 to 3, because 3 != 0, 1 and 2 in turn, and a later
                        // column of length 3 then reuses get(0..2). A later column of length 2
                        // against a list of 3 would instead append two new points that hold only
                        // that field.
                        if (latlngArr.length() != trackDatas.size()) {
                            trackData = new Trackpoint();
                            trackDatas.add(trackData);
                        } else {
                            trackData = trackDatas.get(k);
                        }
                        // Each entry is the [lat, lng] pair written by org2new, so index 0 is
                        // latitude and index 1 is longitude.
                        JSONArray o = (JSONArray) latlngArr.get(k);
                        trackData.setLatitude(o.getDouble(0));
                        trackData.setLongitude(o.getDouble(1));
                    }
                    Log.v("dev", "[JsonTest] --------- parseJson2Trackpoint, for latlng, time cost: " + (System.currentTimeMillis() - start));
                } else if ("altitude".equals(jsonObj.get("type"))) {
                    long start = System.currentTimeMillis();
                    JSONArray altitudeArr = (JSONArray) jsonObj.get("data");
                    for (int k = 0; k < altitudeArr.length(); k++) {
                        Trackpoint trackData = null;
                        if (altitudeArr.length() != trackDatas.size()) {
                            trackData = new Trackpoint();
                            trackDatas.add(trackData);
                        } else {
                            trackData = trackDatas.get(k);
                        }
                        trackData.setAltitude(altitudeArr.getDouble(k));
                    }
                    Log.v("dev", "[JsonTest] --------- parseJson2Trackpoint, for altitude, time cost: " + (System.currentTimeMillis() - start));
                } else if ("speed".equals(jsonObj.get("type"))) {
                    long start = System.currentTimeMillis();
                    JSONArray speedArr = (JSONArray) jsonObj.get("data");
                    for (int k = 0; k < speedArr.length(); k++) {
                        Trackpoint trackData = null;
                        if (speedArr.length() != trackDatas.size()) {
                            trackData = new Trackpoint();
                            trackDatas.add(trackData);
                        } else {
                            trackData = trackDatas.get(k);
                        }
                        // Uses the same append-or-reuse rule as the latlng branch, so speed values
                        // line up with the points only when this column has the same length as the
                        // first one.
                        trackData.setSpeed(speedArr.getDouble(k));
                    }
                    Log.v("dev", "[JsonTest] --------- parseJson2Trackpoint, for speed, time cost: " + (System.currentTimeMillis() - start));
                } else if ("timestamp".equals(jsonObj.get("type"))) {
                    long start = System.currentTimeMillis();
                    JSONArray timestampArr = (JSONArray) jsonObj.get("data");
                    for (int k = 0; k < timestampArr.length(); k++) {
                        Trackpoint trackData = null;
                        if (timestampArr.length() != trackDatas.size()) {
                            trackData = new Trackpoint();
                            trackDatas.add(trackData);
                        } else {
                            trackData = trackDatas.get(k);
                        }
                        // getLong converts the stored number to a long, so the timestamp needs no
                        // cast here, unlike the cadence and heart-rate values below.
                        trackData.setTime(timestampArr.getLong(k));
                    }
                    Log.v("dev", "[JsonTest] --------- parseJson2Trackpoint, for timestamp, time cost: " + (System.currentTimeMillis() - start));
                } else if ("cadence".equals(jsonObj.get("type"))) {
                    long start = System.currentTimeMillis();
                    JSONArray cadenceArr = (JSONArray) jsonObj.get("data");
                    for (int k = 0; k < cadenceArr.length(); k++) {
                        Trackpoint trackData = null;
                        if (cadenceArr.length() != trackDatas.size()) {
                            trackData = new Trackpoint();
                            trackDatas.add(trackData);
                        } else {
                            trackData = trackDatas.get(k);
                        }
                        // The cast succeeds only when the parser returned the entry as an Integer.
                        // Any other type throws ClassCastException, which ends the whole parse in
                        // the outer catch.
                        trackData.setCadence((Integer) cadenceArr.get(k));
                    }
                    Log.v("dev", "[JsonTest] --------- parseJson2Trackpoint, for cadence, time cost: " + (System.currentTimeMillis() - start));
                } else if ("heartrate".equals(jsonObj.get("type"))) {
                    long start = System.currentTimeMillis();
                    JSONArray heartrateArr = (JSONArray) jsonObj.get("data");
                    for (int k = 0; k < heartrateArr.length(); k++) {
                        Trackpoint trackData = null;
                        if (heartrateArr.length() != trackDatas.size()) {
                            trackData = new Trackpoint();
                            trackDatas.add(trackData);
                        } else {
                            trackData = trackDatas.get(k);
                        }
                        // Uses the same Integer cast as cadence, so a non-integer heart-rate entry
                        // also stops the whole parse.
                        trackData.setHeartrate((Integer) heartrateArr.get(k));
                    }
                    Log.v("dev", "[JsonTest] --------- parseJson2Trackpoint, for heartrate, time cost: " + (System.currentTimeMillis() - start));
                } else if ("temp".equals(jsonObj.get("type"))) {
                    long start = System.currentTimeMillis();
                    JSONArray tempArr = (JSONArray) jsonObj.get("data");
                    for (int k = 0; k < tempArr.length(); k++) {
                        Trackpoint trackData = null;
                        if (tempArr.length() != trackDatas.size()) {
                            trackData = new Trackpoint();
                            trackDatas.add(trackData);
                        } else {
                            trackData = trackDatas.get(k);
                        }
                        try {
                            // A whole-number temperature can be written without a decimal point
                            // and read back as an Integer. In that case the Double cast fails and
                            // the Integer branch stores the value instead. If both casts fail,
                            // only this point's temperature stays unset and the loop continues.
                            trackData.setTemperature((Double) tempArr.get(k));
                        } catch (Exception e) {
                            try {
                                trackData.setTemperature(((Integer) tempArr.get(k)).intValue());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    Log.v("dev", "[JsonTest] --------- parseJson2Trackpoint, for temp, time cost: " + (System.currentTimeMillis() - start));
                } else if ("atm".equals(jsonObj.get("type"))) {
                    long start = System.currentTimeMillis();
                    JSONArray atmArr = (JSONArray) jsonObj.get("data");
                    for (int k = 0; k < atmArr.length(); k++) {
                        Trackpoint trackData = null;
                        if (atmArr.length() != trackDatas.size()) {
                            trackData = new Trackpoint();
                            trackDatas.add(trackData);
                        } else {
                            trackData = trackDatas.get(k);
                        }
                        try {
                            // Uses the same Double-then-Integer fallback as temperature and stores
                            // the value as pressure.
                            trackData.setPressure((Double) atmArr.get(k));
                        } catch (Exception e) {
                            try {
                                trackData.setPressure(((Integer) atmArr.get(k)).intValue());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    Log.v("dev", "[JsonTest] --------- parseJson2Trackpoint, for atm, time cost: " + (System.currentTimeMillis() - start));
                }
            }
            // The logged size is the number of points built. It equals the column length when
            // every column has the same length.
            Log.v("dev", "[JsonTest] parseJson2Trackpoint, len: " + trackDatas.size() + ", time cost: " + (System.currentTimeMillis() - startTime));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.v("dev", "[JsonTest] parseJson2Trackpoint, JSONException, e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("dev", "[JsonTest] parseJson2Trackpoint, Exception, e = " + e);
        }
    }

}
