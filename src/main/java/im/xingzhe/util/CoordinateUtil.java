package im.xingzhe.util;

import com.baidu.mapapi.model.LatLng;

/**
 * BiCiCoorConverter under the names that the map screens use: gps and earth are WGS-84, mars is
 * the common (GCJ-02) system, baidu is BD-09.
 */
public class CoordinateUtil extends BiCiCoorConverter {

    public static LatLng gpsToBaidu(LatLng gps) {
        return earth2Baidu(gps);
    }

    public static LatLng toBaiduLatLng(LatLng gps) {
        return earth2Baidu(gps);
    }

    public static LatLng earthToBaidu(LatLng earth) {
        return earth2Baidu(earth);
    }

    public static LatLng baiduToGps(LatLng baidu) {
        return baidu2Earth(baidu);
    }

    public static LatLng baiduToEarth(LatLng baidu) {
        return baidu2Earth(baidu);
    }

    public static LatLng marsToBaidu(LatLng mars) {
        return common2Baidu(mars);
    }

    /**
     * A common (GCJ-02) point to BD-09, the map's own conversion.
     */
    public static LatLng convert(LatLng mars) {
        return common2Baidu(mars);
    }
}
