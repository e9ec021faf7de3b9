/*
 * Holds a plain latitude/longitude point with an optional type code, altitude and line type, and
 * implements IGeoPoint and Android's Parcelable. Accuracy and bearing are not stored: the getters
 * return null and the setters do nothing. Every coordinate-conversion method throws
 * ConvertPointException, so toType only returns normally for target types other than 0 and 1. Only
 * latitude and longitude are written to a Parcel, so type, altitude and lineType come back as 0
 * after a round trip.
 */
package im.xingzhe.lib.kt.model.geo;

import android.os.Parcel;
import android.os.Parcelable;

public class LordeVioGeoPoint implements IGeoPoint{
    protected double altitude;
    protected int type;

    protected double latitude;
    protected double longitude;

    private int lineType;

    public LordeVioGeoPoint(double latitude, double longitude) {
        // Without an explicit type this constructor marks the point as -1. The no-argument and
        // Parcel constructors leave type at 0 instead.
        this.type = -1;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LordeVioGeoPoint(int type, double latitude, double longitude) {
        this.type =  type;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LordeVioGeoPoint(int type, double latitude, double longitude, int lineType) {
        this.type =  type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.lineType = lineType;
    }


    public LordeVioGeoPoint() {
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
    public Float getAccuracy() {
        return null;
    }

    @Override
    public Float getBearing() {
        return null;
    }

    @Override
    public IGeoPoint toEarth() {
        throw new ConvertPointException("method toEarth() not support for " + getClass());
    }

    @Override
    public IGeoPoint toCommon() {
        throw new ConvertPointException("method toCommon() not support for " + getClass());
    }

    @Override
    public IGeoPoint toType(int targetType) {
        // Case 0 goes to toEarth(false) and case 1 to toCommon(false), and both throw
        // ConvertPointException. Any other value returns this same instance, unconverted.
        switch (targetType){
            case 0:
                return toEarth(false);
            case 1:
                return toCommon(false);
            default:
                return this;
        }
    }

    @Override
    public IGeoPoint toCommon(boolean force) {
        throw new ConvertPointException("method toCommon() not support for " + getClass());
    }

    @Override
    public IGeoPoint toEarth(boolean force) {
        throw new ConvertPointException("method toEarth() not support for " + getClass());
    }



    @Override
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    @Override
    public void setAccuracy(float accuracy) {
    }

    @Override
    public void setBearing(float bearing) {
    }


    /**
     * Reads the two doubles in the same order writeToParcel writes them; changing either order
     * would swap latitude and longitude.
     */
    protected LordeVioGeoPoint(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the coordinates are written, so type, altitude and lineType are not carried through
        // the Parcel.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);

    }

    /**
     * Android's Parcelable mechanism looks up this public static final CREATOR field to rebuild
     * instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<LordeVioGeoPoint> CREATOR = new Parcelable.Creator<LordeVioGeoPoint>() {
        @Override
        public LordeVioGeoPoint createFromParcel(Parcel in) {
            return new LordeVioGeoPoint(in);
        }

        @Override
        public LordeVioGeoPoint[] newArray(int size) {
            return new LordeVioGeoPoint[size];
        }
    };

    /**
     * This is a non-static inner class, so each instance needs an enclosing LordeVioGeoPoint. The
     * throws in the instance methods above supply it implicitly.
     */
    public class ConvertPointException extends RuntimeException{

        public ConvertPointException() {
        }

        public ConvertPointException(String message) {
            super(message);
        }

        public ConvertPointException(String message, Throwable cause) {
            super(message, cause);
        }

        public ConvertPointException(Throwable cause) {
            super(cause);
        }
    }
}
