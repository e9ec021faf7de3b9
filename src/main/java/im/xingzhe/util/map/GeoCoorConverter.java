/*
 * Converts points among three coordinate systems: earth, the China coordinate system (called
 * common here) and the Baidu system. Conversions into Baidu go through the Baidu SDK's
 * CoordinateConverter. Baidu to common is computed locally. Earth and common differ by an offset
 * that transformLat and transformLon build as polynomials, then scale by the ellipsoid's radii.
 * Most point methods first call LocCountry.inChina and return the input object unchanged when it
 * fails. One static converter is shared by several methods, and getSyncLock exposes it as a lock
 * object.
 */
package im.xingzhe.util.map;

import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.util.LocCountry;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标系转换
 */
public class GeoCoorConverter {

    static double semiMajorAxis = 6378245.0;    // 地球长半轴（a）
    static double eccentricitySq = 0.006693421622965943;    // 第一偏心率平方（ee）
    /**
     * Each use runs coord, then from, then convert on this single instance, so the three calls
     * belong together; getSyncLock hands it out so callers can hold it around such a sequence.
     */
    private static final CoordinateConverter converter = new CoordinateConverter();

    /**
     * Scale used inside the small sin/cos correction terms of baidu2Common.
     */
    private static double xPi = 52.35987755982988;

    /**
     * Two steps: Baidu to common with the local formula, then common to earth with the polynomial
     * offset.
     */
    public static IGeoPoint baidu2Earth(IGeoPoint baiduPoint) {
        if (!LocCountry.inChina(baiduPoint, true)) {
            return baiduPoint;
        }
        IGeoPoint common = baidu2Common(baiduPoint);
        return common2Earth(common);
    }

    public static IGeoPoint baidu2Common(IGeoPoint baiduPoint) {
        if (!LocCountry.inChina(baiduPoint, true)) {
            return baiduPoint;
        }
        // Subtract fixed offsets, then treat (x, y) as polar: z is the radius and theta the angle,
        // each nudged by a small sin/cos term, and the result is lat = z·sinθ, lng = z·cosθ. For
        // example, lng 116.4065 and lat 39.906 give x = 116.4 and y = 39.9 before those terms.
        double x =baiduPoint.getLongitude() - 0.0065;
        double y =baiduPoint.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        GeoPoint gps = GeoPoint.fromCommon(z * Math.sin(theta), z * Math.cos(theta));
        // 香港和台湾地区，已经是GPS标准坐标系
        if (LocCountry.inTW_HK(baiduPoint)) {
            // For these areas the point is taken one step further, so the returned point is
            // earth-typed rather than common-typed.
            return common2EarthDirectly(gps);
        }
        return gps;
    }

    public static IGeoPoint earth2Baidu(IGeoPoint earthPoint) {
        if (!LocCountry.inChina(earthPoint, true)) {
            return earthPoint;
        }
        LatLng latLng = new LatLng(earthPoint.getLatitude(), earthPoint.getLongitude());
        // SDK order: coord sets the input point, from names its system, and convert yields the
        // Baidu-system result.
        converter.coord(latLng);
        converter.from(CoordinateConverter.CoordType.GPS);

        latLng = converter.convert();
        return GeoPoint.fromBaidu(latLng.latitude, latLng.longitude);
    }

    public static IGeoPoint common2Baidu(IGeoPoint commonPoint) {
        if (!LocCountry.inChina(commonPoint, true)) {
            return commonPoint;
        }
        LatLng latLng = new LatLng(commonPoint.getLatitude(), commonPoint.getLongitude());
        converter.coord(latLng);
        // 香港和台湾地区，已经是GPS标准坐标系
        if (LocCountry.inTW_HK(commonPoint)) {
            converter.from(CoordinateConverter.CoordType.GPS);
        } else {
            converter.from(CoordinateConverter.CoordType.COMMON);
        }
        latLng = converter.convert();
        return GeoPoint.fromBaidu(latLng.latitude, latLng.longitude);
    }

    /**
     * Unlike the IGeoPoint overload, it makes no inChina check. The given location is overwritten
     * in place and the same object is returned.
     */
    public static BDLocation common2Baidu(BDLocation location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        CoordinateConverter coordinateConverter = converter;
        coordinateConverter.coord(latLng);
        if (LocCountry.inTW_HK(latLng)) {
            coordinateConverter.from(CoordinateConverter.CoordType.GPS);
        } else {
            coordinateConverter.from(CoordinateConverter.CoordType.COMMON);
        }
        latLng = coordinateConverter.convert();
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    /**
     * Uses a fresh converter rather than the shared one and makes no inChina check. The location
     * is overwritten in place and returned.
     */
    public static Location earth2Baidu(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        CoordinateConverter coordinateConverter = new CoordinateConverter();
        coordinateConverter.coord(latLng);
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);

        latLng = coordinateConverter.convert();
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    public static IGeoPoint common2Earth(IGeoPoint common) {
        if (!LocCountry.inChina(common, false)) {
            return common;
        }
        return common2EarthDirectly(common);
    }

    /**
     * Skips the region test. Computes the same offset as earth2CommonDirectly and subtracts it
     * where that method adds it. The offset is evaluated at the common point rather than at the
     * earth point being sought, so the result approximates the inverse.
     */
    public static IGeoPoint common2EarthDirectly(IGeoPoint common) {
        double wgPlat = common.getLatitude();
        double wgPlng = common.getLongitude();

        // Offsets are measured from longitude 105 and latitude 35. For example, lat 39.9 and lng
        // 116.4 give x = 11.4 and y = 4.9.
        double dLat = transformLat(wgPlng - 105.0, wgPlat - 35.0);
        double dLon = transformLon(wgPlng - 105.0, wgPlat - 35.0);
        double radLat = wgPlat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySq * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Turns the linear offsets into degrees. Latitude is divided by the meridian radius
        // a(1−e²)/(1−e²sin²φ)^1.5, and longitude by the parallel radius a·cosφ/√(1−e²sin²φ).
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySq)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);

        return GeoPoint.fromEarth(wgPlat - dLat, wgPlng - dLon);
    }

    /**
     * Same offset as common2EarthDirectly, added instead of subtracted, giving a common-typed
     * point.
     */
    private static IGeoPoint earth2CommonDirectly(IGeoPoint earthPoint) {
        double wgPlat = earthPoint.getLatitude();
        double wgPlng = earthPoint.getLongitude();
        double dLat = transformLat(wgPlng - 105.0, wgPlat - 35.0);
        double dLon = transformLon(wgPlng - 105.0, wgPlat - 35.0);
        double radLat = wgPlat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySq * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySq)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);

        return GeoPoint.fromCommon(wgPlat + dLat, wgPlng + dLon);
    }

    public static IGeoPoint earth2Common(IGeoPoint latLng) {
        return LocCountry.inChina(latLng, false)
                ? earth2CommonDirectly(latLng) : latLng;
    }

    /**
     * One test decides for the whole list, using the element at size/2: index 2 for both 4 and 5
     * elements. An empty list, or a list whose test fails, is returned as the same instance.
     * Otherwise every point goes into a new list.
     */
    public static List<IGeoPoint> earth2Common(List<IGeoPoint> latLngList) {
        if (!latLngList.isEmpty() && LocCountry.inChina(latLngList.get(latLngList.size()/2), false)) {
            List<IGeoPoint> ngeoLatLngList = new ArrayList<>();
            for (IGeoPoint latLng : latLngList) {
                ngeoLatLngList.add(earth2CommonDirectly(latLng));
            }
            return ngeoLatLngList;
        } else {
            return latLngList;
        }
    }

    /**
     * Returns the latitude offset in the same linear units as semiMajorAxis, since the caller
     * divides it by a radius and multiplies by 180/π.
     */
    static double transformLat(double x, double y) {
        double ret = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3;
        ret += (20 * Math.sin(y * Math.PI) + 40 * Math.sin(y / 3 * Math.PI)) * 2 / 3;
        ret += (160 * Math.sin(y / 12 * Math.PI) + 320 * Math.sin(y * Math.PI / 30)) * 2 / 3;
        return ret;
    }

    /**
     * Longitude counterpart: y appears only in the polynomial part, and every sine term depends on
     * x alone.
     */
    static double transformLon(double x, double y) {
        double ret = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3;
        ret += (20 * Math.sin(x * Math.PI) + 40 * Math.sin(x / 3 * Math.PI)) * 2 / 3;
        ret += (150 * Math.sin(x / 12 * Math.PI) + 300 * Math.sin(x / 30 * Math.PI)) * 2 / 3;
        return ret;
    }

    /**
     * Returns the shared converter so callers can synchronize on it.
     */
    public static Object getSyncLock() {
        return converter;
    }

}
