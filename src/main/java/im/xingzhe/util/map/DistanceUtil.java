package im.xingzhe.util.map;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.util.MapUtil;

/**
 * Distances on the earth's surface between map points, in metres (a sphere of the earth's mean
 * radius), and their display.
 */
public class DistanceUtil {

    static final double EARTH_RADIUS = 6371009;

    public static double computeDistanceBetween(LatLng from, LatLng to) {
        return EARTH_RADIUS * MapGeometry.angleBetween(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /**
     * Whole metres below a kilometre, else kilometres with two decimals (MapUtil.formatDistance).
     */
    public static String formatDistance(double meters) {
        return MapUtil.formatDistance(meters);
    }
}
