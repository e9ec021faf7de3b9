/*
 * Wraps a Baidu TextureMapView as a map fragment. It reads the start position, zoom, location
 * mode, tile type and compass options from the fragment arguments, passes touch, click and camera
 * events to a MapViewListener, and draws tracks, markers, team members and the SOS state. Heavy
 * drawing runs as RxJava chains: they load on io, convert coordinates on computation and add
 * overlays on the main thread, and each Subscription is kept until onDestroy. Points become Baidu
 * coordinates first, either through earth2Baidu under the shared converter's monitor or through
 * toBaidu. Drawn overlays go into per-type lists guarded by lock, which is how clearOverlay and
 * removeOverlay later take them off by type.
 */
package im.xingzhe.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.map.RouteDetailMultiMapActivity;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.data.Notepoint;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.database.Waypoint;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutMergeInfo;
import im.xingzhe.lib.kt.model.geo.GeoBounds;
import im.xingzhe.lordevio.bean.upload.LordevioJsonData;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.LocCountry;
import im.xingzhe.util.Log;
import im.xingzhe.util.MapUtil;
import im.xingzhe.util.map.GeoPoint;
import im.xingzhe.util.map.MapConfigs;
import im.xingzhe.util.map.MapFragmentConfiguration;
import im.xingzhe.map.MapController2;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Overlay type codes shared by addOverlayList, getOverlay, clearOverlay and removeOverlay are: 1
 * lordevioOverlays, 2 naviOverlays, 3 workoutOverlays plus the live sport line, 4 altitude, 5
 * distance, 6 team clusters, 7 pace, 8 segment, 9 poi, 10 slope and 11 tempLordevioOverlays.
 * Location mode codes are 1 NORMAL, 2 FOLLOWING and 3 COMPASS, both in onViewCreated and in
 * setLocationMode.
 */
public class BaiduMapFragment extends BaseMapFragment {
    private static final String TAG = "BaiduMapFragment";
    /**
     * Taken from mapView in onViewCreated and null until then. isInitialized reports exactly this,
     * and most public methods check it before touching the map.
     */
    private BaiduMap mBaiduMap;
    TextureMapView mapView;
    /**
     * Receives marker, polyline, click, long-click, drag and zoom events. Every callback checks it
     * for null, so events are dropped until setMapViewListener is called.
     */
    private MapViewListener<TextureMapView, LatLng, Marker, Polyline> mapViewListener;
    /**
     * Animated marker shown in place of the built-in location layer while sosOpen is true. It is
     * null when SOS is off, or when no location data existed at the moment SOS was switched on.
     */
    private Marker sosMarker;
    /**
     * Wanted SOS state. It can be true while sosMarker is still null, and setLocationData then
     * creates the marker on the next fix.
     */
    private boolean sosOpen;
    /**
     * Marker currently drawn with the selected look. selectPOI swaps icons around it, and
     * isCurrentSelected and isPoiSelected compare against the extra info it carries.
     */
    private Marker currentMarker;
    /**
     * Baidu-coordinate points of the live sport line. updateWorkoutInternal appends to it and type
     * 3 clears it, always under lock.
     */
    private LinkedList<LatLng> workoutPoints = new LinkedList<>();
    /**
     * Each overlay list is read and changed only under lock. This one holds type 3 workout
     * overlays, and also sportLine once that line has been created.
     */
    private LinkedList<Overlay> workoutOverlays = new LinkedList<>();
    /**
     * Type 11 list. clearOverlay(11) removes its overlays, while getOverlay and addOverlayList
     * have no case for this type.
     */
    private LinkedList<Overlay> tempLordevioOverlays = new LinkedList<>();
    /**
     * Type 1 list. Besides addOverlayList, it receives the overlays drawn by drawDorrorix and
     * drawLordevio.
     */
    private LinkedList<Overlay> lordevioOverlays = new LinkedList<>();
    private LinkedList<Overlay> segmentOverlays = new LinkedList<>();
    private LinkedList<Overlay> naviOverlays = new LinkedList<>();
    private LinkedList<Overlay> altitudeOverlays = new LinkedList<>();
    private LinkedList<Overlay> distanceOverlays = new LinkedList<>();
    private LinkedList<Overlay> paceOverlays = new LinkedList<>();
    private LinkedList<Overlay> poiOverlays = new LinkedList<>();
    private LinkedList<Overlay> slopeOverlays = new LinkedList<>();
    private LinkedList<Overlay> defaultPoints = new LinkedList<>();
    /**
     * Rx chains started by the draw methods. onDestroy unsubscribes every one still active, so no
     * main-thread drawing step runs against a destroyed map view.
     */
    private LinkedList<Subscription> subscriptions = new LinkedList<>();
    /**
     * Live polyline built from workoutPoints. It stays null until at least two points exist, and
     * goes back to null when type 3 is cleared or when the line itself is removed with type 3.
     */
    private Polyline sportLine;
    /**
     * Set on the first ACTION_MOVE and cleared in onMapStatusChangeFinish. Camera changes made by
     * code rather than by a user drag therefore never raise onDragMap.
     */
    private boolean touching = false;
    /**
     * Part of the view the user really sees. ensureMapAreaExist creates it lazily at full view
     * size, and adjustShowArea replaces it.
     */
    private Rect mapAreaRect;
    private int translationY; // 地图实际的偏移，表现为View的translationY的值
    /**
     * Stateful converter shared by all conversions. earth2Baidu sets the source point and type
     * before converting, so every caller holds this object's monitor while converting off the main
     * thread.
     */
    private final CoordinateConverter converter = new CoordinateConverter();

    /**
     * Last heading passed to updateDirection. -1 means none has arrived yet; setLocationConfig
     * only re-applies it when it is zero or more.
     */
    private float direction = -1;

    /**
     * Clusters team member markers. It is created in onViewCreated, which is why drawTeamMembers
     * and clearOverlay(6) check it for null.
     */
    private ClusterManager<TeamItem> mClusterManager;
    /**
     * Reused by adjustShowArea so no Rect is allocated on each call.
     */
    private final Rect tempRect = new Rect();

    /**
     * Returns the point unchanged outside China; otherwise it converts the point from GPS to Baidu
     * coordinates. The shared converter holds the input between coord and convert, so every caller
     * in this class synchronizes on converter around the call.
     */
    public LatLng earth2Baidu(LatLng latLng){
        if(!LocCountry.inChina(latLng, true)){//只有中国需要纠偏
            return latLng;
        }
        converter.coord(latLng);
        converter.from(CoordinateConverter.CoordType.GPS);
        return converter.convert();
    }

    /**
     * The compass margin defaults to 80 here, while onViewCreated falls back to 120 when the key
     * is absent.
     */
    public static BaiduMapFragment newInstance(double latitude, double longitude, boolean drawMyLocation, float zoomLevel, int locationMode, int tileType){
        return newInstance(latitude, longitude, drawMyLocation, zoomLevel, locationMode, tileType, 80);
    }


    /**
     * Stores each value under the key onViewCreated reads. The lat and lng keys feed the initial
     * move and, when drawMyLocation is true, the first location fix.
     */
    public static BaiduMapFragment newInstance(double latitude, double longitude, boolean drawMyLocation, float zoomLevel, int locationMode, int tileType, int compassMargin){
        BaiduMapFragment f = new BaiduMapFragment();
        Bundle b = new Bundle();
        b.putDouble("map_loc_lat", latitude);
        b.putDouble("map_loc_lng", longitude);
        b.putFloat("map_zoom_level", zoomLevel);
        b.putInt("map_location_mode", locationMode);
        b.putInt("map_tile_type", tileType);
        b.putBoolean("map_draw_location", drawMyLocation);
        b.putInt("map_compass_margin", compassMargin);
        f.setArguments(b);
        return f;
    }

    /**
     * Writes only the fields the configuration sets and leaves the rest to the defaults in
     * onViewCreated. A null configuration gives a fragment with no arguments; onViewCreated then
     * skips compass, position, zoom, location mode and tile setup entirely.
     */
    public static BaiduMapFragment newInstance(MapFragmentConfiguration configuration){
        BaiduMapFragment f = new BaiduMapFragment();
        if(configuration != null){
            Bundle b = new Bundle();
            if(configuration.getLat() != null){
                b.putDouble("map_loc_lat", configuration.getLat());
            }
            if(configuration.getLng() != null){
                b.putDouble("map_loc_lng", configuration.getLng());
            }
            if(configuration.getZoomLevel() != null){
                b.putFloat("map_zoom_level", configuration.getZoomLevel());
            }
            if(configuration.getLocationMode() != null){
                b.putInt("map_location_mode", configuration.getLocationMode());
            }
            if(configuration.getZoomLevel() != null){
                b.putFloat("map_zoom_level", configuration.getZoomLevel());
            }
            if(configuration.getTileType() != null){
                b.putInt("map_tile_type", configuration.getTileType());
            }
            if(configuration.getDrawLocation() != null){
                b.putBoolean("map_draw_location", configuration.getDrawLocation());
            }
            if(configuration.getCompassMargin() != null){
                b.putInt("map_compass_margin", configuration.getCompassMargin());
            }
            if(configuration.getEnableCompass() != null){
                b.putBoolean("enable_compass", configuration.getEnableCompass());
            }
            if(configuration.getEnableScaleBar() != null){
                b.putBoolean("enable_scale_bar", configuration.getEnableScaleBar());
            }
            f.setArguments(b);
        }
        return f;
    }

    /**
     * The bundle is used as given, so it must use the same keys as the other factories for
     * onViewCreated to pick the values up.
     */
    public static BaiduMapFragment newInstance(Bundle args) {
        BaiduMapFragment fragment = new BaiduMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public BaiduMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a TextureMapView with id mapView, which onViewCreated looks up
        // right after inflation.
        return inflater.inflate(R.layout.fragment_baidi_map, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The map is fully set up before super.onViewCreated runs at the end, so the base class
        // already finds mBaiduMap and its listeners in place.
        mapView = view.findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Zoom range is 4 to 21. The zoom argument read below is clamped to this range.
        mBaiduMap.setMaxAndMinZoomLevel(4, 21);

        initMapListener();
        // The location layer usually has no data yet at this point. openSosLocation(true) then
        // only records sosOpen, and setLocationData creates the marker on the first fix.
        openSosLocation(SharedManager.getInstance().getUserStatus() == 1);

        mClusterManager = new ClusterManager<>(getActivity(), mBaiduMap);
        // Cluster item clicks return false, which leaves them unconsumed.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<TeamItem>() {
            @Override
            public boolean onClusterItemClick(TeamItem clusterItem) {
                //不拦截
                return false;
            }
        });

        final Bundle args = getArguments();
        if(args != null){
            //比例尺
            boolean enableScaleBar = args.getBoolean("enable_scale_bar", true);
            //指南针
            boolean enableCompass = args.getBoolean("enable_compass");
            // enable_compass reads as false when the key is missing.
            mBaiduMap.setCompassEnable(enableCompass);

            double latitude = args.getDouble("map_loc_lat"); // 地图中心位置参数
            double longitude = args.getDouble("map_loc_lng");
            compassMargin = args.getInt("map_compass_margin", 120); // 指南针位置
            // Applied right after compassMargin is stored, because setLocationConfig reuses the
            // field when compass mode is chosen later.
            updateCompassMargin(compassMargin);

            // 移动到指定的位置
            if(latitude > 0 && longitude > 0){
                // Missing keys read as 0.0, so a fragment without a position keeps the map's
                // default centre. The test also skips any point whose latitude or longitude is
                // negative.
                moveTo(latitude, longitude);
            }

            if(args.getBoolean("map_draw_location", false)){
                // Draws the start point as a location fix with accuracy 50 and no heading (-1).
                setLocationData(new LatLng(latitude, longitude), 50.f, -1);
            }

            float zoomLevel = args.getFloat("map_zoom_level", 17.f); // 地图缩放参数
            // Clamps to the map's own limits. With limits 4 and 21, a requested 25 becomes 21 and
            // a requested 2 becomes 4.
            if(zoomLevel < mBaiduMap.getMinZoomLevel()){
                zoomLevel = mBaiduMap.getMinZoomLevel();
            } else if(zoomLevel > mBaiduMap.getMaxZoomLevel()){
                zoomLevel = mBaiduMap.getMaxZoomLevel();
            }
            // Applied without animation, so the first frame already shows the wanted zoom.
            updateMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel), false);

            locationMode = args.getInt("map_location_mode", 1); // 地图模式参数
            // Codes outside 1 to 3 keep the map's default configuration, though the raw value
            // stays in locationMode and still steers refreshLocation and updateDirection.
            switch (locationMode) {
                case 2:
                    setLocationConfig(MyLocationConfiguration.LocationMode.FOLLOWING);
                    break;
                case 1:
                    setLocationConfig(MyLocationConfiguration.LocationMode.NORMAL);
                    break;
                case 3:
                    setLocationConfig(MyLocationConfiguration.LocationMode.COMPASS);
                    break;
                default:
                    break;
            }

            int tileType = args.getInt("map_tile_type", 0); // 地图显示类型参数
            // Tile type 0 is normal, 1 satellite and 3 no base map; other values leave the map
            // type unchanged.
            changeMapType(tileType);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Wires every map callback to mapViewListener. It must run once mBaiduMap exists, because the
     * status listener captures the starting zoom at the moment it is created.
     */
    private void initMapListener() {
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // DOWN and the other non-move actions stop the registered parent views from
                // intercepting, so a drag inside a scrolling parent moves the map; UP and CANCEL
                // hand the gesture back to the parents.
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 请求父类不拦截
                        for (ViewGroup viewGroup : interceptTouchViews) {
                            viewGroup.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Marks the gesture as user driven for the status listener below.
                        if(!touching){
                            touching = true;
                        }
                        break;
                    default:
                        // 防止父类调用onInterceptTouchEvent()
                        for (ViewGroup viewGroup : interceptTouchViews) {
                            viewGroup.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The click is consumed only when a listener exists; without one, true is not
                // returned and the map keeps its default handling.
                if(mapViewListener != null){
                    mapViewListener.onMarkerClick(marker);
                    return true;
                }
                return false;
            }
        });
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if(mapViewListener != null){
                    mapViewListener.onMapLongClick(mapView, latLng);
                }
            }
        });
        mBaiduMap.setOnPolylineClickListener(new BaiduMap.OnPolylineClickListener() {
            @Override
            public boolean onPolylineClick(Polyline polyline) {
                if(mapViewListener != null){
                    mapViewListener.onPolylineClick(polyline);
                    return true;
                }
                return false;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if(mapViewListener != null){
                    mapViewListener.onMapClick(mapView, latLng);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Taps on base-map POIs are not handled.
                return false;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // Zoom captured when the listener is created, compared in onMapStatusChangeFinish to
            // detect a zoom change. target is the last centre reported as a drag.
            float zoom = mBaiduMap.getMapStatus().zoom;
            LatLng target;
            @Override
            public void onMapStatusChange(final MapStatus mapStatus) { // 移动监听
                // Status callbacks are moved to the UI thread before they read touching and target
                // or call the listener.
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reports onDragMap(mapView, false) only during a user drag, and only when
                        // the centre moved since the previous report. Repeated callbacks with the
                        // same target are dropped.
                        if(touching && (target == null || !target.equals(mapStatus.target))){
                            target = mapStatus.target;
                            if(mapViewListener != null){
                                mapViewListener.onDragMap(mapView, false);
                            }
                        }
                    }
                });
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChangeFinish(final MapStatus mapStatus) { // 移动结束后监听
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Compares the exact float zoom. Any change re-clusters team markers when
                        // there are some, reports onZoom and refreshes POIs, then stores the new
                        // zoom for the next comparison.
                        if(zoom != mapStatus.zoom){ // 缩放监听
                            if(!mClusterManager.getMarkerCollection().getMarkers().isEmpty()){
                                mClusterManager.cluster();
                            }
                            if(mapViewListener != null){
                                mapViewListener.onZoom(mapStatus.zoom);
                            }
                            flushPoi(); // 刷新POI
                            zoom = mapStatus.zoom;
                        }
                        // A finished user drag refreshes POIs and reports onDragMap(mapView,
                        // true). When the drag also changed the zoom, flushPoi runs twice in this
                        // callback.
                        if(touching){
                            touching = false;
                            flushPoi(); // 刷新POI
                            if(mapViewListener != null){
                                mapViewListener.onDragMap(mapView, true);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Feeds a Baidu-coordinate fix to the location layer and keeps the SOS marker on it. If SOS is
     * on but the marker is missing, openSosLocation(true) now finds location data and creates the
     * marker. If SOS is off, a leftover marker is removed. Map exceptions are logged and not
     * rethrown.
     */
    private void setLocationData(LatLng latLng, float accuracy, float direction) {
        if(mBaiduMap == null){
            return;
        }
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(latLng.latitude)
                .longitude(latLng.longitude)
                .accuracy(accuracy)
                .direction(direction).build();
        try {
            mBaiduMap.setMyLocationData(locData);
            if(sosOpen){
                if(sosMarker == null){
                    openSosLocation(true);
                } else {
                    LatLng targetLatLng = sosMarker.getPosition();
                    // Moves the marker only when the position actually changed.
                    if(targetLatLng.latitude != latLng.latitude || targetLatLng.longitude != latLng.longitude){
                        sosMarker.setPosition(latLng); // 更新SOS位置
                    }
                }
                // 如果是指南针模式
                if(mBaiduMap.getLocationConfiguration().locationMode == MyLocationConfiguration.LocationMode.COMPASS){
                    // Inside the SOS branch, compass mode also tilts the camera to -45 and rotates
                    // it to this fix's heading, animated.
                    updateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(mBaiduMap.getMapStatus())
                            .overlook(-45).rotate(direction).build()), true);
                }
            } else if(sosMarker != null){
                openSosLocation(false);
            }
        } catch (Exception e) {
            Log.w(TAG, "setLocationData: " + e.getMessage());
        }
    }

    /**
     * 设置定位图层配置信息
     * @param mode
     */
    private void setLocationConfig(MyLocationConfiguration.LocationMode mode){
        // The old mode is read first, so a switch away from COMPASS can still be detected after
        // the new configuration has been set.
        MyLocationConfiguration.LocationMode oldMode = null;
        if(mBaiduMap.getLocationConfiguration() != null){
            oldMode = mBaiduMap.getLocationConfiguration().locationMode;
        }

        // Direction display is turned on and the default location icon is kept (null).
        MyLocationConfiguration config = new MyLocationConfiguration(mode, true, null);
        if(mode == MyLocationConfiguration.LocationMode.COMPASS){ // 指南针模式
            // Re-places the compass for the current translationY and pushes the last known
            // heading. Compass mode then starts pointing the right way instead of waiting for the
            // next updateDirection.
            updateCompassMargin(compassMargin);
            // 更新为已获取到的角度
            if(direction >= 0){
                updateMyLocDirection(direction);
            }
        }
        try {
            mBaiduMap.setMyLocationConfiguration(config);
        } catch (Exception e) {
            Log.w(TAG, "setLocationConfig: exception occur " + e.getMessage());;
        }

        // 由指南针模式切换到跟随或指南针模式时，复位旋转和俯视角
        if(oldMode == MyLocationConfiguration.LocationMode.COMPASS &&
                mode != MyLocationConfiguration.LocationMode.NORMAL){
            updateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(mBaiduMap.getMapStatus())
                    .rotate(0).overlook(0).build()), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu map view must receive the fragment's resume, pause and destroy calls to manage
        // its rendering.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!subscriptions.isEmpty()){
            for (Subscription subscription : subscriptions) {
                if(!subscription.isUnsubscribed()){
                    subscription.unsubscribe();
                }
            }
            subscriptions.clear();
        }
        // Destroyed last, after the Rx chains have been cut.
        mapView.onDestroy();
    }

    @Override
    public float getZoomLevel() {
        if(mBaiduMap != null){
            MapStatus mapStatus = mBaiduMap.getMapStatus();
            if(mapStatus != null){
                return mapStatus.zoom;
            }
        }
        Bundle args = getArguments();
        return args != null ? args.getFloat("map_zoom_level", 17.f) : 17.f;
    }

    @Override
    public float getMaxOrMinZoom(boolean maxZoom) {
        if(mBaiduMap != null){
            if(maxZoom){
                return mBaiduMap.getMaxZoomLevel();
            } else {
                return mBaiduMap.getMinZoomLevel();
            }
        }
        return 0;
    }

    @Override
    public void zoomIn() {
        updateMapStatus(MapStatusUpdateFactory.zoomIn(), true);
    }

    @Override
    public void zoomOut() {
        updateMapStatus(MapStatusUpdateFactory.zoomOut(), true);
    }

    @Override
    public void moveTo(double lat, double lng) {
        // The coordinates are used as Baidu coordinates, without conversion.
        updateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)), true);
    }

    /**
     * 更新地图状态，移动、旋转等
     * @param update 地图更新模型
     * @param animate 是否需要动画
     */
    public void updateMapStatus(@NonNull MapStatusUpdate update, boolean animate){
        if(animate){
            try {
                mBaiduMap.animateMapStatus(update);
            } catch (Exception e) {
                Log.w(TAG, "updateMapStatus: " + e.getMessage());;
            }
        } else {
            try {
                mBaiduMap.setMapStatus(update);
            } catch (Exception e) {
                Log.w(TAG, "updateMapStatus: " + e.getMessage());
            }

        }
    }

    /**
     * Code 2 and any other unlisted value leave the current type. hideMap relies on code 3 to
     * blank the base map.
     */
    public void changeMapType(int tileType) {
        if(mBaiduMap == null){
            return;
        }
        if(tileType == 0){
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        } else if(tileType == 1){
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        } else if(tileType == 3){
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NONE);
        }
    }

    @Override
    public void changeMapType(int x, String y) {

    }

    @Override
    public void refreshLocation(BDLocation location) {
        setLocationData(new LatLng(location.getLatitude(), location.getLongitude()),
                location.getRadius(), locationMode == 3 ?
                        direction : location.getDirection());
    }

    @Override
    public void updateDirection(float direction) {
        if(locationMode == 3){
            updateMyLocDirection(direction); // 更新定位角度
        } else {
            updateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(mBaiduMap.getMapStatus())
                    .rotate(direction).build()), true); // 更新地图角度
        }
        this.direction = direction;
    }

    /**
     * Rebuilds the location data with a new heading while keeping the current position and
     * accuracy. With no data yet, it falls back to the provider location converted to Baidu. If
     * that is null too, only the heading is set.
     */
    private void updateMyLocDirection(float direction){
        MyLocationData locationData = mBaiduMap.getLocationData();
        MyLocationData.Builder builder = new MyLocationData.Builder();
        if(locationData == null){
            IGeoPoint location = getProviderLocation();
            if(location != null){
                // 转换为百度地图
                LatLng target = BiCiCoorConverter.common2Baidu(new LatLng(location.getLatitude(), location.getLongitude()));
                builder.latitude(target.latitude);
                builder.longitude(target.longitude);
            }
        } else {
            // 复制地理信息
            builder.latitude(locationData.latitude)
                    .longitude(locationData.longitude)
                    .accuracy(locationData.accuracy);
        }
        builder.direction(direction);
        try {
            mBaiduMap.setMyLocationData(builder.build());
        } catch (Exception e) {
            Log.w(TAG, "setLocationData: " + e.getMessage());
        }
    }


    /**
     * Centres on the provider location converted to Baidu, and does nothing without one. An
     * out-of-range zoom keeps the current zoom: with range 4 to 21, a requested 25 leaves the zoom
     * as it is.
     */
    @Override
    public void moveToCenter(float zoomLevel) {
        IGeoPoint location = getProviderLocation();
        if(location == null){
            return;
        }

        // 转换为百度地图
        LatLng target = BiCiCoorConverter.common2Baidu(new LatLng(location.getLatitude(), location.getLongitude()));
        MapStatus.Builder builder = new MapStatus.Builder(mBaiduMap.getMapStatus());
        builder.target(target); // 移动到定位中心
        if(zoomLevel >= mBaiduMap.getMinZoomLevel() && zoomLevel <= mBaiduMap.getMaxZoomLevel()){
            builder.zoom(zoomLevel);
        }
        updateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), true); //开始移动缩放
    }

    /**
     * Works like drawLine, but the points must already be in Baidu coordinates. Fewer than two
     * points log and return null, and a failed addOverlay also returns null. moveTo fits the
     * camera to all the points.
     */
    public Object drawLine1(int type, List<LatLng> points, int color, boolean moveTo) {
        if(points.size() < 2) {
            Log.w(TAG, "drawLine: points is less than 2 ! size = " + points.size());
            return null;
        } else {
            OverlayOptions ooPolyline = new PolylineOptions()
                    .points(points).color(color).width(10);
            try {

                Overlay polyline = addOverlayList(type, mBaiduMap.addOverlay(ooPolyline));
                if(moveTo){
                    MapUtil.displayWithBound(mBaiduMap, points);
                }
                return polyline;
            } catch (Exception e) {
                Log.w(TAG, "drawLine: " + e.getMessage());;
            }
            return null;
        }
    }

    @Override
    public Object drawLine(int type, List<IGeoPoint> points, int color, boolean moveTo) {
        if(points.size() < 2){
            Log.w(TAG, "drawLine: points is less than 2 ! size = " + points.size());
            return null;
        } else {
            List<LatLng> latLngs = new ArrayList<>(points.size());
            for (IGeoPoint point : points) {
                IGeoPoint baidu = point.toBaidu();
                latLngs.add(new LatLng(baidu.getLatitude(), baidu.getLongitude()));
            }
            OverlayOptions option = new PolylineOptions().points(latLngs).color(color).width(10);
            try {
                Overlay polyline = addOverlayList(type, mBaiduMap.addOverlay(option));
                if(moveTo){
                    MapUtil.displayWithBound(mBaiduMap, latLngs);
                }
                return polyline;
            } catch (Exception e) {
                Log.w(TAG, "drawLine: " + e.getMessage());;
            }
            return null;
        }
    }

    @Override
    public void drawWorkout(final IWorkout workout, final boolean staticMap, final boolean cleanOld) {
        if(workout == null){
            return;
        }
        Subscription subscription = Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<List<ITrackPoint>>>() {
                    @Override
                    public Observable<List<ITrackPoint>> call(IWorkout workout) {
                        // The database read stays on the io scheduler.
                        return Observable.just(workout.getByWorkoutForMap(workout.getLocSource()));
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<List<ITrackPoint>, Observable<List<LatLng>>>() {
                    @Override
                    public Observable<List<LatLng>> call(List<ITrackPoint> trackPoints) {
                        List<LatLng> latLngList = new ArrayList<>();
                        synchronized (converter){
                            for (ITrackPoint trackPoint : trackPoints) {
                                latLngList.add(earth2Baidu(new LatLng(trackPoint.getLatitude(), trackPoint.getLongitude())));
                            }
                        }
                        return Observable.just(latLngList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LatLng>>() {
                    @Override
                    public void call(List<LatLng> points) {
                        Log.i(TAG, "current Thread = "+ Thread.currentThread());
                        if(cleanOld){
                            // The clearing happens on the main thread just before drawing, not at
                            // call time, so type 3 overlays added in the meantime are cleared as
                            // well.
                            clearOverlay(3);
                        }
                        List<Overlay> workoutOverlays;
                        if(staticMap){
                            workoutOverlays = MapUtil.drawStaticWorkout(mBaiduMap, points);
                        } else {
                            workoutOverlays = MapUtil.drawSportWorkout(mBaiduMap, points);
                            if(points != null && !points.isEmpty()){
                                LatLng latestPoint = points.get(points.size() - 1);
                                // Seeds the live line. Given only this one point,
                                // updateWorkoutInternal just stores it, and the line appears once
                                // updateWorkout adds a second.
                                updateWorkoutInternal(latestPoint);
                            }
                        }
                        if(workoutOverlays != null && !workoutOverlays.isEmpty()){
                            synchronized (lock){
                                // The local list shadows the field, hence the qualified name.
                                // Adding the overlays here lets clearOverlay(3) remove them later.
                                BaiduMapFragment.this.workoutOverlays.addAll(workoutOverlays);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void drawWorkout(IWorkout workout, boolean staticMap, boolean cleanOld, boolean compare) {
        // Delegates without the compare flag.
        this.drawWorkout(workout, staticMap, cleanOld);
    }

    /**
     * 绘制合并跑步
     * @param workout
     */
    @Override
    public void drawMergeWorkout(IWorkout workout){
        if(workout == null){
            return;
        }

        Subscription subscription = Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<List<List<ITrackPoint>>>>() {
                    @Override
                    public Observable<List<List<ITrackPoint>>> call(IWorkout workout) {
                        List<WorkoutMergeInfo> mergeInfoList = JSONArray.parseArray(workout.getMergeRecord(), WorkoutMergeInfo.class);
                        List<List<ITrackPoint>> listList = new ArrayList<List<ITrackPoint>>();
                        // Parts are queried in merge-record order, each with 10000 passed as the
                        // last argument of the sampled read.
                        for (WorkoutMergeInfo mergeInfo : mergeInfoList) {
                            if (mergeInfo.getStartTime() == 0 || mergeInfo.getEndTime() == 0) {
                                // clear drops parts collected before the bad entry, so the
                                // fallback track is never mixed with split parts.
                                listList.clear();
                                List<ITrackPoint> iTrackPointList = workout.getByWorkoutForMap(workout.getLocSource());
                                listList.add(iTrackPointList);
                                break;
                            }
                            //根据一段跑步的开始时间和结束时间获取这一段跑步的轨迹点
                            List<ITrackPoint> iTrackPointList = workout.getByWorkoutForStartEndTimeSample(mergeInfo.getStartTime(), mergeInfo.getEndTime(), workout.getLocSource(), 10000);
                            if (iTrackPointList.size() <= 0){
                                listList.clear();
                                listList.add(workout.getByWorkoutForMap(workout.getLocSource()));
                                break;
                            }
                            listList.add(iTrackPointList);
                        }

                        //将每一段轨迹中间用线段连接起来
                        if (listList.size() > 1) {
                            // With n parts the output holds 2n - 1 lists. Three parts become
                            // part0, link(0,1), part1, link(1,2), part2, and each link holds the
                            // last point of one part and the first point of the next.
                            List<List<ITrackPoint>> iListList = new ArrayList<List<ITrackPoint>>();
                            for (int i = 0; i < listList.size(); i++) {
                                iListList.add(listList.get(i));
                                //最后一段时，不需要执行以下代码
                                if (i == listList.size() - 1){
                                    continue;
                                }
                                List<ITrackPoint> trackPointList = listList.get(i);
                                List<ITrackPoint> nextTrackPointList = listList.get(i + 1);
                                List<ITrackPoint> mergeTrackPointList = new ArrayList<ITrackPoint>();
                                mergeTrackPointList.add(trackPointList.get(trackPointList.size() - 1));
                                mergeTrackPointList.add(nextTrackPointList.get(0));
                                //中间连接的
                                iListList.add(mergeTrackPointList);

                            }
                            listList.clear();
                            listList.addAll(iListList);
                        }

                        // A merge record with no entries leads to an empty outer list here.
                        return Observable.just(listList);
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<List<List<ITrackPoint>>, Observable<List<List<LatLng>>>>() {
                    @Override
                    public Observable<List<List<LatLng>>> call(List<List<ITrackPoint>> lists) {
                        // Conversion keeps the outer order, so each link still sits between the
                        // two parts it joins.
                        List<List<LatLng>> listLatList = new ArrayList<List<LatLng>>();
                        synchronized (converter){
                            for (List<ITrackPoint> list : lists) {
                                List<LatLng> latLngList = new ArrayList<LatLng>();
                                for (ITrackPoint trackPoint : list) {
                                    latLngList.add(earth2Baidu(new LatLng(trackPoint.getLatitude(), trackPoint.getLongitude())));
                                }
                                listLatList.add(latLngList);
                            }
                        }
                        return Observable.just(listLatList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<List<LatLng>>>() {
                    @Override
                    public void call(List<List<LatLng>> listLatList) {
                        Log.i(TAG, "current Thread = " + Thread.currentThread());
                        List<Overlay> workoutOverlays;
                        workoutOverlays = MapUtil.drawMergeWorkout(mBaiduMap, listLatList, 10, 0xC800A0FF, true, true, true);
                        if(workoutOverlays != null && !workoutOverlays.isEmpty()){
                            synchronized (lock){
                                BaiduMapFragment.this.workoutOverlays.addAll(workoutOverlays);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void drawMergeWorkout(IWorkout workout, boolean compare){
        this.drawMergeWorkout(workout);

    }


    /**
     * Loads the dorrorix points and waypoints by id on io, converts track, waypoints and note
     * points on computation, and draws them on the main thread into the type 1 list. After that,
     * action is posted through mainHandler, and a RouteDetailMultiMapActivity host is asked to
     * show its altitude chart.
     */
    public void drawDorrorix(final Dorrorix dorrorix, final int color, final boolean bound, final Runnable action) {
        Subscription subscription = Observable.just(dorrorix)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Dorrorix, Observable<Dorrorix>>() {
                    @Override
                    public Observable<Dorrorix> call(Dorrorix dorrorix) {
                        if(dorrorix != null){
                            // The loaded lists are stored on the object itself; the main-thread
                            // step reads them and later clears them.
                            List<DorrorixPoint> dorrorixPoints = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                            List<Waypoint> waypoints = Waypoint.getByDorrorixId(dorrorix.getId());
                            dorrorix.setDorrorixPoints(dorrorixPoints);
                            dorrorix.setWayPoints(waypoints);
                        }
                        return Observable.just(dorrorix);
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<Dorrorix, Observable<ArrayList<ArrayList<LatLng>>>>() {
                    @Override
                    public Observable<ArrayList<ArrayList<LatLng>>> call(Dorrorix dorrorix) {
                        List<DorrorixPoint> dorrorixPoints = dorrorix.getDorrorixPoints();
                        List<Waypoint> waypoints = dorrorix.getWayPoints();
                        // Note points are not loaded in the io step; these are whatever the
                        // dorrorix already holds.
                        List<Notepoint> notepoints = dorrorix.getNotepointList();

                        // The index order is fixed: 0 is the track, 1 the waypoints, 2 the note
                        // points. drawSportDorrorix reads them by position.
                        ArrayList<ArrayList<LatLng>> lists = new ArrayList<>(3);
                        ArrayList<LatLng> latLngs = new ArrayList<>(dorrorixPoints.size());
                        ArrayList<LatLng> wayPointLatLngs = new ArrayList<>(waypoints.size());
                        ArrayList<LatLng> notepointLatLngs = new ArrayList<>(waypoints.size());
                        // One lock is held across all three loops, so other conversions wait for
                        // the whole route.
                        synchronized (converter){
                            for (DorrorixPoint dorrorixPoint : dorrorixPoints) {
                                latLngs.add(earth2Baidu(new LatLng(dorrorixPoint.getLatitude(), dorrorixPoint.getLongitude())));
                            }
                            for (Waypoint wayPoint : waypoints) {
                                wayPointLatLngs.add(earth2Baidu(new LatLng(wayPoint.getLatitude(), wayPoint.getLongitude())));
                            }
                            for (Notepoint notepoint : notepoints) {
                                notepointLatLngs.add(earth2Baidu(new LatLng(notepoint.getLatitude(), notepoint.getLongitude())));
                            }

                            lists.add(latLngs);
                            lists.add(wayPointLatLngs);
                            lists.add(notepointLatLngs);
                        }

                        return Observable.just(lists);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<ArrayList<LatLng>>>() {
                    @Override
                    public void call(ArrayList<ArrayList<LatLng>> arrayLists) {
                        if(arrayLists == null){
                            return;
                        }
                        List<Overlay> dorrorixOverlayList = MapUtil.drawSportDorrorix(
                                mBaiduMap, dorrorix, arrayLists.get(0), arrayLists.get(1), arrayLists.get(2), color, bound);
                        if (dorrorixOverlayList != null && !dorrorixOverlayList.isEmpty()) {
                            Bundle extraInfo = new Bundle();
                            // The point lists are dropped before the dorrorix is parcelled, so the
                            // Bundle carries the route itself without its points.
                            dorrorix.setDorrorixPoints(null);
                            dorrorix.setWayPoints(null);
                            extraInfo.putParcelable("dorrorix", dorrorix);
                            // Only the first overlay of the drawn route carries the dorrorix as extra
                            // info. Click handling has to look it up there.
                            Overlay overlay = dorrorixOverlayList.get(0);
                            if(overlay != null){
                                overlay.setExtraInfo(extraInfo);
                            }
                            synchronized (lock){
                                lordevioOverlays.addAll(dorrorixOverlayList);
                            }
                        }

                        if(action != null && mainHandler != null){
                            // The action is posted after the overlays have been recorded, so when
                            // it runs, getOverlay(1) already includes them.
                            mainHandler.post(action);
                        }

                        if (getActivity() instanceof RouteDetailMultiMapActivity) {
                            ((RouteDetailMultiMapActivity)getActivity()).showAltitudeChart();
                        }

                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void drawLordevio(List<LordeVio> lordeVioList, String[] colors, long centerLordeVioId, Runnable action) {
        // Each route book is read and converted separately. Its colour comes from its index in
        // lordeVioList.
        Subscription subscription = Observable.from(lordeVioList)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<LordeVio, Observable<LordeVioDrawData>>() {
                    @Override
                    public Observable<LordeVioDrawData> call(LordeVio lordeVio) {
                        final LordeVioDrawData lordeVioDrawData = new LordeVioDrawData();
                        lordeVioDrawData.lordeVio = lordeVio;
                        // indexOf finds the first equal entry, so a duplicate entry gets the first
                        // copy's colour. With five entries and three colours, index 4 maps to
                        // colors[1].
                        int lordeVioIndex = lordeVioList.indexOf(lordeVio);
                        int colorPosition = lordeVioIndex % colors.length;
                        lordeVioDrawData.color = colors[colorPosition];
                        // Marks the route book whose id matches centerLordeVioId. drawLordeVio
                        // receives this as its isCenter flag.
                        if(centerLordeVioId == lordeVio.getId()) {
                            lordeVioDrawData.isCenter = true;
                        }
                        // The file at the download path is parsed with Gson. A missing file is
                        // rethrown unchecked, which ends the stream through onError, so entries
                        // not yet emitted are never drawn. Other IO errors only leave jsonData
                        // null.
                        String downloadPath = lordeVio.getDownloaded_path();
                        Gson gson = new Gson();
                        LordevioJsonData jsonData = null;
                        try (FileReader reader = new FileReader(downloadPath)) {
                            jsonData = gson.fromJson(reader, LordevioJsonData.class);
                        } catch (FileNotFoundException e) {
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            Log.w(TAG, "drawLordevio: " + e.getMessage());
                        }
                        lordeVioDrawData.lordevioJsonData = jsonData;

                        // Without parsed data, geoPoints stays null.
                        if(jsonData != null){
                            List<IGeoPoint> points = jsonData.getLordeVioPoints();
                            ArrayList<LatLng> latLngs = new ArrayList<>();
                            if(points != null){
                                for (IGeoPoint point : points) {
                                    IGeoPoint baidu = point.toBaidu();
                                    latLngs.add(new LatLng(baidu.getLatitude(), baidu.getLongitude()));
                                }
                            }
                            lordeVioDrawData.geoPoints = latLngs;
                        }
                        return Observable.just(lordeVioDrawData);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LordeVioDrawData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(LordeVioDrawData lordeVioDrawData) {
                        if( lordeVioDrawData == null){
                            return;
                        }
                        // The colour string goes through Color.parseColor. isCenter tells
                        // drawLordeVio which entry matched centerLordeVioId.
                        List<Overlay> lordeVioOverlays = MapUtil.drawLordeVio(mBaiduMap, lordeVioDrawData.geoPoints, lordeVioDrawData.lordevioJsonData.getWaypoints(), Color.parseColor(lordeVioDrawData.color), lordeVioDrawData.isCenter);
                        if (lordeVioOverlays != null && !lordeVioOverlays.isEmpty()) {
                            Bundle extraInfo = new Bundle();
                            // Only the first overlay carries the lordeVio, stored under
                            // MapUtil.EXTRA_ROUTE_BOOK.
                            extraInfo.putSerializable(MapUtil.EXTRA_ROUTE_BOOK, lordeVioDrawData.lordeVio);
                            Overlay overlay = lordeVioOverlays.get(0);
                            if(overlay != null){
                                overlay.setExtraInfo(extraInfo);
                            }
                            synchronized (lock){
                                lordevioOverlays.addAll(lordeVioOverlays);
                            }
                        }
                        if(action != null && mainHandler != null){
                            mainHandler.post(action);
                        }

                        if (getActivity() instanceof RouteDetailMultiMapActivity) {
                            ((RouteDetailMultiMapActivity)getActivity()).showAltitudeChart();
                        }
                    }
                });
        subscriptions.add(subscription);
    }
    @Override
    public void drawDorrorix(Dorrorix dorrorix, int color, boolean bound) {
        // Same as the four-argument form, with no follow-up action.
        drawDorrorix(dorrorix, color, bound, null);

    }

    @Override
    public void drawSegment(final TrackSegment segment, final boolean moveTo) {
        if(segment == null || mapView == null){
            return;
        }
        Subscription subscription = Observable.just(segment)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<TrackSegment, Observable<List<LatLng>>>() {
                    @Override
                    public Observable<List<LatLng>> call(TrackSegment trackSegment) {
                        List<ITrackPoint> trackPoints = trackSegment.getPointList();
                        if(trackPoints != null && !trackPoints.isEmpty()){
                            List<LatLng> latLngs = new ArrayList<>(trackPoints.size());
                            synchronized (converter){
                               for (ITrackPoint trackPoint : trackPoints) {
                                    latLngs.add(earth2Baidu(new LatLng(trackPoint.getLatitude(), trackPoint.getLongitude())));
                               }
                            }
                            return Observable.just(latLngs);
                        }
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LatLng>>() {
                    @Override
                    public void call(List<LatLng> points) {
                        if(points == null){
                            return;
                        }
                        final List<Overlay> segmentDrawList = MapUtil.drawSegment(
                                mBaiduMap, points, moveTo);
                        if (segmentDrawList != null && !segmentDrawList.isEmpty()) {
                            synchronized (lock){
                                segmentOverlays.addAll(segmentDrawList);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Adds raw Baidu OverlayOptions without recording them under any type, so clearOverlay never
     * removes them. Any other object throws IllegalArgumentException. Returns null before the map
     * exists.
     */
    public Overlay drawOverlay(Object overlay) {
        if(!(overlay instanceof OverlayOptions)){
            throw new IllegalArgumentException("object is not an instance of OverlayOptions, which want to drawing to baidu map");
        }
        OverlayOptions safeOption = (OverlayOptions) overlay;
        return mBaiduMap != null ? mBaiduMap.addOverlay(safeOption)  : null;
    }

    @Override
    public List<Object> getOverlay(int type) {
        synchronized (lock){
            switch (type){
                case 1:
                    return Arrays.asList(lordevioOverlays.toArray());
                case 2:
                    return Arrays.asList(naviOverlays.toArray());
                case 3:
                    return Arrays.asList(workoutOverlays.toArray());
                case 4:
                    return Arrays.asList(altitudeOverlays.toArray());
                case 5:
                    return Arrays.asList(distanceOverlays.toArray());
                case 7:
                    return Arrays.asList(paceOverlays.toArray());
                case 8:
                    return Arrays.asList(segmentOverlays.toArray());
                case 9:
                    return Arrays.asList(poiOverlays.toArray());
                case 10:
                    return Arrays.asList(slopeOverlays.toArray());
                default:
                    return Collections.emptyList();
            }
        }
    }

    /**
     * Takes the point as Baidu coordinates, unchanged. Unlike the IGeoPoint form, it still adds
     * the marker when icon is null.
     */
    public Object drawMarker(int type, LatLng point, Drawable icon, String markerTitle, float anchorX, float anchorY) {
        if(mBaiduMap == null){
            return null;
        }
        MarkerOptions option = new MarkerOptions()
                .position(point).anchor(anchorX, anchorY).title(markerTitle);
        if(icon != null){
            BitmapDescriptor descriptor = getBitmapDescriptor(icon);
            if(descriptor != null){
                option.icon(descriptor);
            }
        }
        return addOverlayList(type, mBaiduMap.addOverlay(option));
    }

    @Override
    public Object drawMarker(int type, IGeoPoint point, Drawable icon, String markerTitle, float anchorX, float anchorY, int zIndex) {
        if(mBaiduMap == null){
            return null;
        }
        IGeoPoint safePoint = point.toBaidu();
        MarkerOptions option = new MarkerOptions()
                .position(new LatLng(safePoint.getLatitude(), safePoint.getLongitude()))
                .anchor(anchorX, anchorY).zIndex(zIndex).title(markerTitle);
        if(icon != null){
            BitmapDescriptor descriptor = getBitmapDescriptor(icon);
            if(descriptor != null){
                option.icon(descriptor);
            }
            return addOverlayList(type, mBaiduMap.addOverlay(option));
        }
        return null;
    }

    @NonNull
    private BitmapDescriptor getBitmapDescriptor(Drawable icon) {
        BitmapDescriptor descriptor;
        if(icon instanceof BitmapDrawable){
            descriptor = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)icon).getBitmap());
        } else if(icon.getIntrinsicHeight() > 0 && icon.getIntrinsicWidth() > 0){
            Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            icon.draw(canvas);
            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        } else {
            throw new IllegalStateException("icon not set width and height first !");
        }
        return descriptor;
    }

    @Override
    public Object drawMarker(int type, IGeoPoint point, Drawable icon, String markerTitle, float anchorX, float anchorY) {
        // Uses zIndex 0.
        return drawMarker(type, point, icon, markerTitle, anchorX, anchorY, 0);
    }

    @Override
    public boolean updateMarkerLocation(Object marker, IGeoPoint newLocation) {
        if(marker == null || !(marker instanceof Marker)){
            return false;
        }
        Marker safe = (Marker) marker;
        IGeoPoint baidu = newLocation.toBaidu();
        safe.setPosition(new LatLng(baidu.getLatitude(), baidu.getLongitude()));
        return true;
    }

    @Override
    public void drawTeamMembers(List<LatestLocation> locations) {
        if(locations == null || mClusterManager == null){
            return;
        }
        if(mapView == null || mBaiduMap == null){
            return;
        }
        mClusterManager.clearItems();
        if(!locations.isEmpty()){
            Subscription subscription = Observable.just(locations)
                    .subscribeOn(Schedulers.computation())
                    .flatMap(new Func1<List<LatestLocation>, Observable<List<TeamItem>>>() {
                        @Override
                        public Observable<List<TeamItem>> call(List<LatestLocation> locations) {
                            List<TeamItem> teamItems = new ArrayList<>(locations.size());
                            synchronized (converter){
                                for (LatestLocation location : locations) {
                                    LatLng latLng = earth2Baidu(new LatLng(location.getLatitude(), location.getLongitude()));
                                    LatestLocation latest = new LatestLocation(location);
                                    latest.setLatitude(latLng.latitude);
                                    latest.setLongitude(latLng.longitude);
                                    teamItems.add(new TeamItem(latest));
                                }
                            }
                            return Observable.just(teamItems);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<TeamItem>>() {
                        @Override
                        public void call(List<TeamItem> teamItems) {
                            mClusterManager.addItems(teamItems);
                            mClusterManager.cluster();
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    @Override
    public void selectPOI(Object marker) {
        if(currentMarker != null){
            if(currentMarker.equals(marker)){//相对当前选中的一样，不需要执行下面操作
                return;
            } else {
                if(currentMarker.getExtraInfo() != null){
                    LatestLocation oldSelectLoc = currentMarker.getExtraInfo().getParcelable("latestLocation");
                    if(oldSelectLoc != null){
                        currentMarker.setIcons(buildTeamIcons(getActivity(), oldSelectLoc.getServerUser().getName(), false));
                        currentMarker.setAnchor(0.5f, 0.842f);
                    }
                    MapPOI mapPOI = currentMarker.getExtraInfo().getParcelable("map_poi");
                    if(mapPOI != null && (mapPOI.getType() == 1 || mapPOI.getType() == 2)){
                        float[] anchor = new float[2];
                        // getPoiIcon fills anchor with the x and y anchor that suit the chosen
                        // icon.
                        Drawable drawable = getPoiIcon(mapPOI, anchor, false);
                        BitmapDescriptor descriptor = getBitmapDescriptor(drawable);
                        if(descriptor != null){
                            currentMarker.setIcon(descriptor);
                        }
                        currentMarker.setAnchor(anchor[0], anchor[1]);
                    }
                }
                this.currentMarker = null;
            }
        }
        if(marker instanceof Marker){
            Marker safeMarker = (Marker) marker;
            // The marker must carry extra info: team markers hold a LatestLocation under
            // latestLocation, and POIs hold a MapPOI under map_poi.
            LatestLocation latestLocation = safeMarker.getExtraInfo().getParcelable("latestLocation");
            if(latestLocation != null){
                safeMarker.setIcons(buildTeamIcons(getActivity(), latestLocation.getServerUser().getName(), true));
                // Selected team labels sit at anchor 0.82 instead of 0.842, the same values
                // onBeforeClusterItemRendered uses.
                safeMarker.setAnchor(0.5f, 0.82f);
            }
            MapPOI mapPOI = safeMarker.getExtraInfo().getParcelable("map_poi");
            if(mapPOI != null && (mapPOI.getType() == 1 || mapPOI.getType() == 2)){
                float[] anchor = new float[2];
                Drawable drawable = getPoiIcon(mapPOI, anchor, true);
                BitmapDescriptor descriptor = getBitmapDescriptor(drawable);
                if(descriptor != null){
                    safeMarker.setIcon(descriptor);
                }
                safeMarker.setAnchor(anchor[0], anchor[1]);
            }
            this.currentMarker = safeMarker;
        }
    }

    @Override
    public void updateWorkout(double lat, double lng) {
        Subscription subscription = Observable.just(new LatLng(lat, lng))
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<LatLng, Observable<LatLng>>() {
                    @Override
                    public Observable<LatLng> call(LatLng latLng) {
                        synchronized (converter){
                            latLng = earth2Baidu(latLng);
                        }
                        return Observable.just(latLng);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LatLng>() {
                    @Override
                    public void call(LatLng latLng) {
                        updateWorkoutInternal(latLng);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Appends one Baidu-coordinate point to the live sport line. Must run on the main thread under
     * lock, since it touches workoutPoints, sportLine and workoutOverlays, which the clear and
     * remove paths also change.
     */
    private void updateWorkoutInternal(LatLng pointGuass) {
        synchronized (lock){
            workoutPoints.add(pointGuass);
            int pointCount = workoutPoints.size();
            if(sportLine == null){//还没有开始画
                // One point cannot form a line, so the first call only stores it.
                if(pointCount > 1){ //点数大于1才开始画
                    sportLine = (Polyline) MapUtil.drawLine(mBaiduMap, workoutPoints, 10, 0xC800A0FF, false);
                    if(sportLine != null){
                        workoutOverlays.add(sportLine);
                    }
                }
            } else { //更新点集
                // At 10000 points, every second point is kept plus the last one. 10000 points
                // become indices 0, 2, ..., 9998 and 9999, that is 5001, and 10001 points become
                // 0, 2, ..., 9998 and 10000, also 5001. The line then grows again until it reaches
                // the next halving.
                if(pointCount >= 10000){
                    Log.w("Multi-map", "simplify point, size = "+ pointCount);
                    List<LatLng> simpleList = new ArrayList<>(pointCount / 2 + 1);
                    for (int i = 0; i < pointCount - 1; i += 2) {
                        simpleList.add(workoutPoints.get(i));
                    }
                    simpleList.add(workoutPoints.get(pointCount - 1));
                    workoutPoints.clear();
                    workoutPoints.addAll(simpleList);
                }
                if(workoutPoints.size() > 1){
                    // The whole point list is pushed to the polyline on every update.
                    sportLine.setPoints(workoutPoints);
                }
            }
        }
    }

    /**
     * Records the overlay in the list for its type, under lock. Types without a list (6, 11,
     * others) are returned untracked and are not removed by clearOverlay.
     */
    private Overlay addOverlayList(int type, Overlay overlay){
        synchronized (lock){
            switch (type){
                case 1:
                    lordevioOverlays.add(overlay);
                    break;
                case 2:
                    naviOverlays.add(overlay);
                    break;
                case 3:
                    workoutOverlays.add(overlay);
                    break;
                case 4:
                    altitudeOverlays.add(overlay);
                    break;
                case 5:
                    distanceOverlays.add(overlay);
                    break;
                case 7:
                    paceOverlays.add(overlay);
                    break;
                case 8:
                    segmentOverlays.add(overlay);
                    break;
                case 9:
                    poiOverlays.add(overlay);
                    break;
                case 10:
                    slopeOverlays.add(overlay);
                    break;
            }
            return overlay;
        }
    }

    @Override
    public synchronized boolean clearOverlay(int type) {
        boolean hasOverlay = false;
        synchronized (lock){
            switch (type){
                case 1:
                    for (Overlay overlay : lordevioOverlays) {
                        removeOverlay(overlay);
                        if(!hasOverlay){
                            hasOverlay = true;
                        }
                    }
                    lordevioOverlays.clear();
                    break;
                case 2:
                    for (Overlay overlay : naviOverlays) {
                        removeOverlay(overlay);
                        if(!hasOverlay){
                            hasOverlay = true;
                        }
                    }
                    naviOverlays.clear();
                    break;
                case 3:
                    for (Overlay overlay : workoutOverlays) {
                        removeOverlay(overlay);
                        if(!hasOverlay){
                            hasOverlay = true;
                        }
                    }
                    if(sportLine != null){//从集合中已经除去，只是复位数据，
                        removeOverlay(sportLine);
                        sportLine = null;
                        if(!hasOverlay){
                            hasOverlay = true;
                        }
                    }
                    workoutPoints.clear();
                    workoutOverlays.clear();
                    break;
                case 4:
                    for (Overlay overlay : altitudeOverlays) {
                        removeOverlay(overlay);
                        if(!hasOverlay){
                            hasOverlay = true;
                        }
                    }
                    altitudeOverlays.clear();
                    break;
                case 5:
                    for (Overlay overlay : distanceOverlays) {
                        removeOverlay(overlay);
                        if(!hasOverlay){
                            hasOverlay = true;
                        }
                    }
                    distanceOverlays.clear();
                    break;
                case 6://这里仅仅移除
                    if(mClusterManager != null){
                        mClusterManager.clearItems();
                        mClusterManager.cluster();
                    }
                    break;
                case 7:
                    for (Overlay overlay : paceOverlays) {
                        removeOverlay(overlay);
                        if(!hasOverlay){
                            hasOverlay = true;
                        }
                    }
                    paceOverlays.clear();
                    break;
                case 8:
                    for (Overlay overlay : segmentOverlays) {
                        removeOverlay(overlay);
                        if(!hasOverlay){
                            hasOverlay = true;
                        }
                    }
                    segmentOverlays.clear();
                    break;
                case 9:
                    for (Overlay overlay : poiOverlays) {
                        removeOverlay(overlay);
                        if(!hasOverlay){
                            hasOverlay = true;
                        }
                    }
                    poiOverlays.clear();
                    break;
                case 10:
                    for (Overlay overlay : slopeOverlays) {
                        removeOverlay(overlay);
                        if(!hasOverlay){
                            hasOverlay = true;
                        }
                    }
                    slopeOverlays.clear();
                    break;

                // Type 11 covers tempLordevioOverlays.
                case 11:
                    for (Overlay overlay : tempLordevioOverlays) {
                        removeOverlay(overlay);
                        if(!hasOverlay){
                            hasOverlay = true;
                        }
                    }
                    tempLordevioOverlays.clear();
                    break;

            }
            return hasOverlay;
        }
    }

    @Override
    public void removeOverlay(Object overlay, int type) {
        Overlay safe = (Overlay) overlay;
        synchronized (lock){
            switch (type){
                case 1:
                    lordevioOverlays.remove(overlay);
                    break;
                case 2:
                    naviOverlays.remove(overlay);
                    break;
                case 3:
                    workoutOverlays.remove(overlay);
                    if(overlay.equals(sportLine)){//相等，表示移除的是运动线，需要重置状态
                        sportLine = null;
                        workoutPoints.clear();
                    }
                    break;
                case 4:
                    altitudeOverlays.remove(safe);
                    break;
                case 5:
                    distanceOverlays.remove(safe);
                    break;
                case 7:
                    paceOverlays.remove(safe);
                    break;
                case 8:
                    segmentOverlays.remove(safe);
                    break;
                case 9:
                    poiOverlays.remove(safe);
                    break;
                case 10:
                    slopeOverlays.remove(safe);
                    break;
            }
        }
        // Called outside the lock and without the try-catch of removeOverlay(Overlay), so map
        // exceptions reach the caller.
        safe.remove();
    }

    /**
     * 移除Overlay
     * @param overlay
     */
    void removeOverlay(Overlay overlay) {
        if(overlay == null){
            return;
        }
        try {
            overlay.remove();
        } catch (Exception e) {
            Log.w(TAG, "removeOverlay: " + e.getMessage());
        }
    }

    @Override
    public IGeoPoint getCenter() {
        if(mapView != null && mBaiduMap != null && mBaiduMap.getProjection() != null){
            Point baseP = new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
            Projection projection = mBaiduMap.getProjection();
            LatLng center = projection.fromScreenLocation(baseP);
            return GeoPoint.fromBaidu(center.latitude, center.longitude);
        }
        LatLng last = MapConfigs.getNotNullLastLocation();
        return GeoPoint.fromEarth(last.latitude, last.longitude);
    }

    /**
     * Shifts the map view so the centre of the visible area lines up with the map's centre, and
     * with enableLogic also pads the map to match. Example: a 2000 px view at top 0 and an area
     * from 200 to 1200 give centres 1000 and 700, so translationY is -300 and the bottom padding
     * is 2000 - 1200 - 300 = 500. A bottom of 0 changes nothing.
     */
    public void adjustShowArea(int left, int top, int right, int bottom, boolean enableLogic) {
        if(mapView == null || mBaiduMap == null){
            return;
        }
        ensureMapAreaExist();
        if(bottom == 0){//直接返回
            return;
        }
        mapAreaRect.set(left, top, right, bottom); // update new rect
        tempRect.set(0, mapView.getTop(), mapView.getRight(), mapView.getBottom());
        int viewCenterY = tempRect.centerY(); // recalculate the view rect.
        int areaCenterY = mapAreaRect.centerY();
        /*
        这里调整Map的偏移量，返回的坐标体系仍然以左上角（0，0）位原点
        当偏移量为负，则表示map向上移动mapAreaRect.bottom的距离
        当偏移量为正时，则表示map向下移动mapView.bottom - mapAreaRect.top的距离
        以上均是基于偏移量为0的基础上
         */
        translationY = areaCenterY - viewCenterY;
        mapView.setTranslationY(translationY);

        if(enableLogic){//设置逻辑数据，数据以原来的左上角为原点
            // Top padding is the area top, and bottom padding includes translationY because the
            // view itself has moved.
            mBaiduMap.setViewPadding(0, top, 0, mapView.getHeight() - bottom + translationY);
        }

    }

    /**
     * Sized from the view on first use, so it is 0 by 0 when called before layout.
     */
    private void ensureMapAreaExist() {
        if(mapAreaRect == null){
            mapAreaRect = new Rect(0, 0, mapView.getWidth(), mapView.getHeight());
        }
    }

    /**
     * Uses the location layer's current data, which is already in Baidu coordinates; without data
     * nothing moves.
     */
    public void moveMyLocationToShowAreaCenter() {
        MyLocationData myLocationData = mBaiduMap.getLocationData();
        if(myLocationData == null){
            return;
        }
        moveLocationToShowAreaCenter(GeoPoint.fromBaidu(myLocationData.latitude, myLocationData.longitude));
    }

    /**
     * Resets tilt and rotation and centres on the point, animated.
     */
    public void moveLocationToShowAreaCenter(IGeoPoint point) {
        if(mBaiduMap == null){
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder(mBaiduMap.getMapStatus());
        builder.overlook(0).rotate(0);
        IGeoPoint baidu = point.toBaidu(true);
        builder.target(new LatLng(baidu.getLatitude(), baidu.getLongitude()));
        updateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), true);
    }

    /**
     * Cluster item for one team member, in Baidu coordinates. Its icons, anchor, zIndex and
     * animation period depend on whether the member's status is 1, which selects the animated SOS
     * frames, and on whether the member is the selected one.
     */
    private class TeamItem implements ClusterItem {
        LatLng mPosition;
        LatestLocation latestLocation;


        private TeamItem(LatestLocation latestLocation) {
            this.latestLocation = latestLocation;
            mPosition = new LatLng(latestLocation.getLatitude(), latestLocation.getLongitude());
        }

        public LatestLocation getLatestLocation() {
            return latestLocation;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public Bundle getExtras() {
            Bundle bundle = new Bundle();
            bundle.putParcelable("latestLocation", latestLocation);
            return bundle;
        }

        @Override
        public ArrayList<BitmapDescriptor> getBitmapDescriptor() {
            //优先使用Activity，没有的话用App context
            Activity activity = getActivity();
            Context context = activity != null ? activity : App.getContext();
            if(latestLocation.getStatus() == 1){
                // SOS items use the ten SOS_ICONS frames labelled with the member's name.
                return buildSosIcons(context, latestLocation.getServerUser().getName(), SOS_ICONS);
            } else {
                if(isCurrentSelected(latestLocation)){ //当前选中的Item
                    return buildTeamIcons(context, latestLocation.getServerUser().getName(), true);
                }
                return buildTeamIcons(context, latestLocation.getServerUser().getName(), false);
            }
        }

        @Override
        public void onBeforeClusterItemRendered(MarkerOptions markerOptions) {
            if(latestLocation.getStatus() == 1){
                markerOptions.anchor(0.5f, 0.5f);
            } else {
                if(isCurrentSelected(latestLocation)){//当前选中的Item锚点不一样
                    markerOptions.anchor(0.5f, 0.82f);
                } else {
                    markerOptions.anchor(0.5f, 0.842f);
                }
            }
            // SOS members draw above the other team members, at zIndex 15 against 10.
            markerOptions.zIndex(latestLocation.getStatus() == 1 ? 15 : 10);
        }

        @Override
        public void onClusterItemRendered(Marker clusterItem) {
            // Links the selection to the newly rendered marker of the same member, so the next
            // selectPOI restores this marker and not an earlier one.
            if(isCurrentSelected(latestLocation)){
                setSelectedOverlay(clusterItem);
            }
        }

        @Override
        public int getPeriod() {
            // Frame period is 8 for SOS members and 20 for all others.
            return latestLocation.getStatus() == 1 ? 8 : 20;
        }
    }

    @Override
    public void snapshot(final SnapshotCallback callback) {
        // The callback may be null, in which case the bitmap is dropped.
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                if(callback != null) {
                    callback.onSnapShotReady(bitmap);
                }
            }
        });
    }

    @Override
    public void setLocationMode(int locationMode) {
        super.setLocationMode(locationMode);
        MyLocationConfiguration.LocationMode safeMode = null;
        if(1 == locationMode) {
            safeMode = MyLocationConfiguration.LocationMode.NORMAL;
        } else if(2 == locationMode){
            safeMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        } else if(3 == locationMode){
            safeMode = MyLocationConfiguration.LocationMode.COMPASS;
        }
        if(safeMode != null){
            setLocationConfig(safeMode);
        }

    }

    @Override
    public void setMapViewListener(MapViewListener mapViewListener) {
        this.mapViewListener = mapViewListener;
    }

    /**
     * Matches by server user id, so a member counts as selected even after their marker has been
     * rebuilt.
     */
    private boolean isCurrentSelected(LatestLocation latestLocation) {
        if(currentMarker != null){
            Bundle extraInfo = currentMarker.getExtraInfo();
            if(extraInfo != null){
                LatestLocation selected = extraInfo.getParcelable("latestLocation");
                if(selected != null){
                    if(selected.getServerUser().getId().equals(latestLocation.getServerUser().getId())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Inflates the team label with the user's name and renders it as a single descriptor. The
     * selected look uses white 14 dp text plus the selected background and arrow drawables, themed
     * by the host activity when one is attached.
     */
    private ArrayList<BitmapDescriptor> buildTeamIcons(Context context, String userName, boolean selected){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.map_marker_team_info, null);
        TextView markerText = view.findViewById(R.id.marker_name_view);
        markerText.setText(userName);
        if(selected){
            Resources res = getResources();
            ImageView markerArrow = view.findViewById(R.id.marker_arrow_view);
            Resources.Theme theme = null;
            if(getActivity() != null){
                theme = getActivity().getTheme();
            }
            markerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            markerText.setTextColor(ResourcesCompat.getColor(res, R.color.white, theme));
            markerText.setBackground(ResourcesCompat.getDrawable(res, R.drawable.bg_map_team_info_selected, theme));
            markerArrow.setImageDrawable(ResourcesCompat.getDrawable(res, R.drawable.bg_map_team_arrow_selected, theme));
            markerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        ArrayList<BitmapDescriptor> descriptors = new ArrayList<>(1);
        descriptors.add(BitmapDescriptorFactory.fromView(view));
        return descriptors;
    }

    /**
     * Renders one descriptor per resource id by swapping the image on a single inflated view and
     * snapshotting it each time; the list becomes the marker's animation frames. A null or empty
     * name hides the title.
     */
    private ArrayList<BitmapDescriptor> buildSosIcons(Context context, String name, int[] resId){
        ArrayList<BitmapDescriptor> bitmapDescriptorList = new ArrayList<>(resId.length);

        View view = LayoutInflater.from(context).inflate(R.layout.map_marker_sos, null);
        TextView title = view.findViewById(R.id.marker_title);
        ImageView titleImg = view.findViewById(R.id.marker_img);
        if(TextUtils.isEmpty(name)){
            title.setVisibility(View.GONE);
        }
        for (int i : resId) {
            titleImg.setImageResource(i);
            if(!TextUtils.isEmpty(name)){
                title.setText(name);
            }
            bitmapDescriptorList.add(BitmapDescriptorFactory.fromView(view));
        }
        return bitmapDescriptorList;
    }

    @Override
    public Object getProjection() {
        if(mBaiduMap == null){
            return null;
        }
        return mBaiduMap.getProjection();
    }

    @Nullable
    public double[] mapPoint(int x, int y) {
        if(mBaiduMap != null){
            double[] point = new double[2];
            Projection proj = mBaiduMap.getProjection();
            if(proj != null){
                LatLng latLng = proj.fromScreenLocation(new Point(x, y));
                point[0] = latLng.latitude;
                point[1] = latLng.longitude;
                return point;
            }
        }
        return null;
    }

    @Nullable
    @Override
    protected GeoBounds getVisibleBounds() {
        try {
            if(mBaiduMap != null && mapView != null){
                Projection proj = mBaiduMap.getProjection();
                if(proj != null){
                    Point leftTop = new Point(0, 0);
                    Point rightBottom = new Point(mapView.getWidth(), mapView.getHeight());
                    LatLng leftTopPos = proj.fromScreenLocation(leftTop);
                    LatLng rightBottomPos = proj.fromScreenLocation(rightBottom);
                    return new GeoBounds(2, leftTopPos.latitude,
                            rightBottomPos.longitude, rightBottomPos.latitude, leftTopPos.longitude);
                }
            }
        } catch (Exception e){
            return null;
        }
        return null;
    }

    @Override
    public void displayBound(GeoBounds bounds) {
        if(mBaiduMap != null && mapView != null){
            GeoBounds baiduBounds = bounds.toType(2);
            final List<LatLng> points = new ArrayList<>(2);
            points.add(new LatLng(baiduBounds.north, baiduBounds.east));
            points.add(new LatLng(baiduBounds.south, baiduBounds.west));
            MapUtil.displayWithBound(mBaiduMap, points);
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    MapUtil.displayWithBound(mBaiduMap, points);
                }
            });
        }
    }

    @Override
    protected boolean isPoiSelected(MapPOI poi) {
        if(currentMarker != null) {
            MapPOI selected = currentMarker.getExtraInfo().getParcelable("map_poi");
            if (selected != null) {
                return selected.equals(poi);
            }
        }
        return false;
    }
    @Override
    protected void setSelectedOverlay(Object poiMarker) {
        if(poiMarker != null && poiMarker instanceof Marker) {
            currentMarker = (Marker)poiMarker;
        } else {
            currentMarker = null;
        }
    }

    @Override
    public void openSosLocation(boolean open) {
        sosOpen = open;
        if(open){
            if(mapView == null){
                return;
            }
            MyLocationData myLocationData = mBaiduMap.getLocationData();
            if(myLocationData == null){
                return;
            }
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(myLocationData.latitude, myLocationData.longitude))
                    .anchor(0.5f, 0.5f)
                    .zIndex(10000)
                    .period(8)
                    .icons(buildSosIcons(mapView.getContext(), null, MY_LOC_SOS_ICONS));
            mBaiduMap.setMyLocationEnabled(false);
            if(sosMarker != null){
                // Replaces any marker left from an earlier call, so two never exist at once.
                removeOverlay(sosMarker);
            }
            sosMarker = (Marker) mBaiduMap.addOverlay(options);
        } else {
            if(sosMarker != null){
                sosMarker.remove();
                sosMarker = null;
                mBaiduMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Animation frames of a team member's SOS marker.
     */
    protected static final int[] SOS_ICONS = new int[]{
            R.drawable.ic_marker_sos_0, R.drawable.ic_marker_sos_1, R.drawable.ic_marker_sos_2, R.drawable.ic_marker_sos_3,
            R.drawable.ic_marker_sos_4, R.drawable.ic_marker_sos_5, R.drawable.ic_marker_sos_6, R.drawable.ic_marker_sos_7,
            R.drawable.ic_marker_sos_8, R.drawable.ic_marker_sos_9
    };

    /**
     * Animation frames of the user's own SOS marker, used by openSosLocation.
     */
    protected static final int[] MY_LOC_SOS_ICONS = new int[]{
            R.drawable.my_loc_marker_sos_0, R.drawable.my_loc_marker_sos_1, R.drawable.my_loc_marker_sos_2, R.drawable.my_loc_marker_sos_3,
            R.drawable.my_loc_marker_sos_4, R.drawable.my_loc_marker_sos_5, R.drawable.my_loc_marker_sos_6, R.drawable.my_loc_marker_sos_7,
            R.drawable.my_loc_marker_sos_8, R.drawable.my_loc_marker_sos_9
    };


    @Override
    protected void updateCompassMargin(int margin) {
        Context context = App.getContext();
        int y = Density.dp2px(context, margin)
                + context.getResources().getDimensionPixelSize(R.dimen.statue_bar_height);
        y += -translationY;
        mBaiduMap.setCompassPosition(new Point(DensityUtil.dp2px(32), y));
    }

    @Override
    public void hideMap(Context context, boolean hide) {
        super.hideMap(context, hide);
        if(hide){
            changeMapType(3);
        } else { //恢复地图
            int defaultMapType = SharedManager.getInstance().getInt("map_choose_tile", 0);
            if(mBaiduMap != null){
                changeMapType(defaultMapType);
            }
        }
    }

    /**
     * Carries one entry from the io step to the main-thread draw: the converted points, the parsed
     * JSON, the colour string for Color.parseColor and whether the entry matched centerLordeVioId.
     */
    class LordeVioDrawData {
        List<LatLng> geoPoints;
        LordevioJsonData lordevioJsonData;
        LordeVio lordeVio;
        boolean isCenter = false;
        String color;
    }

    @Override
    protected int getPoiOverlayType(int poiType) {
        return (poiType == 2 || poiType == 1) ? 1 : 0;
    }
    @Override
    protected int zoomToLevel(float zoomLevel) {
        return (int)zoomLevel - 2;
    }

    @Override
    public void adjustShowArea(int top, int bottom, int left, int right, boolean animGPS, boolean animCompass) {
        adjustShowArea(left, top, right, bottom, true);
    }

    @Override
    public void moveCameraTo(IGeoPoint point) {
        moveCameraTo(point, 0);
    }

    @Override
    public void moveCameraTo(IGeoPoint point, int duration) {
        if(mBaiduMap == null){
            return;
        }
        IGeoPoint baidu = point.toBaidu();
        updateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(baidu.getLatitude(), baidu.getLongitude())), duration > 0);
    }

    @Override
    public void moveCameraToMyLocation(int duration) {
        moveToCenter(getZoomLevel());
    }

    @Override
    public void resetMapOrientation() {
        if(mBaiduMap == null){
            return;
        }
        updateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(mBaiduMap.getMapStatus())
                .overlook(0).rotate(0).build()), true);
    }

    @Override
    public void refreshLocation(IGeoPoint point, Location location, boolean anim, boolean force) {
        IGeoPoint baidu = point.toBaidu();
        float accuracy = location != null ? location.getAccuracy() : 0;
        setLocationData(new LatLng(baidu.getLatitude(), baidu.getLongitude()), accuracy,
                locationMode == 3 || location == null ? direction : location.getBearing());
    }

    @Override
    public void refreshLocation(IGeoPoint point, Location location, boolean force) {
        refreshLocation(point, location, false, force);
    }

    @Override
    public void refreshLocation(IGeoPoint point, Location location) {
        refreshLocation(point, location, false, false);
    }

    @Override
    public Object drawMarker(int type, IGeoPoint point, View icon, float anchorX, float anchorY) {
        return drawMarker(type, point, new BitmapDrawable(getResources(), BitmapDescriptorFactory.fromView(icon).getBitmap()), null, anchorX, anchorY);
    }

    @Override
    public Object drawMarker(int type, IGeoPoint point, Drawable icon, String title, float anchorX, float anchorY, int zIndex, Bundle extra) {
        Object marker = drawMarker(type, point, icon, title, anchorX, anchorY, zIndex);
        if(marker instanceof Marker && extra != null){
            ((Marker) marker).setExtraInfo(extra);
        }
        return marker;
    }

    @Override
    public Object drawMarker(int type, IGeoPoint point, Drawable icon, String title, float anchorX, float anchorY, Bundle extra) {
        return drawMarker(type, point, icon, title, anchorX, anchorY, 0, extra);
    }

    @Override
    public int getMapTileType() {
        if(mBaiduMap == null){
            return 0;
        }
        // The reverse of changeMapType: 0 normal, 1 satellite, 3 no base map.
        int mapType = mBaiduMap.getMapType();
        return mapType == BaiduMap.MAP_TYPE_SATELLITE ? 1 : mapType == BaiduMap.MAP_TYPE_NONE ? 3 : 0;
    }

    @Override
    public void changeMapTileType(int mapType) {
        changeMapType(mapType);
    }

    @Override
    public MapController2 getIMapAdapter() {
        // The Baidu map has no MapController2.
        return null;
    }

    @Override
    public void setMapLogoPosition(int logoLeftMargin, int logoBottomMargin) {
        setLogoMargin(logoLeftMargin, logoBottomMargin);
    }

    @Override
    public void setLogoMargin(int marginLeft, int marginBottom) {
        if(mBaiduMap != null){
            mBaiduMap.setViewPadding(marginLeft, 0, 0, marginBottom);
        }
    }

    @Override
    public boolean isInitialized() {
        return mBaiduMap != null;
    }
}
