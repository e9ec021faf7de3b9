/*
 * Turns rows of the trackpoint table into flat records that fastjson writes under the @JSONField
 * key names, and turns a read-back record into recording samples. create copies every field of a
 * Trackpoint one by one, while toSourcePoint builds fresh GpsPoint, CadencePoint and
 * HeartratePoint objects and wraps them in a new SourcePoint. The accessors are there so fastjson
 * can fill an instance when it parses a package.
 */
package im.xingzhe.model.jsonlocal;

import com.alibaba.fastjson.annotation.JSONField;

import im.xingzhe.calc.data.CadencePoint;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.data.HeartratePoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.model.database.Trackpoint;

/**
 * A track point in the JSON upload package, under the upload columns of the trackpoint table; the
 * engineering replay turns it back into a SourcePoint.
 */
public class JPoint {

    private long id;
    @JSONField(name = "workout_id")
    private long workoutId;
    private double latitude;
    private double longitude;
    private double altitude;
    private double speed;
    private double accuracy;
    private double bearing;
    private long time;
    private int cadence;
    @JSONField(name = "wheel_rpm")
    private int wheelRpm;
    private int heartrate;
    private double pressure;
    private double temperature;
    private double power;
    /**
     * Carried as an opaque string; neither create nor toSourcePoint parses it.
     */
    @JSONField(name = "power_ext")
    private String powerExt;
    /**
     * The per-point step values (distanceEach, durationEach) sit beside the running totals
     * (distance, duration) and are copied independently of them.
     */
    @JSONField(name = "distance_each")
    private double distanceEach;
    @JSONField(name = "duration_each")
    private long durationEach;
    @JSONField(name = "point_type")
    private int pointType;
    private double distance;
    private long duration;
    @JSONField(name = "elevation_gain")
    private double elevationGain;
    @JSONField(name = "elevation_loss")
    private double elevationLoss;

    public JPoint() {
    }

    /**
     * A new JPoint is made on each call, so later edits to the Trackpoint do not reach it.
     */
    public static JPoint create(Trackpoint trackpoint) {
        JPoint point = new JPoint();
        // getId returns a boxed Long that can be null, for example for a row that has no id yet,
        // and unboxing that null would throw, so it is written as 0 instead.
        point.id = trackpoint.getId() != null ? trackpoint.getId() : 0;
        point.workoutId = trackpoint.getWorkoutId();
        point.latitude = trackpoint.getLatitude();
        point.longitude = trackpoint.getLongitude();
        point.altitude = trackpoint.getAltitude();
        point.speed = trackpoint.getSpeed();
        point.accuracy = trackpoint.getAccuracy();
        point.bearing = trackpoint.getBearing();
        point.time = trackpoint.getTime();
        point.cadence = trackpoint.getCadence();
        point.wheelRpm = trackpoint.getWheelRpm();
        point.heartrate = trackpoint.getHeartrate();
        point.pressure = trackpoint.getPressure();
        point.temperature = trackpoint.getTemperature();
        point.power = trackpoint.getPower();
        point.powerExt = trackpoint.getPowerExt();
        point.distanceEach = trackpoint.getDistanceEach();
        point.durationEach = trackpoint.getDurationEach();
        point.pointType = trackpoint.getPointType();
        point.distance = trackpoint.getDistance();
        point.duration = trackpoint.getDuration();
        point.elevationGain = trackpoint.getElevationGain();
        point.elevationLoss = trackpoint.getElevationLoss();
        return point;
    }

    /**
     * The point as a recording sample: its GPS fix, cadence and heart rate, tagged with the given
     * sources, and its power.
     */
    public SourcePoint toSourcePoint(int locSource, int cadenceSource, int heartrateSource) {
        // Only position, motion and time go into the GPS fix; pressure, temperature, point type,
        // distances, durations and elevation values are not copied into the SourcePoint at all.
        GpsPoint gpsPoint = new GpsPoint();
        gpsPoint.setSource(locSource);
        gpsPoint.setLatitude(latitude);
        gpsPoint.setLongitude(longitude);
        gpsPoint.setAltitude(altitude);
        // Speed, accuracy and bearing are narrowed from double to float here, so very fine
        // fractions are lost in the replayed sample.
        gpsPoint.setSpeed((float) speed);
        gpsPoint.setAccuracy((float) accuracy);
        gpsPoint.setBearing((float) bearing);
        gpsPoint.setTimestamp(time);

        CadencePoint cadencePoint = new CadencePoint();
        cadencePoint.setCadence(cadence);
        cadencePoint.setWheelRpm(wheelRpm);
        // The same speed is also given to the cadence sample, still as a double, so both samples
        // report one value.
        cadencePoint.setSpeed(speed);
        // Each sub-sample is tagged with the source id passed in by the caller, not one stored in
        // the point, so one package can be replayed as coming from different sources.
        cadencePoint.setSource(cadenceSource);

        HeartratePoint heartratePoint = new HeartratePoint();
        heartratePoint.setHeartrate(heartrate);
        heartratePoint.setSource(heartrateSource);

        SourcePoint sourcePoint = new SourcePoint();
        sourcePoint.setGpsPoint(gpsPoint);
        sourcePoint.setCadencePoint(cadencePoint);
        sourcePoint.setHeartratePoint(heartratePoint);
        // Power is narrowed to float; powerExt is passed through as the stored string.
        sourcePoint.setPower((float) power);
        sourcePoint.setPowerExt(powerExt);
        return sourcePoint;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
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

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public double getBearing() {
        return bearing;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public int getWheelRpm() {
        return wheelRpm;
    }

    public void setWheelRpm(int wheelRpm) {
        this.wheelRpm = wheelRpm;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public String getPowerExt() {
        return powerExt;
    }

    public void setPowerExt(String powerExt) {
        this.powerExt = powerExt;
    }

    public double getDistanceEach() {
        return distanceEach;
    }

    public void setDistanceEach(double distanceEach) {
        this.distanceEach = distanceEach;
    }

    public long getDurationEach() {
        return durationEach;
    }

    public void setDurationEach(long durationEach) {
        this.durationEach = durationEach;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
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

    public double getElevationGain() {
        return elevationGain;
    }

    public void setElevationGain(double elevationGain) {
        this.elevationGain = elevationGain;
    }

    public double getElevationLoss() {
        return elevationLoss;
    }

    public void setElevationLoss(double elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

}
