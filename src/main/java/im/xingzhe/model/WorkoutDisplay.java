/*
 * Holds a snapshot of one workout's live figures for display, filled by setDatas from a Workout
 * record, an optional latest Trackpoint and a grade value passed in by the caller. It can be
 * passed between Android components as a Parcelable: the Parcel constructor reads the twenty
 * fields in exactly the order writeToParcel writes them, and CREATOR calls that constructor. It
 * can also be duplicated with clone. Apart from setDatas, only setAvgCadence, setAltitude and
 * setAccuracy change a field, so a snapshot keeps its values until it is refilled.
 */
package im.xingzhe.model;

import android.os.Parcel;
import android.os.Parcelable;

import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.LogUtil;

public class WorkoutDisplay implements Parcelable, Cloneable {

    private double realtimeSpeed;
    private double distance;
    private long duration;
    private double avgSpeed;
    private double maxSpeed;
    private double altitude;
    private float elevationGain;
    private int workStatus;
    private float grade;
    private int calorie;
    private int locSource;
    private String uuid;
    private long workoutId;
    private int sport;
    private long startTime;
    private int cadence;// 踏频
    private int heartrate;// 心率
    private int cadenceSource;// 踏频来源
    private float accuracy;
    private int avgCadence;



    public WorkoutDisplay() {
    }

    /**
     * Overwrites every field from the given sources. The workout must be non-null because its
     * getters are called directly, while trackpoint may be null. Grade is stored as passed in and
     * is not read from the workout.
     */
    public void setDatas(Workout workout, Trackpoint trackpoint, float grade) {
        this.realtimeSpeed = workout.getRealtimeSpeed();
        this.distance = workout.getDistance();
        this.duration = workout.getDuration();
        this.avgSpeed = workout.getAvgSpeed();
        this.maxSpeed = workout.getMaxSpeed();
        this.elevationGain = workout.getElevationGain();
        this.workStatus = workout.getWorkStatus();
        this.calorie = workout.getCalorie();
        this.locSource = workout.getLocSource();
        this.uuid = workout.getUuid();
        // A workout without a database id has a null id and is stored here as 0, so a workoutId of
        // 0 can mean the record had no id.
        this.workoutId = workout.getId() == null ? 0 : workout.getId();
        this.sport = workout.getSport();
        this.startTime = workout.getStartTime();
        this.cadence = workout.getCadence();
        this.heartrate = workout.getHeartrate();
        this.cadenceSource = workout.getCadenceSource();
        // With no trackpoint, altitude and accuracy both become 0 rather than keeping the previous
        // snapshot's values.
        this.altitude = trackpoint == null ? 0 : trackpoint.getAltitude();
        this.grade = grade;
        // The trackpoint's accuracy is narrowed to float to fit the field.
        this.accuracy = trackpoint == null ? 0 : (float)trackpoint.getAccuracy();
        this.avgCadence=workout.getAvgCadence();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values in a Parcel carry no names, so this must read in the same sequence that writeToParcel
     * writes. Adding, removing or reordering a field in only one of the two methods shifts every
     * later value. For example, reading grade before elevationGain would swap those two floats.
     */
    public WorkoutDisplay(Parcel in) {
        this.realtimeSpeed = in.readDouble();
        this.distance = in.readDouble();
        this.duration = in.readLong();
        this.avgSpeed = in.readDouble();
        this.maxSpeed = in.readDouble();
        this.altitude = in.readDouble();
        this.elevationGain = in.readFloat();
        this.workStatus = in.readInt();
        this.grade = in.readFloat();
        this.calorie = in.readInt();
        this.locSource = in.readInt();
        // Yields null when a null uuid was written.
        this.uuid = in.readString();
        this.workoutId = in.readLong();
        this.sport = in.readInt();
        this.startTime = in.readLong();
        this.cadence = in.readInt();
        this.heartrate = in.readInt();
        this.cadenceSource = in.readInt();
        this.accuracy = in.readFloat();
        this.avgCadence = in.readInt();
    }

    /**
     * This order is the wire format that CREATOR reads back through the Parcel constructor, so it
     * must stay in step with it. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.realtimeSpeed);
        dest.writeDouble(this.distance);
        dest.writeLong(this.duration);
        dest.writeDouble(this.avgSpeed);
        dest.writeDouble(this.maxSpeed);
        dest.writeDouble(this.altitude);
        dest.writeFloat(this.elevationGain);
        dest.writeInt(this.workStatus);
        dest.writeFloat(this.grade);
        dest.writeInt(this.calorie);
        dest.writeInt(this.locSource);
        dest.writeString(this.uuid);
        dest.writeLong(this.workoutId);
        dest.writeInt(this.sport);
        dest.writeLong(this.startTime);
        dest.writeInt(this.cadence);
        dest.writeInt(this.heartrate);
        dest.writeInt(this.cadenceSource);
        dest.writeFloat(this.accuracy);
        dest.writeInt(this.avgCadence);
    }

    public int getAvgCadence() {
        return avgCadence;
    }

    public void setAvgCadence(int avgCadence) {
        this.avgCadence = avgCadence;
    }

    /**
     * Replaces only the altitude and leaves the rest of the snapshot from the last setDatas as it
     * was.
     */
    public void setAltitude(double altitude) {
        this.altitude=altitude;
    }
    /**
     * Required by the Parcelable contract: Android uses it to rebuild one instance per
     * createFromParcel call and to allocate typed arrays.
     */
    public static final Creator<WorkoutDisplay> CREATOR = new Creator<WorkoutDisplay>() {
        @Override
        public WorkoutDisplay[] newArray(int size) {
            return new WorkoutDisplay[size];
        }

        @Override
        public WorkoutDisplay createFromParcel(Parcel source) {
            return new WorkoutDisplay(source);
        }
    };

    public float getAccuracy() {
        return this.accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public int getCadenceSource() {
        return cadenceSource;
    }

    public int getCadence() {
        return cadence;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public int getSport() {
        return sport;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public double getRealtimeSpeed() {
        return realtimeSpeed;
    }

    public double getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getElevationGain() {
        return elevationGain;
    }

    public float getGrade() {
        return grade;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getLocSource() {
        return locSource;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Object.clone makes a field-by-field copy. Every field is a primitive or an immutable String,
     * so the copy shares no mutable state with the original. If cloning throws, the error is
     * logged and null is returned, so callers should check for null.
     */
    @Override
    public WorkoutDisplay clone() {
        WorkoutDisplay dis = null;

        try {
            dis = (WorkoutDisplay) super.clone();
        } catch (Exception e) {
            LogUtil.e("WorkoutDisplay", "WorkoutDisplay clone failed : " + e);
            e.printStackTrace();
        }

        return dis;
    }
}
