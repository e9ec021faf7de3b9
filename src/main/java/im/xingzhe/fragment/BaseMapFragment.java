/*
 * Defines the common base for map screens: subclasses supply the concrete map operations (camera,
 * markers, lines, overlays, projection, zoom), while this class holds the lifecycle handling, the
 * view-ready notification, the location provider and POI marker loading. POI loading is a cycle.
 * flushPoi bumps poiVersion and schedules the shared PoiLoadTask on mainHandler after 500 ms. The
 * task reads the visible bounds and zoom, queries on the background loadThread, and hands the list
 * to refreshPoi only if poiVersion is unchanged. viewReady gates every step, and onDestroyView or
 * disabling POI loading bumps the version so late results are dropped.
 */
package im.xingzhe.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import com.baidu.location.BDLocation;

import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.lib.kt.model.geo.GeoBounds;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.BikePlaceSettings;
import im.xingzhe.map.MapController2;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseMapFragment extends BaseFragment {

    /**
     * Tile type codes passed as mapType to changeMapType and changeMapTileType.
     */
    public final static int  MAP_TYPE_NORMAL      = 0;   //普通地图
    public final static int  MAP_TYPE_SATELLITE   = 1;   //卫星图
    public final static int  MAP_TYPE_NONE        = 3;   //空白地图

    /**
     * Category codes passed as overlayType to drawMarker, drawLine, getOverlay, clearOverlay and
     * removeOverlay, so clearOverlay can remove a whole category at once.
     */
    public final static int  OVERLAY_TYPE_NONE          = 0;    //无图层
    public final static int  OVERLAY_TYPE_ROUTE_BOOK    = 1;    //路书图层
    public final static int  OVERLAY_TYPE_NAV           = 2;    //导航图层
    public final static int  OVERLAY_TYPE_WORKOUT       = 3;    //运动轨迹
    public final static int  OVERLAY_TYPE_ALTITUDE      = 4;    //海报轨迹，高程图层
    public final static int  OVERLAY_TYPE_DISTANCE      = 5;    //里程图层
    public final static int  OVERLAY_TYPE_TEAM_MEMBER   = 6;    //组队队员
    public final static int  OVERLAY_TYPE_PACE          = 7;    //速度图层
    public final static int  OVERLAY_TYPE_SEGMENT       = 8;    //路段
    public final static int  OVERLAY_TYPE_POI           = 9;    //大头针
    public final static int  OVERLAY_TYPE_SLOPE_LEVEL   = 10;   //分段坡度
    public final static int  OVERLAY_TYPE_ROUTE_MARKER  = 12;   //公里/英里 路线标记条目

    /**
     * Values kept in locationMode; this class only stores and returns them through setLocationMode
     * and getLocationMode.
     */
    public final static int LOCATION_MODE_NORMAL = 1;   //普通模式
    public final static int LOCATION_MODE_FOLLOWING = 2;   //跟随模式
    public final static int LOCATION_MODE_COMPASS = 3;   //方向模式

    protected final static String MAP_STATUS_KEY = "MapStatus";

    /**
     * Bundle keys for map center, zoom, location mode, tile and compass margin; nothing in this
     * class reads or writes them.
     */
    protected final static String MAP_LOC_LAT_KEY       = "map_loc_lat";
    protected final static String MAP_LOC_LNG_KEY       = "map_loc_lng";
    protected final static String MAP_ZOOM_LEVEL_KEY    = "map_zoom_level";
    protected final static String MAP_LOCATION_MODE_KEY = "map_location_mode";
    protected final static String MAP_TILE_TYPE_KEY     = "map_tile_type";
    protected final static String MAP_DRAW_LOCATION_KEY = "map_draw_location";
    protected final static String MAP_COMPASS_MARGIN_KEY = "map_compass_margin";
    protected final static String MAP_TILE_KEY = "map_tile";

    protected final static String PARAM_ENABLE_COMPASS_KEY = "param_enable_compass";
    protected final static String PARAM_ENABLE_SCALE_BAR_KEY = "param_enable_scale_bar";
    protected final static String PARAM_IS_HIDE_KEY = "param_is_hide";

    {
        // This instance initializer runs before the field declarations below, but poiLoader has no
        // initializer of its own, so this assignment is kept. A single PoiLoadTask instance is
        // reused so that removeCallbacks(poiLoader) can cancel a pending run.
        this.poiLoader = new PoiLoadTask(this);
    }

    protected final Object lock = new Object();
    /**
     * Created in onCreate, so post, postDelayed, flushPoi and setLoadPoi must not be called before
     * onCreate or they hit a null handler.
     */
    public Handler mainHandler;
    /**
     * Non-null only while POI loading is enabled and the view is ready; flushPoi and PoiLoadTask
     * treat null as loading stopped.
     */
    protected Handler loadHandler;
    private HandlerThread loadThread;

    private boolean poiLoadEnabled = false;
    private boolean viewReady = false;
    /**
     * Generation counter bumped by flushPoi, by disabling POI loading and by onDestroyView. A
     * query result is applied only if the counter still equals the value read when its task
     * started: the task reads 4, the user pans, flushPoi makes it 5, and the result for 4 is
     * discarded.
     */
    private long poiVersion;                            //当前查询poi版本
    /**
     * Links each POI now on the map to the marker object that drawMarker returned; refreshPoi
     * diffs against the keys, and removeOverlay needs the values to delete markers.
     */
    private Map<MapPOI, Object> poiOverlays = new HashMap<>();
    private Runnable poiLoader;

    protected ViewReadyListener initListener;
    protected int locationMode = LOCATION_MODE_NORMAL; //当前定位模式类型
    protected int compassMargin;
    /**
     * addInterceptTouchView keeps this list free of duplicates.
     */
    protected ArrayList<ViewGroup> interceptTouchViews = new ArrayList<>(2);

    /** 是否隐藏地图 */
    public boolean hideMap;

    /**
     * Must be set before getProviderLocation is called, which throws otherwise.
     */
    private LocationProvider mapProvider;

    // 供 PoiLoadTask 读取内部状态
    static boolean isViewReady(BaseMapFragment fragment) {
        return fragment.viewReady;
    }

    static boolean isPoiEnabled(BaseMapFragment fragment) {
        return fragment.poiLoadEnabled;
    }

    static long getPoiVersion(BaseMapFragment fragment) {
        return fragment.poiVersion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getHandlerCallback returns null here, which Handler accepts; subclasses can override it
        // to handle messages sent to mainHandler.
        mainHandler = new Handler(Looper.getMainLooper(), getHandlerCallback());
    }

    @Override
    public void onDestroy() {
        // Drops any pending POI task and stops the load thread. releaseLoader nulls what it
        // releases, so running it again after onDestroyView does nothing.
        mainHandler.removeCallbacksAndMessages(null);
        releaseLoader();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing readiness and bumping the version makes any result already queued fail the
        // check in PoiLoadTask, so no markers go into a view that no longer exists.
        this.viewReady = false;
        this.poiVersion++;
        mainHandler.removeCallbacksAndMessages(null);
        releaseLoader();
        // Entries are dropped without calling removeOverlay, so the next view starts refreshPoi
        // with an empty diff and draws every POI anew.
        poiOverlays.clear();
        setSelectedOverlay(null);

        super.onDestroyView();
    }

    /**
     * Pending tasks are removed before the thread is quit; quit discards queued messages, while a
     * query already running on the thread may still finish.
     */
    private void releaseLoader() {
        if (loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
            loadHandler = null;
        }
        if (loadThread != null) {
            loadThread.quit();
            loadThread = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that return false from shouldNotifyReady must call notifyViewReady
        // themselves, or POI loading and the init listener never start.
        if (shouldNotifyReady()) {
            notifyViewReady();
        }
    }

    protected boolean shouldNotifyReady() {
        return true;
    }

    /** 通知回调接口 */
    protected final void notifyViewReady() {
        // Guards against repeat calls, so the listener fires at most once per view; onDestroyView
        // resets the flag for the next view.
        if (!viewReady) {
            viewReady = true;

            if (initListener != null) {
                initListener.onViewReady(this);
            }

            // 延迟初始化图层
            if (poiLoadEnabled) {
                // Replays a setLoadPoi(true) made before the view was ready, which only stored the
                // flag and did not start the load thread.
                setLoadPoi(true);
            }

        }
    }

    public void post(Runnable action) {
        this.mainHandler.post(action);
    }

    public void postDelayed(Runnable action, long delay) {
        this.mainHandler.postDelayed(action, delay);
    }

    public void hideMap(Context context, boolean hideMap){
        this.hideMap = hideMap;
    }

    public boolean isHideMap() {
        return hideMap;
    }

    /** The map screens' provider: a BDLocation in common coordinates, read as a common GeoPoint. */
    public void setMapProvider(final MapProvider mapProvider) {
        setMapProvider(new LocationProvider() {
            @Override
            public IGeoPoint getLocation() {
                // The wrapped provider is read on every getLocation call. A null BDLocation gives
                // a null point, which callers of getProviderLocation must handle.
                BDLocation location = mapProvider.getLocation();
                return location == null ? null : GeoPoint.fromCommon(location.getLatitude(), location.getLongitude());
            }
        });
    }

    public void setMapProvider(LocationProvider mapProvider) {
        this.mapProvider = mapProvider;
    }

    /**
     * 设置指南针距离顶部的距离
     * @param margin 指南针距离顶部的距离
     */
    public void setCompassMargin(int margin){
        this.compassMargin = margin;
        // The margin is stored for getCompassMargin before the subclass applies it to its compass.
        updateCompassMargin(margin);
    }

    public interface ViewReadyListener {
        void onViewReady(BaseMapFragment view);
    }

    /** The name that the map screens use for {@link ViewReadyListener}. */
    public interface InitListener extends ViewReadyListener {
    }

    public ViewReadyListener getInitListener() {
        return initListener;
    }

    public void setInitListener(ViewReadyListener initListener) {
        this.initListener = initListener;
        // A listener set after the view is already ready is called at once, so it fires whether it
        // is registered before or after readiness.
        if (initListener != null && viewReady) {
            initListener.onViewReady(this);
        }
    }


    public int getCompassMargin(){
        return compassMargin;
    }


    /**
     * 获取图层覆盖物
     * @param overlayType 图层类型
     */
    abstract public List<Object> getOverlay(int overlayType);

    /**
     *清空图层覆盖物
     * @param overlayType 图层类型
     * @return
     */
    abstract public boolean clearOverlay(int overlayType);

    /**
     * 显示区域
     * @param bounds 矩形区域
     */
    abstract public void displayBound(GeoBounds bounds);

    /**
     * 移动相机到中心点
     * @param point 地理位置点
     */
    abstract public void moveCameraTo(IGeoPoint point);

    /**
     * 移动相机到中心点，并带有时间动画效果
     * @param point 位置点
     * @param duration 移动的过程的动画持续时间
     */
    abstract public void moveCameraTo(IGeoPoint point, int duration);

    /**
     * 移动到当前位置
     */
    abstract public void moveCameraToMyLocation(int duration);

    /**
     * 根据经纬度移动地图到某个位置
     * @param lat 纬度
     * @param lng 经度
     */
    abstract public void moveTo(double lat, double lng);

    /**
     * 调整设置显示区域。
     * @param animGPS GPS 点移动动画是否打开
     * @param animCompass 指南针旋转动画是否打开
     */
    abstract public void adjustShowArea(int top, int bottom, int left, int right, boolean animGPS, boolean animCompass);

    /**
     * 显示中心点
     * @param zoomLevel 缩放级别
     */
    abstract public void moveToCenter(float zoomLevel);

    /**
     * 在地图上画点
     * @param overlayType 图层类型
     * @param point 地理位置点
     * @param icon 图标
     * @param anchorX 图标锚点 X
     * @param anchorY 图标锚点 Y
     * @return 返回图层对象
     */
    abstract public Object drawMarker(int overlayType, IGeoPoint point, Drawable icon, String title, float anchorX, float anchorY, int zIndex);

    abstract public Object drawMarker(int overlayType, IGeoPoint point, View icon, float anchorX, float anchorY);

    abstract public Object drawMarker(int overlayType, IGeoPoint point, Drawable icon, String title, float anchorX, float anchorY, int zIndex, Bundle extra);

    abstract public Object drawMarker(int overlayType, IGeoPoint point, Drawable icon, String title, float anchorX, float anchorY, Bundle extra);

    abstract public Object drawMarker(int overlayType, IGeoPoint point, Drawable icon, String title, float anchorX, float anchorY);
    /**
     * 更新点标注的位置
     *
     * @param point 地理位置点
     */
    public abstract boolean updateMarkerLocation(Object marker, IGeoPoint point);

    /**
     * 更新实时位置与指南针
     *
     * @param point 位置
     * @param location 定位对象
     */
    public abstract void refreshLocation(IGeoPoint point, Location location, boolean anim, boolean force);

    public abstract void refreshLocation(IGeoPoint point, Location location, boolean force);

    public abstract void refreshLocation(IGeoPoint point, Location location);

    /**
     * The map screens' form: a BDLocation in common coordinates (BaiduMapFragment takes Baidu's),
     * with its radius as accuracy and its direction as bearing.
     */
    public void refreshLocation(BDLocation location) {
        // This Location carries only accuracy and bearing; its own latitude and longitude stay
        // unset, because the position travels in the GeoPoint argument.
        Location point = new Location("map");
        point.setAccuracy(location.getRadius());
        point.setBearing(location.getDirection());
        refreshLocation(GeoPoint.fromCommon(location.getLatitude(), location.getLongitude()), point);
    }

    /**
     * 地图放大一级
     */
    abstract public void zoomIn();

    /**
     * 地图缩小一级
     */
    abstract public void zoomOut();

    /**
     * 画轨迹。
     *
     * @param color 轨迹颜色
     */
    abstract public Object drawLine(int overlayType, List<IGeoPoint> points, int color, boolean clear);

    /**
     * Draws a locally stored route book (the older model) as a line through its points, read off
     * the main thread; bound then fits the camera to it.
     */
    public void drawDorrorix(final Dorrorix dorrorix, final int color, final boolean bound) {
        // The point query runs on an io thread and the drawing runs on the main thread. Errors are
        // only printed, so a failed read draws nothing.
        Observable.just(dorrorix)
                .subscribeOn(Schedulers.io())
                .map(d -> DorrorixPoint.getByDorrorixId(d.getId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dorrorixPoints -> {
                    // The fragment may have been detached while the query ran, and fewer than two
                    // points cannot form a line, so these cases draw nothing.
                    if (!isAdded() || dorrorixPoints == null || dorrorixPoints.size() < 2) {
                        return;
                    }
                    List<IGeoPoint> points = new ArrayList<>(dorrorixPoints.size());
                    GeoBounds.Builder builder = new GeoBounds.Builder();
                    for (DorrorixPoint point : dorrorixPoints) {
                        // Points are converted with GeoPoint.fromEarth, while the bounds builder
                        // takes the raw latitude and longitude.
                        points.add(GeoPoint.fromEarth(point.getLatitude(), point.getLongitude()));
                        builder.include(point.getLatitude(), point.getLongitude());
                    }
                    // clear is false, so earlier route book lines stay on the map.
                    drawLine(OVERLAY_TYPE_ROUTE_BOOK, points, color, false);
                    if (bound) {
                        displayBound(builder.build(0));
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * 画路书
     * @param routeBooks 路书
     * @param lordeVioId 对应 id
     * @param colors 各种路书的着色
     */
    abstract public void drawLordevio(List<LordeVio> routeBooks, String[] colors, long lordeVioId, @Nullable Runnable callback);

    /**
     * 画组队成员信息
     */
    abstract public void drawTeamMembers(List<LatestLocation> teamMembers);

    /**
     * 画一段线
     * @param segment
     */
    abstract public void drawSegment(TrackSegment segment, boolean clear);

    /**
     * 更改地图类型显示
     * @param mapType 地图类型：普通或卫星
     */
    abstract public void changeMapType(int mapType, String tile);

    /**
     * 获取地图类型
     * @return 地图类型：普通或卫星
     */
    abstract public int getMapTileType();

    /**
     * 画一段运动轨迹
     */
    public void drawWorkout(IWorkout workout, final boolean clear) {
        // Treats the workout as stored data rather than live data.
        drawWorkout(workout, clear, false);
    }

    abstract public void updateWorkout(double latitude, double longitude);

    /**
     * 画一段运动轨迹
     * @param workout 运动轨迹
     */
    abstract public void drawWorkout(IWorkout workout, final boolean clear, boolean isLiveData);
    abstract public void drawWorkout(IWorkout workout, final boolean clear, boolean isLiveData, boolean hideTrack);

    abstract public void drawMergeWorkout(final IWorkout workout, final boolean clear);
    abstract public void drawMergeWorkout(final IWorkout workout);

    /**
     * No-op in the base class; only subclasses that override it draw gradient workouts.
     */
    public void drawGradientWorkout(IWorkout workout, boolean clear, boolean enableCircle) {

    }

    /**
     * 更新地图方向
     * @param bearing 方向（角度）
     */
    abstract public void updateDirection(float bearing);

    /**
     * 重置地图方向
     */
    abstract public void resetMapOrientation();

    /**
     * 从位置提供者获取当前位置
     */
    protected IGeoPoint getProviderLocation() {
        // The field is copied to a local before the null check. A set provider may itself return
        // null.
        LocationProvider provider = this.mapProvider;
        if (provider == null) {
            throw new IllegalStateException("MapProvider has not set yet !");
        }
        return provider.getLocation();
    }

    /**
     * 获取地图中心点
     * @return 中心点位置
     */
    abstract public IGeoPoint getCenter();

    /**
     * 添加拦截触摸事件 View
     */
    public void addInterceptTouchView(ViewGroup view) {
        // contains compares with equals, so adding the same group again is ignored.
        if (!interceptTouchViews.contains(view)) {
            interceptTouchViews.add(view);
        }
    }

    /**
     * 获取位置更新模式
     */
    public int getLocationMode() {
        return locationMode;
    }

    /**
     * 设置位置更新模式
     */
    public void setLocationMode(int _locationMode) {
        locationMode = _locationMode;
    }

    /**
     * 位置提供者
     */
    public LocationProvider getMapProvider() {
        return mapProvider;
    }

    /**
     * 获取地图控制器
     */
    abstract public MapController2 getIMapAdapter();

    /**
     * 获取地图缩放级别
     */
    abstract public float getZoomLevel();

    /**
     * 获取最大或最小的缩放级别范围
     * @param isMaxLevel true 表示获取最大缩放级别
     * @return 缩放的级别
     */
    abstract public float getMaxOrMinZoom(boolean isMaxLevel);

    abstract public void changeMapTileType(int mapType);

    /**
     * 地图截图
     * @param callback 截图完成回调
     */
    abstract public void snapshot(SnapshotCallback callback);

    abstract public interface SnapshotCallback {
        void onSnapShotReady(@Nullable Bitmap bitmap);
    }

    /**
     * 地图加载点
     */
    public void flushPoi() {
        // Does nothing before the view is ready or before setLoadPoi has created the load thread.
        // Each call cancels the pending task and reschedules it, so pans 200 ms apart lead to a
        // single query 500 ms after the last one.
        if (!poiLoadEnabled || !viewReady || loadHandler == null) return;

        // Bumping the version before rescheduling makes any query already in flight stale.
        poiVersion++;
        mainHandler.removeCallbacks(poiLoader);
        mainHandler.postDelayed(poiLoader, 500);
    }

    /**
     * Enabling before the view is ready only records the flag, and notifyViewReady replays it.
     * Enabling again reuses the running thread and just refreshes. Disabling cancels the pending
     * task, makes in-flight results stale, removes all drawn POIs and stops the thread.
     */
    public void setLoadPoi(boolean loadPoi) {
        poiLoadEnabled = loadPoi;
        if (loadPoi && viewReady) {
            if (loadThread == null) {
                loadThread = new HandlerThread("Map-loading");
                loadThread.start();
                // The handler is bound to the background thread's looper, so the queries posted by
                // PoiLoadTask run off the main thread.
                loadHandler = new Handler(loadThread.getLooper());
            }
            flushPoi();
        } else if (!loadPoi) {
            poiVersion++;
            mainHandler.removeCallbacks(poiLoader);
            removeAllPoi();
            releaseLoader();
        }
    }

    public boolean isLoadPoi() {
        return poiLoadEnabled;
    }

    /**
     * 刷新 POI 大头针
     */
    protected synchronized void refreshPoi(List<MapPOI> pois) {
        // Null leaves the current markers as they are, while an empty list removes them all.
        if (pois == null) return;

        // its starts as the wanted set, and each POI already drawn is struck from it. Afterwards
        // its holds only new POIs and waitRemove holds drawn POIs no longer wanted. Drawn {A,B}
        // with result {B,C} keeps B, removes A and draws C. Matching uses MapPOI.equals.
        List<MapPOI> its = new LinkedList<>(pois);
        List<MapPOI> waitRemove = new LinkedList<>();
        for (Map.Entry<MapPOI, Object> entry : poiOverlays.entrySet()) {
            MapPOI poiItem = entry.getKey();
            if (its.contains(poiItem)) {
                its.remove(poiItem);
            } else {
                waitRemove.add(poiItem);
            }
        }

        // Removal waits until the entrySet loop has finished, because changing poiOverlays during
        // that iteration would throw ConcurrentModificationException.
        for (MapPOI waitRemoveItem : waitRemove) {
            Object marker = poiOverlays.remove(waitRemoveItem);
            removeOverlay(marker, OVERLAY_TYPE_POI);
        }

        // A single array is reused: getPoiIcon writes the anchor for each POI just before
        // drawMarker reads it.
        float[] anchorXY = new float[2];

        for (MapPOI it : its) {

            Bundle extra = new Bundle();
            // The POI travels with its marker in the extra Bundle under "map_poi".
            extra.putParcelable("map_poi", it);

            GeoPoint point = GeoPoint.fromEarth(it.getLatitude(), it.getLongitude());
            boolean isSelected = isPoiSelected(it);
            Drawable drawable = getPoiIcon(it, anchorXY, isSelected);
            // The value from getPoiOverlayType fills drawMarker's zIndex parameter. The drawable
            // is null if the fragment has no activity.
            Object marker = drawMarker(OVERLAY_TYPE_POI, point, drawable, "", anchorXY[0], anchorXY[1], getPoiOverlayType(it.getType()), extra);

            poiOverlays.put(it, marker);

            // A newly drawn POI that isPoiSelected reports as selected becomes the selected
            // overlay. A selected POI that was already drawn is skipped by this loop.
            if (isSelected) {
                setSelectedOverlay(marker);
            }
        }
    }

    /**
     * 移除所有点标注
     */
    public void removeAllPoi() {
        // Each marker is removed from the map before the whole map of entries is cleared.
        for (Object poi : poiOverlays.values()) {
            removeOverlay(poi, OVERLAY_TYPE_POI);
        }
        poiOverlays.clear();
    }

    /**
     * 移除单个点标注
     */
    public synchronized void removePoi(MapPOI poi) {
        // For a POI that is not drawn, remove returns null and removeOverlay receives null.
        removeOverlay(poiOverlays.remove(poi), OVERLAY_TYPE_POI);
    }

    //region abstract methods

    abstract public <Map, P, M, PL> void setMapViewListener(MapViewListener<Map, P, M, PL> viewListener);

    abstract public void removeOverlay(Object overlay, int overlayType);

    abstract public Object getProjection();

    /**
     * 重新设置 LOGO 位置
     */
    abstract public void setMapLogoPosition(int logoLeftMargin, int logoBottomMargin);

    /**
     * 根据地图等级转化为实际表现的缩放级别
     */
    abstract protected int zoomToLevel(float zoom);

    /**
     * 获取绘制某个等级的大头针的类型
     */
    abstract protected int getPoiOverlayType(int poiType);

    /**
     * 获取当前显示的区域
     */
    abstract protected GeoBounds getVisibleBounds();

    /**
     * 获取大头针对应的图标，并写入图标锚点
     */
    protected Drawable getPoiIcon(MapPOI poi, float[] anchor, boolean isSelected) {
        int type = poi.getType();
        int iconRes;
        // For type 2, getExtObject must be a Place or the cast throws. The coupon icon is used
        // only when the place has discounts and BikePlaceSettings allows showing them for that
        // server id.
        if (type == 2) {
            Place place = (Place) poi.getExtObject();
            if (place.getPlaceDiscountList().size() > 0
                    && BikePlaceSettings.getInstance().isShowNewPlaceCoupon(place.getServerId())) {
                iconRes = isSelected ? R.drawable.ic_marker_shop_auth_coupon_selected : R.drawable.ic_marker_shop_auth_coupon;
            } else {
                iconRes = isSelected ? R.drawable.ic_marker_shop_auth_selected : R.drawable.ic_marker_shop_auth;
            }
            anchor[0] = 0.5F;
            // Selected type-2 icons are anchored lower on the icon (0.82) than unselected ones
            // (0.5).
            anchor[1] = isSelected ? 0.82F : 0.5F;
        } else {
            iconRes = R.drawable.bike_place_blue_map_icon;
            anchor[0] = 0.5F;
            anchor[1] = 0.95F;
        }
        Context context = getActivity();
        // The anchors are already written when null is returned for a fragment without an
        // activity.
        if (context == null) {
            return null;
        }
        return ResourcesCompat.getDrawable(context.getResources(), iconRes, context.getTheme());
    }

    /**
     * 获取该点标注是否选中
     */
    abstract protected boolean isPoiSelected(MapPOI poi);

    /**
     * 更新指南针的边距
     * @param margin 边距
     */
    abstract protected void updateCompassMargin(int margin);

    /**
     * 设置 logo 的实际距离底部与左侧的距离
     * @param marginLeft 设置 左侧的距离
     * @param marginBottom 设置 底部的距离
     */
    abstract public void setLogoMargin(int marginLeft, int marginBottom);

    abstract public boolean isInitialized();

    abstract public void openSosLocation(boolean isOpen);


    //endregion

    /**
     * 地图交互事件监听
     */
    public interface MapViewListener<Map, P, M, PL> {
        void onDragMap(Map map, boolean isStart);
        void onZoom(float zoom);
        void onMapClick(Map map, P point);
        void onMapLongClick(Map map, P point);
        void onMarkerClick(M marker);
        void onPolylineClick(PL polyline);
        /**
         * Default no-op, so implementations only need to override it if they want bearing changes.
         */
        default void onCameraBearingChange(float bearing, boolean isEnd) {}
    }






    abstract public void selectPOI(Object op);

    abstract protected void setSelectedOverlay(Object op);

    protected Handler.Callback getHandlerCallback() {
        return null;
    }

    public interface LocationProvider {
        IGeoPoint getLocation();
    }

    /** The map screens' location provider (see setMapProvider(MapProvider)). */
    public interface MapProvider {
        BDLocation getLocation();
    }

}
