package im.xingzhe.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.json.LatestLocation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Engine-independent map controller. MARKER and POLYLINE are the engine's own marker and line
 * types.
 */
public interface MapController2<MARKER, POLYLINE> extends IMapAdapter<MARKER, POLYLINE> {

    /**
     * Overlay types group drawn objects, so clearOverlay and getOverlay act on a whole group.
     */
    int OVERLAY_TYPE_NONE = 0;
    /**
     * 路书
     */
    int OVERLAY_TYPE_ROUTE_BOOK = 1;
    /**
     * 导航路线
     */
    int OVERLAY_TYPE_NAV = 2;

    int OVERLAY_TYPE_WORKOUT = 3;
    /**
     * 海拔
     */
    int OVERLAY_TYPE_ALTITUDE = 4;
    /**
     * 距离
     */
    int OVERLAY_TYPE_DISTANCE = 5;

    /**
     * 队员
     */
    int OVERLAY_TYPE_TEAM_MEMBER = 6;
    /**
     * 配速
     */
    int OVERLAY_TYPE_PACE = 7;

    /**
     * 分段
     */
    int OVERLAY_TYPE_SEGMENT = 8;

    /**
     * POI
     */
    int OVERLAY_TYPE_POI = 9;

    int OVERLAY_TYPE_SLOPE_LEVEL = 10;
    /**
     * 临时路书
     */
    int OVERLAY_TYPE_TEMP_ROAD_BOOK = 11;

    int OVERLAY_TYPE_ROUTE_MARKER = 12;

    /**
     * 地图类型 普通
     */
    int MAP_TILE_NORMAL = 0;
    /**
     * 地图类型 卫星
     */
    int MAP_TILE_SATELLITE = 1;
    /**
     * 地图类型 无
     */
    int MAP_TILE_NONE = 3;

    /**
     * 地图控制器定位模式 普通
     */
    int LOCATION_MODE_NORMAL = 1;
    /**
     * 地图控制器定位模式 跟随
     */
    int LOCATION_MODE_FOLLOW = 2;
    /**
     * 地图控制器定位模式 罗盘
     */
    int LOCATION_MODE_COMPASS = 3;

    /**
     * 获得当前的地理位置
     *
     * @return 当前的地理位置
     */
    Location getMyLocation();

    /**
     * 获得当前的定位模式
     * {@link #LOCATION_MODE_NORMAL} 普通模式
     * {@link #LOCATION_MODE_FOLLOW} 地图中心跟随移动
     * {@link #LOCATION_MODE_COMPASS} 罗盘模式
     *
     * @return 定位模式
     */
    int getLocationMode();

    /**
     * 切换地图类型
     */
    void changeMapTile(@MapTileType int mapTileType);

    /**
     * 减少地图缩放等级
     */
    void zoomOut();

    /**
     * 增大地图缩放等级
     */
    void zoomIn();

    /**
     * 设置地图的缩放级别
     *
     * @param zoom 缩放级别
     */
    void zoomTo(float zoom);

    /**
     * 以指定地理坐标点为中心，设置地图的缩放级别
     *
     * @param zoom   缩放级别
     * @param center 地理坐标
     */
    void zoomTo(float zoom, IGeoPoint center);

    /**
     * Same as zoomTo(zoom, center), with a choice of animation.
     */
    void zoomTo(float zoom, IGeoPoint center, boolean animated);

    /**
     * 以指定地理坐标点为中心，设置地图的缩放级别
     *
     * @param zoom   缩放级别
     * @param center 地理坐标
     */
    void zoomTo(float zoom, Location center);

    // 以指定地理坐标点为中心，设置地图的缩放级别
    void zoomTo(float zoom, int time, Location center);
    /**
     * 设置俯仰角
     *
     * @param degree 俯仰角度
     */
    void tilt(int degree);

    /**
     * 设置俯仰角
     *
     * @param degree 俯仰角度
     */
    void tiltTo(int degree, int time, IGeoPoint center);

    /**
     * 更新当前我的位置
     */
    void updateMyLocation(@NonNull Location location, boolean isFirstFix, int distance);

    /**
     * 移动到指定的地理位置
     *
     * @param point 指定的地理位置
     */
    void moveTo(IGeoPoint point, boolean animate);

    void moveTo(IGeoPoint point);

    /**
     * 移动到地图中心
     *
     * @param zoom 缩放级别
     */
    void moveToCenter(float zoom);

    /**
     * 设置地图是否可用
     *
     * @param enabled 是否可用
     */
    void setEnable(Boolean enabled);


    void setCompassEnable(Boolean enable);

    void setScaleEnable(boolean enable);

    void setAmapLogoPosition(int x, int y);

    /**
     * 设定当前的地图/view四周的padding，单位为像素
     *
     * @param padding padding
     */
    void setPadding(int padding);

    /**
     * 设定当前的地图/view四周的padding，单位为像素
     *
     * @param left   padding-left
     * @param top    padding-top
     * @param right  padding-right
     * @param bottom padding-bottom
     */
    void setPadding(int left, int top, int right, int bottom);

    /**
     * Sets whether to show my location.
     *
     * @param show true to show my position, otherwise show nothing.
     */
    void setShowMyLocation(boolean show);

    /**
     * Gets center position.
     *
     * @return the position of the center.
     */
    IGeoPoint getCenterPosition();

    /**
     * Gets the map zoom level.
     *
     * @return the zoom level.
     */
    float getCurZoomLevel();

    /**
     * 获取底层地图对象引用
     *
     * @return 底层地图对象
     */
    Object getMap();

    /**
     * Gets the MapView tht attached to this map controller
     *
     * @return the MapView
     */
    View getMapView();

    /**
     * 绘制轨迹经过的路线
     */
    void drawRoute(List<IGeoPoint> traces, int width, boolean animate);

    /**
     * 绘制轨迹经过的路线(含轨迹两侧边线)
     */
    void drawRoute(List<IGeoPoint> points, List<IGeoPoint> leftPoints, List<IGeoPoint> rightPoints, int width, boolean animate);

    /**
     * 绘制一段路线
     */
    void drawSegment(List<IGeoPoint> traces, boolean selected, boolean polylineDotted, boolean animate);

    /**
     * Takes the same arguments as drawSegment.
     */
    void drawWorkout(List<IGeoPoint> traces, boolean selected, boolean polylineDotted, boolean animate);

    /**
     * draw polyLine at point
     */
    POLYLINE drawLine(@OverlayType int type, @NonNull List<IGeoPoint> points, int width, boolean animated, int zIndex);
    /**
     * Variant without a zIndex.
     */
    POLYLINE drawLine(@OverlayType int type, @NonNull List<IGeoPoint> points, int width, boolean animated);

    /**
     * 移动并放大至轨迹范围
     */
    void animateToBound(List<LatLng> points, int offsetLeft, int offsetTop, int offsetRight, int offsetBottom, boolean animate);

    /**
     * 移动并放大至轨迹范围
     */
    void animateToBound(List<LatLng> points);

    /**
     * 移动并放大至轨迹范围
     */
    void animateToBound(List<IGeoPoint> points, int padding, boolean animate);

    /**
     * 移动至列表的范围
     */
    void animateToBound(List<IGeoPoint> points, boolean animate);

    /**
     * 移动并放大至轨迹范围
     */
    void animateToBound(int offsetLeft, int offsetTop, int offsetRight, int offsetBottom, boolean animate);

    /**
     * Combines per-side offsets with an extra padding.
     */
    void animateToBound(List<IGeoPoint> points, int offsetLeft, int offsetTop, int offsetRight, int offsetBottom,  boolean animate,int padding);

    /**
     * 删除覆盖物，按类型删除，一个类型下，可能有多个覆盖物
     * @param type 覆盖物的类型
     */
    boolean clearOverlay(@OverlayType int type);

    /**
     * 删除覆盖物
     * @param obj 覆盖物对象
     */
    void removeOverlay(@NonNull Object obj);

    /**
     * 获得覆盖物列表
     *
     * @param type 制定的覆盖物类型
     * @return 覆盖物列表
     */
    @NonNull
    List<Object> getOverlay(@OverlayType int type);

    /**
     * 绘制标志，需要额外指定标志锚点的相对比例
     *
     * @param icon    图标
     * @param loc     地理坐标
     * @param offsetX 锚点横轴比例
     * @param offsetY 锚点纵轴比例
     */
    MARKER drawMarker(@OverlayType int type, @NonNull IGeoPoint loc,
                      @NonNull Drawable icon, float offsetX, float offsetY);

    /**
     * BaseMapAdapter renders the view into a Drawable and returns null for a null view.
     */
    MARKER drawMarker(@OverlayType int type, @NonNull IGeoPoint loc,
                      @NonNull View marker, float offsetX, float offsetY);

    MARKER drawMarker(@OverlayType int type, @NonNull IGeoPoint loc,
                      @NonNull View marker, float offsetX, float offsetY, int zIndex);


    MARKER drawMarker(@OverlayType int type, @NonNull IGeoPoint loc,
                      @NonNull Drawable icon, String id, float offsetX, float offsetY);

    MARKER drawMarker(@OverlayType int type, @NonNull IGeoPoint loc,
                      @NonNull Drawable icon, String id, float offsetX, float offsetY, int zIndex);

    MARKER drawMarker(@OverlayType int type, @NonNull IGeoPoint loc,
                      @NonNull Drawable icon, String id, String desc, float offsetX, float offsetY, int zIndex);

    /**
     * In BaseMapAdapter, the id argument carries the marker title.
     */
    MARKER drawMarker(@OverlayType int type, @NonNull IGeoPoint loc,
                      @NonNull View marker, String id, String desc, float offsetX, float offsetY, int zIndex);

    /**
     * 移动覆盖物
     */
    void setMarkerPosition(final Marker marker, @NonNull final LatLng loc);
    /**
     * Like setMarkerPosition, this takes an AMap Marker rather than MARKER.
     */
    void setMarkerVisible(final Marker marker, boolean visible);

    /**
     * 重新刷新所有POI图标
     */
    void refreshAllPoi();

    /**
     * 移除所有的POI图标标志
     */
    void clearAllPoi();

    /**
     * 设置缩放控件可用
     */
    void setZoomButtonVisible(boolean enabled);

    /**
     * 设置自定义的Info窗口
     */
    void setCustomInfoWindowAdapter(InfoWindowAdapter<MARKER> infoWindowAdapter);

    /**
     * 开启或关闭 SOS 位置
     */
    void openSosLocation(boolean isOpen);

    /**
     * 绘制队员位置
     */
    void drawTeamMembers(List<LatestLocation> members);

    /**
     * 设置地图监听
     */
    void setOnMapEventListener(MapEventListener<MARKER, POLYLINE> mapEventListener);

    /**
     * 设置路线宽度
     */
    void setPolylineWidth(int width);

    /**
     * {@link #setPolylineWidth(int)} setLineWidth
     */
    int getPolylineWidth();

    /**
     * 生成地图当前内容的快照
     */
    void snapshot(MapSnapshotListener mapSnapshotListener);

    /**
     * 设置Logo四周距离(像素)
     */
    void setLogoMargin(int bottomMargin, int leftMargin);

    /**
     * 切换地图定位模式
     */
    void changeLocationMode(int locationMode);

    /**
     * 根据经纬度获取屏幕坐标点
     * @return 屏幕坐标
     */
    Point toScreenPoint(IGeoPoint geoPoint);

    /**
     * 屏幕点击转经纬度
     * @return  IGeoPoint
     */
    IGeoPoint toGeoPoint(Point point);

    /**
     * 覆盖物类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            // Source-retention IntDef, so only lint checks these values and nothing is checked at
            // run time.
            OVERLAY_TYPE_NONE,
            OVERLAY_TYPE_ROUTE_BOOK,
            OVERLAY_TYPE_NAV,
            OVERLAY_TYPE_WORKOUT,
            OVERLAY_TYPE_ALTITUDE,
            OVERLAY_TYPE_DISTANCE,
            OVERLAY_TYPE_TEAM_MEMBER,
            OVERLAY_TYPE_SEGMENT,
            OVERLAY_TYPE_PACE,
            OVERLAY_TYPE_POI,
            OVERLAY_TYPE_TEMP_ROAD_BOOK,
            OVERLAY_TYPE_SLOPE_LEVEL,
            OVERLAY_TYPE_ROUTE_MARKER
    })
    @interface OverlayType {
    }

    /**
     * MAP_TILE_NONE is 3, while MapTileChooser handles only 0 and 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MAP_TILE_NORMAL, MAP_TILE_SATELLITE, MAP_TILE_NONE})
    @interface MapTileType {
    }

    /**
     * changeLocationMode takes a plain int that is not annotated with this.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOCATION_MODE_NORMAL, LOCATION_MODE_FOLLOW, LOCATION_MODE_COMPASS})
    @interface LocationMode {
    }

    /**
     * Matches the 17 that AMapFragment uses when no zoom argument is given.
     */
    float DEFAULT_ZOOM_LEVEL = 17f;
}
