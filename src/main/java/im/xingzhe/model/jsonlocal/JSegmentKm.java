/*
 * Carries one kilometre mark of a workout as a plain bean: create copies every value from a
 * PacePoint into it, and fastjson reads and writes the values through the public getters and
 * setters, with maxSpeed under the key max_speed.
 */
package im.xingzhe.model.jsonlocal;

import com.alibaba.fastjson.annotation.JSONField;

import im.xingzhe.model.database.PacePoint;

/**
 * A kilometre mark (PacePoint) of a workout in the JSON upload package, under the keys of the
 * workout's segment KM JSON.
 */
public class JSegmentKm {

    private int index;
    private int type;
    private double latitude;
    private double longitude;
    private double altitude;
    private long timestamp;
    private double distance;
    private long duration;
    /**
     * The annotation fixes the JSON key as max_speed, whatever the field or accessors are called.
     */
    @JSONField(name = "max_speed")
    private double maxSpeed;

    /**
     * Reads each PacePoint getter once into a new instance. Since all fields are primitives, later
     * changes to the PacePoint do not reach it. A null pacePoint throws NullPointerException.
     */
    public static JSegmentKm create(PacePoint pacePoint) {
        JSegmentKm km = new JSegmentKm();
        km.index = pacePoint.getIndex();
        km.type = pacePoint.getType();
        km.latitude = pacePoint.getLatitude();
        km.longitude = pacePoint.getLongitude();
        km.altitude = pacePoint.getAltitude();
        km.timestamp = pacePoint.getTimestamp();
        km.distance = pacePoint.getDistance();
        km.duration = pacePoint.getDuration();
        km.maxSpeed = pacePoint.getMaxSpeed();
        return km;
    }

    public int getIndex() {
        return index;
    }

    /**
     * create assigns the fields directly and does not call these setters.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * Like the other setters, it stores the value without any check, so a negative or NaN speed
     * goes into the JSON unchanged.
     */
    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
}
