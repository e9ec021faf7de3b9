/*
 * Performs the same row-to-column conversion as JsonTest, but through fastjson's streaming reader
 * and writer on plain file paths, so the input is read one object at a time rather than as one
 * string. org2new collects each point's fields into eight arrays, tags them, and writes them out
 * as one JSON array in a fixed order. parseJson2Trackpoint reads the tagged arrays into a map
 * keyed by tag and builds one Trackpoint per latlng entry. The two methods share nothing; the
 * second reads whatever file path it is given.
 */
package im.xingzhe.test;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.JSONWriter;

import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.util.Log;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class JsonTest2 {

    public static void org2new(Context context, String orgFileName, String newFileName) {
        Log.v("dev", "[JsonTest] org2new <<<<");
        long startTime = System.currentTimeMillis();
        /**
         * 转成另一种json格式并写入文件
         */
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
        JSONReader reader = null;
        try {
            // The path is opened directly on the file system. A missing file prints the trace and
            // returns before anything is written.
            reader = new JSONReader(new FileReader(orgFileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            // startArray, then hasNext/readObject, then endArray must run in this order, so the
            // input has to be a top-level array of objects. The finally block releases the file
            // even when reading throws.
            reader.startArray();
            while (reader.hasNext()) {
                trackPoint = (JSONObject) reader.readObject();
                // fastjson's Value getters return 0 for a missing key, so an absent field becomes
                // zero instead of failing.
                double lat = trackPoint.getDoubleValue("latitude");
                double lng = trackPoint.getDoubleValue("longitude");
                JSONArray latlng = new JSONArray();
                latlng.add(lat);
                latlng.add(lng);
                latlngArr.add(latlng);
                altitudeArr.add(trackPoint.getDoubleValue("altitude"));
                speedArr.add(trackPoint.getDoubleValue("speed"));
                timestampArr.add(trackPoint.getLongValue("time"));
                cadenceArr.add(trackPoint.getIntValue("cadence"));
                heartrateArr.add(trackPoint.getIntValue("heartrate"));
                // The value is read from key "temp", which is also the tag the parser looks for.
                tempArr.add(trackPoint.getDoubleValue("temp"));
                atmArr.add(trackPoint.getDoubleValue("atm"));
            }
            reader.endArray();
        } finally {
            reader.close();
        }
        Log.v("dev", "[JsonTest] org2new read finish");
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
        Log.v("dev", "[JsonTest] org2new, time cost: " + (System.currentTimeMillis() - startTime));
        JSONWriter writer = null;
        try {
            // The output file is opened only after the whole input has been read, so every column
            // is held in memory at once.
            writer = new JSONWriter(new FileWriter(newFileName));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The eight objects go out inside one array in a fixed order, latlng first, and close ends
        // and flushes the output.
        writer.startArray();
        writer.writeObject(latlngObj);
        writer.writeObject(altitudeObj);
        writer.writeObject(speedObj);
        writer.writeObject(timestampObj);
        writer.writeObject(cadenceObj);
        writer.writeObject(heartrateObj);
        writer.writeObject(tempObj);
        writer.writeObject(atmObj);
        writer.endArray();
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.v("dev", "[JsonTest] org2new >>>>");
    }

    public static void parseJson2Trackpoint(String jsonfile) {
        Log.v("dev", "[JsonTest] parseJson2Trackpoint <<<<");
        long startTime = System.currentTimeMillis();
        /**
         * 从文件读取json字符串并解析（可读数据格式）
         */
        JSONReader reader = null;
        try {
            reader = new JSONReader(new FileReader(jsonfile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        HashMap<String, JSONArray> jsonMap = new HashMap<String, JSONArray>();
        ArrayList<Trackpoint> tps = new ArrayList<Trackpoint>();
        JSONObject jsonObj = null;
        try {
            reader.startArray();
            while (reader.hasNext()) {
                jsonObj = (JSONObject) reader.readObject();
                // Each column is stored under its tag, so a repeated tag replaces the earlier
                // column.
                jsonMap.put(jsonObj.getString("type"), jsonObj.getJSONArray("data"));
            }
            reader.endArray();
        } finally {
            reader.close();
        }
        Log.v("dev", "[JsonTest] parseJson2Trackpoint read finish");
        JSONArray latlngArr = jsonMap.get("latlng");
        JSONArray altitudeArr = jsonMap.get("altitude");
        JSONArray speedArr = jsonMap.get("speed");
        JSONArray timestampArr = jsonMap.get("timestamp");
        JSONArray cadenceArr = jsonMap.get("cadence");
        JSONArray heartrateArr = jsonMap.get("heartrate");
        JSONArray tempArr = jsonMap.get("temp");
        JSONArray atmArr = jsonMap.get("atm");
        // The latlng column sets the number of points. Every other column must be present and hold
        // at least as many entries: a missing tag gives a null array, and a short one fails at
        // index k.
        for (int k = 0; k < latlngArr.size(); k++) {
            Trackpoint tp = new Trackpoint();
            JSONArray o = latlngArr.getJSONArray(k);
            // Index 0 of each pair is latitude and index 1 is longitude, the order in which
            // org2new adds them.
            tp.setLatitude(o.getDoubleValue(0));
            tp.setLongitude(o.getDoubleValue(1));
            tp.setAltitude(altitudeArr.getDoubleValue(k));
            tp.setSpeed(speedArr.getDoubleValue(k));
            tp.setTime(timestampArr.getLongValue(k));
            tp.setCadence(cadenceArr.getIntValue(k));
            tp.setHeartrate(heartrateArr.getIntValue(k));
            tp.setTemperature(tempArr.getDoubleValue(k));
            tp.setPressure(atmArr.getDoubleValue(k));
            tps.add(tp);
        }
        Log.v("dev", "[JsonTest] parseJson2Trackpoint, len: " + tps.size() + ", time cost: " + (System.currentTimeMillis() - startTime));
        // This reads the second point, so at least two points must have been built, or get(1)
        // throws.
        Log.v("dev", "[JsonTest] parseJson2Trackpoint, lat: " + tps.get(1).getLatitude() + ", time: " + tps.get(1).getTime());
        Log.v("dev", "[JsonTest] parseJson2Trackpoint >>>>");
    }

}
