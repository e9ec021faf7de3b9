/*
 * Converts LatLng points between two coordinate frames by adding or subtracting a
 * position-dependent offset, and only when RegionChecker places the point inside China.
 * offsetLatLng moves an earth point toward the common frame, and common2EarthDirectly moves a
 * common point back by subtracting the offset it computes at that same point. transformLatitude
 * and transformLongitude supply the raw offsets, and the static ellipsoid fields turn them into
 * degrees. The public wrappers run the region check before converting, so points outside the
 * region pass through unchanged.
 */
package im.xingzhe.util;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CoordinateTransform {
    static double xPi = 52.35987755982988D;
    /**
     * These ellipsoid parameters are shared by both conversion directions, so changing either one
     * shifts every converted point.
     */
    static double semiMajorAxis = 6378245.0D;
    static double eccentricitySquared = 0.006693421622965943D;

    /**
     * Evaluates both offset polynomials around a reference point at longitude 105, latitude 35,
     * converts them to degrees at the point's own latitude, and adds them to the input
     * coordinates.
     */
    private static LatLng offsetLatLng(LatLng earth) {
        double latitude = earth.latitude;
        double longitude = earth.longitude;
        double dLat = transformLatitude(longitude - 105.0D, latitude - 35.0D);
        double dLng = transformLongitude(longitude - 105.0D, latitude - 35.0D);
        double radLat = latitude / 180.0D * 3.141592653589793D;
        double sinLat = Math.sin(radLat);
        // magic is 1 − e²·sin²(lat); both curvature radii below are derived from it.
        double magic = 1.0D - eccentricitySquared * sinLat * sinLat;
        double sqrtMagic = Math.sqrt(magic);
        // The meridian radius of curvature is a(1−e²)/magic^1.5, and multiplying it by π/180 gives
        // the length of one degree of latitude, so dividing dLat by that length yields degrees.
        double latOffset = dLat * 180.0D / (semiMajorAxis * (1.0D - eccentricitySquared) / (magic * sqrtMagic) * 3.141592653589793D);
        // The parallel radius is a/√magic·cos(lat), and it turns dLng into degrees of longitude
        // the same way.
        double lngOffset = dLng * 180.0D / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * 3.141592653589793D);
        return new LatLng(latitude + latOffset, longitude + lngOffset);
    }

    /**
     * x is the longitude minus 105 and y is the latitude minus 35, so x is negative west of 105;
     * Math.abs keeps the square root defined for those points.
     */
    static double transformLatitude(double x, double y) {
        double result = -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * Math.sqrt(Math.abs(x));

        result += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
        result += (20.0D * Math.sin(y * 3.141592653589793D) + 40.0D * Math.sin(y / 3.0D * 3.141592653589793D)) * 2.0D / 3.0D;
        result += (160.0D * Math.sin(y / 12.0D * 3.141592653589793D) + 320.0D * Math.sin(y * 3.141592653589793D / 30.0D)) * 2.0D / 3.0D;
        return result;
    }

    static double transformLongitude(double x, double y) {
        double result = 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * Math.sqrt(Math.abs(x));

        result += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
        result += (20.0D * Math.sin(x * 3.141592653589793D) + 40.0D * Math.sin(x / 3.0D * 3.141592653589793D)) * 2.0D / 3.0D;
        result += (150.0D * Math.sin(x / 12.0D * 3.141592653589793D) + 300.0D * Math.sin(x / 30.0D * 3.141592653589793D)) * 2.0D / 3.0D;
        return result;
    }

    /**
     * Returns the same instance when the point lies outside the region, otherwise a new shifted
     * point.
     */
    public static LatLng common2Earth(LatLng common) {
        return !RegionChecker.inChina(common, false) ? common : common2EarthDirectly(common);
    }

    /**
     * Skips the region check and subtracts the offset evaluated at the given point, not at the
     * unknown earth point, so passing the result to earth2Common gives back a point close to the
     * input but not always identical to it.
     */
    public static LatLng common2EarthDirectly(LatLng common) {
        double latitude = common.latitude;
        double longitude = common.longitude;
        double dLat = transformLatitude(longitude - 105.0D, latitude - 35.0D);
        double dLng = transformLongitude(longitude - 105.0D, latitude - 35.0D);
        double radLat = latitude / 180.0D * 3.141592653589793D;
        double sinLat = Math.sin(radLat);
        double magic = 1.0D - eccentricitySquared * sinLat * sinLat;
        double sqrtMagic = Math.sqrt(magic);
        double latOffset = dLat * 180.0D / (semiMajorAxis * (1.0D - eccentricitySquared) / (magic * sqrtMagic) * 3.141592653589793D);
        double lngOffset = dLng * 180.0D / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * 3.141592653589793D);
        return new LatLng(latitude - latOffset, longitude - lngOffset);
    }

    public static LatLng earth2Common(LatLng latLng) {
        return !RegionChecker.inChina(latLng, false) ? latLng : offsetLatLng(latLng);
    }

    /**
     * Decides for the whole list from a single point. With 5 points the index is 2 and with 4
     * points it is also 2, and an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public static List<LatLng> earth2Common(List<LatLng> latLngList) {
        int middleIndex = latLngList.size() / 2;
        LatLng middle = latLngList.get(middleIndex);
        if (RegionChecker.inChina(middle, false)) {
            // Builds a new list of shifted points and leaves the caller's list untouched.
            ArrayList converted = new ArrayList();
            Iterator iterator = latLngList.iterator();

            while(iterator.hasNext()) {
                LatLng point = (LatLng)iterator.next();
                converted.add(offsetLatLng(point));
            }

            return converted;
        } else {
            // Returns the caller's own list object, not a copy.
            return latLngList;
        }
    }
}
