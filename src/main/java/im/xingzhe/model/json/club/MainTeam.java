/*
 * Carries two values, is_main and left_time, whose field names serve directly as JSON keys and
 * which can pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same order, left_time first and is_main second. Otherwise values are
 * read into the wrong fields.
 */
package im.xingzhe.model.json.club;

import android.os.Parcel;
import android.os.Parcelable;

public class MainTeam implements Parcelable {

    private int is_main;
    private long left_time;

    /**
     * No-argument constructor for building an instance without a Parcel; both fields start at 0.
     */
    public MainTeam(){

    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    public int getIs_main() {
        return is_main;
    }

    public long getLeft_time() {
        return left_time;
    }

    public void setIs_main(int is_main) {
        this.is_main = is_main;
    }

    public void setLeft_time(long left_time) {
        this.left_time = left_time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the order the Parcel constructor reads back.
        dest.writeLong(this.left_time);
        dest.writeInt(this.is_main);
    }

    protected MainTeam(Parcel in) {
        this.left_time = in.readLong();
        this.is_main = in.readInt();
    }

    public static final Parcelable.Creator<MainTeam> CREATOR = new Parcelable.Creator<MainTeam>() {
        @Override
        public MainTeam createFromParcel(Parcel source) {
            return new MainTeam(source);
        }

        @Override
        public MainTeam[] newArray(int size) {
            return new MainTeam[size];
        }
    };
}
