/*
 * Holds preference key names, zoom limits for three map providers and a fallback coordinate, and
 * offers two lookups that read the last saved location from AppPreferences and fall back to the
 * default point when no usable one is stored.
 */
package im.xingzhe.util.map;

import com.amap.api.maps.model.LatLng;
import org.jetbrains.annotations.NotNull;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;

public class MapUtils {

    /** 多地图瓦片 */
    public static final String MULTI_MAP_TILE = "map_choose_tile";
    /** 多地图地图类型 */
    public static final String MULTI_MAP_TYPE = "map_choose_type_";

    public static final String MAP_PRO_TILE = "map_pro_tile";
    public static final String MAP_PRO_LINE_COLOR = "map_pro_line_color";

    public static final double DEFAULT_LAT = 39.90280765527851;
    public static final double DEFAULT_LNG = 116.40115274305667;

    public static final int BD_MAP_ZOOM_MIN = 4;
    public static final int BD_MAP_ZOOM_MAX = 21;
    public static final int AMAP_MAP_ZOOM_MIN = 4;
    public static final int AMAP_MAP_ZOOM_MAX = 21;
    public static final int OSM_MAP_ZOOM_MIN = 2;
    public static final int OSM_MAP_ZOOM_MAX = 19;

    /**
     * Falls back to the default coordinate only when the stored value is null; a stored zero point
     * is returned unchanged.
     */
    public static @NotNull LatLng getNotNullLastLocation() {
        LatLng lastLatLng = AppPreferences.getInstance().getCurLatLngWithMP();
        return lastLatLng == null ? new LatLng(DEFAULT_LAT, DEFAULT_LNG) : lastLatLng;
    }
    /**
     * Unlike the LatLng variant, a zero latitude or a zero longitude also counts as missing, so a
     * stored point such as (0, 120) yields the default GeoPoint.
     */
    public static IGeoPoint getNotNullLastIGeoLocation() {
        IGeoPoint lastLatLng = AppPreferences.getInstance().getCurIGeoPointWithMP();
        return lastLatLng == null
                || lastLatLng.getLatitude() == 0
                || lastLatLng.getLongitude() == 0
                ? new GeoPoint(0, DEFAULT_LAT, DEFAULT_LNG) : lastLatLng;
    }

}
