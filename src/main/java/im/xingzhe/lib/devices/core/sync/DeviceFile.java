/*
 * Describes a file kept on a device (id, name, path, size, two timestamps, version) and carries it
 * across a Parcel. The Parcel constructor and writeToParcel must keep one field order.
 * FitDeviceFile appends its own fields after these, so reordering here breaks the subclass as
 * well. timestamp and localTimestamp have no accessors and are reached through the public fields.
 */
package im.xingzhe.lib.devices.core.sync;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备上的文件
 */
public class DeviceFile implements Parcelable {
    /**
     * All fields are public and mutable; the accessors below add no checks over them.
     */
    public long id;
    public String name;
    public String path;
    public long size;
    public long timestamp;
    public long localTimestamp;
    public int version;

    public DeviceFile() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected DeviceFile(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        timestamp = in.readLong();
        localTimestamp = in.readLong();
        version = in.readInt();
    }

    /**
     * Builds a plain DeviceFile; FitDeviceFile declares its own CREATOR for its extra fields.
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(timestamp);
        dest.writeLong(localTimestamp);
        // Keep in step with the Parcel constructor: a field added here must be read there at the
        // same position.
        dest.writeInt(version);
    }
}
