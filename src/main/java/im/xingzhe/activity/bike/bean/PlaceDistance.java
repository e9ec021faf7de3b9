/*
 * Pairs a Place with a distance value so the pair can travel between Android components as a
 * Parcelable. writeToParcel writes the place and then the distance. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package im.xingzhe.activity.bike.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceDistance implements Parcelable {
    public Place place;
    public double distance;

    public Place getPlace() {
        return place;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public static final Creator<PlaceDistance> CREATOR = new Creator<PlaceDistance>() {
        @Override
        public PlaceDistance createFromParcel(Parcel source) {
            return new PlaceDistance(source);
        }

        @Override
        public PlaceDistance[] newArray(int size) {
            return new PlaceDistance[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(place, flags);
        dest.writeDouble(this.distance);
    }

    public PlaceDistance() {
    }

    protected PlaceDistance(Parcel in) {
        // The reads must follow the write order in writeToParcel; swapping them would misread the
        // parcel.
        this.place = in.readParcelable(Place.class.getClassLoader());
        this.distance = in.readDouble();
    }


}
