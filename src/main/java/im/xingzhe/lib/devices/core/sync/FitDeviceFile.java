/*
 * Adds an activity's start time, duration and distance to a device file, appending the three longs
 * after the base fields in a Parcel.
 */
package im.xingzhe.lib.devices.core.sync;

import android.os.Parcel;

/**
 * 设备上的运动记录文件：开始时间、时长(ms)和距离(m)
 */
public class FitDeviceFile extends DeviceFile {
    public long startTime;
    public long duration;
    public long distance;

    public FitDeviceFile() {
    }

    protected FitDeviceFile(Parcel in) {
        // The base fields come first in the parcel, so super(in) must read them before the three
        // longs below.
        super(in);
        startTime = in.readLong();
        duration = in.readLong();
        distance = in.readLong();
    }

    /**
     * Needed here, since the inherited CREATOR would build a plain DeviceFile and drop the three
     * extra fields.
     */
    public static final Creator<FitDeviceFile> CREATOR = new Creator<FitDeviceFile>() {
        @Override
        public FitDeviceFile createFromParcel(Parcel in) {
            return new FitDeviceFile(in);
        }

        @Override
        public FitDeviceFile[] newArray(int size) {
            return new FitDeviceFile[size];
        }
    };

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getDistance() {
        return distance;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(startTime);
        dest.writeLong(duration);
        dest.writeLong(distance);
    }
}
