/*
 * A coordinate tagged with its grid type (0 earth, 1 common, 2 Baidu) plus optional altitude,
 * accuracy and bearing, parcelable for Android. The toEarth, toCommon and toBaidu methods pick a
 * GeoCoorConverter call by the current type and pass its answer through converted, which either
 * keeps this instance or builds a new point with the result's coordinates and this point's extras.
 * toType maps a type number onto those three methods. Apart from reuse and the setters, nothing
 * changes an existing instance.
 */
package im.xingzhe.lib.kt.model.geo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地理坐标位置类，含坐标系类型，以及定位的精度和方向
 */
public class GeoPoint implements IGeoPoint {

    private int type;   // 坐标系类型：0 地球坐标系、1 中国坐标系、2 百度坐标系
    private double latitude;
    private double longitude;
    private double altitude = 0;
    /**
     * Boxed so null can mean not measured; the three-argument constructor leaves both null, while
     * altitude defaults to 0.
     */
    private Float accuracy;
    private Float bearing;

    public GeoPoint(int type, double latitude, double longitude) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The float arguments are boxed, so points made here always carry accuracy and bearing.
     */
    public GeoPoint(int type, double latitude, double longitude, float accuracy, float bearing, double altitude) {
        this(type, latitude, longitude);
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.altitude = altitude;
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
        // Without force, a point that needs no conversion comes back as this same object.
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
    public IGeoPoint toBaidu(boolean force) {
        // A type outside 0 to 2 throws here, unlike toType, which returns the point for an unknown
        // target.
        IGeoPoint result;
        if (type == 2) {
            result = this;
        } else if (type == 1) {
            result = GeoCoorConverter.common2Baidu(this);
        } else if (type == 0) {
            result = GeoCoorConverter.earth2Baidu(this);
        } else {
            throw new IllegalArgumentException("illegal geo point type :" + type);
        }
        return converted(2, result, force);
    }

    @Override
    public IGeoPoint toCommon(boolean force) {
        IGeoPoint result;
        if (type == 2) {
            // For Hong Kong and Taiwan the converter returns an earth-typed point, so converted
            // tags the result type 0, not 1.
            result = GeoCoorConverter.baidu2Common(this);
        } else if (type == 1) {
            result = this;
        } else if (type == 0) {
            result = GeoCoorConverter.earth2Common(this);
        } else {
            throw new IllegalArgumentException("illegal geo point type :" + type);
        }
        return converted(1, result, force);
    }

    @Override
    public IGeoPoint toEarth(boolean force) {
        IGeoPoint result;
        if (type == 2) {
            result = GeoCoorConverter.baidu2Earth(this);
        } else if (type == 1) {
            result = GeoCoorConverter.common2Earth(this);
        } else if (type == 0) {
            result = this;
        } else {
            throw new IllegalArgumentException("illegal geo point type :" + type);
        }
        return converted(0, result, force);
    }

    /**
     * The converter answers with this same point outside China (or when no conversion is needed):
     * that is kept unless force asks for a copy tagged with the target type. A converted point
     * keeps this point's altitude, accuracy and bearing.
     */
    private IGeoPoint converted(int targetType, IGeoPoint result, boolean force) {
        if (result == this && !force) {
            return this;
        }
        // Example: an earth point outside China asked toBaidu(true) gets this back from the
        // converter, so the copy keeps its latitude and longitude but is tagged 2.
        GeoPoint point = new GeoPoint(result == this ? targetType : result.getType(),
                result.getLatitude(), result.getLongitude());
        // The extras are copied because the converter builds its points from latitude and
        // longitude only.
        point.altitude = altitude;
        point.accuracy = accuracy;
        point.bearing = bearing;
        return point;
    }

    @Override
    public IGeoPoint toType(int type) {
        // force is not passed on, so a point needing no change is returned as itself.
        switch (type) {
            case 2:
                return toBaidu();
            case 1:
                return toCommon();
            case 0:
                return toEarth();
            default:
                // An unknown target type returns the point as it is, which GeoBounds.toType
                // depends on to leave its corners unchanged.
                return this;
        }
    }

    /**
     * Changes this instance in place and keeps its type and altitude.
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

    @Override
    public Float getAccuracy() {
        return accuracy;
    }

    @Override
    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public Float getBearing() {
        return bearing;
    }

    @Override
    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /**
     * Reads in the order writeToParcel writes: type, latitude, longitude, altitude, accuracy, bearing.
     */
    protected GeoPoint(Parcel in) {
        this.type = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.altitude = in.readDouble();
        // readValue mirrors writeValue, which records null, so an unset accuracy or bearing comes
        // back as null.
        this.accuracy = (Float) in.readValue(Float.class.getClassLoader());
        this.bearing = (Float) in.readValue(Float.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay in step with the Parcel constructor, or every field after a change
        // is read into the wrong member.
        dest.writeInt(this.type);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.altitude);
        dest.writeValue(this.accuracy);
        dest.writeValue(this.bearing);
    }

    /**
     * Android rebuilds points from a Parcel through this, using the protected constructor.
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
