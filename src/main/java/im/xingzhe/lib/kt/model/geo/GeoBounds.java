/*
 * Represents an axis-aligned latitude/longitude box tagged with a coordinate type code. It answers
 * whether a point lies inside, where its centre is, and what the box becomes in another coordinate
 * type. Conversion goes corner by corner through GeoPoint, and the type carries over to the centre
 * point and to converted copies. Parceling writes type, north, east, south and west in that order,
 * and the Parcel constructor reads them back in the same order. The nested Builder grows a box
 * from single points, and the type is chosen only at build time.
 */
package im.xingzhe.lib.kt.model.geo;

import android.os.Parcel;
import android.os.Parcelable;

/** 经纬度包围盒 */
public class GeoBounds implements Parcelable {

    /** 定义的经纬度坐标类型 */
    private int type;

    /** 包围盒的最北端 */
    public final double north;

    /** 包围盒的最东端*/
    public final double east;

    /** 包围盒的最南端 */
    public final double south;

    /** 包围盒的最西端 */
    public final double west;


    public GeoBounds(int type, double north, double east, double south, double west) {
        this.type = type;
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    /**
     * 判断给定的地理位置是否位于此范围内
     * @param latLng 需要判断的经纬度
     * @return 返回给定地理位置是否在此范围内
     */
    public boolean contain(IGeoPoint latLng) {
        // A null point counts as outside rather than causing an exception.
        if (latLng == null) {
            return false;
        }

        double lat = latLng.getLatitude();
        double lng = latLng.getLongitude();

        // All four edges are inclusive: with south 30 and north 31, a latitude of exactly 31 is
        // inside.
        return lat >= this.south && lat <= this.north && lng >= this.west && lng <= this.east;
    }

    /**
     * 获取包围盒中心点经纬度
     * @return 返回包围盒中心点经纬度
     */
    public IGeoPoint getCenter() {
        // Plain midpoint of opposite edges, e.g. north 40 and south 30 give latitude 35; the
        // centre keeps this box's type.
        double lat = (this.north + this.south) /2;
        double lng = (this.east + this.west) /2;
        return new GeoPoint(this.type, lat, lng);
    }

    /** 返回经纬度类型 */
    public int getType() {
        return type;
    }

    /**
     * 将此包围盒转换为指定的类型的包围盒
     * @param type 转换后的类型
     * @return 返回转换后的包围盒，类型相同时返回自身
     */
    public GeoBounds toType(int type) {
        if (type == this.type) {
            return this;
        }

        // Only the north-east and south-west corners are converted, and the new box is built from
        // those two results.
        IGeoPoint ne = new GeoPoint(this.type, this.north, this.east).toType(type);
        IGeoPoint sw = new GeoPoint(this.type, this.south, this.west).toType(type);
        return new GeoBounds(type, ne.getLatitude(), ne.getLongitude(), sw.getLatitude(), sw.getLongitude());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeDouble(this.north);
        dest.writeDouble(this.east);
        dest.writeDouble(this.south);
        dest.writeDouble(this.west);
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them.
     */
    protected GeoBounds(Parcel in) {
        this.type = in.readInt();
        this.north = in.readDouble();
        this.east = in.readDouble();
        this.south = in.readDouble();
        this.west = in.readDouble();
    }

    public static final Parcelable.Creator<GeoBounds> CREATOR = new Parcelable.Creator<GeoBounds>() {
        @Override
        public GeoBounds createFromParcel(Parcel source) {
            return new GeoBounds(source);
        }

        @Override
        public GeoBounds[] newArray(int size) {
            return new GeoBounds[size];
        }
    };

    /** 经纬度包围盒构造器 */
    public static class Builder {
        private boolean first = true;
        private double north, south, east, west;

        public void include(double lat, double lng) {
            // The first point sets all four edges, so the comparisons below start from real data
            // instead of the zero defaults; calling build before any include yields a box of
            // zeros.
            if (first) {
                south = north = lat;
                east = west = lng;
                first = false;
            }

            // Example: include(30, 120) then include(31, 119) gives north 31, south 30, east 120,
            // west 119.
            if (lat > this.north) {
                this.north = lat;
            }

            if (lat < south) {
                south = lat;
            }

            if (lng < west) {
                west = lng;
            }

            if (lng > east) {
                this.east = lng;
            }
        }

        public GeoBounds build(int type) {
            return new GeoBounds(type, north, east, south, west);
        }

    }
}
