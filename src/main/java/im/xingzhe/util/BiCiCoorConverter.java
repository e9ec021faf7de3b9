/*
 * Converts latitude/longitude points between earth (GPS), the Chinese common (Mars) system and
 * Baidu's system, as the class comment describes. Baidu-to-common is computed in closed form here;
 * common-to-earth and earth-to-common use the transformLat/transformLon series, scaled to degrees
 * with the ellipsoid constants; conversions into Baidu are handed to the Baidu SDK's
 * CoordinateConverter. Most LatLng entry points first ask LocCountry.inChina and return the input
 * untouched when it says no. Points for which LocCountry.inTW_HK holds are treated as earth
 * coordinates on the Baidu side.
 */
package im.xingzhe.util;

import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 国内同一个经纬度会有两个不同的坐标（一个是GPS地球坐标，另一个是火星坐标），百度坐标是在火星坐标的基础上进行了百度加密的坐标。
 */
public class BiCiCoorConverter {

    /**
     * The ellipsoid constants are used only by the two Directly methods, to turn series offsets
     * into degrees.
     */
    static double semiMajorAxis = 6378245.0;
    static double eccentricitySquared = 0.006693421622965943;
    /**
     * Scales the small sine and cosine corrections in baidu2Common.
     */
    static double xPi = 52.35987755982988;

    /**
     * Shared by every method except earth2Baidu(Location); its input point and source type persist
     * between calls, so each method sets both before convert.
     */
    static CoordinateConverter converter = new CoordinateConverter();

    /**
     * 将百度坐标转换为地球坐标(GPS坐标)
     * //百度坐标并不是标准GPS坐标，而是 百度地理坐标
     * //百度地理坐标系是在火星坐标系上进行了二次加密处理，只有百度地图SDK、图API使用
     *
     * @param gpsPoint 百度坐标
     * @return 地球坐标(GPS坐标)
     */
    public static LatLng baidu2Earth(LatLng gpsPoint) {
        // The conversion runs in two steps, and common2Earth repeats the region check with flag
        // false.
        if (!LocCountry.inChina(gpsPoint, true))
            return gpsPoint;
        return common2Earth(baidu2Common(gpsPoint));
    }


    /**
     * 将百度坐标转换为 普通(火星坐标)
     * //火星坐标为普通坐标，其实就是高德坐标，没有特指
     *
     * @param gpsPoint 百度坐标
     * @return 普通(火星坐标)
     */
    public static LatLng baidu2Common(LatLng gpsPoint) {
        if (!LocCountry.inChina(gpsPoint, true))
            return gpsPoint;
        // 这里需要减 "坐标偏移"
        double x = gpsPoint.longitude - 0.0065;
        double y = gpsPoint.latitude - 0.006;
        // z and theta are the polar radius and angle of the shifted point, each nudged by a tiny
        // periodic term; for 116.4, 39.9 the shifted point is 116.3935, 39.894.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        double lon = z * Math.cos(theta);
        double lat = z * Math.sin(theta);
        LatLng retPoint = new LatLng(lat, lon);
        
        // For inTW_HK points the common result is taken on to earth coordinates, matching
        // common2Baidu, which feeds such points to the SDK as GPS.
        if (LocCountry.inTW_HK(gpsPoint)) {
            return common2EarthDirectly(retPoint);
        }
        return retPoint;
    }


    public static LatLng earth2Baidu(LatLng earth) {
        if (!LocCountry.inChina(earth, true))
            return earth;

        // coord and from must both be set before convert reads them.
        converter.coord(earth);
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    public static LatLng common2Baidu(LatLng commonLL) {
        if (!LocCountry.inChina(commonLL, true))
            return commonLL;
        converter.coord(commonLL);
        if (LocCountry.inTW_HK(commonLL)) {
            converter.from(CoordinateConverter.CoordType.GPS);
        } else {
            converter.from(CoordinateConverter.CoordType.COMMON);
        }
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }


    /**
     * Unlike the LatLng overload, there is no inChina check, and the passed object is changed in
     * place and returned.
     */
    public static BDLocation common2Baidu(BDLocation commonLL) {
        LatLng common = new LatLng(commonLL.getLatitude(), commonLL.getLongitude());
        converter.coord(common);
        if (LocCountry.inTW_HK(common)) {
            converter.from(CoordinateConverter.CoordType.GPS);
        } else {
            converter.from(CoordinateConverter.CoordType.COMMON);
        }
        LatLng desLatLng = converter.convert();
        commonLL.setLatitude(desLatLng.latitude);
        commonLL.setLongitude(desLatLng.longitude);
        return commonLL;
    }

    /**
     * Uses its own converter with GPS as the source, does no region check, and overwrites the
     * latitude and longitude of the argument.
     */
    public static Location earth2Baidu(Location earthLL) {
        LatLng earth = new LatLng(earthLL.getLatitude(), earthLL.getLongitude());
        CoordinateConverter converter = new CoordinateConverter();
        converter.coord(earth);
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng desLatLng = converter.convert();
        earthLL.setLatitude(desLatLng.latitude);
        earthLL.setLongitude(desLatLng.longitude);
        return earthLL;
    }


    public static LatLng common2Earth(LatLng commonLL) {
        if (!LocCountry.inChina(commonLL, false))
            return commonLL;
        return common2EarthDirectly(commonLL);
    }

    /**
     * The offsets are evaluated at the common point itself and subtracted, so the result is a
     * one-step approximation of undoing earth2CommonDirectly.
     */
    public static LatLng common2EarthDirectly(LatLng commonLL) {
        double lat = commonLL.latitude;
        double lon = commonLL.longitude;
        // transformLat's first parameter receives the longitude offset from 105 and its second the
        // latitude offset from 35; 116.4, 39.9 gives (11.4, 4.9).
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);

        // magic becomes 1 - e²·sin²(lat), the term both radii of curvature below are built from.
        magic = 1 - eccentricitySquared * magic * magic;

        double sqrtMagic = Math.sqrt(magic);
        // dLat is divided by the meridian radius a(1-e²)/magic^1.5 and dLon by the parallel radius
        // a/sqrt(magic)·cos(lat), turning each into degrees.
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);

        return new LatLng(lat - dLat, lon - dLon);
    }

    //地球坐标转中国普通坐标
    private static LatLng earth2CommonDirectly(LatLng earthLL) {
        double lat = earthLL.latitude;
        double lon = earthLL.longitude;
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);

        magic = 1 - eccentricitySquared * magic * magic;

        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);
        // The offsets are added here, the reverse of common2EarthDirectly.
        return new LatLng(lat + dLat, lon + dLon);
    }


    public static LatLng earth2Common(LatLng earthLL) {
        if (LocCountry.inChina(earthLL, false)) {
            // 地球坐标先转火星坐标
            return earth2CommonDirectly(earthLL);
        }
        return earthLL;
    }

    public static List<LatLng> earth2Common(List<LatLng> earthLLs) {
        // Only the middle element decides: size 5 checks index 2, size 4 index 2, and an empty
        // list throws at get(0). Outside China the same list is returned; otherwise a new list
        // holds every converted point.
        int center = earthLLs.size() / 2;
        LatLng latLng = earthLLs.get(center);
        if (!LocCountry.inChina(latLng, false))
            return earthLLs;
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLng ll : earthLLs) {
            latLngs.add(earth2CommonDirectly(ll));
        }
        return latLngs;
    }

    static double transformLat(double lat, double lon) {
        double ret = -100.0 + 2.0 * lat + 3.0 * lon + 0.2 * lon * lon + 0.1 * lat * lon + 0.2 * Math.sqrt(Math.abs(lat));
        ret += (20.0 * Math.sin(6.0 * lat * Math.PI) + 20.0 * Math.sin(2.0 * lat * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lon * Math.PI) + 40.0 * Math.sin(lon / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lon / 12.0 * Math.PI) + 320 * Math.sin(lon * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    static double transformLon(double lat, double lon) {
        // The periodic terms depend only on the first argument, while transformLat's last terms
        // use the second.
        double ret = 300.0 + lat + 2.0 * lon + 0.1 * lat * lat + 0.1 * lat * lon + 0.1 * Math.sqrt(Math.abs(lat));
        ret += (20.0 * Math.sin(6.0 * lat * Math.PI) + 20.0 * Math.sin(2.0 * lat * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lat / 12.0 * Math.PI) + 300.0 * Math.sin(lat / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

}
