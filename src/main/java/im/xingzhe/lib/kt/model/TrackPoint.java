/*
 * TrackPoint holds one recorded GPS sample together with sensor readings, per-segment deltas and
 * running totals for a workout. It converts to and from three forms: toContentValues writes one
 * row, parseCursor fills a new point from whichever columns the cursor's projection contains, and
 * writeToParcel with the Parcel constructor moves it between processes. The Parcel writer and
 * reader must keep exactly the same field order. The static getDurationEach helpers turn two
 * timestamps into a gap in seconds, accepting either seconds or milliseconds and zeroing gaps that
 * are negative or too large.
 */
package im.xingzhe.lib.kt.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;

/**
 * GPS 原始轨迹点
 */
public class TrackPoint extends BaseEntityImpl implements ITrackPoint {

    /**
     * Comma-separated column projection for power queries; parseCursor leaves every column outside
     * it at its default, so a point read this way carries only id, time and power.
     */
    public static String COLUMNS_FOR_POWER = "ID,TIME,POWER";
    /**
     * Projection for drawing a track on a map; a point read through it has only id, position,
     * altitude and point type set, with source kept at 1.
     */
    private static String COLUMNS_FOR_MAP = "ID,LATITUDE,LONGITUDE,ALTITUDE,POINT_TYPE";
    /**
     * Projection for chart series; position and time are absent, so points read through it stay at
     * latitude, longitude and time 0.
     */
    private static String COLUMNS_FOR_CHART = "ID,ALTITUDE,SPEED,CADENCE,HEART_RATE,POWER";
    /**
     * Projection for upload: it lists the per-segment and cumulative values but not SUM_CADENCE,
     * SUM_WHEEL, SOURCE, FLAG, ELEVATION, GRADE or the GPS/Ca speed and altitude columns, which
     * then keep their defaults after parseCursor.
     */
    private static String COLUMNS_FOR_UPLOAD = "ACCURACY,ALTITUDE,BEARING,LATITUDE,LONGITUDE,SPEED,TIME, ID,WORKOUT_ID,CADENCE,WHEEL_RPM,HEART_RATE,PRESSURE,TEMPERATURE,POWER,POWER_EXT,DISTANCE_EACH,DURATION_EACH,POINT_TYPE,DISTANCE,DURATION,ELEVATION_GAIN,ELEVATION_LOSS,CALORIES,DURATION_MOVING,DURATION_PAUSING";


    /**
     * Boxed so it can be null until set or read; null is stored under WORKOUT_ID as is and carried
     * through the Parcel by writeValue/readValue.
     */
    private Long workoutId;
    private double latitude;
    private double longitude;
    private double altitude;
    private double speed;
    private double accuracy;
    private double bearing;
    /**
     * Either seconds or milliseconds; getDurationEach tells them apart by digit count rather than
     * by any stored unit.
     */
    private long time;
    private int cadence;
    private int heartRate;
    private int wheelRpm;     // 自行车轮速
    private int sumCadence;   // 累计踏频
    private int sumWheel;     // 累计轮速
    /**
     * Defaults to 1 from the no-argument constructor and is replaced only when a SOURCE column or
     * a Parcel supplies a value.
     */
    private int source;
    private int flag;
    private double pressure;
    private double temperature;
    private double elevation;
    // 坡度
    private double grade;
    // 功率
    private double power;
    /**
     * The only String field besides the boxed workoutId that may be null; toContentValues skips it
     * when null.
     */
    private String powerExt;
    // 两点间的距离
    private double distanceEach;
    // 两点间的时间
    private long durationEach;
    /**
     * 轨迹点类型
     */
    private int pointType;
    /**
     * 速度/海拔
     */
    private double speedGps;
    /**
     * Stored and parcelled independently of speedGps, with its own SPEED_CA column.
     */
    private double speedCa;
    private double altitudeGps;
    /**
     * Stored and parcelled independently of altitudeGps, with its own ALTITUDE_CA column.
     */
    private double altitudeCa;

    /**
     * 累计统计值
     */
    private double distance;
    /**
     * Running totals from workout start up to this point, as opposed to the per-segment
     * distanceEach and durationEach.
     */
    private long duration;
    private double elevationGain;
    private double elevationLoss;
    private double calories;
    private long durationMoving;
    private long durationPausing;


    /**
     * Only source is given a non-zero start value; every other number is 0, and workoutId and
     * powerExt are null.
     */
    public TrackPoint(){
        this.source = 1;
    }

    @Override
    public double getAccuracy() {
        return accuracy;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    @Override
    public double getAltitudeCa() {
        return altitudeCa;
    }

    @Override
    public double getAltitudeGps() {
        return altitudeGps;
    }

    @Override
    public double getBearing() {
        return bearing;
    }

    @Override
    public int getCadence() {
        return cadence;
    }

    @Override
    public double getCalories() {
        return calories;
    }



    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public double getDistanceEach() {
        return distanceEach;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getDurationEach() {
        return durationEach;
    }

    @Override
    public long getDurationMoving() {
        return durationMoving;
    }

    @Override
    public long getDurationPausing() {
        return durationPausing;
    }

    @Override
    public double getElevation() {
        return elevation;
    }

    @Override
    public double getElevationGain() {
        return elevationGain;
    }

    @Override
    public double getElevationLoss() {
        return elevationLoss;
    }

    @Override
    public int getFlag() {
        return flag;
    }

    @Override
    public double getGrade() {
        return grade;
    }

    @Override
    public int getHeartRate() {
        return heartRate;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    /**
     * Builds a new GeoPoint on each call from the current latitude and longitude, passing 0 as the
     * first argument; altitude is not included.
     */
    public IGeoPoint getPoint() {
        return new GeoPoint(0, latitude, longitude);
    }

    public int getPointType() {
        return pointType;
    }

    @Override
    public double getPower() {
        return power;
    }

    @Override
    public String getPowerExt() {
        return powerExt;
    }

    @Override
    public double getPressure() {
        return pressure;
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    public double getSpeed() {
        return speed;
    }

    @Override
    public double getSpeedCa() {
        return speedCa;
    }

    @Override
    public double getSpeedGps() {
        return speedGps;
    }

    @Override
    public int getSumCadence() {
        return sumCadence;
    }

    @Override
    public int getSumWheel() {
        return sumWheel;
    }

    @Override
    public double getTemperature() {
        return temperature;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getWheelRpm() {
        return wheelRpm;
    }

    @Override
    public Long getWorkoutId() {
        return workoutId;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAltitudeCa(double altitudeCa) {
        this.altitudeCa = altitudeCa;
    }

    public void setAltitudeGps(double altitudeGps) {
        this.altitudeGps = altitudeGps;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    @Override
    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    @Override
    public void setCalories(double calories) {
        this.calories = calories;
    }


    @Override
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDistanceEach(double distanceEach) {
        this.distanceEach = distanceEach;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationEach(long durationEach) {
        this.durationEach = durationEach;
    }

    @Override
    public void setDurationMoving(long durationMoving) {
        this.durationMoving = durationMoving;
    }

    @Override
    public void setDurationPausing(long durationPausing) {
        this.durationPausing = durationPausing;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    @Override
    public void setElevationGain(double elevationGain) {
        this.elevationGain = elevationGain;
    }

    @Override
    public void setElevationLoss(double elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    @Override
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public void setPowerExt(String powerExt) {
        this.powerExt = powerExt;
    }


    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setSpeedCa(double speedCa) {
        this.speedCa = speedCa;
    }

    public void setSpeedGps(double speedGps) {
        this.speedGps = speedGps;
    }

    public void setSumCadence(int sumCadence) {
        this.sumCadence = sumCadence;
    }

    public void setSumWheel(int sumWheel) {
        this.sumWheel = sumWheel;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWheelRpm(int wheelRpm) {
        this.wheelRpm = wheelRpm;
    }

    /**
     * Takes a primitive, so the value is autoboxed and this setter cannot put workoutId back to
     * null.
     */
    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    /**
     * Puts every field under the same column name that parseCursor reads back, so a row written
     * here and read with a full projection restores the same values.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        // id comes from BaseEntityImpl and is written like any other column, so inserting a point
        // whose id is already in the table depends on the caller's conflict handling.
        cv.put("ID", id);
        cv.put("WORKOUT_ID", workoutId);
        cv.put("LATITUDE", latitude);
        cv.put("LONGITUDE", longitude);
        cv.put("ALTITUDE", altitude);
        cv.put("SPEED", speed);
        cv.put("ACCURACY", accuracy);
        cv.put("BEARING", bearing);
        cv.put("TIME", time);
        cv.put("CADENCE", cadence);
        cv.put("HEART_RATE", heartRate);
        cv.put("WHEEL_RPM", wheelRpm);
        cv.put("SUM_CADENCE", sumCadence);
        cv.put("SUM_WHEEL", sumWheel);
        cv.put("SOURCE", source);
        cv.put("FLAG", flag);
        cv.put("PRESSURE", pressure);
        cv.put("TEMPERATURE", temperature);
        cv.put("ELEVATION", elevation);
        cv.put("GRADE", grade);
        cv.put("POWER", power);
        // A null powerExt is left out of the map instead of being put as null: an insert then
        // gives the column its table default, and an update leaves the stored value unchanged.
        if (powerExt != null) {
            cv.put("POWER_EXT", powerExt);
        }
        cv.put("DISTANCE_EACH", distanceEach);
        cv.put("DURATION_EACH", durationEach);
        cv.put("POINT_TYPE", pointType);
        cv.put("SPEED_GPS", speedGps);
        cv.put("SPEED_CA", speedCa);
        cv.put("ALTITUDE_GPS", altitudeGps);
        cv.put("ALTITUDE_CA", altitudeCa);
        cv.put("DISTANCE", distance);
        cv.put("DURATION", duration);
        cv.put("ELEVATION_GAIN", elevationGain);
        cv.put("ELEVATION_LOSS", elevationLoss);
        cv.put("CALORIES", calories);
        cv.put("DURATION_MOVING", durationMoving);
        cv.put("DURATION_PAUSING", durationPausing);

        return cv;
    }

    /**
     * Reads only the cursor's current row and never moves it, so the caller must position it
     * first; each column whose lookup gives a negative index is skipped, leaving that field at the
     * constructor default.
     */
    public static TrackPoint parseCursor(Cursor cursor) {
        TrackPoint tp = new TrackPoint();

        int idIndex = getColumnIndex(cursor, "ID");
        if (idIndex >= 0) {
            tp.id = cursor.getLong(idIndex);
        }
        int workoutIdIndex = getColumnIndex(cursor, "WORKOUT_ID");
        if (workoutIdIndex >= 0) {
            // Assigned only when WORKOUT_ID is in the projection, so a point read through a
            // projection without it keeps workoutId null.
            tp.workoutId = cursor.getLong(workoutIdIndex);
        }
        int latIndex = getColumnIndex(cursor, "LATITUDE");
        if (latIndex >= 0) {
            tp.latitude = cursor.getDouble(latIndex);
        }
        int lonIndex = getColumnIndex(cursor, "LONGITUDE");
        if (lonIndex >= 0) {
            tp.longitude = cursor.getDouble(lonIndex);
        }
        int altitudeIndex = getColumnIndex(cursor, "ALTITUDE");
        if (altitudeIndex >= 0) {
            tp.altitude = cursor.getDouble(altitudeIndex);
        }
        int speedIndex = getColumnIndex(cursor, "SPEED");
        if (speedIndex >= 0) {
            tp.speed = cursor.getDouble(speedIndex);
        }
        int accuracyIndex = getColumnIndex(cursor, "ACCURACY");
        if (accuracyIndex >= 0) {
            tp.accuracy = cursor.getDouble(accuracyIndex);
        }
        int bearingIndex = getColumnIndex(cursor, "BEARING");
        if (bearingIndex >= 0) {
            tp.bearing = cursor.getDouble(bearingIndex);
        }

        int timeIndex = getColumnIndex(cursor, "TIME");
        if (timeIndex >= 0) {
            tp.time = cursor.getLong(timeIndex);
        }
        int cadenceIndex = getColumnIndex(cursor, "CADENCE");
        if (cadenceIndex >= 0) {
            tp.cadence = cursor.getInt(cadenceIndex);
        }
        int heartRateIndex = getColumnIndex(cursor, "HEART_RATE");
        if (heartRateIndex >= 0) {
            tp.heartRate = cursor.getInt(heartRateIndex);
        }
        int wheelRpmIndex = getColumnIndex(cursor, "WHEEL_RPM");
        if (wheelRpmIndex >= 0) {
            tp.wheelRpm = cursor.getInt(wheelRpmIndex);
        }
        int sumCadenceIndex = getColumnIndex(cursor, "SUM_CADENCE");
        if (sumCadenceIndex >= 0) {
            tp.sumCadence = cursor.getInt(sumCadenceIndex);
        }
        int sumWheelIndex = getColumnIndex(cursor, "SUM_WHEEL");
        if (sumWheelIndex >= 0) {
            tp.sumWheel = cursor.getInt(sumWheelIndex);
        }
        int sourceIndex = getColumnIndex(cursor, "SOURCE");
        if (sourceIndex >= 0) {
            // Without a SOURCE column the constructor's value of 1 remains, unlike the other
            // numeric fields, which stay 0.
            tp.source = cursor.getInt(sourceIndex);
        }
        int flagIndex = getColumnIndex(cursor, "FLAG");
        if (flagIndex >= 0) {
            tp.flag = cursor.getInt(flagIndex);
        }
        int pressureIndex = getColumnIndex(cursor, "PRESSURE");
        if (pressureIndex >= 0) {
            tp.pressure = cursor.getDouble(pressureIndex);
        }
        int temperatureIndex = getColumnIndex(cursor, "TEMPERATURE");
        if (temperatureIndex >= 0) {
            tp.temperature = cursor.getDouble(temperatureIndex);
        }
        int elevationIndex = getColumnIndex(cursor, "ELEVATION");
        if (elevationIndex >= 0) {
            tp.elevation = cursor.getDouble(elevationIndex);
        }
        int gradeIndex = getColumnIndex(cursor, "GRADE");
        if (gradeIndex >= 0) {
            tp.grade = cursor.getDouble(gradeIndex);
        }
        int powerIndex = getColumnIndex(cursor, "POWER");
        if (powerIndex >= 0) {
            tp.power = cursor.getDouble(powerIndex);
        }
        int powerExtIndex = getColumnIndex(cursor, "POWER_EXT");
        if (powerExtIndex >= 0) {
            // getString can give null here, which toContentValues later treats as an absent value.
            tp.powerExt = cursor.getString(powerExtIndex);
        }
        int distanceEachIndex = getColumnIndex(cursor, "DISTANCE_EACH");
        if (distanceEachIndex >= 0) {
            tp.distanceEach = cursor.getDouble(distanceEachIndex);
        }
        int durationEachIndex = getColumnIndex(cursor, "DURATION_EACH");
        if (durationEachIndex >= 0) {
            tp.durationEach = cursor.getLong(durationEachIndex);
        }
        int pointTypeIndex = getColumnIndex(cursor, "POINT_TYPE");
        if (pointTypeIndex >= 0) {
            tp.pointType = cursor.getInt(pointTypeIndex);
        }
        int speedGpsIndex = getColumnIndex(cursor, "SPEED_GPS");
        if (speedGpsIndex >= 0) {
            tp.speedGps = cursor.getDouble(speedGpsIndex);
        }
        int speedCaIndex = getColumnIndex(cursor, "SPEED_CA");
        if (speedCaIndex >= 0) {
            tp.speedCa = cursor.getDouble(speedCaIndex);
        }
        int altitudeGpsIndex = getColumnIndex(cursor, "ALTITUDE_GPS");
        if (altitudeGpsIndex >= 0) {
            tp.altitudeGps = cursor.getDouble(altitudeGpsIndex);
        }
        int altitudeCaIndex = getColumnIndex(cursor, "ALTITUDE_CA");
        if (altitudeCaIndex >= 0) {
            tp.altitudeCa = cursor.getDouble(altitudeCaIndex);
        }
        int distanceIndex = getColumnIndex(cursor, "DISTANCE");
        if (distanceIndex >= 0) {
            tp.distance = cursor.getDouble(distanceIndex);
        }
        int durationIndex = getColumnIndex(cursor, "DURATION");
        if (durationIndex >= 0) {
            tp.duration = cursor.getLong(durationIndex);
        }
        int elevationGainIndex = getColumnIndex(cursor, "ELEVATION_GAIN");
        if (elevationGainIndex >= 0) {
            tp.elevationGain = cursor.getDouble(elevationGainIndex);
        }
        int elevationLossIndex = getColumnIndex(cursor, "ELEVATION_LOSS");
        if (elevationLossIndex >= 0) {
            tp.elevationLoss = cursor.getDouble(elevationLossIndex);
        }
        int caloriesIndex = getColumnIndex(cursor, "CALORIES");
        if (caloriesIndex >= 0) {
            tp.calories = cursor.getDouble(caloriesIndex);
        }
        int durationMovingIndex = getColumnIndex(cursor, "DURATION_MOVING");
        if (durationMovingIndex >= 0) {
            tp.durationMoving = cursor.getLong(durationMovingIndex);
        }
        int durationPausingIndex = getColumnIndex(cursor, "DURATION_PAUSING");
        if (durationPausingIndex >= 0) {
            tp.durationPausing = cursor.getLong(durationPausingIndex);
        }

        return tp;
    }

    /**
     * Rebuilds points through the protected Parcel constructor, which reads fields in
     * writeToParcel order.
     */
    public static final Parcelable.Creator<TrackPoint> CREATOR = new Parcelable.Creator<TrackPoint>() {
        @Override
        public TrackPoint createFromParcel(Parcel source) {
            return new TrackPoint(source);
        }

        @Override
        public TrackPoint[] newArray(int size) {
            return new TrackPoint[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format: any field added, removed or reordered must change the
     * Parcel constructor the same way, or every later read shifts onto the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type marker, so a null workoutId survives; the reader must use
        // readValue to match.
        dest.writeValue(this.workoutId);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.altitude);
        dest.writeDouble(this.speed);
        dest.writeDouble(this.accuracy);
        dest.writeDouble(this.bearing);
        dest.writeLong(this.time);
        dest.writeInt(this.cadence);
        dest.writeInt(this.heartRate);
        dest.writeInt(this.wheelRpm);
        dest.writeInt(this.sumCadence);
        dest.writeInt(this.sumWheel);
        dest.writeInt(this.source);
        dest.writeInt(this.flag);
        dest.writeDouble(this.pressure);
        dest.writeDouble(this.temperature);
        dest.writeDouble(this.elevation);
        dest.writeDouble(this.grade);
        dest.writeDouble(this.power);
        // writeString accepts null, and readString gives null back.
        dest.writeString(this.powerExt);
        dest.writeDouble(this.distanceEach);
        dest.writeLong(this.durationEach);
        dest.writeInt(this.pointType);
        dest.writeDouble(this.speedGps);
        dest.writeDouble(this.speedCa);
        dest.writeDouble(this.altitudeGps);
        dest.writeDouble(this.altitudeCa);
        dest.writeDouble(this.distance);
        dest.writeLong(this.duration);
        dest.writeDouble(this.elevationGain);
        dest.writeDouble(this.elevationLoss);
        dest.writeDouble(this.calories);
        dest.writeLong(this.durationMoving);
        dest.writeLong(this.durationPausing);
    }

    /**
     * 计算两点间的时间
     */
    public static int DURATION_INTERVAL_THRESHOLD = 8;
    /**
     * Gap in seconds between two points, with DURATION_INTERVAL_THRESHOLD (8) as the largest gap
     * counted. Only from.time's digit count picks the unit, and to is assumed to use the same one.
     * For example, with from = 1500000000 and to = 1500000006 (ten digits, seconds), the result is
     * 6; with to = 1500000012 the gap is 12, which is over 8, so the result is 0. Because the
     * threshold is a mutable static, changing it affects both overloads.
     */
    public static long getDurationEach(TrackPoint from, TrackPoint to){
        long dr;
        // More than 10 digits means milliseconds. A time of 0 has one digit and takes the direct
        // branch, and a negative time counts its minus sign as a digit.
        if (String.valueOf(from.time).length() > 10){
            // Each side is truncated to whole seconds before subtracting. For example, from =
            // 1500000000900 and to = 1500000001100 are 200 ms apart but give 1500000001 −
            // 1500000000 = 1.
            dr = (to.getTime() / 1000 - from.getTime() / 1000);
        }else{
            dr = (to.getTime() - from.getTime());
        }
        // A gap that is negative, from out-of-order points, or above the threshold counts as 0 and
        // adds nothing to any total built from it, rather than being clipped to the threshold.
        if (dr > DURATION_INTERVAL_THRESHOLD || dr < 0){
            dr = 0;
        }
        return dr;
    }
    /**
     * Same unit detection, truncation and clamping as the TrackPoint overload, applied to raw
     * timestamps. For example, from = 1500000000 and to = 1500000003 give 3.
     */
    public static long getDurationEach(long from, long to){
        long dr;
        if (String.valueOf(from).length() > 10){
            dr = to / 1000 - from / 1000;
        }else{
            dr = to - from;
        }
        if (dr > DURATION_INTERVAL_THRESHOLD || dr < 0){
            dr = 0;
        }
        return dr;
    }

    /**
     * Does not call the no-argument constructor, so source comes only from the parcel and is never
     * reset to 1; reads must follow writeToParcel's order one for one.
     */
    protected TrackPoint(Parcel in) {
        // Pairs with writeValue: the type marker is read back and the result is cast to Long,
        // which keeps a written null as null.
        this.workoutId = (Long) in.readValue(Long.class.getClassLoader());
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.altitude = in.readDouble();
        this.speed = in.readDouble();
        this.accuracy = in.readDouble();
        this.bearing = in.readDouble();
        this.time = in.readLong();
        this.cadence = in.readInt();
        this.heartRate = in.readInt();
        this.wheelRpm = in.readInt();
        this.sumCadence = in.readInt();
        this.sumWheel = in.readInt();
        this.source = in.readInt();
        this.flag = in.readInt();
        this.pressure = in.readDouble();
        this.temperature = in.readDouble();
        this.elevation = in.readDouble();
        this.grade = in.readDouble();
        this.power = in.readDouble();
        // Read at the same position writeString used, between power and distanceEach; it is null
        // when a null powerExt was written.
        this.powerExt = in.readString();
        this.distanceEach = in.readDouble();
        this.durationEach = in.readLong();
        this.pointType = in.readInt();
        this.speedGps = in.readDouble();
        this.speedCa = in.readDouble();
        this.altitudeGps = in.readDouble();
        this.altitudeCa = in.readDouble();
        this.distance = in.readDouble();
        this.duration = in.readLong();
        this.elevationGain = in.readDouble();
        this.elevationLoss = in.readDouble();
        this.calories = in.readDouble();
        this.durationMoving = in.readLong();
        this.durationPausing = in.readLong();
    }
}
