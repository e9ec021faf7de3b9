/*
 * Holds one latitude/longitude pair of a route, converts to and from the AMap LatLng, and is
 * parcelled as two doubles.
 */
package im.xingzhe.nav.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

/**
 * A point of a planned route as its JSON gives it: {"lat": .., "lng": ..}.
 */
public class RoutePoint implements Parcelable {
    private double lat;
    private double lng;

    /**
     * Lets fastjson create an empty point and fill lat and lng through the setters.
     */
    public RoutePoint() {
    }

    public RoutePoint(LatLng latLng) {
        this.lat = latLng.latitude;
        this.lng = latLng.longitude;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public LatLng toLatLng() {
        // Returns a new LatLng on each call, so later changes to this point do not reach it.
        return new LatLng(lat, lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
    }

    protected RoutePoint(Parcel in) {
        // Reads lat before lng, the order in which writeToParcel writes them.
        this.lat = in.readDouble();
        this.lng = in.readDouble();
    }

    public static final Creator<RoutePoint> CREATOR = new Creator<RoutePoint>() {
        @Override
        public RoutePoint createFromParcel(Parcel source) {
            return new RoutePoint(source);
        }

        @Override
        public RoutePoint[] newArray(int size) {
            return new RoutePoint[size];
        }
    };
}
