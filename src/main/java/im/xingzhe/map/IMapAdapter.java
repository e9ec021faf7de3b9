/*
 * Engine-neutral map API, generic over the engine's marker and polyline types. It covers markers,
 * lines, overlays, camera moves, location display and snapshots. Overlay-type constants tag drawn
 * items into groups, so getOverlay and clearOverlay can act on one group at a time. A few methods
 * take Huawei Marker or LatLng directly instead of the generic types.
 */
package im.xingzhe.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.json.LatestLocation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IMapAdapter<MARKER, POLYLINE> {

    /**
     * SOURCE retention means the annotation is only a hint to tools. Any int still compiles and
     * reaches implementations.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface OVERLAY_TYPE {}

    /**
     * Tags used to group overlays. NONE is 0 and the named kinds run from 1 to 11.
     */
    int OVERLAY_TYPE_NONE = 0;
    int OVERLAY_TYPE_ROUTE = 1; // 路线
    int OVERLAY_TYPE_ROUTE_MARKER = 2; // 路线上的起终标记
    int OVERLAY_TYPE_WORKOUT = 3; // 骑行记录
    int OVERLAY_TYPE_NAV = 4; // 导航线
    int OVERLAY_TYPE_PACE = 5; // 匀速割草
    int OVERLAY_TYPE_SEGMENT = 6; // 路段
    int OVERLAY_TYPE_TEAM_MEMBER = 7; // 骑友
    int OVERLAY_TYPE_DISTANCE = 8; // 距离
    int OVERLAY_TYPE_ALTITUDE = 9; // 高程线
    int OVERLAY_TYPE_ROAD_BOOK = 10; // 路书
    int OVERLAY_TYPE_SLOPE_LEVEL = 11; // 坡度线

    @Retention(RetentionPolicy.SOURCE)
    @interface LOCATION_MODE {
    }

    //地图模式
    int LOCATION_MODE_NORMAL = 0;
    /**
     * Camera modes passed to changeLocationMode. HuaweiMapFragment uses FOLLOW when no mode is
     * given.
     */
    int LOCATION_MODE_FOLLOW = 1;
    int LOCATION_MODE_COMPASS = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface MAP_TILE_TYPE {
    }

    /**
     * Tile choices for changeMapTile. NORMAL is the fragment's default.
     */
    int MAP_TILE_NORMAL = 0;
    int MAP_TILE_SATELLITE = 1;
    int MAP_TILE_TERRAIN = 2;
    int MAP_TILE_NONE = 3;

    void setOnMapEventListener(OnMapEventListener<MARKER, POLYLINE> l);

    View getMapView();

    Point toScreenPoint(IGeoPoint loc);

    IGeoPoint toGeoPoint(Point point);

    /**
     * 设置是否能滑动
     */
    void setEnable(Boolean flag);

    /**
     * @param flag 是否可见
     */
    void setCompassEnable(Boolean flag);

    Location getMyLocation();

    int getLocationMode();

    /**
     * Drawable-based overloads, which subclasses implement. The View-based overloads in
     * AbsMapAdapter convert the view and call these.
     */
    MARKER drawMarker(int overlayType,
                      IGeoPoint loc,
                      Drawable icon,
                      float anchorU, float anchorV);

    MARKER drawMarker(int overlayType,
                      IGeoPoint loc,
                      Drawable icon,
                      String title,
                      float anchorU, float anchorV);

    MARKER drawMarker(int overlayType,
                      IGeoPoint loc,
                      Drawable icon,
                      String title,
                      float anchorU, float anchorV, int zIndex);

    MARKER drawMarker(int type,
                      IGeoPoint loc,
                      Drawable icon,
                      String snippet,
                      String title,
                      float anchorU, float anchorV, int zIndex);

    /**
     * In AbsMapAdapter, a null view returns null here instead of a marker.
     */
    MARKER drawMarker(int overlayType,
                      IGeoPoint loc,
                      View view,
                      float anchorU,
                      float anchorV);

    MARKER drawMarker(int overlayType,
                      IGeoPoint loc,
                      View view,
                      float anchorU,
                      float anchorV, int zIndex);


    MARKER drawMarker(int type,
                      IGeoPoint loc,
                      View view,
                      String snippet,
                      String title,
                      float anchorU, float anchorV, int zIndex);

    //-------------------------------绘制路线、轨迹--------------------------------
    POLYLINE drawLine(int overlayType, List<IGeoPoint> points, int polylineType, boolean useDash);

    /**
     * Same as the overload above, plus an explicit zIndex for stacking order.
     */
    POLYLINE drawLine(int overlayType, List<IGeoPoint> points, int polylineType, boolean useDash, int zIndex);

    void drawWorkout(List<IGeoPoint> points, boolean finish, boolean autoMove, boolean zoomToBounds);

    /**
     * 显示骑友位置
     */
    void drawTeamMembers(List<LatestLocation> locations);

    /**
     * 绘制路书
     */
    void drawRoute(List<IGeoPoint> points, int type, boolean useDash);

    /**
     * 绘制路书
     * @param zoomToBounceOrCenter true: zoom to bounce, false: zoom to point
     */
    void drawRoute(List<IGeoPoint> markerLoc, List<IGeoPoint> lineLoc,
                   List<IGeoPoint> curLineLoc, int polylineType,
                   boolean zoomToBounceOrCenter);

    /**
     * Takes the concrete Huawei Marker, not the generic MARKER type.
     */
    void setMarkerPosition(Marker marker,LatLng newPos);//移动坐标
    void setMarkerVisible(Marker marker,boolean visible);
    void updateMyLocation(Location location, boolean smooth, int locationMode);
    //-------------------------------END 绘制路径、轨迹、游动的小车--------------------------------

    /**
     * 获取用来显示覆盖物的容器
     */
    List<Object> getOverlay(@OVERLAY_TYPE int type);

    boolean clearOverlay(int overlayType);

    void clearAllPoi();

    void refreshAllPoi();

    IGeoPoint getCenterPosition();

    void zoomTo(float zoom, IGeoPoint position);

    //地图层级
    void zoomTo(float zoom);

    float getCurZoomLevel();

    void moveTo(IGeoPoint location);

    void moveTo(IGeoPoint location, boolean all);

    void moveToCenter(float zoomLevel);

    void zoomIn();

    void zoomOut();

    /***
     * 设置地图的padding
     * @param left 距离左边界
     * @param top 距离上边界距离
     * @param right 距离右边界距离
     * @param bottom 距离下边界距离
     */
    void setPadding(int left, int top, int right, int bottom);

    void changeLocationMode(@LOCATION_MODE int mode);

    void changeMapTile(@MAP_TILE_TYPE int tileType);

    void setCustomInfoWindowAdapter(CustomInfoWindowsAdapter<MARKER> adapter);

    /**
     * Two bounds helpers: one takes LatLng, the other takes IGeoPoint and lets the caller choose
     * whether to animate.
     */
    void animateToBound(List<LatLng> points, int padding);

    void animateToBound(List<IGeoPoint> points, int padding, boolean animate);

    /**
     * The result arrives through the callback, not as a return value.
     */
    void snapshot(SnapShotCallback callback);

    void removeOverlay(Object polyline);

    void setPolylineWidth(int width);

    int getPolylineWidth();

    void openSosLocation(boolean flag);
    void setZoomButtonVisible(boolean visible);
 }
