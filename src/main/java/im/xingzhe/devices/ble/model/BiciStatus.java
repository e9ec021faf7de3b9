/*
 * A bike status snapshot built from a JSON object. The constructor copies twelve named keys into
 * fields through JsonUtil, and the object then exposes them through getters only. No setters
 * exist, so a status never changes after construction; callers make a new instance for each
 * update. Values are stored as given, with no range checks.
 */
package im.xingzhe.devices.ble.model;

import im.xingzhe.util.JsonUtil;

import org.json.JSONObject;

/**
 * 共享单车的状态
 */

public class BiciStatus {

    /**
     * Each of these initializers is overwritten by the only constructor, so the zeros are never
     * seen by callers.
     */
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
     * Key "bcid" fills biciId, and the status, type, position and time keys fill their matching
     * fields. Missing or malformed keys yield whatever JsonUtil returns.
     */
    public BiciStatus(JSONObject jsonObject) {
        biciId = JsonUtil.getIntegerValue("bcid", jsonObject);
        gpsStatus = JsonUtil.getIntegerValue("gps_status", jsonObject);
        lockStatus = JsonUtil.getIntegerValue("lock_status", jsonObject);
        alarmStatus = JsonUtil.getIntegerValue("alarm_status", jsonObject);
        batteryStatus = JsonUtil.getIntegerValue("battery_status", jsonObject);
        sportStatus = JsonUtil.getIntegerValue("sport_status", jsonObject);
        // Position arrives as doubles here, while BiciPoint keeps its coordinates as raw ints.
        longitude = JsonUtil.getDoubleValue("lon", jsonObject);
        latitude = JsonUtil.getDoubleValue("lat", jsonObject);
        altitude = JsonUtil.getDoubleValue("alt", jsonObject);
        type = JsonUtil.getIntegerValue("type", jsonObject);
        // Both times are read as longs. For example, serverTime minus time gives how old the
        // report was when the server answered.
        time = JsonUtil.getLongValue("time", jsonObject);
        serverTime = JsonUtil.getLongValue("server_time", jsonObject);
    }

    @Override
    public String toString() {
        return "BiciStatus:" +
                "\n biciId = " + biciId +
                "\n gpsStatus = " + gpsStatus +
                "\n lockStatus = " + lockStatus +
                "\n alarmStatus = " + alarmStatus +
                "\n batteryStatus = " + batteryStatus +
                "\n sportStatus = " + sportStatus +
                "\n longitude = " + longitude +
                "\n latitude = " + latitude +
                "\n altitude = " + altitude +
                "\n type = " + type +
                "\n time = " + time +
                "\n serverTime = " + serverTime;
    }

    /**
     * 单车ID
     */
    public int getBiciId() {
        return biciId;
    }

    /**
     * 单车的GPS状态-0：未定位，1：定位中，2：定位到
     */
    public int getGpsStatus() {
        return gpsStatus;
    }

    /**
     * 单车的微电脑锁状态-0：上锁，1：开锁
     */
    public int getLockStatus() {
        return lockStatus;
    }

    /**
     * 单车的报警开关状态：是否启动了低功耗（0未启动，1启动）
     * 有移动侦测（0未启动，1启动）,
     * 有财产保护（0未启动，1启动）,
     * 有拖车报警（0未启动，1启动）
     */
    public int getAlarmStatus() {
        return alarmStatus;
    }

    /**
     * 单车的电量百分比0~100
     */
    public int getBatteryStatus() {
        return batteryStatus;
    }

    /**
     * 运动状态：0 = 停止、2 = 运动、3 = 暂停、4 = 骑行
     */
    public int getSportStatus() {
        return sportStatus;
    }

    /**
     * 经度
     * @return 经度
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 纬度
     * @return 纬度
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 海拔
     * @return 海拔
     */
    public double getAltitude() {
        return altitude;
    }

    /**
     * 状态类型：3=>持续上报的位置，1=>控车的时候上报的位置，0=>报警时上报的位置。
     */
    public int getType() {
        return type;
    }

    /**
     * 上报状态时的时间，UNIX时间戳
     * @return UNIX时间戳
     */
    public long getTime() {
        return time;
    }

    /**
     * 服务器当前时间，UNIX时间戳
     * @return 时间戳
     */
    public long getServerTime() {
        return serverTime;
    }
}
