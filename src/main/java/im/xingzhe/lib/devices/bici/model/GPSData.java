/*
 * A plain serializable holder with one getter and setter per field and no logic. Values go in and
 * come out unchanged. Only timestamp is a long; the position, altitude and speed are kept as ints.
 */
package im.xingzhe.lib.devices.bici.model;

import java.io.Serializable;

/**
 * GPS数据：码表上报的经纬度、海拔和速度，按设备的原始整数保存，不做换算。
 */
public class GPSData implements Serializable {

    private int lon;

    private int lat;

    private int alt;

    private int speed;

    private long timestamp;

    public int getLon() {
        return lon;
    }

    public void setLon(int lon) {
        this.lon = lon;
    }

    public int getLat() {
        return lat;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public int getAlt() {
        return alt;
    }

    public void setAlt(int alt) {
        this.alt = alt;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
