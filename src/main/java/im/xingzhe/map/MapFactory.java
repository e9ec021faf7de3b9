package im.xingzhe.map;

/**
 * Builds map fragments. Only the AMap variant exists here.
 */
public class MapFactory {

    /**
     * 高德地图构造器
     * @param loc_lat 初始化位置纬度
     * @param loc_lng 初始化位置经度
     * @param drawMyLocation 是否显示我的位置点
     * @param myLocationButtonEnabled 是否添加我的定位按钮
     * @param zoomLevel 初始化缩放等级
     * @param locationMode 地图初始化定位模式
     */
    public static AbsMapFragment newAMap(double loc_lat, double loc_lng,
                                         boolean drawMyLocation,
                                         boolean myLocationButtonEnabled,
                                         float zoomLevel,
                                         int locationMode,
                                         int defaultTileType) {
        // Uses a compass margin of 80, not the 60 that AMapFragment falls back to when the key is
        // absent.
        return newAMap(loc_lat, loc_lng, drawMyLocation, myLocationButtonEnabled, zoomLevel,
                locationMode, defaultTileType, 80);
    }

    /**
     * 高德地图构造器
     * @param loc_lat 初始化位置纬度
     * @param loc_lng 初始化位置经度
     * @param drawMyLocation 是否显示我的位置点
     * @param myLocationButtonEnabled 是否添加我的定位按钮
     * @param zoomLevel 初始化缩放等级
     * @param locationMode 地图初始化定位模式
     * @param defaultCompassMargin 默认罗盘边距
     */
    public static AbsMapFragment newAMap(double loc_lat, double loc_lng,
                                         boolean drawMyLocation,
                                         boolean myLocationButtonEnabled,
                                         float zoomLevel,
                                         int locationMode,
                                         int defaultTileType,
                                         int defaultCompassMargin) {
        // Passes every argument unchanged to AMapFragment.newInstance.
        return AMapFragment.newInstance(loc_lat, loc_lng, drawMyLocation, myLocationButtonEnabled,
                zoomLevel, locationMode, defaultTileType, defaultCompassMargin);
    }
}
