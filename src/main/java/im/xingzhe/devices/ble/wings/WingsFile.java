package im.xingzhe.devices.ble.wings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file on the Wings device, or received from it: its name, the local path it is (or will be)
 * stored under, and its size in bytes. Parcelable, so that it crosses the device service's binder.
 */
public class WingsFile implements Parcelable {
    private String fileName;
    private String path;
    private long size;

    public WingsFile(String fileName, String path, long size) {
        this.fileName = fileName;
        this.path = path;
        this.size = size;
    }

    protected WingsFile(Parcel in) {
        fileName = in.readString();
        path = in.readString();
        size = in.readLong();
    }

    public static final Creator<WingsFile> CREATOR = new Creator<WingsFile>() {
        @Override
        public WingsFile createFromParcel(Parcel in) {
            return new WingsFile(in);
        }

        @Override
        public WingsFile[] newArray(int size) {
            return new WingsFile[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(path);
        dest.writeLong(size);
    }

    @Override
    public String toString() {
        return fileName + " (" + size + " bytes, " + path + ")";
    }
}
