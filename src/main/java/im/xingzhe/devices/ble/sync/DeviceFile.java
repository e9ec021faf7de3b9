/*
 * Describes one activity file on a device and lets it pass between Android components as a
 * Parcelable.
 */
package im.xingzhe.devices.ble.sync;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备上的运动文件
 */
public class DeviceFile implements Parcelable {
    public long id;
    public long startTime;
    public String name;
    public long duration;
    public long size;
    public long timestamp;
    public long localTimestamp;
    public long distance;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field must change both, or later fields come out shifted.
     */
    protected DeviceFile(Parcel in) {
        id = in.readLong();
        startTime = in.readLong();
        name = in.readString();
        duration = in.readLong();
        size = in.readLong();
        timestamp = in.readLong();
        localTimestamp = in.readLong();
        distance = in.readLong();
    }

    /**
     * Left empty so that callers fill the public fields directly, as IGSPortSyncManager does from
     * the device's file list.
     */
    public DeviceFile() {
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<DeviceFile> CREATOR = new Creator<DeviceFile>() {
        @Override
        public DeviceFile createFromParcel(Parcel in) {
            return new DeviceFile(in);
        }

        @Override
        public DeviceFile[] newArray(int size) {
            return new DeviceFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(startTime);
        dest.writeString(name);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeLong(timestamp);
        dest.writeLong(localTimestamp);
        dest.writeLong(distance);
    }
}
