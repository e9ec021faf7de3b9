/*
 * Holds one track point with every position and sensor value, is stored through SugarRecord and is
 * passed between components as a Parcelable. savePoints writes a batch inside one transaction,
 * getIGeoPoint exposes the position to geo code, and the other members are plain accessors behind
 * ITrackPoint. writeToParcel and the Parcel constructor must list the fields in the same order and
 * with the same types, because a Parcel keeps no field names. CREATOR links that constructor to
 * the Android framework.
 */
package im.xingzhe.model.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.SugarTransactionHelper;
import com.orm.dsl.Table;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;

import java.util.List;

/**
 * A track point of another user's workout (WorkoutOther) or of a segment's workout, as the
 * server gives them, kept in the trackpoint_other table beside the user's own trackpoint table.
 */
@Table(name = "trackpoint_other")
public class TrackPointOther extends SugarRecord implements ITrackPoint {

    /**
     * Links the point to its workout by numeric id, whereas PacePoint links by uuid.
     */
    private long workoutId;
    private double latitude;
    private double longitude;
    private double altitude;
    private double speed;
    private double accuracy;
    private double bearing;
    private long time;
    private int cadence;
    private int heartrate;
    private int wheelRpm;
    private int sumCadence;
    private int sumWheel;
    private int source;
    private int flag;
    private double pressure;
    private double temperature;
    private double elevation;
    private double grade;
    private double power;
    private double distance;
    private long duration;
    private int pointType;
    private double altitudeGps;

    public TrackPointOther() {
    }

    /**
     * Saves the points in one transaction.
     */
    public static void savePoints(final List<TrackPointOther> list) {
        // Every save commits or rolls back together, so a failure part way leaves no half-saved
        // track. An empty list commits nothing, and list must not be null.
        SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                for (TrackPointOther point : list) {
                    point.save();
                }
            }
        });
    }

    @Override
    public IGeoPoint getIGeoPoint() {
        // Builds a fresh GeoPoint on each call with coordinate type 0, the type
        // WayPointImpl.toEarth converts to; altitude is not carried over.
        return new GeoPoint(0, latitude, longitude);
    }

    @Override
    public long getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    @Override
    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public double getBearing() {
        return bearing;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    @Override
    public int getHeartrate() {
        return heartrate;
    }

    @Override
    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    @Override
    public int getWheelRpm() {
        return wheelRpm;
    }

    public void setWheelRpm(int wheelRpm) {
        this.wheelRpm = wheelRpm;
    }

    @Override
    public int getSumCadence() {
        return sumCadence;
    }

    public void setSumCadence(int sumCadence) {
        this.sumCadence = sumCadence;
    }

    @Override
    public int getSumWheel() {
        return sumWheel;
    }

    public void setSumWheel(int sumWheel) {
        this.sumWheel = sumWheel;
    }

    @Override
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    @Override
    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    @Override
    public double getElevation() {
        return elevation;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    @Override
    public double getGrade() {
        return grade;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    @Override
    public double getPower() {
        return power;
    }

    @Override
    public void setPower(double power) {
        this.power = power;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    @Override
    public double getAltitudeGps() {
        return altitudeGps;
    }

    public void setAltitudeGps(double altitudeGps) {
        this.altitudeGps = altitudeGps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boxed id may be null, which writeLong could not take; writeValue writes a type tag
        // so that readValue can give the null back.
        dest.writeValue(getId());
        // From here on, each write has a matching read at the same position in the Parcel
        // constructor. Adding, removing or reordering a field here without the same change there
        // shifts every later value.
        dest.writeLong(workoutId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeDouble(speed);
        dest.writeDouble(accuracy);
        dest.writeDouble(bearing);
        dest.writeLong(time);
        dest.writeInt(cadence);
        dest.writeInt(heartrate);
        dest.writeInt(wheelRpm);
        dest.writeInt(sumCadence);
        dest.writeInt(sumWheel);
        dest.writeInt(source);
        dest.writeInt(flag);
        dest.writeDouble(pressure);
        dest.writeDouble(temperature);
        dest.writeDouble(elevation);
        dest.writeDouble(grade);
        dest.writeDouble(power);
        dest.writeDouble(distance);
        dest.writeLong(duration);
        dest.writeInt(pointType);
        dest.writeDouble(altitudeGps);
    }

    protected TrackPointOther(Parcel in) {
        // Reads in exactly the order writeToParcel writes; the cast is needed because readValue
        // returns Object.
        setId((Long) in.readValue(Long.class.getClassLoader()));
        this.workoutId = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.altitude = in.readDouble();
        this.speed = in.readDouble();
        this.accuracy = in.readDouble();
        this.bearing = in.readDouble();
        this.time = in.readLong();
        this.cadence = in.readInt();
        this.heartrate = in.readInt();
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
        this.distance = in.readDouble();
        this.duration = in.readLong();
        this.pointType = in.readInt();
        this.altitudeGps = in.readDouble();
    }

    /**
     * The framework looks up this static field to rebuild instances from a Parcel, and every
     * Parcelable needs it.
     */
    public static final Creator<TrackPointOther> CREATOR = new Creator<TrackPointOther>() {
        @Override
        public TrackPointOther createFromParcel(Parcel source) {
            return new TrackPointOther(source);
        }

        @Override
        public TrackPointOther[] newArray(int size) {
            // Returns an array of nulls of the given size, for the framework to fill.
            return new TrackPointOther[size];
        }
    };

}
