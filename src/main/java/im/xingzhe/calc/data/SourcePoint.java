/*
 * Models one track sample built from optional GPS, cadence and heart-rate readings. It also holds
 * values derived per sample: speed, altitude, elevation, grade, power, distance and time since the
 * previous point, running totals, and climb and descent. setGpsPoint and setCadencePoint copy
 * speed, altitude and timestamp out of the readings. Which reading wins depends on the sport-type
 * preference, where 8 means the sensor-only mode. copy moves a point into a reusable object,
 * toTrackpoint turns it into a database Trackpoint, and the Trackpoint constructor rebuilds a
 * point from a stored row.
 */
package im.xingzhe.calc.data;

import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;

public class SourcePoint {

    /**
     * A null reading means that sensor gave nothing for this sample; hasGps, hasCadence and
     * hasHeartrate test these fields.
     */
    private GpsPoint gpsPoint;
    private CadencePoint cadencePoint;
    private HeartratePoint heartratePoint;

    // 时间戳，如果存在GPS信号，以GPS时间戳为准；否则使用系统时间戳
    private long timestamp;
    // 速度，如果存在GPS信号，以GPS速度为准；否则使用cadence速度或其他
    private double speed;
    // 高度
    private Double altitude;

    /**
     * Null means no altitude is known; getAltitude() then returns 0 and getAltitude(Double)
     * returns the caller's default.
     */
    private float elevation;//海拔
    private float grade;//坡度
    private float power;//功率
    private String powerExt;//算法拓展
    // 距离和时间
    // 各个独立时间区间
    private double distanceEach;//每一个点和上一个点的距离,针对点的内含距离
    private long durationEach;//每一个点和上一个点的时间,针对点的内含时间
    // 总共
    private double distance;//计算距离
    private long duration;//开始到结束的时间
    // 爬升和下降
    private double elevationGain;//爬升
    private double elevationLoss;//下降

    // 是否为过渡点
    private boolean isOldPoint;

    // 步数
    private int steps;

    public SourcePoint() {
        // Uses the system clock until a GPS reading or setTimestamp replaces it.
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Fills dest field by field and returns it; a null dest is allocated first. Callers can pass
     * the same target again to avoid new allocations.
     */
    public SourcePoint copy(SourcePoint dest) {
        if (dest == null) {
            dest = new SourcePoint();
        }
        dest.speed = speed;
        dest.altitude = altitude;
        dest.timestamp = timestamp;
        dest.isOldPoint = isOldPoint;


        dest.elevation = elevation;
        dest.grade = grade;
        dest.power=power;
        dest.powerExt=powerExt;
        dest.distanceEach=distanceEach;
        dest.durationEach=durationEach;
        dest.distance=distance;
        dest.duration=duration;
        dest.elevationGain=elevationGain;
        dest.elevationLoss=elevationLoss;

        dest.steps = steps;
        if (gpsPoint != null) {
            // The destination's own sub-point is passed in, so it is reused rather than replaced.
            // When the source has no reading the destination's is cleared, so a value from an
            // earlier copy does not carry over.
            dest.gpsPoint = gpsPoint.copy(dest.gpsPoint);
        } else {
            dest.gpsPoint = null;
        }

        if (cadencePoint != null) {
            dest.cadencePoint = cadencePoint.copy(dest.cadencePoint);
        } else {
            dest.cadencePoint = null;
        }

        if (heartratePoint != null) {
            dest.heartratePoint = heartratePoint.copy(dest.heartratePoint);
        } else {
            dest.heartratePoint = null;
        }
        return dest;
    }


    public double getAltitude() {
        return altitude == null ? 0 : altitude;
    }

    public CadencePoint getCadencePoint() {
        return cadencePoint;
    }

    public double getDistance() {
        return distance;
    }

    public double getDistanceEach() {
        return distanceEach;
    }

    public long getDuration() {
        return duration;
    }

    public long getDurationEach() {
        return durationEach;
    }

    public float getElevation() {
        return this.elevation;
    }

    public double getElevationGain() {
        return elevationGain;
    }

    public double getElevationLoss() {
        return elevationLoss;
    }

    public GpsPoint getGpsPoint() {
        return gpsPoint;
    }

    public float getGrade() {
        return this.grade;
    }

    public HeartratePoint getHeartratePoint() {
        return heartratePoint;
    }

    public LatLng getLatLng() {
        return gpsPoint == null ? null : gpsPoint.getLatLng();
    }

    public float getPower() {
        return this.power;
    }

    public String getPowerExt() {
        return this.powerExt;
    }

    public double getSpeed() {
        return speed;
    }

    public int getSteps() {
        return steps;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean hasCadence() {
        return cadencePoint != null;
    }

    /**
     * Unlike hasCadence, this requires a positive cumulative crank count, not just a cadence
     * reading.
     */
    public boolean hasCadenceData() {
        return cadencePoint != null && cadencePoint.getSumCadence() > 0;
    }

    public boolean hasGps() {
        return gpsPoint != null;
    }

    public boolean hasHeartrate() {
        return heartratePoint != null;
    }

    /**
     * A positive pressure shows the cadence sensor reports air pressure; setCadencePoint then
     * takes altitude from it.
     */
    public boolean hasPressure() {
        return cadencePoint != null && cadencePoint.getPressure() > 0;
    }

    public boolean hasWheelData() {
        return cadencePoint != null && cadencePoint.getSumWheel() > 0;
    }

    public boolean isOldPoint() {
        return isOldPoint;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    /**
     * Passing null clears the reading but keeps any speed or altitude it set earlier. The call
     * order with setGpsPoint matters: whichever runs last supplies the altitude when both provide
     * one.
     */
    public void setCadencePoint(CadencePoint cadencePoint) {
        this.cadencePoint = cadencePoint;
        if (this.cadencePoint != null) {
            // 运动类型为8时，以传感器算出的速度为准
            if (RemoteSharedPreference.getInstance().getInt("key_sport_type", 3) == 8) {
                // 速度
                this.speed = this.cadencePoint.getSpeed();
            }
            if (hasPressure()) {
                this.altitude = (double) this.cadencePoint.getAltitude();
            }
        }
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDistanceEach(double distanceEach) {
        this.distanceEach = distanceEach;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationEach(long durationEach) {
        this.durationEach = durationEach;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public void setElevationGain(double elevationGain) {
        this.elevationGain = elevationGain;
    }

    public void setElevationLoss(double elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

    /**
     * In sport type 8 this returns before storing, so any previous GPS reading stays and speed,
     * altitude and timestamp are not touched. Otherwise a null argument clears the reading but
     * keeps the values it copied earlier.
     */
    public void setGpsPoint(GpsPoint gpsPoint) {
        // 运动类型为8时不使用GPS的信号
        if (RemoteSharedPreference.getInstance().getInt("key_sport_type", 3) == 8) {
            return;
        }
        this.gpsPoint = gpsPoint;
        if (gpsPoint != null) {
            // 速度
            this.speed = gpsPoint.getSpeed();
            // 海拔
            this.altitude = gpsPoint.getAltitude();
            // 时间戳
            this.timestamp = gpsPoint.getTimestamp();
        }
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    public void setHeartratePoint(HeartratePoint heartratePoint) {
        this.heartratePoint = heartratePoint;
    }

    public void setIsOldPoint(boolean isOldPoint) {
        this.isOldPoint = isOldPoint;
    }

    public void setPower(float power) {
        this.power = power;
    }

    public void setPowerExt(String powerExt) {
        this.powerExt = powerExt;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Writes the derived values first, then the sensor fields of each reading that is present;
     * fields of a missing reading keep the Trackpoint's defaults.
     */
    public Trackpoint toTrackpoint() {
        Trackpoint ret = new Trackpoint();

        // 时间戳
        ret.setTime(timestamp);
        // 速度
        ret.setSpeed(speed);
        // 高度
        ret.setAltitude(altitude == null ? 0 : altitude);

        ret.setElevation(elevation);
        ret.setGrade(grade);
        ret.setPower(power);
        ret.setPowerExt(powerExt);
        ret.setDistanceEach(distanceEach);
        ret.setDurationEach(durationEach);
        ret.setDistance(distance);
        ret.setDuration(duration);
        ret.setElevationGain(elevationGain);
        ret.setElevationLoss(elevationLoss);

        // GPS
        if (gpsPoint != null) {
            ret.setLatitude(gpsPoint.getLatitude());
            ret.setLongitude(gpsPoint.getLongitude());
            ret.setAltitudeGps(gpsPoint.getAltitude());
            ret.setAccuracy(gpsPoint.getAccuracy());
            ret.setSpeedGps(gpsPoint.getSpeed());
            ret.setBearing(gpsPoint.getBearing());
            // With GPS present, the stored time is the GPS timestamp, which replaces the one set
            // above. The two differ only if setTimestamp ran after setGpsPoint.
            ret.setTime(gpsPoint.getTimestamp());
        }

        // Cadence
        if (cadencePoint != null) {
            ret.setSumWheel(cadencePoint.getSumWheel());
            ret.setSumCadence(cadencePoint.getSumCadence());
            ret.setPressure(cadencePoint.getRealPressure());
            ret.setTemperature(cadencePoint.getRealTemperature());
            ret.setWheelRpm(cadencePoint.getWheelRpm());
            ret.setCadence(cadencePoint.getCadence());
            ret.setSpeedCa(cadencePoint.getSpeed());
            ret.setAltitudeCa(cadencePoint.getAltitude());
        }

        // Heartrate
        if (heartratePoint != null) {
            ret.setHeartrate(heartratePoint.getHeartrate());
        }

        return ret;
    }

    /**
     * Unlike getAltitude(), this keeps the unknown case visible by returning the caller's default,
     * which may itself be null.
     */
    @Nullable
    public Double getAltitude(Double defaultVal) {
        return this.altitude == null ? defaultVal : this.altitude;
    }

    /**
     * Rebuilds a point from a stored Trackpoint, taking the data source of each reading from the
     * workout. Distance and duration fields, elevation gain and loss, steps and the old-point flag
     * are not read back, so they stay zero or false.
     */
    public SourcePoint(Trackpoint trackpoint, Workout workout) {
        timestamp = trackpoint.getTime();
        speed = trackpoint.getSpeed();
        altitude = trackpoint.getAltitude();
        this.elevation = (float) trackpoint.getElevation();
        this.grade = (float) trackpoint.getGrade();
        this.power=(float) trackpoint.getPower();
        this.powerExt=trackpoint.getPowerExt();
        // gps
        if (trackpoint.getLatitude() > 0 && trackpoint.getLongitude() > 0) {
            gpsPoint = new GpsPoint();
            gpsPoint.setSpeed((float)trackpoint.getSpeed());
            gpsPoint.setLatitude(trackpoint.getLatitude());
            gpsPoint.setLongitude(trackpoint.getLongitude());
            gpsPoint.setAltitude(trackpoint.getAltitude());
            // This second call decides the GPS speed: it replaces the overall speed set above with
            // the stored GPS speed.
            gpsPoint.setSpeed((float) trackpoint.getSpeedGps());
            gpsPoint.setBearing((float) trackpoint.getBearing());
            gpsPoint.setTimestamp(trackpoint.getTime());
            gpsPoint.setSource(workout.getLocSource());
        }
        // cadence
        if (trackpoint.getSumCadence() > 0 || trackpoint.getSumWheel() > 0) {
            cadencePoint = new CadencePoint();
            cadencePoint.setSumCadence(trackpoint.getSumCadence());
            cadencePoint.setSumWheel(trackpoint.getSumWheel());
            // Pressure and temperature are kept twice: truncated to int for the fields that
            // hasPressure checks, and as floats for the real values that toTrackpoint writes back.
            cadencePoint.setPressure((int) trackpoint.getPressure());
            cadencePoint.setTemperature((int) trackpoint.getTemperature());
            cadencePoint.setRealPressure((float) trackpoint.getPressure());
            cadencePoint.setRealTemperature((float) trackpoint.getTemperature());
            cadencePoint.setWheelRpm(trackpoint.getWheelRpm());
            cadencePoint.setCadence(trackpoint.getCadence());
            // A stored cadence speed of 0 falls back to the overall speed. For example, speedCa 0
            // and speed 5.2 give a sensor speed of 5.2.
            cadencePoint.setSpeed(trackpoint.getSpeedCa() == 0 ? trackpoint.getSpeed() : trackpoint.getSpeedCa());
            cadencePoint.setAltitude((float) trackpoint.getAltitudeCa());
            cadencePoint.setSource(workout.getCadenceSource());
        }
        //heartrate
        if (trackpoint.getHeartrate() > 0) {
            heartratePoint = new HeartratePoint();
            heartratePoint.setHeartrate(trackpoint.getHeartrate());
            heartratePoint.setSource(workout.getHeartSource());
        }
    }

}
