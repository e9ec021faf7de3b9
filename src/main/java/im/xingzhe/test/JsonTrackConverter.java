/*
 * Converts a recorded track between two JSON layouts and reads the second layout back. org2new
 * streams a file holding one JSON array of point objects. It rewrites the data as an array of
 * eight {"type","data"} objects, one column per measurement. parseJson2Trackpoint reads that
 * columnar file into a map keyed by type and rebuilds one Trackpoint per latlng entry, but it only
 * logs the count, the timing and the second point. If the input is missing, or the output cannot
 * be created, the stack trace is printed and the method returns.
 */
package im.xingzhe.test;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.JSONWriter;

import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.util.AppLog;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonTrackConverter {

    /**
     * org2new : 将原始的JsonTrack转换为新的方式
     * 原始的JsonTrack是一个长Json数组,每个元素是一个点,
     * 新的方式按数据类型分组, 每组为 {"type": 类型, "data": 数组}
     */
    public static void org2new(Context context, String orgFileName, String newFileName) {
        AppLog.v("tracktest", "[JsonTest] org2new <<<<");
        long timeStart = System.currentTimeMillis();

        JSONObject latlngObj = new JSONObject();
        JSONObject altitudeObj = new JSONObject();
        JSONObject speedObj = new JSONObject();
        JSONObject timeObj = new JSONObject();
        JSONObject cadenceObj = new JSONObject();
        JSONObject heartrateObj = new JSONObject();
        JSONObject temperatureObj = new JSONObject();
        JSONObject pressureObj = new JSONObject();

        JSONArray latlngArray = new JSONArray();
        JSONArray altitudeArray = new JSONArray();
        JSONArray speedArray = new JSONArray();
        JSONArray timeArray = new JSONArray();
        JSONArray cadenceArray = new JSONArray();
        JSONArray heartrateArray = new JSONArray();
        JSONArray temperatureArray = new JSONArray();
        JSONArray pressureArray = new JSONArray();

        //原始文件是一个长Json数组,逐个解析
        JSONReader reader = null;
        try {
            // A missing input file is printed and the method returns without creating the output.
            reader = new JSONReader(new FileReader(orgFileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        //jsonArr, 遍历解析
        try {
            reader.startArray();
            while (reader.hasNext()) {
                //解析其中一个点
                JSONObject jsonTp = (JSONObject) reader.readObject();

                //提取点的各个数据信息, 逐个放入对应的数组
                double latitude = jsonTp.getDoubleValue("latitude");
                double longitude = jsonTp.getDoubleValue("longitude");

                // Each coordinate becomes a two-element pair: {latitude:30.1, longitude:120.2} is
                // stored as [30.1,120.2]. parseJson2Trackpoint reads index 0 as latitude and index
                // 1 as longitude.
                JSONArray arr = new JSONArray();
                arr.add(latitude);
                arr.add(longitude);
                latlngArray.add(arr);

                altitudeArray.add(jsonTp.getDoubleValue("altitude"));
                speedArray.add(jsonTp.getDoubleValue("speed"));
                timeArray.add(jsonTp.getLongValue("time"));
                cadenceArray.add(jsonTp.getIntValue("cadence"));
                heartrateArray.add(jsonTp.getIntValue("heartrate"));
                temperatureArray.add(jsonTp.getDoubleValue("temp"));
                pressureArray.add(jsonTp.getDoubleValue("atm"));
            }
            reader.endArray();
        } finally {
            reader.close();
        }
        AppLog.v("tracktest", "[JsonTest] org2new read finish");

        //将各个数组映射入json对象
        latlngObj.put("type", "latlng");
        latlngObj.put("data", latlngArray);
        altitudeObj.put("type", "altitude");
        altitudeObj.put("data", altitudeArray);
        speedObj.put("type", "speed");
        speedObj.put("data", speedArray);
        timeObj.put("type", "timestamp");
        timeObj.put("data", timeArray);
        cadenceObj.put("type", "cadence");
        cadenceObj.put("data", cadenceArray);
        heartrateObj.put("type", "heartrate");
        heartrateObj.put("data", heartrateArray);
        temperatureObj.put("type", "temp");
        temperatureObj.put("data", temperatureArray);
        pressureObj.put("type", "atm");
        pressureObj.put("data", pressureArray);

        long timeNow = System.currentTimeMillis();
        AppLog.v("tracktest", "[JsonTest] org2new, time cost: " + (timeNow - timeStart));


        //将json对象写入json文件
        JSONWriter writer = null;
        try {
            // If the output cannot be created, the read work is discarded and nothing is written.
            writer = new JSONWriter(new FileWriter(newFileName));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Groups are written as latlng, altitude, speed, timestamp, cadence, heartrate, temp and
        // atm. The reader keys groups by type, so it does not rely on this order.
        writer.startArray();
        writer.writeObject(latlngObj);
        writer.writeObject(altitudeObj);
        writer.writeObject(speedObj);
        writer.writeObject(timeObj);
        writer.writeObject(cadenceObj);
        writer.writeObject(heartrateObj);
        writer.writeObject(temperatureObj);
        writer.writeObject(pressureObj);
        writer.endArray();
        try {
            // An IOException on close is only printed, and the method still logs completion.
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        AppLog.v("tracktest", "[JsonTest] org2new >>>>");
    }

    /**
     * parseJson2Trackpoint : 解析转换成json数组为Trackpoint数组
     */
    public static void parseJson2Trackpoint(String fileName) {
        AppLog.v("tracktest", "[JsonTest] parseJson2Trackpoint <<<<");
        long timeStart = System.currentTimeMillis();

        //读取json对象到一个HashMap
        JSONReader reader = null;
        try {
            reader = new JSONReader(new FileReader(fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // Keyed by each group's type string; a repeated type replaces the earlier array.
        Map<String, JSONArray> mapTrackData = new HashMap<>();
        List<Trackpoint> listTp = new ArrayList<>(); // 存放生成的Trackpoint

        //使用JSONReader遍历解析json文件
        try {
            reader.startArray();
            while (reader.hasNext()) {
                JSONObject jsonObj = (JSONObject) reader.readObject();
                String type = jsonObj.getString("type");
                JSONArray dataArray = jsonObj.getJSONArray("data");

                mapTrackData.put(type, dataArray);
            }
            reader.endArray();
        } finally {
            reader.close();
        }

        AppLog.v("tracktest", "[JsonTest] parseJson2Trackpoint read finish");

        //从map取出各个JSONArray
        JSONArray latlngArray = mapTrackData.get("latlng");
        JSONArray altitudeArray = mapTrackData.get("altitude");
        JSONArray speedArray = mapTrackData.get("speed");
        JSONArray timestampArray = mapTrackData.get("timestamp");
        JSONArray cadenceArray = mapTrackData.get("cadence");
        JSONArray heartrateArray = mapTrackData.get("heartrate");
        JSONArray temperatureArray = mapTrackData.get("temp");
        JSONArray pressureArray = mapTrackData.get("atm");

        //根据JSONArray生成各个Trackpoint
        for (int i = 0; i < latlngArray.size(); ++i) { // 以JSONArray中的单个元素数目为基准
            Trackpoint tp = new Trackpoint();

            JSONArray latlngArr = latlngArray.getJSONArray(i);
            tp.setLatitude(latlngArr.getDoubleValue(0));
            tp.setLongitude(latlngArr.getDoubleValue(1));

            tp.setAltitude(altitudeArray.getDoubleValue(i));
            tp.setSpeed(speedArray.getDoubleValue(i));
            tp.setTime(timestampArray.getLongValue(i));
            tp.setCadence(cadenceArray.getIntValue(i));
            tp.setHeartrate(heartrateArray.getIntValue(i));
            tp.setTemperature(temperatureArray.getDoubleValue(i));
            tp.setPressure(pressureArray.getDoubleValue(i));

            listTp.add(tp);
        }

        long timeNow = System.currentTimeMillis();
        AppLog.v("tracktest", "[JsonTest] parseJson2Trackpoint, len: " + listTp.size() + ", time cost: " + (timeNow - timeStart));

        //test
        {
            // Reads index 1, so the file needs at least two points; with fewer, get(1) throws.
            AppLog.v("tracktest", "[JsonTest] parseJson2Trackpoint, lat: " + listTp.get(1).getLatitude() + ", time: " + listTp.get(1).getTime());
        }

        AppLog.v("tracktest", "[JsonTest] parseJson2Trackpoint >>>>");
    }
}
