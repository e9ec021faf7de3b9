/*
 * Holds map zoom ranges, preference key strings and a fallback coordinate, and gives the last
 * known location from SharedManager, substituting the fallback coordinate whenever no usable
 * location is stored.
 */
package im.xingzhe.util.map;

import com.baidu.mapapi.model.LatLng;
import org.jetbrains.annotations.NotNull;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.SharedManager;

public class MapConfigs {

    public static final double DEFAULT_LAT = 39.90280765527851;
    public static final double DEFAULT_LNG = 116.40115274305667;
    /**
     * Zoom bounds differ by tile source: 4 to 21 here, 2 to 19 for the OSM pair below.
     */
    public static final int BD_MAP_ZOOM_MIN = 4;
    public static final int BD_MAP_ZOOM_MAX = 21;

    public static final int OSM_MAP_ZOOM_MIN = 2;
    public static final int OSM_MAP_ZOOM_MAX = 19;

    public static final String MULTI_MAP_TYPE = "map_choose_type_";
    public static final String MULTI_MAP_TILE = "map_choose_tile";

    public static final String MAP_PRO_TILE = "map_pro_tile";
    public static final String MAP_PRO_LINE_COLOR = "map_pro_line_color";


    @NotNull
    public static LatLng getNotNullLastLocation(){
        LatLng latLng = SharedManager.getInstance().getCurLatLngWithMP();
        // Only null counts as missing here, so a stored 0,0 point is returned unchanged.
        return latLng == null ? new LatLng(DEFAULT_LAT, DEFAULT_LNG) : latLng;
    }

    public static IGeoPoint getNotNullLastIGeoLocation(){
        IGeoPoint lastLoc = SharedManager.getInstance().getCurIGeoPointWithMP();
        // Unlike the LatLng variant, a zero latitude or a zero longitude is also treated as
        // missing and replaced.
        if (lastLoc == null
                || lastLoc.getLatitude() == 0
                || lastLoc.getLongitude() == 0){
            lastLoc = new GeoPoint(0, DEFAULT_LAT, DEFAULT_LNG);
        }
        return lastLoc;
    }
}
