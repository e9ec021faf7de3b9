/*
 * Holds a bike status snapshot built from a server JSON object, with GPS, lock, alarm, battery and
 * sport states plus position and times, exposed only through getters. The constructor reads keys
 * in a fixed order. Each field starts at 0 and stays 0 if its key is not reached.
 */
package im.xingzhe.lib.devices.bici.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自行车硬件状态信息
 * */
public class BiciStatus {

    private int biciId = 0;
    private int gpsStatus = 0;
    private int lockStatus = 0;
    private int alarmStatus = 0;
    private int batteryStatus = 0;
    private int sportStatus = 0;
    private double longitude = 0;
    private double latitude = 0;
    private double altitude = 0;
    private int type = 0;
    private long time = 0;
    private long serverTime = 0;

    /**
     * A null object throws NullPointerException, which the catch below does not handle.
     */
    public BiciStatus(JSONObject object) {
        // getInt, getLong and getDouble require every key; the first missing or non-numeric one
        // throws JSONException, which is printed and swallowed. Fields read before it keep their
        // values and later ones stay 0. Example: with "gps_status" absent, serverTime and biciId
        // are set and everything from gpsStatus on stays 0.
        try {
            serverTime = object.getLong("server_time");
            biciId = object.getInt("bcid");
            gpsStatus = object.getInt("gps_status");
            lockStatus = object.getInt("lock_status");
            alarmStatus = object.getInt("alarm_status");
            batteryStatus = object.getInt("battery_status");
            sportStatus = object.getInt("sport_status");
            // Position comes in as doubles from "lon", "lat" and "alt", unlike the integer fields
            // of the device records.
            longitude = object.getDouble("lon");
            latitude = object.getDouble("lat");
            altitude = object.getDouble("alt");
            type = object.getInt("type");
            time = object.getLong("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取自行车id
     * */
    public int getBiciId() {
        return biciId;
    }

    /**
     * 获取自行车GPS 工作状态
     * */
    public int getGpsStatus() {
        return gpsStatus;
    }

    /**
     * 获取自行车锁状态
     * */
    public int getLockStatus() {
        return lockStatus;
    }

    /**
     * 获取自行车硬件报警状态
     * */
    public int getAlarmStatus() {
        return alarmStatus;
    }

    /**
     * 获取自行车电池状态
     * */
    public int getBatteryStatus() {
        return batteryStatus;
    }

    /**
     * 获取自行车运动状态
     * */
    public int getSportStatus() {
        return sportStatus;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    /**
     * 获取服务器返回的状态时间
     * */
    public long getServerTime() {
        // Read from "server_time", separate from getTime, which comes from "time".
        return serverTime;
    }

    @Override
    public String toString() {
        return "BiciStatus:"
                + "\n biciId = " + biciId
                + "\n gpsStatus = " + gpsStatus
                + "\n lockStatus = " + lockStatus
                + "\n alarmStatus = " + alarmStatus
                + "\n batteryStatus = " + batteryStatus
                + "\n sportStatus = " + sportStatus
                + "\n longitude = " + longitude
                + "\n latitude = " + latitude
                + "\n altitude = " + altitude
                + "\n type = " + type
                + "\n time = " + time
                + "\n serverTime = " + serverTime;
    }
}
