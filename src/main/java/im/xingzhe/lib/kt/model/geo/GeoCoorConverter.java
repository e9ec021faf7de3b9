/*
 * Converts points between earth coordinates, the common offset grid and the Baidu grid. Apart from
 * common2EarthDirectly, each public conversion first tests the point with LocCountry.inChina and
 * then chains the private or "Directly" steps. The earth/common step takes its offset from
 * transformLat and transformLon, scaled into degrees by ellipsoid radii; the Baidu step is a small
 * polar distortion plus a fixed shift. Results are new GeoPoint objects tagged with the type they
 * end in, which GeoPoint.converted reads.
 */
package im.xingzhe.lib.kt.model.geo;

/**
 * 坐标系转换：地球坐标 (WGS-84)、通用坐标 (GCJ-02) 与百度坐标 (BD-09)。
 * Points outside China are returned as the same instance.
 */
public class GeoCoorConverter {

    static double semiMajorAxis = 6378245.0;    // 地球长半轴（a）
    static double eccentricitySq = 0.006693421622965943;    // 第一偏心率平方（ee）

    /**
     * Used by both Baidu steps, which apply the same sine and cosine terms with opposite signs.
     */
    private static double xPi = 52.35987755982988;

    public static IGeoPoint baidu2Earth(IGeoPoint baiduPoint) {
        if (!LocCountry.inChina(baiduPoint, true)) {
            return baiduPoint;
        }
        IGeoPoint common = baidu2Common(baiduPoint);
        // Baidu goes to earth in two stages through the common grid, each stage with its own
        // inChina test.
        return common2Earth(common);
    }

    /**
     * Removes the Baidu offset. For Hong Kong and Taiwan the result is earth-typed.
     */
    public static IGeoPoint baidu2Common(IGeoPoint baiduPoint) {
        if (!LocCountry.inChina(baiduPoint, true)) {
            return baiduPoint;
        }
        // The fixed shift is undone first: a Baidu point at latitude 39.915, longitude 116.404
        // gives y 39.909 and x 116.3975, before the polar terms shrink the radius and angle
        // slightly.
        double x = baiduPoint.getLongitude() - 0.0065;
        double y = baiduPoint.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        // fromCommon takes latitude first, so z·sin(theta) is the latitude and z·cos(theta) the
        // longitude.
        GeoPoint gps = GeoPoint.fromCommon(z * Math.sin(theta), z * Math.cos(theta));
        // 香港和台湾地区，已经是GPS标准坐标系
        if (LocCountry.inTW_HK(baiduPoint)) {
            return common2EarthDirectly(gps);
        }
        return gps;
    }

    public static IGeoPoint earth2Baidu(IGeoPoint earthPoint) {
        if (!LocCountry.inChina(earthPoint, true)) {
            return earthPoint;
        }
        // No Hong Kong or Taiwan branch here: the earth point gets the earth offset and then the
        // Baidu offset.
        return common2BaiduDirectly(earth2CommonDirectly(earthPoint));
    }

    /**
     * In Hong Kong and Taiwan the common point is already a GPS point, so it gets the earth
     * offset first.
     */
    public static IGeoPoint common2Baidu(IGeoPoint commonPoint) {
        if (!LocCountry.inChina(commonPoint, true)) {
            return commonPoint;
        }
        if (LocCountry.inTW_HK(commonPoint)) {
            return common2BaiduDirectly(earth2CommonDirectly(commonPoint));
        }
        return common2BaiduDirectly(commonPoint);
    }

    /**
     * Adds the Baidu offset, the inverse of the step in baidu2Common.
     */
    private static IGeoPoint common2BaiduDirectly(IGeoPoint commonPoint) {
        double x = commonPoint.getLongitude();
        double y = commonPoint.getLatitude();
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        return GeoPoint.fromBaidu(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    public static IGeoPoint common2Earth(IGeoPoint common) {
        if (!LocCountry.inChina(common, false)) {
            return common;
        }
        return common2EarthDirectly(common);
    }

    /**
     * Evaluates the offset at the common point itself and subtracts it, which approximates the
     * inverse of earth2CommonDirectly.
     */
    public static IGeoPoint common2EarthDirectly(IGeoPoint common) {
        double wgPlat = common.getLatitude();
        double wgPlng = common.getLongitude();

        // x and y are offsets from longitude 105 and latitude 35, the point both transform
        // polynomials are written around.
        double dLat = transformLat(wgPlng - 105.0, wgPlat - 35.0);
        double dLon = transformLon(wgPlng - 105.0, wgPlat - 35.0);
        double radLat = wgPlat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic is 1 − e²·sin²(lat); with it dLat is divided by the meridian radius
        // a(1−e²)/magic^1.5 and dLon by the parallel radius a/√magic·cos(lat), which turns the
        // transform values into degrees.
        magic = 1 - eccentricitySq * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySq)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);

        return GeoPoint.fromEarth(wgPlat - dLat, wgPlng - dLon);
    }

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

        // Same computation as common2EarthDirectly, with the offset added instead of subtracted.
        return GeoPoint.fromCommon(wgPlat + dLat, wgPlng + dLon);
    }

    public static IGeoPoint earth2Common(IGeoPoint latLng) {
        return LocCountry.inChina(latLng, false)
                ? earth2CommonDirectly(latLng) : latLng;
    }

    static double transformLat(double x, double y) {
        // The latitude offset before scaling: a polynomial in x and y plus sine series, each
        // series weighted by 2/3.
        double ret = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3;
        ret += (20 * Math.sin(y * Math.PI) + 40 * Math.sin(y / 3 * Math.PI)) * 2 / 3;
        ret += (160 * Math.sin(y / 12 * Math.PI) + 320 * Math.sin(y * Math.PI / 30)) * 2 / 3;
        return ret;
    }

    static double transformLon(double x, double y) {
        // The longitude counterpart of transformLat with its own coefficients; all of its sine
        // series run in x only.
        double ret = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3;
        ret += (20 * Math.sin(x * Math.PI) + 40 * Math.sin(x / 3 * Math.PI)) * 2 / 3;
        ret += (150 * Math.sin(x / 12 * Math.PI) + 300 * Math.sin(x / 30 * Math.PI)) * 2 / 3;
        return ret;
    }
}
