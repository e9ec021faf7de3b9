/*
 * Single entry point for creating map fragments. The shorter overloads fill in defaults and
 * delegate to the full one, which always returns a HuaweiMapFragment.
 */
package im.xingzhe.map;

public class MapFragmentFactory {

    public static AbsMapFragment newMap(
            double lat,
            double lng,
            boolean myLocation,
            float zoomLevel,
            @IMapAdapter.LOCATION_MODE int locationMode,
            @IMapAdapter.MAP_TILE_TYPE int tileType) {
        // Reuses myLocation as the location-button flag and uses a compass margin of 80.
        return newMap(lat, lng, myLocation, myLocation, zoomLevel, locationMode, tileType, 80);
    }

    public static AbsMapFragment newMap(
            double lat,
            double lng,
            boolean myLocation,
            boolean myLocationBtn,
            float zoomLevel,
            @IMapAdapter.LOCATION_MODE int locationMode,
            @IMapAdapter.MAP_TILE_TYPE int tileType){
        // Fills in the compass margin of 80 and passes the other arguments through.
        return newMap(lat, lng, myLocation, myLocationBtn, zoomLevel, locationMode, tileType, 80);
    }

    public static AbsMapFragment newMap(
            double lat,
            double lng,
            boolean myLocation,
            boolean myLocationBtn,
            float zoomLevel,
            @IMapAdapter.LOCATION_MODE int locationMode,
            @IMapAdapter.MAP_TILE_TYPE int tileType,
            int compassMargin) {
        // Always creates the Huawei implementation, whatever the arguments are.
        return HuaweiMapFragment.newInstance(lat, lng, myLocation, myLocationBtn, zoomLevel, locationMode, tileType, compassMargin);
    }

}
