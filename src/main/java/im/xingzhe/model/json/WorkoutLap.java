package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pass of a workout over a segment (a lap), as the server lists them under a segment's
 * "segments": its time in milliseconds and its average speed.
 */
public class WorkoutLap implements Parcelable {

    private long duration;
    private double speed;

    public WorkoutLap() {
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
        dest.writeDouble(speed);
    }

    protected WorkoutLap(Parcel in) {
        this.duration = in.readLong();
        this.speed = in.readDouble();
    }

    public static final Creator<WorkoutLap> CREATOR = new Creator<WorkoutLap>() {
        @Override
        public WorkoutLap createFromParcel(Parcel source) {
            return new WorkoutLap(source);
        }

        @Override
        public WorkoutLap[] newArray(int size) {
            return new WorkoutLap[size];
        }
    };

}
