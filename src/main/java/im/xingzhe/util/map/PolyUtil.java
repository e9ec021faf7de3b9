package im.xingzhe.util.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Encoded polylines of the map's own points (as PolylineCodec does for the common points).
 */
public class PolyUtil {

    public static String encode(List<LatLng> path) {
        List<com.amap.api.maps.model.LatLng> points = new ArrayList<>(path.size());
        for (LatLng p : path) {
            points.add(new com.amap.api.maps.model.LatLng(p.latitude, p.longitude));
        }
        return PolylineCodec.encode(points);
    }
}
