/*
 * Latitude and longitude tagged with a coordinate-system code. The toX methods dispatch on that
 * code to GeoCoorConverter. With force set, they copy the point whenever no new object came back,
 * so the result carries the requested type. The point can be mutated through reuse and travels as
 * a Parcelable.
 */
package im.xingzhe.util.map;

import android.os.Parcel;
import android.os.Parcelable;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;

/**
 * 地理坐标位置类，含坐标系类型
 */
public class GeoPoint implements IGeoPoint {

    private int type;   // 坐标系类型：0 地球坐标系、1 中国坐标系、2 百度坐标系
    private double latitude;
    private double longitude;
    /**
     * Defaults to 0 and changes only through setAltitude; the factory methods used by conversions
     * do not carry it over.
     */
    private double altitude = 0;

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

    /**
     * The non-forced variants may return this, or a converter's unchanged input, which keeps its
     * original type.
     */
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

    /**
     * If a converter returns its input unchanged, as it does outside China, the point keeps type
     * 0. For example, toBaidu() on an earth point in Europe returns that point still typed 0,
     * while toBaidu(true) returns a new type-2 point with the same coordinates.
     */
    @Override
    public IGeoPoint toBaidu(boolean force) {
        IGeoPoint result = null;
        if (type == 2) {
            result = this;
        } else if (type == 1) {
            result = GeoCoorConverter.common2Baidu(this);
        } else if (type == 0) {
            result = GeoCoorConverter.earth2Baidu(this);
        } else {
            throw new IllegalArgumentException("illegal geo point type :" + type);
        }
        // result == this covers both the same-type case and the case where a converter returned
        // its input.
        if (result == this && force) {
            result = fromBaidu(result.getLatitude(), result.getLongitude());
        }
        return result;
    }

    @Override
    public IGeoPoint toCommon(boolean force) {
        IGeoPoint result = null;
        if (type == 2) {
            result = GeoCoorConverter.baidu2Common(this);
        } else if (type == 1) {
            result = this;
        } else if (type == 0) {
            result = GeoCoorConverter.earth2Common(this);
        } else {
            throw new IllegalArgumentException("illegal geo point type :" + type);
        }
        if (result == this && force) {
            result = fromCommon(result.getLatitude(), result.getLongitude());
        }
        return result;
    }

    @Override
    public IGeoPoint toEarth(boolean force) {
        IGeoPoint result = null;
        if (type == 2) {
            result = GeoCoorConverter.baidu2Earth(this);
        } else if (type == 1) {
            result = GeoCoorConverter.common2Earth(this);
        } else if (type == 0) {
            result = this;
        } else {
            throw new IllegalArgumentException("illegal geo point type :" + type);
        }
        if (result == this && force) {
            result = fromEarth(result.getLatitude(), result.getLongitude());
        }
        return result;
    }

    /**
     * Uses the non-forced conversions; an unknown code returns this unchanged.
     */
    @Override
    public IGeoPoint toType(int type) {
        switch (type) {
            case 2:
                return toBaidu();
            case 1:
                return toCommon();
            case 0:
                return toEarth();
            default:
                return this;
        }
    }

    /**
     * Changes this object in place, keeping its type and altitude; every holder of the reference
     * sees the new coordinates.
     */
    public IGeoPoint reuse(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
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
    public double getAltitude() {
        return altitude;
    }

    @Override
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /**
     * Fields are read in the order writeToParcel writes them: type, latitude, longitude.
     */
    protected GeoPoint(Parcel in) {
        this.type = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Required by Parcelable; rebuilds points through the protected Parcel constructor.
     */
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
