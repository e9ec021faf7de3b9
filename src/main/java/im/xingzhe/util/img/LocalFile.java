package im.xingzhe.util.img;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * An image on the device as the image chooser lists it: its file path, its content or file Uri and
 * its time (modification or date-taken, in milliseconds). Parcelable so that the chooser returns
 * the picked ones in its result intent (ImageChooserUtil.EXTRA_RETURN_PICTURES).
 *
 * <p>Equal by value: LocalImageHelper and LocalImageManager tell a changed gallery from the
 * hash codes of their folder maps, and look picked files up with contains().
 */
public class LocalFile implements Parcelable {

    private String path;
    private Uri uri;
    private long time;

    public LocalFile() {
    }

    protected LocalFile(Parcel in) {
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        time = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalFile)) return false;
        LocalFile other = (LocalFile) o;
        return time == other.time && Objects.equals(path, other.path) && Objects.equals(uri, other.uri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, uri, time);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalFile> CREATOR = new Creator<LocalFile>() {
        @Override
        public LocalFile createFromParcel(Parcel in) {
            return new LocalFile(in);
        }

        @Override
        public LocalFile[] newArray(int size) {
            return new LocalFile[size];
        }
    };
}
