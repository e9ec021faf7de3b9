/*
 * Describes one workout taking part in a merge: server id, distance, title, uuid, track and pace
 * start and end values, duration, and start and end times. It is filled through fastjson's
 * @JSONField names, with workout_id mapped onto serverId, and passed between Android components as
 * a Parcel. Unlike the other workout models it has no JSONObject constructor and is not
 * Serializable, so Parcel is its only transport shown here.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 代表合并的运动记录
 */
public class WorkoutMergeInfo implements Parcelable {
    @JSONField(name = "workout_id")
    private long serverId;
    @JSONField(name = "distance")
    private double distance;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "uuid")
    private String uuid;
    /**
     * Stored as read; nothing here checks that a start value is not greater than its end.
     */
    @JSONField(name = "track_start")
    private int trackStart;
    @JSONField(name = "track_end")
    private int trackEnd;
    @JSONField(name = "pace_start")
    private int paceStart;
    @JSONField(name = "pace_end")
    private int paceEnd;
    /**
     * Duration and both times are kept as longs exactly as delivered; this class converts no
     * units.
     */
    @JSONField(name = "duration")
    private long duration;
    @JSONField(name = "start_time")
    private long startTime;
    @JSONField(name = "end_time")
    private long endTime;

    /**
     * Gives fastjson an empty instance to fill through the annotated fields.
     */
    public WorkoutMergeInfo() {

    }

    public double getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPaceEnd() {
        return paceEnd;
    }

    public int getPaceStart() {
        return paceStart;
    }

    public long getServerId() {
        return serverId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public int getTrackEnd() {
        return trackEnd;
    }

    public int getTrackStart() {
        return trackStart;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPaceEnd(int paceEnd) {
        this.paceEnd = paceEnd;
    }

    public void setPaceStart(int paceStart) {
        this.paceStart = paceStart;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackEnd(int trackEnd) {
        this.trackEnd = trackEnd;
    }

    public void setTrackStart(int trackStart) {
        this.trackStart = trackStart;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in declaration order, and the Parcel constructor reads the same sequence with the
        // same types. Distance must be a double on both sides, because a width mismatch would
        // shift every later field.
        dest.writeLong(this.serverId);
        dest.writeDouble(this.distance);
        dest.writeString(this.title);
        dest.writeString(this.uuid);
        dest.writeInt(this.trackStart);
        dest.writeInt(this.trackEnd);
        dest.writeInt(this.paceStart);
        dest.writeInt(this.paceEnd);
        dest.writeLong(this.duration);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }

    /**
     * Protected, so code outside the package and its subclasses rebuilds instances only through
     * CREATOR.
     */
    protected WorkoutMergeInfo(Parcel in) {
        this.serverId = in.readLong();
        this.distance = in.readDouble();
        this.title = in.readString();
        this.uuid = in.readString();
        this.trackStart = in.readInt();
        this.trackEnd = in.readInt();
        this.paceStart = in.readInt();
        this.paceEnd = in.readInt();
        this.duration = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    /**
     * The Android framework uses this to rebuild merge entries from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<WorkoutMergeInfo> CREATOR = new Creator<WorkoutMergeInfo>() {
        @Override
        public WorkoutMergeInfo createFromParcel(Parcel source) {
            return new WorkoutMergeInfo(source);
        }

        @Override
        public WorkoutMergeInfo[] newArray(int size) {
            return new WorkoutMergeInfo[size];
        }
    };
}
