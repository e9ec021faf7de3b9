/*
 * Hosts an osmdroid MapView inside a BaseMapFragment and turns the base class's map calls into
 * osmdroid overlays and controller calls: tile switching, markers, lines, workouts, team members,
 * camera moves and rotation. Setup comes from the argument Bundle built by the newInstance
 * factories, which onViewCreated reads once; many later methods return early or fall back while
 * mapView is null, before that point or after onDetach. Markers, lines and track overlays are
 * recorded in ten typed lists guarded by lock, so clearOverlay, removeOverlay and getOverlay can
 * act per type. Track data is loaded and converted on RxJava io and computation threads and drawn
 * on the main thread. Camera, zoom and redraw work is posted to mainHandler.
 */
package im.xingzhe.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.kt.model.geo.GeoBounds;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.lib.kt.model.geo.LocCountry;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.map.MapController2;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.MapItem;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutMergeInfo;
import im.xingzhe.model.map.PointAndColors;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.GradientColorUtil;
import im.xingzhe.util.MapDrawUtils;
import im.xingzhe.util.map.IconAnimationOverlay;
import im.xingzhe.util.map.LatestLocationBubble;
import im.xingzhe.util.map.LocationOverlay;
import im.xingzhe.util.map.MapFragmentConfiguration;
import im.xingzhe.util.map.MapTileChooser2;
import im.xingzhe.util.map.MapUtils;
import im.xingzhe.util.map.OsmMapUtil;
import im.xingzhe.util.map.OverlayCompat;
import im.xingzhe.util.map.Polyline2;
import im.xingzhe.util.ui.DrawableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;


import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.api.IMapController;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.IOrientationConsumer;
import org.osmdroid.views.overlay.compass.IOrientationProvider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * osm 地图
 */
public class OsmMapFragment extends BaseMapFragment implements Marker.OnMarkerClickListener, Polyline2.OnPolylineClickListener {

    private static final String TAG = "OsmMapFragment";

    /**
     * Created in onViewCreated only when the param_enable_compass argument is true and null
     * otherwise, so every use checks it first.
     */
    @Nullable
    private CompassOverlay compassOverlay = null;
    /**
     * Fed by updateDirection rather than a device sensor, and handed to compassOverlay as its
     * orientation source.
     */
    private CompassProvider compassProvider = new CompassProvider();

    /**
     * map click event msg
     */
    public static final int MSG_MAP_CLICK_EVENT = 100;

    /**
     * 地图移动模式
     */
    private boolean dragging;

    /**
     * 是否闪光
     */
    private boolean blingbling = false;

    /**
     * Taken from mapView in onViewCreated and set to null in onDetach; the zoom and centering
     * runnables posted to mainHandler use it when they run.
     */
    private IMapController mapController;

    // type 3轨迹线
    private LinkedList<Overlay> workoutOverlays;
    /**
     * Types 1, 2 and 4 to 10 each own one list, and type 3 uses workoutOverlays; the type number
     * given to addTypedOverlay, clearOverlay, removeOverlay and getOverlay picks the list, and
     * every access holds lock.
     */
    private LinkedList<Overlay> overlaysType2;
    private LinkedList<Overlay> overlaysType1;
    private LinkedList<Overlay> overlaysType4;
    private LinkedList<Overlay> overlaysType5;
    private LinkedList<Overlay> overlaysType6;
    private LinkedList<Overlay> overlaysType7;
    /**
     * 分段轨迹
     */
    private LinkedList<Overlay> overlaysType8;
    private LinkedList<Overlay> overlaysType9;
    private LinkedList<Overlay> overlaysType10;

    /**
     * Bound in onViewCreated and nulled in onDetach; isInitialized reports whether it is set, and
     * posted runnables check it again because they can run after detach.
     */
    private MapView mapView;

    /**
     * 地图事件监听器
     */
    private BaseMapFragment.MapViewListener<MapView, IGeoPoint, Marker, Polyline2> mapViewListener;

    /**
     * Draws the user position, accuracy circle and heading; refreshLocation moves it,
     * setLocationMode switches its compass mode and openSosLocation its SOS mode.
     */
    private LocationOverlay myLocationOverlay;

    /**
     * Present only when param_enable_scale_bar is true or missing; adjustShowArea moves it and
     * snapshot hides it while capturing.
     */
    @Nullable
    private ScaleBarOverlay scaleBarOverlay;

    /**
     * The live polyline that appendTrackPoint grows one point at a time; it is also stored in
     * workoutOverlays, and clearing type 3 or removing it as type 3 resets it to null so the next
     * point starts a new line.
     */
    private Polyline2 trackPolyline;

    /**
     * Pro地图的url
     */
    private String proTileUrl;

    /**
     * Pro地图的轨迹颜色
     */
    private String trackColor;
    /**
     * Track color string parsed with Color.parseColor whenever no Pro map item supplies its own
     * color.
     */
    private static final String DEFAULT_TRACK_COLOR = "#c800a0ff";

    /**
     * tile type
     */
    protected int tileType;

    /**
     * 实际的可见区域(计算了地图的上下平移)
     */
    private Rect visibleRect;

    /**
     * The marker currently shown with its selected icon, set by selectPOI, setSelectedOverlay and
     * drawTeamMembers; its related object decides which normal icon is restored when another
     * marker is picked.
     */
    private Marker selectedMarker;

    /**
     * Vertical shift in pixels that adjustShowArea last applied to mapView; updateCompassMargin
     * adds its reverse so the compass keeps its place on screen while the map view is moved.
     */
    private int mapTranslationY;

    /**
     * 地图旋转动画, remove queue
     */
    private LinkedList<ObjectAnimator> animators;

    /**
     * Inflates the layout that holds R.id.mapView; all map setup waits until onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_osm_map, container, false);
    }

    /**
     * callback method
     */
    private Runnable dragEndRunnable = new Runnable() {
        // Runs 100 ms after the last scroll of a drag (see onScroll), so the end of a drag is
        // reported once rather than once per scroll event.
        @Override
        public void run() {
            /**
             * update markers
             */
            flushPoi();
            // Cleared only here, so dragging stays true until scroll events have stopped for 100
            // ms.
            dragging = false;
            if (mapViewListener != null) {
                mapViewListener.onDragMap(mapView, true);
            }
        }
    };

    /**
     * Scratch rectangle reused by adjustShowArea to hold the map's own bounds without allocating
     * on each call.
     */
    private final Rect tempRect = new Rect();

    /**
     * The lists are created here, before onViewCreated, so overlays can be recorded from the first
     * map call on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workoutOverlays = new LinkedList<>();
        overlaysType2 = new LinkedList<>();
        overlaysType1 = new LinkedList<>();
        overlaysType4 = new LinkedList<>();
        overlaysType5 = new LinkedList<>();
        overlaysType6 = new LinkedList<>();
        overlaysType7 = new LinkedList<>();
        overlaysType8 = new LinkedList<>();
        overlaysType9 = new LinkedList<>();
        overlaysType10 = new LinkedList<>();
        animators = new LinkedList<>();
    }

    /**
     * Configures the view in a fixed order: zoom limits and scroll bounds, then, when arguments
     * exist, tile source, scale bar, compass, location overlay, starting zoom and center, and the
     * scroll, zoom, touch and tap listeners. When arguments are present the super call comes last,
     * after mapView and its overlays exist.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mapView = (MapView) view.findViewById(R.id.mapView);
        mapController = mapView.getController();
        // Zoom range is 2 to 19; the requested starting zoom is clamped to these limits further
        // down.
        mapView.setMinZoomLevel(2);
        mapView.setMaxZoomLevel(19);
        // Limits panning to latitudes between -85 and 85 and the full longitude range.
        BoundingBoxE6 box = new BoundingBoxE6(85.0, 180.0, -85.0, -180.0);
        mapView.setScrollableAreaLimit(box);
        mapView.setBuiltInZoomControls(false);
        mapView.setMultiTouchControls(true);
        mapView.setTilesScaledToDpi(true);

        mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change of width or height counts; a layout pass that keeps the same size
                // is ignored.
                if (((right - left) != (oldRight - oldLeft)) || (bottom - top) != (oldBottom - oldTop)) {
                    AppLog.i(TAG, "onLayoutChange: map layout changed.");
                    if (null != scaleBarOverlay) {
                        scaleBarOverlay.setAlignBottom(true);
                    }
                }
            }
        });

        // read arguments
        Bundle args = getArguments();
        FragmentActivity activity = getActivity();
        // Without an activity or arguments everything below is skipped, so the map keeps its
        // default tile source and gets no overlays or listeners.
        if (null == activity || null == args) {
            return;
        }

        // The local copy may be reset to 0 below when Pro access has lapsed, and it is that local
        // value which chooses the tile source and the coordinate conversion.
        int tileType = args.getInt("map_tile_type", 0);
        this.tileType = tileType;
        trackColor = DEFAULT_TRACK_COLOR;

        /**
         * check pro permission now
         */
        if (tileType > 999) {
            // Tile types above 999 need Pro permissions whose end time is still in the future;
            // with no permissions or an expired end time the map falls back to type 0 with the
            // default track color.
            if (ProPerms.getProPerms() == null || ProPerms.getProPerms().getTimeEnd() <= System.currentTimeMillis()) {
                /**
                 * use default map
                 */
                tileType = 0;
                trackColor = DEFAULT_TRACK_COLOR;
            } else {
                // Sets proTileUrl and trackColor from the matching map item before the tile source
                // below reads proTileUrl.
                this.loadProMapStyle(tileType);
                List<MapItem> mapItemList = ProPerms.getProPerms().getMaps().getPro();
                if (mapItemList != null && mapItemList.size() > 0) {
                    // Every item is checked without breaking, so if ids repeat the last match
                    // decides blingbling, which the workout drawing methods pass on.
                    for (MapItem item : mapItemList) {
                        if (tileType == item.getMapItemId()) {
                            this.blingbling = item.getBlingbling() == 1;
                        }
                    }
                }
            }
        }

        // changeMapType only posts its work, so the tile source is also set right here; the posted
        // runnable later sets the same source again and stores the type in the tileType field.
        changeMapType(tileType, proTileUrl);
        if (tileType == 0) {
            mapView.setTileSource(OsmMapUtil.getTileSource(1));
        } else if (tileType == 1) {
            mapView.setTileSource(OsmMapUtil.getTileSource(2));
        } else {
            mapView.setTileSource(OsmMapUtil.getTileSource(4, tileType, proTileUrl));
        }

        // Hides the map behind the empty-map overlay when the param_is_hide argument is true.
        if (args.getBoolean("param_is_hide", false)) {
            hideMap(activity, hideMap);
        }

        // The scale bar defaults to on, since getBoolean returns true for a missing key, as in the
        // factories that take plain values.
        if (args.getBoolean("param_enable_scale_bar", true)) {
            scaleBarOverlay = new ScaleBarOverlay(mapView);
            scaleBarOverlay.setAlignBottom(true);
            scaleBarOverlay.setMaxLength(0.6f);
            // Offset of 5 dp from the left and 3 dp from the bottom; adjustShowArea recomputes it
            // when the visible area changes.
            scaleBarOverlay.setScaleBarOffset(DensityUtils.dp2px(activity, 5.0f), DensityUtils.dp2px(activity, 3.0f));
            mapView.getOverlays().add(scaleBarOverlay);
        }

        // The compass defaults to off, so only arguments that set param_enable_compass get one.
        if (args.getBoolean("param_enable_compass")) {
            compassMargin = args.getInt("map_compass_margin", 80);
            compassOverlay = new CompassOverlay(activity, compassProvider, mapView);
            // The center is given in dp: 36 from the left, and the margin plus the status bar
            // height converted to dp from the top; margin 80 with a 24 dp status bar puts it 104
            // dp down.
            compassOverlay.setCompassCenter(36, compassMargin + DensityUtils.px2dp((this.getResources().getDimensionPixelSize(R.dimen.statue_bar_height))));
            mapView.getOverlays().add(compassOverlay);
        }

        myLocationOverlay = new LocationOverlay(activity);
        myLocationOverlay.setShowAccuracy(true);
        myLocationOverlay.setDirectionArrow(BitmapFactory.decodeResource(getResources(), R.drawable.map_my_location_arrow));
        // User status 1 starts the overlay in SOS mode; openSosLocation changes it later.
        myLocationOverlay.setSosMode(AppPreferences.getInstance().getUserStatus() == 1);
        mapView.getOverlayManager().add(myLocationOverlay);

        // Missing coordinates read as 0.0, Bundle's default for getDouble.
        double latFromArgs = args.getDouble("map_loc_lat");
        double lngFromArgs = args.getDouble("map_loc_lng");
        // With Pro tiles still in use after the permission check, the argument position is
        // converted with fromCommon and toEarth before it is used.
        if (tileType > 999) {
            IGeoPoint point = GeoPoint.fromCommon(latFromArgs, lngFromArgs).toEarth();
            latFromArgs = point.getLatitude();
            lngFromArgs = point.getLongitude();
        }
        // Zoom defaults to 15 and location mode to the inherited locationMode; mode 3 switches the
        // compass on right away.
        int zoomLevel = args.getInt("map_zoom_level", 15);
        this.locationMode = args.getInt("map_location_mode", locationMode);
        if (this.locationMode == 3) {
            if (null != compassOverlay) compassOverlay.enableCompass();
        }

        // Example: a requested zoom of 22 becomes 19 and a zoom of 1 becomes 2.
        if (zoomLevel < mapView.getMinZoomLevel()) {
            zoomLevel = mapView.getMinZoomLevel();
        } else if (zoomLevel > mapView.getMaxZoomLevel()) {
            zoomLevel = mapView.getMaxZoomLevel();
        }

        mapController.setZoom(zoomLevel);
        // Only a positive latitude and longitude set the center, so the 0,0 of missing arguments
        // leaves the map's own center in place, and so does any position with a negative
        // coordinate.
        if (latFromArgs > 0 && lngFromArgs > 0) {
            mapController.setCenter(new org.osmdroid.util.GeoPoint(latFromArgs, lngFromArgs));
        }
        // Draws the marker at the argument position with no accuracy or bearing yet;
        // refreshLocation replaces it later.
        if (args.getBoolean("map_draw_location", false)) {
            myLocationOverlay.setLocation(new org.osmdroid.util.GeoPoint(latFromArgs, lngFromArgs));
        }

        mapView.setMapListener(new MapListener() {

            @Override
            public boolean onScroll(ScrollEvent event) {
                // Scroll events count as a drag only after the touch listener has seen
                // ACTION_MOVE; scrolls caused by animateTo or setCenter are ignored while dragging
                // is false.
                if (dragging) {
                    if (mapViewListener != null) {
                        mapViewListener.onDragMap(mapView, false);
                    }
                    // Restarting the delay on each scroll means dragEndRunnable runs 100 ms after
                    // the last one: scrolls at 0, 40 and 90 ms end the drag at 190 ms.
                    mainHandler.removeCallbacks(dragEndRunnable);
                    mainHandler.postDelayed(dragEndRunnable, 100);
                }
                return false;
            }

            @Override
            public boolean onZoom(ZoomEvent event) {
                // Every zoom change, by gesture or controller, reports the new level and refreshes
                // the POI markers; returning true marks the event handled.
                if (null != mapView) {
                    if (mapViewListener != null) {
                        mapViewListener.onZoom(event.getZoomLevel());
                    }
                    OsmMapFragment.this.flushPoi();
                    return true;
                } else {
                    return false;
                }
            }
        });

        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // All branches return false so the MapView still handles the gesture itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lifting or cancelling lets the registered parent views intercept touches
                        // again.
                        for (ViewGroup viewGroup : OsmMapFragment.this.interceptTouchViews) {
                            viewGroup.requestDisallowInterceptTouchEvent(false);
                        }
                        return false;
                    // Movement marks the start of a drag; onScroll and dragEndRunnable take over
                    // from here.
                    case MotionEvent.ACTION_MOVE:

                        if (!dragging) {
                            dragging = true;
                        }
                        return false;
                    // Any other action, ACTION_DOWN included, stops the registered parents from
                    // taking over the gesture, so dragging the map does not scroll an enclosing
                    // view.
                    default:
                        for (ViewGroup viewGroup : OsmMapFragment.this.interceptTouchViews) {
                            viewGroup.requestDisallowInterceptTouchEvent(true);
                        }
                        return false;
                }
            }
        });

        // osmdroid 5.6.5 hands taps to the map's overlays; this one sits first, so markers take
        // taps first, and it draws nothing.
        mapView.getOverlays().add(0, new Overlay() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e, MapView map) {
                float x = e.getX();
                float y = e.getY();

                if (OsmMapFragment.this.mapViewListener != null) {
                    // The tap is first mapped back through the map rotation with
                    // unrotateAndScalePoint and only then turned into coordinates, so it lands on
                    // the right spot when the map is rotated.
                    Projection projection = mapView.getProjection();
                    android.graphics.Point pointNotRotate = new android.graphics.Point();
                    projection.unrotateAndScalePoint((int) x, (int) y, pointNotRotate);

                    org.osmdroid.api.IGeoPoint mapPoint = projection.fromPixels(pointNotRotate.x, pointNotRotate.y);
                    OsmMapFragment.this.mapViewListener.onMapClick(mapView, new GeoPoint(0, mapPoint.getLatitude(), mapPoint.getLongitude()));
                }
                // Returning false leaves the tap unconsumed, so later overlays still receive it.
                return false;
            }

            @Override
            public boolean onLongPress(MotionEvent e, MapView map) {
                float x = e.getX();
                float y = e.getY();
                if (OsmMapFragment.this.mapViewListener != null) {
                    Projection projection = mapView.getProjection();
                    android.graphics.Point pointNotRotate = new android.graphics.Point();
                    projection.unrotateAndScalePoint((int) x, (int) y, pointNotRotate);

                    org.osmdroid.api.IGeoPoint mapPoint = projection.fromPixels(pointNotRotate.x, pointNotRotate.y);
                    OsmMapFragment.this.mapViewListener.onMapLongClick(mapView, new GeoPoint(0, mapPoint.getLatitude(), mapPoint.getLongitude()));
                }
                return false;
            }

            @Override
            public void draw(android.graphics.Canvas c, MapView osmv, boolean shadow) {
            }
        });

        mapView.postInvalidate();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Clears every pending runnable and message on mainHandler first, so posted zooms and moves
     * that use mapController cannot run after it is nulled; then detaches the overlays and the
     * MapView.
     */
    @Override
    public void onDetach() {
        mainHandler.removeCallbacksAndMessages(null);
        if (null != mapView) {
            if (null != myLocationOverlay) {
                myLocationOverlay.onDetach(mapView);
            }
            if (null != compassOverlay) {
                compassOverlay.onDetach(mapView);
            }
            mapView.onDetach();
            mapView = null;
        }
        mapController = null;
        super.onDetach();
    }

    /**
     * Uses the default compass margin of 80 and leaves the map shown.
     */
    public static OsmMapFragment newInstance(double lat, double lng, boolean drawLoc, int zoom,
                                             int locationMode, int tileType) {
        return newInstance(lat, lng, drawLoc, zoom, locationMode, tileType, 80);
    }

    public static OsmMapFragment newInstance(double lat, double lng, boolean drawLoc, int zoom,
                                             int locationMode, int tileType, boolean isHideMap) {
        return newInstance(lat, lng, drawLoc, zoom, locationMode, tileType, 80, isHideMap);
    }

    public static OsmMapFragment newInstance(double lat, double lng, boolean drawLoc, int zoom,
                                             int locationMode, int tileType, int compassMargin) {
        return newInstance(lat, lng, drawLoc, zoom, locationMode, tileType, compassMargin, false);
    }

    /**
     * The plain-value factories never set param_enable_compass or param_enable_scale_bar, so their
     * maps get a scale bar and no compass.
     */
    public static OsmMapFragment newInstance(double lat, double lng, boolean drawLoc, int zoom,
                                             int locationMode, int tileType, int compassMargin,
                                             boolean isHideMap) {

        OsmMapFragment fragment = new OsmMapFragment();
        Bundle args = new Bundle();
        args.putDouble("map_loc_lat", lat);
        args.putDouble("map_loc_lng", lng);
        args.putInt("map_zoom_level", zoom);
        args.putInt("map_location_mode", locationMode);
        args.putInt("map_tile_type", tileType);
        args.putBoolean("map_draw_location", drawLoc);
        args.putInt("map_compass_margin", compassMargin);
        args.putBoolean("param_is_hide", isHideMap);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only fields that are non-null in the configuration are written, so each missing one takes
     * the default read in onViewCreated; a null configuration yields a fragment with no arguments,
     * whose onViewCreated stops right after adding the layout listener.
     */
    public static OsmMapFragment newInstance(MapFragmentConfiguration configuration) {

        OsmMapFragment fragment = new OsmMapFragment();
        if (null != configuration) {

            Bundle args = new Bundle();
            if (configuration.getLat() != null) {
                args.putDouble("map_loc_lat", configuration.getLat());
            }
            if (configuration.getLng() != null) {
                args.putDouble("map_loc_lng", configuration.getLng());
            }
            if (configuration.getZoomLevel() != null) {
                args.putInt("map_zoom_level", configuration.getZoomLevel().intValue());
            }
            if (configuration.getLocationMode() != null) {
                args.putInt("map_location_mode", configuration.getLocationMode());
            }
            if (configuration.getTileType() != null) {
                args.putInt("map_tile_type", configuration.getTileType());
            }
            if (configuration.getDrawLocation() != null) {
                args.putBoolean("map_draw_location", configuration.getDrawLocation());
            }
            if (configuration.getCompassMargin() != null) {
                args.putInt("map_compass_margin", configuration.getCompassMargin());
            }
            if (configuration.getEnableCompass() != null) {
                args.putBoolean("param_enable_compass", configuration.getEnableCompass());
            }
            if (configuration.getEnableScaleBar() != null) {
                args.putBoolean("param_enable_scale_bar", configuration.getEnableScaleBar());
            }

            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * @param args arguments of MapFragmentConfiguration, see
     *             {@link im.xingzhe.util.map.MapFragmentConfiguration}
     * @return fragment
     */
    public static OsmMapFragment newInstance(Bundle args) {
        OsmMapFragment fragment = new OsmMapFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Projects the pixel at the middle of the view itself, not of visibleRect; before the view
     * exists it falls back to the last known location from MapUtils.
     */
    @Override
    public IGeoPoint getCenter() {
        if (null == mapView) {
            return MapUtils.getNotNullLastIGeoLocation();
        }
        org.osmdroid.api.IGeoPoint point = mapView.getProjection().fromPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
        return new GeoPoint(0, point.getLatitude(), point.getLongitude());
    }

    @Override
    public MapController2 getIMapAdapter() {
        return null;
    }

    /**
     * Posts to mainHandler, so the change applies after the current main-thread work; type 0 and 1
     * use OsmMapUtil source ids 1 and 2, and every other type builds source 4 from the type and
     * proUrl.
     */
    @Override
    public void changeMapType(final int type, final String proUrl) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                tileType = type;
                if (null == mapView) {
                    return;
                }

                if (type == 0) {
                    mapView.setTileSource(OsmMapUtil.getTileSource(1));
                } else if (type == 1) {
                    mapView.setTileSource(OsmMapUtil.getTileSource(2));
                } else {
                    mapView.setTileSource(OsmMapUtil.getTileSource(4, type, proUrl));
                }
            }
        });
    }

    /**
     * Unlike changeMapType, only types 0 and 1 change the tile source; any other type is stored in
     * tileType and leaves the current source in place, and nothing happens at all while mapView is
     * null.
     */
    @Override
    public void changeMapTileType(final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == mapView) {
                    return;
                }

                tileType = type;
                if (type == 0) {
                    mapView.setTileSource(OsmMapUtil.getTileSource(1));
                } else if (type == 1) {
                    mapView.setTileSource(OsmMapUtil.getTileSource(2));
                }
            }
        });
    }

    @Override
    public boolean isInitialized() {
        return mapView != null;
    }

    /**
     * Before the view exists it reports the requested starting zoom, or 15 if none was given; this
     * value is not clamped to the 2 to 19 range.
     */
    @Override
    public float getZoomLevel() {
        if (null == mapView) {
            Bundle args = getArguments();
            return null == args ? 15 : args.getInt("map_zoom_level", 15);
        }
        return mapView.getZoomLevel();
    }

    /**
     * Posted to mainHandler so the controller call runs on the main thread; onDetach drops it if
     * it has not run yet.
     */
    @Override
    public void zoomIn() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mapController.zoomIn();
            }
        });
    }

    @Override
    public void zoomOut() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mapController.zoomOut();
            }
        });
    }

    /**
     * Always 0; the stored tile type is read through getMapTitleType instead.
     */
    @Override
    public int getMapTileType() {
        // ignore it
        return 0;
    }

    public int getMapTitleType() {
        return tileType;
    }

    /**
     * The location is converted with toEarth when the map_choose_tile preference is above 999 or
     * when inTW_HK is true, and otherwise the fromCommon point is used as it is. Mode 1 only moves
     * the marker, modes 2 and 3 also pan the camera there, and other modes only redraw.
     */
    @Override
    public void refreshLocation(IGeoPoint geoPoint, Location location) {
        if (null == mapView || null == myLocationOverlay) {
            return;
        }

        AppPreferences p = AppPreferences.getInstance();
        int chooseTile = p.getInt("map_choose_tile", 0);
        IGeoPoint point = GeoPoint.fromCommon(location.getLatitude(), location.getLongitude());
        if (chooseTile > 999) {
            point = point.toEarth();
        }

        // 判断台湾 香港地区
        if (LocCountry.inTW_HK(location.getLatitude(), location.getLongitude())) {
            point = point.toEarth();
        }
        double lat = point.getLatitude();
        double lng = point.getLongitude();
        myLocationOverlay.setLocation(new org.osmdroid.util.GeoPoint(point.getLatitude(), point.getLongitude()));
        myLocationOverlay.setAccuracy((int) location.getAccuracy());
        myLocationOverlay.setBearing(location.getBearing());

        if (locationMode == 1 || locationMode == 2) {
            if (locationMode == 2) {
                moveTo(lat, lng);
            }
        } else if (locationMode == 3) {
            moveTo(lat, lng);
        }
        postInvalidate();
    }

    /**
     * Before the view exists it answers 19 and 1, while the view itself later uses 2 as its
     * minimum.
     */
    @Override
    public float getMaxOrMinZoom(boolean isMax) {

        if (null == mapView) {
            return isMax ? 19 : 1;
        }

        return isMax ? mapView.getMaxZoomLevel() : mapView.getMinZoomLevel();
    }

    /**
     * POI types 1 and 2 map to overlay type 51, every other POI type to 50.
     */
    @Override
    protected int getPoiOverlayType(int type) {
        if (type != 1 && type != 2) {
            return 50;
        }
        return 51;
    }

    /**
     * Reads the north-east and south-west corners from the current projection and tags the bounds
     * with type 1; returns null before the view exists.
     */
    @Override
    protected GeoBounds getVisibleBounds() {
        if (null != mapView) {
            Projection projection = mapView.getProjection();
            org.osmdroid.api.IGeoPoint northEast = projection.getNorthEast();
            org.osmdroid.api.IGeoPoint southWest = projection.getSouthWest();

            return new GeoBounds(1, northEast.getLatitude(), northEast.getLongitude(), southWest.getLatitude(), southWest.getLongitude());
        }
        return null;
    }

    /**
     * A POI counts as selected when the selected marker carries an equal MapPOI as its related
     * object.
     */
    @Override
    protected boolean isPoiSelected(MapPOI poi) {

        if (null != selectedMarker) {
            Object o = selectedMarker.getRelatedObject();
            if (null != o && o instanceof MapPOI) {
                return ((MapPOI) o).equals(poi);
            }
        }

        return false;
    }

    /**
     * Anything that is not a Marker, null included, clears the selection.
     */
    @Override
    protected void setSelectedOverlay(Object marker) {
        if (null != marker && marker instanceof Marker) {
            selectedMarker = (Marker) marker;
        } else {
            selectedMarker = null;
        }
    }

    /**
     * Restores the previous selection's normal icon, then gives the new marker its selected icon
     * and records it; picking the same marker again does nothing. Team markers switch between
     * anchor 0.842 when normal and 0.84 when selected. Only POIs of type 1 or 2 change icon, so
     * picking any other POI or a non-Marker leaves nothing selected.
     */
    @Override
    public void selectPOI(Object marker) {

        if (null != selectedMarker) {
            if (selectedMarker.equals(marker)) {
                return;
            }

            Object o = selectedMarker.getRelatedObject();
            if (null != o) {
                if (o instanceof LatestLocation) {
                    LatestLocation latestLocation = (LatestLocation) o;
                    selectedMarker.setIcon(createTeamMarkerIcon(getContext(), latestLocation.getServerUser().getName(), false));
                    selectedMarker.setAnchor(0.5f, 0.842f);
                } else if (o instanceof MapPOI) {
                    MapPOI poi = (MapPOI) o;
                    if (poi.getType() == 1 || poi.getType() == 2) {
                        // getPoiIcon fills anchors with the x and y anchor for the icon it
                        // returns.
                        float[] anchors = new float[2];
                        Drawable d = getPoiIcon(poi, anchors, false);
                        selectedMarker.setIcon(d);
                        selectedMarker.setAnchor(anchors[0], anchors[1]);
                    }
                }
            }
            selectedMarker = null;
        }

        if (marker instanceof Marker) {

            Marker mark = (Marker) marker;
            Object obj = mark.getRelatedObject();

            if (null != obj) {
                if (obj instanceof LatestLocation) {
                    LatestLocation location = (LatestLocation) obj;
                    mark.setIcon(createTeamMarkerIcon(getContext(), location.getServerUser().getName(), true));
                    mark.setAnchor(0.5f, 0.84f);
                    selectedMarker = mark;
                } else if (obj instanceof MapPOI) {
                    MapPOI poi = (MapPOI) obj;
                    if (poi.getType() == 1 || poi.getType() == 2) {
                        float[] anchors = new float[2];
                        Drawable d = getPoiIcon(poi, anchors, true);
                        mark.setIcon(d);
                        mark.setAnchor(anchors[0], anchors[1]);
                        selectedMarker = mark;
                    }
                }
            }
        }
        postInvalidate();
    }

    /**
     * An IOrientationProvider that gives the compass overlay the heading pushed by updateDirection
     * rather than one read from a sensor.
     */
    private class CompassProvider implements IOrientationProvider {

        float degree;
        IOrientationConsumer consumer;

        @Override
        public float getLastKnownOrientation() {
            return degree;
        }

        public void setDegree(float degree) {
            this.degree = degree;
            // Pushes the new heading at once when a consumer is attached; without one the value is
            // only kept for getLastKnownOrientation.
            if (null != consumer) {
                consumer.onOrientationChanged(degree, this);
            }
        }

        @Override
        public boolean startOrientationProvider(IOrientationConsumer consumer) {
            this.consumer = consumer;
            // Keeps the consumer in every mode but reports success only in location mode 3.
            return locationMode == 3;
        }

        @Override
        public void stopOrientationProvider() {
            this.consumer = null;
            // Stopping resets the heading to 0, so a restarted compass starts from 0 until the
            // next update.
            this.degree = 0;
        }

        @Override
        public void destroy() {
            stopOrientationProvider();
        }
    }

    @Override
    public Object drawMarker(int type, IGeoPoint location, Drawable icon, String tag, float anchorX, float anchorY) {
        // ignore it
        return null;
    }

    /**
     * Passes no info window, registers this fragment as the click listener, schedules a redraw and
     * records the marker under type; the other overloads either return null or delegate here.
     * Returns null when OsmMapUtil.drawMarker does.
     */
    @Override
    public Object drawMarker(int type, IGeoPoint location, Drawable icon, String title, float anchorX, float anchorY, int zIndex, Bundle args) {
        Marker marker = (Marker) OsmMapUtil.drawMarker(mapView, location, icon, null, anchorX, anchorY, zIndex);
        if (null == marker) {
            return null;
        }
        marker.setOnMarkerClickListener(this);
        invalidate();
        return addTypedOverlay(type, marker);
    }

    @Override
    public Object drawMarker(int type, IGeoPoint location, Drawable icon, String title, float anchorX, float anchorY, int zIndex) {
        // ignore it
        return null;
    }

    @Override
    public Object drawMarker(int type, IGeoPoint location, View view, float anchorX, float anchorY) {
        // ignore it
        return null;
    }

    /**
     * The base class state changes even before the view exists; the empty-map overlay is added or
     * removed only once mapView is set.
     */
    @Override
    public void hideMap(Context context, boolean hide) {
        super.hideMap(context, hide);
        if (null != mapView) {
            if (hide) {
                OsmMapUtil.addEmptyMap(context, mapView);
            } else {
                OsmMapUtil.removeEmptyMap(mapView);
            }
        }
    }

    /**
     * Needs at least two points; the line is 10 wide, recorded under type, and moveTo is passed on
     * to OsmMapUtil.drawLine.
     */
    @Override
    public Object drawLine(int type, List<IGeoPoint> points, int color, boolean moveTo) {
        if (points.size() < 2) {
            AppLog.w(TAG, "drawLine: points less than 2 ! size = " + points.size());
            return null;
        }

        return addTypedOverlay(type, OsmMapUtil.drawLine(mapView, points, 10, color, moveTo));
    }

    /**
     * Loads map points on an io thread, converts them on a computation thread and draws on the
     * main thread; clearExist removes the old type 3 overlays first. The static style draws the
     * whole track once. The sport style also seeds trackPolyline with the second-last point, only
     * when there are more than two, and the last point, so later updateWorkout calls extend the
     * line from the track's end. Five points append indices 3 and 4; two points append only index
     * 1.
     */
    @Override
    public void drawWorkout(final IWorkout workout, final boolean staticStyle, final boolean clearExist) {

        if (null == workout) {
            return;
        }

        Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<List<ITrackPoint>>>() {
                    @Override
                    public Observable<List<ITrackPoint>> call(IWorkout workout) {
                        return Observable.just(workout.getByWorkoutForMap(workout.getLocSource()));
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<List<ITrackPoint>, Observable<List<IGeoPoint>>>() {
                    @Override
                    public Observable<List<IGeoPoint>> call(List<ITrackPoint> workoutPoints) {
                        List<IGeoPoint> points = new ArrayList<IGeoPoint>();
                        // One GeoPoint is refilled with reuse for every track point, and the
                        // toCommon(true) result is what goes into the list.
                        GeoPoint reusePoint = new GeoPoint(0, 0.0, 0.0);
                        for (ITrackPoint trackPoint : workoutPoints) {
                            reusePoint.reuse(trackPoint.getLatitude(), trackPoint.getLongitude());
                            points.add(reusePoint.toCommon(true));
                        }
                        return Observable.just(points);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<IGeoPoint>>() {
                    @Override
                    public void call(List<IGeoPoint> workoutPoints) {
                        if (clearExist) {
                            clearOverlay(3);
                        }
                        List<Overlay> overlays;
                        if (staticStyle) {
                            overlays = OsmMapUtil.drawStaticWorkout(mapView, workoutPoints, trackColor, blingbling);
                        } else {
                            overlays = OsmMapUtil.drawSportWorkout(mapView, workoutPoints, trackColor, blingbling);
                            if (workoutPoints != null && !workoutPoints.isEmpty()) {

                                if (workoutPoints.size() > 2) {
                                    // 倒数第二个点
                                    IGeoPoint point = workoutPoints.get(workoutPoints.size() - 2);
                                    appendTrackPoint(point);
                                }

                                //最后一个点
                                IGeoPoint point = workoutPoints.get(workoutPoints.size() - 1);
                                appendTrackPoint(point);
                            }
                        }
                        if (overlays == null || overlays.isEmpty()) {
                            return;
                        }

                        // The drawn overlays join workoutOverlays under lock so clearOverlay(3)
                        // removes them later.
                        synchronized (lock) {
                            workoutOverlays.addAll(overlays);
                        }
                    }
                });
    }

    /**
     * Same pipeline as the three-argument drawWorkout; endPoint reaches only the static drawing,
     * and the sport style draws as before.
     */
    @Override
    public void drawWorkout(final IWorkout workout, final boolean staticStyle,
                            final boolean clearExist, final boolean endPoint) {

        if (null == workout) {
            return;
        }

        Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<List<ITrackPoint>>>() {
                    @Override
                    public Observable<List<ITrackPoint>> call(IWorkout workout) {
                        return Observable.just(workout.getByWorkoutForMap(workout.getLocSource()));
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<List<ITrackPoint>, Observable<List<IGeoPoint>>>() {
                    @Override
                    public Observable<List<IGeoPoint>> call(List<ITrackPoint> workoutPoints) {
                        List<IGeoPoint> points = new ArrayList<IGeoPoint>();
                        GeoPoint reusePoint = new GeoPoint(0, 0.0, 0.0);
                        for (ITrackPoint trackPoint : workoutPoints) {
                            reusePoint.reuse(trackPoint.getLatitude(), trackPoint.getLongitude());
                            points.add(reusePoint.toCommon(true));
                        }
                        return Observable.just(points);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<IGeoPoint>>() {
                    @Override
                    public void call(List<IGeoPoint> workoutPoints) {
                        if (clearExist) {
                            clearOverlay(3);
                        }
                        List<Overlay> overlays;
                        if (staticStyle) {
                            overlays = OsmMapUtil.drawStaticWorkout(mapView, workoutPoints, trackColor, blingbling, endPoint);
                        } else {
                            overlays = OsmMapUtil.drawSportWorkout(mapView, workoutPoints, trackColor, blingbling);
                            if (workoutPoints != null && !workoutPoints.isEmpty()) {

                                if (workoutPoints.size() > 2) {
                                    // 倒数第二个点
                                    IGeoPoint point = workoutPoints.get(workoutPoints.size() - 2);
                                    appendTrackPoint(point);
                                }

                                //最后一个点
                                IGeoPoint point = workoutPoints.get(workoutPoints.size() - 1);
                                appendTrackPoint(point);
                            }
                        }
                        if (overlays == null || overlays.isEmpty()) {
                            return;
                        }

                        synchronized (lock) {
                            workoutOverlays.addAll(overlays);
                        }
                    }
                });
    }

    /**
     * Runs the base class handler first, then loads points the same way; the computation step also
     * derives per-point speed colors with GradientColorUtil, which the static style uses to draw a
     * gradient track. The sport style ignores the colors and draws the plain track, seeding
     * trackPolyline exactly as drawWorkout does.
     */
    @Override
    public void drawGradientWorkout(final IWorkout workout, final boolean staticStyle, final boolean clearExist) {
        super.drawGradientWorkout(workout, staticStyle, clearExist);

        if (null == workout) {
            return;
        }

        Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<List<ITrackPoint>>>() {
                    @Override
                    public Observable<List<ITrackPoint>> call(IWorkout workout) {
                        return Observable.just(workout.getByWorkoutForMap(workout.getLocSource()));
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<List<ITrackPoint>, Observable<PointAndColors>>() {
                    @Override
                    public Observable<PointAndColors> call(List<ITrackPoint> workoutPoints) {

                        List<IGeoPoint> points = new ArrayList<IGeoPoint>();
                        PointAndColors pointAndColors = new PointAndColors();

                        GeoPoint reusePoint = new GeoPoint(0, 0.0, 0.0);
                        for (ITrackPoint trackPoint : workoutPoints) {
                            reusePoint.reuse(trackPoint.getLatitude(), trackPoint.getLongitude());
                            points.add(reusePoint.toCommon(true));
                        }
                        pointAndColors.setPoints(points);
                        pointAndColors.setSpeedColors(GradientColorUtil.getSpeedGradientColor(workoutPoints));
                        return Observable.just(pointAndColors);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PointAndColors>() {
                    @Override
                    public void call(PointAndColors workoutPoints) {
                        if (clearExist) {
                            clearOverlay(3);
                        }
                        List<Overlay> overlays;
                        if (staticStyle) {
                            overlays = OsmMapUtil.drawGradientStaticWorkout(mapView, workoutPoints.getPoints(), workoutPoints.getSpeedColors());
                        } else {
                            overlays = OsmMapUtil.drawSportWorkout(mapView, workoutPoints.getPoints(), trackColor, blingbling);
                            if (workoutPoints.getPoints() != null && !workoutPoints.getPoints().isEmpty()) {

                                if (workoutPoints.getPoints().size() > 2) {
                                    // 倒数第二个点
                                    IGeoPoint point = workoutPoints.getPoints().get(workoutPoints.getPoints().size() - 2);
                                    appendTrackPoint(point);
                                }

                                //最后一个点
                                IGeoPoint point = workoutPoints.getPoints().get(workoutPoints.getPoints().size() - 1);
                                appendTrackPoint(point);
                            }
                        }
                        if (overlays == null || overlays.isEmpty()) {
                            return;
                        }

                        synchronized (lock) {
                            workoutOverlays.addAll(overlays);
                        }
                    }
                });
    }

    /**
     * Draws a workout made from merged recordings: each merge record's time window is sampled
     * separately, at most 10000 points each, drawn as its own piece, and consecutive pieces are
     * joined by two-point bridge pieces.
     */
    @Override
    public void drawMergeWorkout(final IWorkout workout) {
        if (null == workout) {
            return;
        }

        Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<List<List<ITrackPoint>>>>() {
                    @Override
                    public Observable<List<List<ITrackPoint>>> call(IWorkout workout) {

                        String mergeRecordString = workout.getMergeRecord();
                        List<WorkoutMergeInfo> mergeRecords = JSON.parseArray(mergeRecordString, WorkoutMergeInfo.class);

                        // 只获取合并轨迹点信息, 每段最多取样10000个点
                        List<List<ITrackPoint>> pointsArray = new ArrayList<>();
                        for (WorkoutMergeInfo mergeInfo : mergeRecords) {
                            // A record with a zero start or end time, or a window with no points,
                            // drops everything collected so far and falls back to the whole
                            // workout as a single piece.
                            if (mergeInfo.getStartTime() == 0 || mergeInfo.getEndTime() == 0) {
                                pointsArray.clear();
                                pointsArray.add(workout.getByWorkoutForMap(workout.getLocSource()));
                                break;
                            } else {
                                long startTime = mergeInfo.getStartTime();
                                long endTime = mergeInfo.getEndTime();
                                List<ITrackPoint> tempPoints = workout.getByWorkoutForStartEndTimeSample(startTime, endTime, workout.getLocSource(), 10000);
                                if (tempPoints.size() > 0) {
                                    pointsArray.add(tempPoints);
                                } else {
                                    pointsArray.clear();
                                    pointsArray.add(workout.getByWorkoutForMap(workout.getLocSource()));
                                    break;
                                }
                            }
                        }

                        //将合并轨迹的断点连接起来
                        if (pointsArray.size() > 1) {
                            // For n pieces this builds 2n - 1 lists: pieces A, B, C become A, a
                            // bridge from A's last to B's first point, B, a bridge from B's last
                            // to C's first point, and C. Each piece has at least one point here,
                            // since an empty window triggers the fallback above.
                            List<List<ITrackPoint>> allPoints = new ArrayList<>();
                            for (int i = 0; i < pointsArray.size(); i++) {
                                allPoints.add(pointsArray.get(i));

                                if (i == pointsArray.size() - 1) {
                                    continue;
                                }

                                List<ITrackPoint> currentPoints = pointsArray.get(i);
                                List<ITrackPoint> nextPoints = pointsArray.get(i + 1);
                                List<ITrackPoint> cutPoints = new ArrayList<ITrackPoint>();
                                cutPoints.add(currentPoints.get(currentPoints.size() - 1));
                                cutPoints.add(nextPoints.get(0));
                                allPoints.add(cutPoints);
                            }
                            pointsArray.clear();
                            pointsArray.addAll(allPoints);
                        }

                        return Observable.just(pointsArray);
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<List<List<ITrackPoint>>, Observable<List<List<IGeoPoint>>>>() {
                    @Override
                    public Observable<List<List<IGeoPoint>>> call(List<List<ITrackPoint>> workoutPointsArray) {
                        List<List<IGeoPoint>> workoutAllPoints = new ArrayList<>();
                        for (List<ITrackPoint> trackPoints : workoutPointsArray) {
                            List<IGeoPoint> currentWorkoutPoints = new ArrayList<>();
                            for (ITrackPoint point : trackPoints) {
                                GeoPoint reusePoint = new GeoPoint(0, 0.0, 0.0);
                                reusePoint.reuse(point.getLatitude(), point.getLongitude());
                                currentWorkoutPoints.add(reusePoint.toCommon(true));
                            }
                            workoutAllPoints.add(currentWorkoutPoints);
                        }
                        return Observable.just(workoutAllPoints);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<List<IGeoPoint>>>() {
                    @Override
                    public void call(final List<List<IGeoPoint>> workoutPointsArray) {

                        // The view may be gone by the time loading finishes; the drawing itself is
                        // then queued on the view with post.
                        if (null == mapView) {
                            return;
                        }

                        mapView.post(new Runnable() {
                            @Override
                            public void run() {
                                List<Overlay> overlays = OsmMapUtil.drawMergeWorkout(mapView, workoutPointsArray, 10, Color.parseColor(trackColor), true, true, true, blingbling);
                                if (overlays == null || overlays.isEmpty()) {
                                    return;
                                }

                                synchronized (lock) {
                                    workoutOverlays.addAll(overlays);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Same as drawMergeWorkout(IWorkout), with endPoint passed on to OsmMapUtil.drawMergeWorkout.
     */
    @Override
    public void drawMergeWorkout(final IWorkout workout, final boolean endPoint) {
        if (null == workout) {
            return;
        }

        Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<List<List<ITrackPoint>>>>() {
                    @Override
                    public Observable<List<List<ITrackPoint>>> call(IWorkout workout) {

                        String mergeRecordString = workout.getMergeRecord();
                        List<WorkoutMergeInfo> mergeRecords = JSON.parseArray(mergeRecordString, WorkoutMergeInfo.class);

                        // 只获取合并轨迹点信息, 每段最多取样10000个点
                        List<List<ITrackPoint>> pointsArray = new ArrayList<>();
                        for (WorkoutMergeInfo mergeInfo : mergeRecords) {
                            if (mergeInfo.getStartTime() == 0 || mergeInfo.getEndTime() == 0) {
                                pointsArray.clear();
                                pointsArray.add(workout.getByWorkoutForMap(workout.getLocSource()));
                                break;
                            } else {
                                long startTime = mergeInfo.getStartTime();
                                long endTime = mergeInfo.getEndTime();
                                List<ITrackPoint> tempPoints = workout.getByWorkoutForStartEndTimeSample(startTime, endTime, workout.getLocSource(), 10000);
                                if (tempPoints.size() > 0) {
                                    pointsArray.add(tempPoints);
                                } else {
                                    pointsArray.clear();
                                    pointsArray.add(workout.getByWorkoutForMap(workout.getLocSource()));
                                    break;
                                }
                            }
                        }

                        //将合并轨迹的断点连接起来
                        if (pointsArray.size() > 1) {
                            List<List<ITrackPoint>> allPoints = new ArrayList<>();
                            for (int i = 0; i < pointsArray.size(); i++) {
                                allPoints.add(pointsArray.get(i));

                                if (i == pointsArray.size() - 1) {
                                    continue;
                                }

                                List<ITrackPoint> currentPoints = pointsArray.get(i);
                                List<ITrackPoint> nextPoints = pointsArray.get(i + 1);
                                List<ITrackPoint> cutPoints = new ArrayList<ITrackPoint>();
                                cutPoints.add(currentPoints.get(currentPoints.size() - 1));
                                cutPoints.add(nextPoints.get(0));
                                allPoints.add(cutPoints);
                            }
                            pointsArray.clear();
                            pointsArray.addAll(allPoints);
                        }

                        return Observable.just(pointsArray);
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<List<List<ITrackPoint>>, Observable<List<List<IGeoPoint>>>>() {
                    @Override
                    public Observable<List<List<IGeoPoint>>> call(List<List<ITrackPoint>> workoutPointsArray) {
                        List<List<IGeoPoint>> workoutAllPoints = new ArrayList<>();
                        for (List<ITrackPoint> trackPoints : workoutPointsArray) {
                            List<IGeoPoint> currentWorkoutPoints = new ArrayList<>();
                            for (ITrackPoint point : trackPoints) {
                                GeoPoint reusePoint = new GeoPoint(0, 0.0, 0.0);
                                reusePoint.reuse(point.getLatitude(), point.getLongitude());
                                currentWorkoutPoints.add(reusePoint.toCommon(true));
                            }
                            workoutAllPoints.add(currentWorkoutPoints);
                        }
                        return Observable.just(workoutAllPoints);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<List<IGeoPoint>>>() {
                    @Override
                    public void call(final List<List<IGeoPoint>> workoutPointsArray) {

                        if (null == mapView) {
                            return;
                        }

                        mapView.post(new Runnable() {
                            @Override
                            public void run() {
                                List<Overlay> overlays = OsmMapUtil.drawMergeWorkout(mapView, workoutPointsArray,
                                        10, Color.parseColor(trackColor), true, true,
                                        true, blingbling, endPoint);
                                if (overlays == null || overlays.isEmpty()) {
                                    return;
                                }

                                synchronized (lock) {
                                    workoutOverlays.addAll(overlays);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Adds one point to the live trackPolyline, creating the line on first use; the point is
     * converted with toEarth when the map_choose_tile preference is above 999 and with toCommon
     * otherwise. The work holds lock so it cannot interleave with clearOverlay(3) resetting the
     * line.
     */
    private void appendTrackPoint(IGeoPoint point) {
        synchronized (lock) {
            if (null == mapView) {
                return;
            }
            if (AppPreferences.getInstance().getInt("map_choose_tile", 0) > 999) {
                point = point.toEarth();
            } else {
                point = point.toCommon();
            }
            if (trackPolyline == null) {
                List<IGeoPoint> points = new ArrayList<>(1);
                points.add(point);
                // The new line is 10 wide in trackColor; if drawLine returns null, trackPolyline
                // stays null and the next call tries again.
                trackPolyline = (Polyline2) OsmMapUtil.drawLine(mapView, points, 10,
                        Color.parseColor(trackColor), false);

                if (trackPolyline != null) {
                    workoutOverlays.add(trackPolyline);
                }
            } else {
                int count = trackPolyline.getPointsCount();
                // Above 10000 points every second point is kept plus the last one: 10001 points
                // keep indices 0, 2, ..., 9998, which is 5000 points, plus index 10000, giving
                // 5001 before the new point is added.
                if (count > 10000) {
                    // 点数过多时隔点抽稀, 保留最后一个点
                    List<org.osmdroid.util.GeoPoint> oldPoints = trackPolyline.getPoints();
                    List<org.osmdroid.util.GeoPoint> newPoints = new ArrayList<>(count / 2 + 1);
                    for (int i = 0; i < count - 1; i += 2) {
                        newPoints.add(oldPoints.get(i));
                    }
                    newPoints.add(oldPoints.get(count - 1));
                    trackPolyline.setPoints(newPoints);
                }
                trackPolyline.addNewPoint(new org.osmdroid.util.GeoPoint(point.getLatitude(), point.getLongitude()));
            }
        }
        // Calls invalidate directly, so this method runs on the main thread, as it does from
        // updateWorkout's posted runnable and the workout subscribers.
        mapView.invalidate();
    }

    /**
     * Converts the segment's points on a computation thread and draws them on the main thread,
     * recording the overlays as type 8; a segment with no points emits null and draws nothing.
     * fitBounds goes to OsmMapUtil.drawSegment.
     */
    @Override
    public void drawSegment(final TrackSegment segment, final boolean fitBounds) {
        Observable.just(segment)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<TrackSegment, Observable<List<IGeoPoint>>>() {
                    @Override
                    public Observable<List<IGeoPoint>> call(TrackSegment trackSegment) {

                        List<ITrackPoint> trackPoints = segment.getPointList();
                        if (null == trackPoints || trackPoints.isEmpty()) {
                            return Observable.just(null);
                        }

                        GeoPoint reusePoint = new GeoPoint(0, 0.0, 0.0);
                        List<IGeoPoint> iGeoPoints = new ArrayList<>(trackPoints.size());
                        for (ITrackPoint point : trackPoints) {
                            reusePoint.reuse(point.getLatitude(), point.getLongitude());
                            iGeoPoints.add(reusePoint.toCommon(true));
                        }
                        return Observable.just(iGeoPoints);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<IGeoPoint>>() {
                    @Override
                    public void call(List<IGeoPoint> segmentPoints) {

                        if (null == segmentPoints) {
                            return;
                        }

                        List<Overlay> segmentMarkers = OsmMapUtil.drawSegment(mapView, segmentPoints, fitBounds);
                        if (segmentMarkers == null || segmentMarkers.isEmpty()) {
                            return;
                        }

                        synchronized (lock) {
                            overlaysType8.addAll(segmentMarkers);
                        }
                    }
                });
    }

    @Override
    public void drawLordevio(List<LordeVio> routeBooks, String[] colors, long boundId, @Nullable Runnable callback) {
    }

    /**
     * Converts the bounds to type 1 and hands the north-east and south-west corners to
     * OsmMapUtil.boundBoxLine; the result is not stored in any typed list, and nothing happens
     * before the view exists.
     */
    @Override
    public void displayBound(GeoBounds geoBounds) {
        if (null != mapView) {
            geoBounds = geoBounds.toType(1);
            List<IGeoPoint> boundPoints = new ArrayList<>(2);
            boundPoints.add(new GeoPoint(geoBounds.getType(), geoBounds.north, geoBounds.east));
            boundPoints.add(new GeoPoint(geoBounds.getType(), geoBounds.south, geoBounds.west));
            OsmMapUtil.boundBoxLine(mapView, boundPoints, false);
        }
    }

    /**
     * Replaces all team markers: type 6 is cleared first and one marker is added for each
     * location. Status 1 gets an IconAnimationOverlay at z-index 65, placed by the map_choose_tile
     * preference, and loses any selection. Other statuses get a static name marker at z-index 60,
     * in the selected style when isSelectedLocation matches. An empty list only clears.
     */
    @Override
    public void drawTeamMembers(List<LatestLocation> latestLocation) {
        if (null == latestLocation || null == mapView) {
            return;
        }

        clearOverlay(6);
        if (latestLocation.isEmpty()) {
            return;
        }

        for (LatestLocation loc : latestLocation) {

            IGeoPoint earthPoint = GeoPoint.fromEarth(loc.getLatitude(), loc.getLongitude());
            Marker marker;
            // Falls back to the application context when the fragment has no activity.
            Context context = getActivity();
            if (null == context) {
                context = App.getContext();
            }

            if (loc.getStatus() == 1) {

                IGeoPoint currentPoint;
                if (AppPreferences.getInstance().getInt("map_choose_tile", 0) > 999) {
                    currentPoint = earthPoint.toEarth();
                } else {
                    currentPoint = earthPoint.toCommon();
                }
                IconAnimationOverlay iconOverlay = new IconAnimationOverlay(mapView);
                marker = iconOverlay;
                marker.setPosition(new org.osmdroid.util.GeoPoint(currentPoint.getLatitude(), currentPoint.getLongitude()));
                iconOverlay.setIcons(createMarkerIcons(context, loc.getServerUser().getName()));
                marker.setAnchor(0.5f, 0.5f);
                marker.setInfoWindow(new LatestLocationBubble(mapView, loc));
                OverlayCompat.setZIndex(marker, 65);
                OsmMapUtil.addOverlay(mapView, marker, true);
                if (isSelectedLocation(loc)) {
                    // 如果已选中, 清空
                    setSelectedOverlay(null);
                }
            } else if (isSelectedLocation(loc)) {
                // 如果已选中, 改变icon
                Drawable icon = createTeamMarkerIcon(context, loc.getServerUser().getName(), true);
                // The new marker becomes the selection, replacing the reference to the marker just
                // cleared with type 6.
                marker = (Marker) OsmMapUtil.drawMarker(mapView, earthPoint, icon, new LatestLocationBubble(mapView, loc), 0.5f, 0.84f, 60);
                // setPanToView(false) keeps a click on the marker from recentering the map.
                marker.setPanToView(false);
                setSelectedOverlay(marker);
            } else {
                Drawable icon = createTeamMarkerIcon(context, loc.getServerUser().getName(), false);
                marker = (Marker) OsmMapUtil.drawMarker(mapView, earthPoint, icon, new LatestLocationBubble(mapView, loc), 0.5f, 0.842f, 60);
                marker.setPanToView(false);
            }
            // Every team marker reports clicks to this fragment and carries its LatestLocation,
            // which selectPOI and isSelectedLocation read back.
            marker.setOnMarkerClickListener(this);
            marker.setRelatedObject(loc);

            addTypedOverlay(6, marker);
        }
        invalidate();
    }

    private List<Drawable> createMarkerIcons(Context context, String name) {
        // 不做任何实现.
        return null;
    }

    /**
     * Inflates map_marker_team_info, fills in the name and renders the view to a Drawable with
     * MapDrawUtils.convertView. The selected style uses 14 dp white text and tints the name
     * background and arrow with global_blue_color; the normal style keeps the layout as inflated.
     */
    private Drawable createTeamMarkerIcon(Context context, String name, boolean selected) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View iconView = inflater.inflate(R.layout.map_marker_team_info, null);

        Resources.Theme theme = null;
        TextView nameView = (TextView) iconView.findViewById(R.id.marker_name_view);
        // 选中的变颜色
        if (selected) {
            Resources resources = getResources();
            // The activity theme is used when there is an activity; otherwise theme stays null for
            // the ResourcesCompat calls.
            if (null != getActivity()) {
                theme = getActivity().getTheme();
            }
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            nameView.setTextColor(ResourcesCompat.getColor(resources, R.color.white, theme));
            ImageView arrowView = (ImageView) iconView.findViewById(R.id.marker_arrow_view);
            nameView.setBackground(DrawableUtils.tint(ResourcesCompat.getDrawable(resources, R.drawable.bg_map_team_info, theme),
                    ResourcesCompat.getColor(resources, R.color.global_blue_color, theme)));
            arrowView.setImageDrawable(DrawableUtils.tint(ResourcesCompat.getDrawable(resources, R.drawable.bg_map_team_arrow, theme),
                    ResourcesCompat.getColor(resources, R.color.global_blue_color, theme)));
        }
        nameView.setText(name);
        return MapDrawUtils.convertView(iconView);
    }

    /**
     * 更新Marker的地理位置
     */
    @Override
    public boolean updateMarkerLocation(Object obj, IGeoPoint iMapGeoPoint) {

        // Only Markers can move; anything else, null included, returns false. The new position is
        // converted by the map_choose_tile preference like the other drawn points.
        if (null == obj || !(obj instanceof Marker)) {
            return false;
        }

        Marker marker = (Marker) obj;
        IGeoPoint point;
        if (AppPreferences.getInstance().getInt("map_choose_tile", 0) > 999) {
            point = iMapGeoPoint.toEarth();
        } else {
            point = iMapGeoPoint.toCommon();
        }
        marker.setPosition(new org.osmdroid.util.GeoPoint(point.getLatitude(), point.getLongitude()));
        postInvalidate();
        return true;
    }

    /**
     * Places the compass 32 dp from the left, and from the top the margin plus the status bar
     * height plus the reversed map shift, all in dp. Margin 80, a 24 dp status bar and a map
     * shifted up 100 px on a density-2 screen give 80 + 24 + 50 = 154 dp.
     */
    @Override
    protected void updateCompassMargin(int margin) {
        if (null == compassOverlay) {
            return;
        }

        int top = this.getResources().getDimensionPixelSize(R.dimen.statue_bar_height);
        int pixelTop = margin + DensityUtils.px2dp(top) + DensityUtils.px2dp(-mapTranslationY);
        compassOverlay.setCompassCenter(32, pixelTop);
    }

    /**
     * Records the overlay in the list for types 1 to 10 and returns it either way; an overlay of
     * any other type is returned without being recorded, so clearOverlay and getOverlay never see
     * it.
     */
    private Overlay addTypedOverlay(int type, Overlay overlay) {
        synchronized (lock) {
            switch (type) {
                case 1:
                    overlaysType1.add(overlay);
                    break;
                case 2:
                    overlaysType2.add(overlay);
                    break;
                case 3:
                    workoutOverlays.add(overlay);
                    break;
                case 4:
                    overlaysType4.add(overlay);
                    break;
                case 5:
                    overlaysType5.add(overlay);
                    break;
                case 6:
                    overlaysType6.add(overlay);
                    break;
                case 7:
                    overlaysType7.add(overlay);
                    break;
                case 8:
                    overlaysType8.add(overlay);
                    break;
                case 9:
                    overlaysType9.add(overlay);
                    break;
                case 10:
                    overlaysType10.add(overlay);
                    break;
            }
        }
        return overlay;

    }

    /**
     * Markers drawn without a z-index get 50.
     */
    @Override
    public Object drawMarker(int type, IGeoPoint location, Drawable icon, String title, float anchorX, float anchorY, Bundle args) {
        return drawMarker(type, location, icon, title, anchorX, anchorY, 50, args);
    }

    @Override
    public Object getProjection() {
        return null == mapView ? null : mapView.getProjection();
    }

    /**
     * Removes every overlay recorded under type and reports whether there was anything to remove;
     * for type 3 trackPolyline is removed and reset as well. The lists are emptied at once, but
     * the overlays leave the map only when the posted removal runs. Unknown types and a missing
     * view return false.
     */
    @Override
    public synchronized boolean clearOverlay(int type) {
        if (null == mapView) {
            return false;
        }

        synchronized (lock) {

            boolean removed = false;

            switch (type) {
                case 1:
                    removed = clearOverlayList(overlaysType1);
                    break;
                case 2:
                    removed = clearOverlayList(overlaysType2);
                    break;
                case 3:
                    removed = clearOverlayList(workoutOverlays);
                    if (trackPolyline != null) {
                        removeOverlayFromMap(trackPolyline);
                        trackPolyline = null;
                        removed = removed || true;
                    }

                    break;
                case 4:
                    removed = clearOverlayList(overlaysType4);
                    break;
                case 5:
                    removed = clearOverlayList(overlaysType5);
                    break;
                case 6:
                    removed = clearOverlayList(overlaysType6);
                    break;
                case 7:
                    removed = clearOverlayList(overlaysType7);
                    break;
                case 8:
                    removed = clearOverlayList(overlaysType8);
                    break;
                case 9:
                    removed = clearOverlayList(overlaysType9);
                    break;
                case 10:
                    removed = clearOverlayList(overlaysType10);
                    break;
            }
            return removed;
        }
    }

    /**
     * Removal is queued on the view so it runs on the main thread from any caller; the view is
     * checked again because it may be detached by then.
     */
    private void removeOverlayFromMap(final Overlay overlay) {
        if (null == mapView) {
            return;
        }
        mapView.post(new Runnable() {
            @Override
            public void run() {
                if (null == mapView) {
                    return;
                }
                mapView.getOverlayManager().remove(overlay);
                mapView.invalidate();
            }
        });
    }

    /**
     * Copying lets the caller's list be refilled right away while the posted runnable still
     * removes exactly the old overlays.
     */
    private boolean clearOverlayList(List<Overlay> overlays) {
        if (null == mapView || null == overlays || overlays.isEmpty()) {
            return false;
        }

        // 复制后清空列表, 在主线程中从地图移除
        final List<Overlay> removing = new ArrayList<>(overlays);
        overlays.clear();
        mapView.post(new Runnable() {
            @Override
            public void run() {
                if (null == mapView) {
                    return;
                }
                for (Overlay overlay : removing) {
                    mapView.getOverlayManager().remove(overlay);
                }
                mapView.invalidate();
            }
        });
        return true;
    }

    /**
     * Removes the overlay from the map through the view's queue and from the list for type right
     * away; the object must be an Overlay for the cast. For type 3, removing trackPolyline resets
     * it so appendTrackPoint starts a new line.
     */
    @Override
    public void removeOverlay(Object overlay, int type) {
        if (null == mapView) {
            return;
        }

        Overlay target = (Overlay) overlay;
        removeOverlayFromMap(target);
        synchronized (lock) {
            switch (type) {
                case 1:
                    overlaysType1.remove(overlay);
                    break;
                case 2:
                    overlaysType2.remove(overlay);
                    break;
                case 3:
                    workoutOverlays.remove(overlay);
                    if (overlay.equals(trackPolyline)) {
                        trackPolyline = null;
                    }
                    break;
                case 4:
                    overlaysType4.remove(target);
                    break;
                case 5:
                    overlaysType5.remove(target);
                    break;
                case 6:
                    overlaysType6.remove(target);
                    break;
                case 7:
                    overlaysType7.remove(target);
                    break;
                case 8:
                    overlaysType8.remove(target);
                    break;
                case 9:
                    overlaysType9.remove(target);
                    break;
                case 10:
                    overlaysType10.remove(target);
                    break;
            }
        }
    }

    /**
     * Returns a copy of the list for type taken under lock, so callers can iterate while overlays
     * change; unknown types get the shared empty immutable list.
     */
    @Override
    public List<Object> getOverlay(int type) {
        List<Object> list = Collections.EMPTY_LIST;
        synchronized (lock) {
            switch (type) {
                case 1:
                    list = Arrays.asList(overlaysType1.toArray());
                    break;
                case 2:
                    list = Arrays.asList(overlaysType2.toArray());
                    break;
                case 3:
                    list = Arrays.asList(workoutOverlays.toArray());
                    break;
                case 4:
                    list = Arrays.asList(overlaysType4.toArray());
                    break;
                case 5:
                    list = Arrays.asList(overlaysType5.toArray());
                    break;
                case 6:
                    list = Arrays.asList(overlaysType6.toArray());
                    break;
                case 7:
                    list = Arrays.asList(overlaysType7.toArray());
                    break;
                case 8:
                    list = Arrays.asList(overlaysType8.toArray());
                    break;
                case 9:
                    list = Arrays.asList(overlaysType9.toArray());
                    break;
                case 10:
                    list = Arrays.asList(overlaysType10.toArray());
                    break;
            }
        }

        return list;
    }

    /**
     * Does nothing for a null location or until adjustShowArea has set visibleRect; otherwise
     * converts the point by the map_choose_tile preference and pans there with animation.
     */
    @Override
    public void moveCameraTo(IGeoPoint location) {
        if (null == visibleRect || null == location) {
            return;
        }
        if (AppPreferences.getInstance().getInt("map_choose_tile", 0) > 999) {
            location = location.toEarth(); //国外地图
        } else {
            location = location.toCommon(); // 国内地图
        }
        moveTo(location.getLatitude(), location.getLongitude());
    }

    /**
     * needZoom holds when zoomLevel lies within the view's limits and its integer part differs
     * from the current zoom. In that case the center jumps without animation and zoomTo follows,
     * both posted to mainHandler in that order; otherwise the center animates and the zoom stays.
     * At zoom 15, 17.6 jumps and zooms to 17, while 15.9 only pans. A null provider location skips
     * the move but not the zoom.
     */
    @Override
    public void moveToCenter(float zoomLevel) {

        if (null == mapView) {
            return;
        }

        final int zoom = (int) zoomLevel;
        final boolean needZoom = zoomLevel >= mapView.getMinZoomLevel()
                && zoomLevel <= mapView.getMaxZoomLevel()
                && zoom != mapView.getZoomLevel();

        IGeoPoint point = getProviderLocation();
        int chooseTile = AppPreferences.getInstance().getInt("map_choose_tile", 0);
        if (point != null) {
            if (chooseTile > 999) {
                centerMapOn(new org.osmdroid.util.GeoPoint(point.toEarth().getLatitude(), point.toEarth().getLongitude()), !needZoom);
            } else {
                centerMapOn(new org.osmdroid.util.GeoPoint(point.getLatitude(), point.getLongitude()), !needZoom);
            }
        }

        if (needZoom) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mapController.zoomTo(zoom);
                }
            });
        }
    }

    /**
     * Drops the fraction: 15.9 becomes 15.
     */
    @Override
    protected int zoomToLevel(float zoom) {
        return (int) zoom;
    }

    @Override
    public void refreshLocation(IGeoPoint point, Location location, boolean isMoveTo) {
    }

    @Override
    public void refreshLocation(IGeoPoint geoPoint, Location location, boolean isMoveTo, boolean isZoomRefresh) {
    }

    /**
     * Always animates, through a runnable posted to mainHandler.
     */
    @Override
    public void moveTo(double lat, double lng) {
        centerMapOn(new org.osmdroid.util.GeoPoint(lat, lng), true);
    }

    @Override
    public void moveCameraTo(IGeoPoint location, int zoom) {
    }

    @Override
    public void moveCameraToMyLocation(int zoom) {
    }

    /**
     * Receives map clicks and long presses, drag and zoom events, and marker and polyline clicks.
     */
    @Override
    public void setMapViewListener(BaseMapFragment.MapViewListener listener) {
        this.mapViewListener = listener;
    }

    /**
     * Hides the scale bar, renders the view into its drawing cache and hands the callback a Bitmap
     * made from it, all synchronously, then shows the scale bar again and turns the cache off;
     * mapView must exist when this is called.
     */
    @Override
    public void snapshot(final BaseMapFragment.SnapshotCallback callback) {
        if (null != scaleBarOverlay) {
            scaleBarOverlay.setEnabled(false);
        }

        mapView.setDrawingCacheEnabled(true);
        mapView.buildDrawingCache();
        if (null != callback) {
            // 如果不用setDrawingCacheEnabled设置为true就无法得到mapview截图
            callback.onSnapShotReady(Bitmap.createBitmap(mapView.getDrawingCache()));
        }

        if (null != scaleBarOverlay) {
            scaleBarOverlay.setEnabled(true);
        }
        mapView.setDrawingCacheEnabled(false);
    }

    /**
     * Modes 1 and 2 turn off the compass overlay and the compass icon, and mode 2 also rotates the
     * map back to 0. Every other mode recenters without animation on the provider location
     * converted with toEarth, and turns the compass overlay and icon on.
     */
    @Override
    public void setLocationMode(int modes) {

        super.setLocationMode(modes);
        if (modes == 1 || modes == 2) {
            if (modes == 2) {
                animateMapOrientation(0.0F);
            }
            if (null != compassOverlay) {
                compassOverlay.disableCompass();
            }
            //定位时不显示我的指南图标
            myLocationOverlay.setCompassMode(false);
        } else {
            IGeoPoint providerLocation = getProviderLocation();
            IGeoPoint point = providerLocation != null ? providerLocation.toEarth() : null;
            if (point != null) {
                centerMapOn(new org.osmdroid.util.GeoPoint(point.getLatitude(), point.getLongitude()), false);
            }
            //地图指南模式
            if (null != compassOverlay) {
                compassOverlay.enableCompass();
            }
            //显示我的指南图标
            myLocationOverlay.setCompassMode(true);
        }
    }

    /**
     * Wraps the raw point with GeoPoint.fromEarth and appends it on the main thread through
     * mainHandler.
     */
    @Override
    public void updateWorkout(final double lat, final double lng) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                appendTrackPoint(GeoPoint.fromEarth(lat, lng));
            }
        });
    }

    @Override
    public void setLogoMargin(int x, int y) {
        //暂未实现
    }

    @Override
    public void setMapLogoPosition(int x, int y) {
        //暂未实现
    }

    /**
     * Both redraw helpers post to mainHandler, so they can be called from any thread and do
     * nothing once the view is gone.
     */
    public void invalidate() {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (null != mapView) {
                            mapView.invalidate();
                        }
                    }
                }
        );
    }

    public void postInvalidate() {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (null != mapView) {
                            mapView.postInvalidate();
                        }
                    }
                }
        );
    }

    @Override
    public void resetMapOrientation() {
        animateMapOrientation(0);
    }

    /**
     * The compass gets the heading as it is and the map rotates by its negative: direction 90
     * animates the map toward 270, which is -90 after the wrap.
     */
    @Override
    public void updateDirection(float direction) {

        // update compass
        if (null != compassProvider) {
            compassProvider.setDegree(direction);
        }

        animateMapOrientation(-direction);
    }

    /**
     * Looks up the Pro map item with id type and takes its tile link and track color. With no
     * match or no permissions, any non-zero type falls back to the map_pro_tile and
     * map_pro_line_color preferences, whose defaults are MapTileChooser2.PRO_TILE and
     * DEFAULT_TRACK_COLOR.
     */
    private void loadProMapStyle(int type) {
        AppLog.e(TAG, "setProMapStyle");
        ProPerms proPerms = ProPerms.getProPerms();
        if (proPerms != null) {
            List<MapItem> mapItems = proPerms.getMaps().getPro();
            if (mapItems != null && mapItems.size() > 0) {
                for (MapItem map : mapItems) {
                    if (type == map.getMapItemId()) {
                        proTileUrl = map.getTileLinkv1();
                        trackColor = map.getTrackColor();
                        return;
                    }
                }
            }
        }
        if (type != 0) {
            proTileUrl = AppPreferences.getInstance().getString("map_pro_tile", MapTileChooser2.PRO_TILE);
            trackColor = AppPreferences.getInstance().getString("map_pro_line_color", DEFAULT_TRACK_COLOR);
        }
    }

    /**
     * Matches by server user id, so a member stays selected after their marker is rebuilt for a
     * new position.
     */
    private boolean isSelectedLocation(LatestLocation loc) {
        if (null != selectedMarker) {
            if (selectedMarker.getRelatedObject() == null) {
                return false;
            }

            if (selectedMarker.getRelatedObject() instanceof LatestLocation) {
                LatestLocation currLoc = (LatestLocation) selectedMarker.getRelatedObject();
                return currLoc.getServerUser().getId().equals(loc.getServerUser().getId());
            }
            return false;
        }
        return false;
    }

    @Override
    public void openSosLocation(boolean open) {

        if (null != myLocationOverlay) {
            myLocationOverlay.setSosMode(open);
        }
    }

    /**
     * A marker tap consumes the event and cancels any pending MSG_MAP_CLICK_EVENT, so the same tap
     * is not also delivered as a map click; with no listener osmdroid handles it.
     */
    @Override
    public boolean onMarkerClick(Marker marker, MapView mapView) {

        if (null != mapViewListener) {
            mainHandler.removeMessages(MSG_MAP_CLICK_EVENT);
            mapViewListener.onMarkerClick(marker);
            return true;
        }

        return false;
    }

    /**
     * Handled like a marker tap: the pending map-click message is dropped and the polyline is
     * reported instead.
     */
    @Override
    public boolean onClick(Polyline2 polyline, MapView mapView, org.osmdroid.util.GeoPoint geoPoint) {
        if (mapViewListener != null) {
            mainHandler.removeMessages(MSG_MAP_CLICK_EVENT);
            mapViewListener.onPolylineClick(polyline);
            return true;
        }
        return false;
    }

    /**
     * Delivers MSG_MAP_CLICK_EVENT messages, whose obj is the tapped IGeoPoint, to the listener's
     * onMapClick; other messages stay unhandled.
     */
    @Override
    protected Handler.Callback getHandlerCallback() {
        return new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_MAP_CLICK_EVENT) {
                    IGeoPoint point = (IGeoPoint) msg.obj;
                    mapViewListener.onMapClick(mapView, point);
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Shifts the whole MapView vertically so its center lines up with the center of the given
     * area: a map spanning 0 to 1000 px and an area from 0 to 600 px give dy = 300 - 500 = -200,
     * moving the map up 200 px. A bottom of 0 leaves everything as it is. With isDrawAll the scale
     * bar sits 5 dp right of left and 3 dp above the area's bottom.
     */
    @Override
    public void adjustShowArea(final int left, final int top, final int right, final int bottom, boolean isDrawAll, boolean isByIntent) {

        if (null == mapView) {
            return;
        }

        ensureVisibleRect();
        Rect rect = new Rect(left, top, right, bottom);
        ensureVisibleRect();
        if (bottom == 0) {
            return;
        }

        // Uses mapView's top and bottom so the map center is measured in the same coordinates as
        // the area.
        tempRect.set(0, mapView.getTop(), mapView.getRight(), mapView.getBottom());
        int mapCenterY = tempRect.centerY();
        int areaCenterY = rect.centerY();
        int dy = areaCenterY - mapCenterY;

        mapView.setTranslationY(dy);

        visibleRect = rect;
        mapTranslationY = dy;

        if (isDrawAll && null != scaleBarOverlay) {
            int x = left + DensityUtils.dp2px(getContext(), 5.0f);
            int y = mapView.getHeight() - bottom + dy + DensityUtils.dp2px(getContext(), 3.0f);
            scaleBarOverlay.setScaleBarOffset(x, y);
        }
    }

    /**
     * Defaults the visible area to the whole view when none was set; mapView must be non-null
     * here.
     */
    private void ensureVisibleRect() {
        if (visibleRect == null) {
            visibleRect = new Rect(0, 0, mapView.getWidth(), mapView.getHeight());
        }
    }

    /**
     * Posted to mainHandler; animateTo glides to the point while setCenter jumps.
     */
    private void centerMapOn(final org.osmdroid.util.GeoPoint point, final boolean animate) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animate) {
                    mapController.animateTo(point);
                } else {
                    mapController.setCenter(point);
                }
            }
        });
    }

    /**
     * 地图旋转动画定义
     */
    private void animateMapOrientation(final float degree) {
        // A rotation request is dropped while the map is already animating. Both angles are
        // brought into the 0 to 360 range first, so -90 becomes 270.
        if (null == mapView || mapView.isAnimating()) {
            return;
        }

        float rotate = mapView.getMapOrientation();
        float target = degree < 0 ? degree + 360 : degree;
        rotate = rotate < 0 ? rotate + 360 : rotate;
        float subDegree = target - rotate;
        if (subDegree == 0) {
            return;
        }

        // Differences under one degree are set at once.
        if (Math.abs(subDegree) < 1) {
            mapView.setMapOrientation(target);
        }

        // 180 - -180, limit
        if (subDegree > 180) {
            subDegree -= 360;
        } else if (subDegree < -180) {
            subDegree += 360;
        }

        // 时间计算、根据角度大小
        int duration = (int) Math.atan(Math.abs(subDegree)) * 300;
        final ObjectAnimator finalObjectAnimator = ObjectAnimator.ofFloat(mapView, "mapOrientation", rotate, rotate + subDegree).setDuration(duration);
        // At most four animators are kept: when more are queued the oldest is ended, which jumps
        // it to its final angle.
        if (animators.size() > 3) {
            ObjectAnimator first = animators.remove(0);
            first.end();
        }
        animators.add(finalObjectAnimator);
        finalObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animators.remove(animation);
                // When the last queued animation ends, the orientation is set exactly to the
                // requested degree, which may be negative as passed in.
                if (animators.isEmpty() && null != mapView) {
                    mapView.setMapOrientation(degree);
                }
            }
        });

        finalObjectAnimator.start();
    }
}
