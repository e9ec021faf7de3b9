/*
 * Pairs a service name with a selected flag and gives them a Parcelable form so they can be passed
 * between Android components. writeToParcel and the Parcel constructor share one field order: the
 * flag first, as a byte, then the name.
 */
package im.xingzhe.activity.bike.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceServiceChoose implements Parcelable {
    /**
     * Package-private, so other classes in this package can read or set it without the accessors.
     */
    boolean isChoose;
    private String serviceName;

    public PlaceServiceChoose() {
    }

    public PlaceServiceChoose(boolean isChoose, String serviceName) {
        this.isChoose = isChoose;
        this.serviceName = serviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false.
        dest.writeByte(this.isChoose ? (byte) 1 : (byte) 0);
        dest.writeString(this.serviceName);
    }

    protected PlaceServiceChoose(Parcel in) {
        // Any non-zero byte reads back as true.
        this.isChoose = in.readByte() != 0;
        this.serviceName = in.readString();
    }

    public static final Parcelable.Creator<PlaceServiceChoose> CREATOR = new Parcelable.Creator<PlaceServiceChoose>() {
        @Override
        public PlaceServiceChoose createFromParcel(Parcel source) {
            return new PlaceServiceChoose(source);
        }

        @Override
        public PlaceServiceChoose[] newArray(int size) {
            return new PlaceServiceChoose[size];
        }
    };
}
