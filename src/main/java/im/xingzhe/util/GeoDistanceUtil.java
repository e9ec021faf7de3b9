package im.xingzhe.util;

import com.baidu.mapapi.model.LatLng;

/**
 * Another name of DistanceUtil: the distance in metres between two map points.
 */
public class GeoDistanceUtil extends DistanceUtil {

    public static double getDistance(LatLng from, LatLng to) {
        return get(from, to);
    }
}
