/*
 * Holds one latitude/longitude (plus an altitude) tagged with the coordinate system it is
 * expressed in, and converts between the three systems the type codes name. Each to-conversion
 * dispatches on the current type to a GeoCoorConverter routine, or returns this point when it is
 * already in the target system. The boolean copy flag only matters in that same-system case, where
 * true yields a new point with the same coordinates; the no-argument forms and toType pass false.
 * reuse overwrites the coordinates in place, so anyone holding a reference returned by a
 * same-system conversion sees the change.
 */
package im.xingzhe.model.map;

import android.os.Parcel;
import android.os.Parcelable;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.util.map.GeoCoorConverter;

public class GeoPoint implements IGeoPoint {

    /** 坐标类型：0 地球坐标，1 通用坐标，2 百度坐标 */
    private int type;

    /** 纬度*/
    private double latitude;

    /** 经度*/
    private double longitude;

    /** 高度 */
    private double altitude;

    public GeoPoint(int type, double latitude, double longitude) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static GeoPoint fromBaidu(double latitude, double longitude) {
        return new GeoPoint(2, latitude, longitude);
    }

    public static GeoPoint fromEarth(double latitude, double longitude) {
        return new GeoPoint(0, latitude, longitude);
    }

    public static GeoPoint fromCommon(double latitude, double longitude) {
        return new GeoPoint(1, latitude, longitude);
    }

    @Override
    public IGeoPoint toBaidu() {
        return toBaidu(false);
    }

    @Override
    public IGeoPoint toCommon() {
        return toCommon(false);
    }

    @Override
    public IGeoPoint toEarth() {
        return toEarth(false);
    }

    @Override
    public IGeoPoint toBaidu(boolean copy) {
        IGeoPoint baidu;
        // A type code outside 0 to 2 throws IllegalArgumentException instead of guessing a system;
        // toCommon and toEarth follow the same pattern.
        if (this.type == 2) {
            baidu =  this;
        } else if (this.type == 1) {
            baidu =  GeoCoorConverter.common2Baidu(this);
        } else if (this.type == 0) {
            baidu = GeoCoorConverter.earth2Baidu(this);
        } else {
            throw new IllegalArgumentException("illegal geo point type :" + this.type);
        }
        // Copying happens only when no conversion took place; an object produced by the converter
        // is returned as is.
        if (baidu == this && copy) {
            return fromBaidu(baidu.getLatitude(), baidu.getLongitude());
        } else {
            return baidu;
        }
    }

    @Override
    public IGeoPoint toCommon(boolean copy) {
        IGeoPoint common;
        if (this.type == 2) {
            common = GeoCoorConverter.baidu2Common(this);
        } else if (this.type == 1) {
            common = this;
        } else if (this.type == 0) {
            common = GeoCoorConverter.earth2Common(this);
        } else {
            throw new IllegalArgumentException("illegal geo point type :" + this.type);
        }
        if (common == this && copy) {
            return fromCommon(common.getLatitude(), common.getLongitude());
        } else {
            return common;
        }
    }

    @Override
    public IGeoPoint toEarth(boolean copy) {
        IGeoPoint earth;
        if (this.type == 2) {
            earth = GeoCoorConverter.baidu2Earth(this);
        } else if (this.type == 1) {
            earth = GeoCoorConverter.common2Earth(this);
        } else if (this.type == 0) {
            earth = this;
        } else {
            throw new IllegalArgumentException("illegal geo point type :" + this.type);
        }

        if (earth == this && copy) {
            return fromEarth(earth.getLatitude(), earth.getLongitude());
        } else {
            return earth;
        }
    }

    @Override
    public IGeoPoint toType(int type) {
        // Unlike the to-methods, an unknown target code is not rejected: the point itself comes
        // back unconverted.
        switch (type) {
            case 2 :
                return this.toBaidu();
            case 1 :
                return this.toCommon();
            case 0 :
                return this.toEarth();
            default :
                return this;
        }
    }

    /**
     * Mutates this instance and keeps its type, so callers can move one object instead of
     * allocating new ones.
     */
    public IGeoPoint reuse(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;
        return this;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type, latitude and longitude are written in this order, and the Parcel constructor reads
        // the same three fields in the same order.
        dest.writeInt(this.type);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected GeoPoint(Parcel in) {
        this.type = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Parcelable.Creator<GeoPoint> CREATOR = new Parcelable.Creator<GeoPoint>() {
        @Override
        public GeoPoint createFromParcel(Parcel source) {
            return new GeoPoint(source);
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };
}
