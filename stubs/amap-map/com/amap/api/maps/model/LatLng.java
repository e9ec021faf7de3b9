// Stand-in for the Amap 3D map SDK: a geographic point (degrees).
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLng implements Parcelable, Cloneable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        double lng = longitude;
        if (lng < -180 || lng >= 180) lng = ((lng - 180) % 360 + 360) % 360 - 180;
        this.longitude = lng;
    }

    /**
     * With check set, this stub only clamps the latitude; the SDK also wraps a checked longitude
     * into [-180, 180), as the two-argument constructor here does.
     */
    public LatLng(double latitude, double longitude, boolean check) {
        this.latitude = check ? Math.max(-90, Math.min(90, latitude)) : latitude;
        this.longitude = longitude;
    }

    @Override
    public LatLng clone() {
        return new LatLng(latitude, longitude, false);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) return false;
        LatLng other = (LatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in.readDouble(), in.readDouble(), false);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
