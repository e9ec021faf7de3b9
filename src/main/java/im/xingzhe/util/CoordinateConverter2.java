/*
 * Shifts points in China between an "earth" and a "common" coordinate system by an offset built
 * from two polynomial-plus-sine series, both measured from (105°E, 35°N). The offsets are turned
 * into degrees with the ellipsoid constants and the point's latitude. Earth-to-common adds the
 * offset and common-to-earth subtracts it. The public entry points ask LocCountry.inChina first
 * and return points outside China unchanged; common2EarthDirectly skips that check.
 */
package im.xingzhe.util;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.lib.kt.model.geo.LocCountry;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标工具类
 */

public class CoordinateConverter2 {

    private static double X_PI = 52.35987755982988;

    // 这两个值用来计算坐标偏差值，是两个常量，尽量不要修改
    static double SEMI_MAJOR_AXIS = 6378245.0;  // 长半轴
    static double ECCENTRICITY_SQUARED = 0.006693421622965943;

    /**
     * 地球坐标转通用坐标
     */
    private static IGeoPoint offsetToCommon(IGeoPoint earthPoint) {
        double earthLat = earthPoint.getLatitude();
        double earthLng = earthPoint.getLongitude();

        // 计算两个序列的坐标值
        double x = earthLng - 105;
        double y = earthLat - 35;
        double la = transformLatitudeOffset(x, y);
        double ln = transformLongitudeOffset(x, y);

        // 这里的值是在（纬度，经度）这个单位下的偏差值，要加到（米制）坐标下，必须要除以一个固定值。
        double radLat = earthLat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtMagicVal = Math.sqrt(magic);


        // Converts metres to degrees by dividing by the meridian radius of curvature,
        // a(1−e²)/(1−e²·sin²φ)^1.5, times π/180; magic*sqrtMagicVal is that 1.5 power.
        la = (la * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagicVal) * Math.PI);
        // Divides by the radius of the parallel, a/√(1−e²·sin²φ)·cos φ, so the same distance gives
        // a larger longitude shift farther from the equator.
        ln = (ln * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagicVal * Math.cos(radLat) * Math.PI);

        IGeoPoint point = new GeoPoint(1, earthLat + la, earthLng + ln);
        return point;
    }

    static double transformLatitudeOffset(double lng, double lat) {
        double result = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
        result += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
        result += (160.0 * Math.sin(lat / 12.0 * Math.PI) + 320 * Math.sin(lat * Math.PI / 30.0)) * 2.0 / 3.0;
        return result;
    }

    static double transformLongitudeOffset(double lng, double lat) {
        double result = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
        result += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(lng * Math.PI) + 40.0 * Math.sin(lng / 3.0 * Math.PI)) * 2.0 / 3.0;
        result += (150.0 * Math.sin(lng / 12.0 * Math.PI) + 300.0 * Math.sin(lng / 30.0 * Math.PI)) * 2.0 / 3.0;
        return result;
    }

    /**
     * 通用坐标系转地球坐标系
     *
     * @param p 通用坐标系
     */
    public static IGeoPoint common2Earth(IGeoPoint p) {
        if (!LocCountry.inChina(p, false)) {
            return p;
        }
        return common2EarthDirectly(p);
    }

    /**
     * 通用坐标系转地球坐标系, 不检查该坐标点是否在中国区域
     *
     * @param p 通用坐标系
     */
    public static IGeoPoint common2EarthDirectly(IGeoPoint p) {
        double gpsLat = p.getLatitude();
        double gpsLng = p.getLongitude();

        // The offset is evaluated at the input point itself, so the result returns to the earth
        // point only as closely as the offsets at the two points agree.
        double x = gpsLng - 105;
        double y = gpsLat - 35;

        double la = transformLatitudeOffset(x, y);
        double ln = transformLongitudeOffset(x, y);
        double radLat = gpsLat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);

        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtMagicVal = Math.sqrt(magic);

        la = (la * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagicVal) * Math.PI);
        ln = (ln * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagicVal * Math.cos(radLat) * Math.PI);

        // 用原始输入坐标减去偏差值
        return new GeoPoint(0, gpsLat - la, gpsLng - ln);
    }

    /**
     * 地球坐标转通用坐标
     */
    public static IGeoPoint earth2Common(IGeoPoint latLng) {
        if (!LocCountry.inChina(latLng, false)) {
            return latLng;
        }
        return offsetToCommon(latLng);
    }

    /**
     * 地球坐标转通用坐标
     */
    public static List<IGeoPoint> earth2Common(List<IGeoPoint> latLngList) {
        // The middle element (index 2 of five points) decides for the whole list, so every point
        // is converted or none is; an empty list makes get throw.
        IGeoPoint latLng = latLngList.get(latLngList.size() / 2);
        if (!LocCountry.inChina(latLng, false)) {
            return latLngList;
        }
        List<IGeoPoint> commonPointList = new ArrayList<>();
        for (IGeoPoint point : latLngList) {
            commonPointList.add(offsetToCommon(point));
        }

        return commonPointList;
    }
}
