/*
 * Wraps an AMap instance behind the BaseMapAdapter interface. The constructor registers this
 * object as the map's click, long-click, camera, marker, POI and gesture listener, and those
 * events are forwarded to the inherited eventListener with LatLng values turned into IGeoPoint.
 * Drawing calls convert IGeoPoint lists into polylines and markers and file each result through
 * addOverlay in a list chosen by an integer type, which clearOverlay and getOverlay later use to
 * remove or return them. Most camera moves are animated with callbacks that set cameraIdle again,
 * and rotateMap only starts a sensor rotation while that flag is true. The my-location and SOS
 * markers follow fixes passed to updateMyLocation, with locationMode, sosActive and showMyLocation
 * deciding which marker shows and how it turns.
 */
package im.xingzhe.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.autonavi.base.ae.gmap.bean.TileSourceProvider;
import com.autonavi.base.ae.gmap.bean.TileSourceReq;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.fragment.amap.cluster.Cluster;
import im.xingzhe.fragment.amap.cluster.ClusterItem;
import im.xingzhe.fragment.amap.cluster.ClusterManager;
import im.xingzhe.fragment.amap.cluster.ClusterRenderer;
import im.xingzhe.fragment.amap.cluster.LocationClusterItem;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.map.system.OnSensorChangedListener;
import im.xingzhe.map.system.OrientationSensorHelper;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CoordinateConverter2;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.map.PolylineOptionsFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The constructor installs this object as the AMap listener for clicks, long clicks, camera
 * changes, marker clicks, POIs and gestures, and release sets each of those back to null. Between
 * those two calls every map event reaches the methods below.
 */
public class AmapMapController
        extends BaseMapAdapter<Marker, Polyline>
        implements
        AMap.OnMapClickListener,
        AMap.OnCameraChangeListener,
        AMap.OnMapLongClickListener,
        AMap.OnMarkerClickListener,
        AMap.OnPOIClickListener,
        AMapGestureListener {

    /**
     * Marker for the device position. It is created lazily by updateLocationMarker,
     * updateLocationMarkerRotation or updateLocationMarkerIcon once a fix exists. It is removed
     * and nulled when SOS starts or when the location display is turned off.
     */
    private Marker myLocationMarker;
    /**
     * True between openSosLocation(true) and openSosLocation(false). While it is set, the icon and
     * rotation updates leave myLocationMarker alone, and each fix sent through updateMyLocation
     * redraws the SOS marker instead.
     */
    private boolean sosActive;
    /**
     * 切换空白地图时添加的 TileOverlay
     */
    private TileOverlay hiddenTileOverlay;
    /**
     * Set by the first onCameraChange of a movement and cleared in onCameraChangeFinish. The
     * listener therefore gets onCameraChange(true) once per finished movement, while
     * onCameraChange(false) arrives on every intermediate callback.
     */
    private boolean cameraChanging;
    /**
     * Set by onScroll only when a listener is attached, and consumed in onCameraChangeFinish,
     * which then reports onDragMap(this, true) once and clears it.
     */
    private boolean dragging;
    /**
     * Created on the first startSensor call and reused by later calls. stopSensor only stops it
     * when it reports itself open.
     */
    private OrientationSensorHelper orientationSensor;
    private boolean pendingSensorStart;
    /**
     * sos状态下的position
     */
    private Marker sosMarker;
    /**
     * Only stored by setMapView and returned by getMapView; nothing in this class draws into it.
     */
    private View mapView;
    /**
     * setLogoMargin reads this view's layout params directly, so setUpLogoView has to run before
     * it.
     */
    private ImageView logoView;
    /**
     * Built by setUpClusterOverlay and destroyed by clearOverlay(6). While it exists,
     * onCameraChangeFinish passes it every final camera position.
     */
    private ClusterManager clusterManager;
    /**
     * volatile, so a write in release is seen by readers on other threads without locking. Once it
     * is true, camera and sensor callbacks, startSensor and setUpClusterOverlay return early, and
     * a second release does nothing.
     */
    private volatile boolean destroyed;
    /**
     * Keeps a reference to the AMap adapter that wraps the caller's InfoWindowAdapter after
     * setCustomInfoWindowAdapter installs it on the map.
     */
    private AMap.InfoWindowAdapter infoWindowAdapter;
    private Marker selectedMarker;

    protected static final int[] sosMarkerIcons = new int[]{
        R.drawable.my_loc_marker_sos_0,
        R.drawable.my_loc_marker_sos_1,
        R.drawable.my_loc_marker_sos_2,
        R.drawable.my_loc_marker_sos_3,
        R.drawable.my_loc_marker_sos_4,
        R.drawable.my_loc_marker_sos_5,
        R.drawable.my_loc_marker_sos_6,
        R.drawable.my_loc_marker_sos_7,
        R.drawable.my_loc_marker_sos_8,
        R.drawable.my_loc_marker_sos_9
    };
    public static final Long MAP_ANIMATE_DURATION = 1500L;

    /**
     * Used for dp conversion and for building the orientation sensor helper. Inflation and
     * resource lookups elsewhere in the class go through App.getContext() instead.
     */
    private Context context;
    private AMap amap;
    /**
     * 地图最大缩放级别
     */
    private float maxZoomLevel = 20.0F;
    /**
     * 记录上一次地图缩放的级别
     */
    private float currentZoom;
    /**
     * Bearing of the last rotation that rotateMap actually started. A new sensor angle less than
     * 1.2 degrees away from it is ignored. Every branch of changeLocationMode resets it to 0, and
     * so does resetMapOrientation.
     */
    private float lastBearing = 0;

    /**
     * 摄像头动画结束
     */
    private boolean cameraIdle = true;

    /**
     * Set when mode 3 recenters on the last fix. It is cleared by the finish or cancel callback of
     * zoomTo(float, IGeoPoint). While it is set, rotateMap does nothing, so sensor rotation waits
     * until the centering animation ends.
     */
    private boolean locateOnCenter = false;
    /**
     * 根据传感器旋转地图,记录当前角度
     */
    private float currentBearing = 0;
    /**
     * 是否使用自定义Window
     */
    private boolean customInfoWindow = false;
    /**
     * Gate for all my-location marker drawing, set by setShowMyLocation. When it is false,
     * updateLocationMarker returns at once and both the rotation and the icon updates skip their
     * work.
     */
    private boolean showMyLocation = false;
    /**
     * Marks that the icon chosen for the current mode has not reached a marker yet. This happens
     * when changeLocationMode runs before any fix exists, or when updateLocationMarker has just
     * created a marker with the default icon.
     */
    private boolean needsIconUpdate = false;
    /**
     * Stroke width in pixels for every polyline drawn here. It starts at 5 dp converted in the
     * constructor and can be replaced with setPolylineWidth, which affects only polylines drawn
     * afterwards.
     */
    public int polylineWidth;

    /**
     * Tilt used by moveTo and by the zoomTo overloads that do not take a tilt argument. Mode 3
     * sets it to 45; the other modes and resetMapOrientation set it to 0.
     */
    private int tiltAngle = 0;
    /**
     * Camera bearing copied by the camera callbacks while the location is shown in mode 1. The
     * sensor listener adds it to the mirrored heading, so the marker's rotation also takes a
     * rotated map into account.
     */
    private float sensorBearing = 0;
    /**
     * Filter applied to the mode-3 heading in the sensor listener. Its output is stored as
     * filteredHeading.
     */
    private KalmanFilter rotationFilter = new KalmanFilter(0.1F, 0.1F);
    /**
     * Last filter output, kept unwrapped so it may leave the 0..360 range. Each new reading is
     * placed on the turn nearest to this value before it is filtered.
     */
    private float filteredHeading = 0;

    /**
     * Overlay lists selected by the integer type used in addOverlay, clearOverlay and getOverlay:
     * 1 routeOverlays, 3 workoutOverlays, 6 teamOverlays, 8 segmentOverlays, 12 infoOverlays, and
     * 2, 4, 5, 7, 9 and 10 the overlaysTypeN lists. They receive only Marker and Polyline objects
     * here; removeOverlay also accepts GroundOverlay.
     */
    private LinkedList<Object> workoutOverlays = new LinkedList<>();
    private LinkedList<Object> routeOverlays = new LinkedList<>();

    private LinkedList<Object> infoOverlays = new LinkedList<>();
    private LinkedList<Object> overlaysType2 = new LinkedList<>();

    private LinkedList<Object> segmentOverlays = new LinkedList<>();
    private LinkedList<Object> overlaysType7 = new LinkedList<>();
    private LinkedList<Object> teamOverlays = new LinkedList<>();
    private LinkedList<Object> overlaysType4 = new LinkedList<>();
    private LinkedList<Object> overlaysType5 = new LinkedList<>();
    private LinkedList<Object> overlaysType9 = new LinkedList<>();
    private LinkedList<Object> overlaysType10 = new LinkedList<>();
    private LinkedList<Object> miscOverlays = new LinkedList<>();

    /**
     * Installed as the AMap location source. updateMyLocation pushes each fix into it first, and
     * the marker, SOS and centering methods read the latest fix back through getLastLocation.
     */
    private LocationSourceImpl locationSource;

    /**
     * Seeded from the camera target in the constructor and replaced by onCameraChange whenever the
     * target differs from it.
     */
    private LatLng lastCenter;

    /**
     * 地图自适应的时候Padding设置
     */
    int cameraPadding = 0;

    /**
     * Higher zIndex values draw on top, so markers at ZINDEX_MARKER (10) cover polylines drawn at
     * ZINDEX_POLYLINE (5).
     */
    public static final int ZINDEX_POLYLINE = 5;
    public static final int ZINDEX_WORKOUT = 20;
    public static final int ZINDEX_ROUTE = 15;
    public static final int ZINDEX_MARKER = 10;

    /**
     * 路书默认颜色
     */
    public static final int ROUTE_BOOK_DEFAULT_COLOR = 0xFFE55250;

    /**
     * 活动默认使用显示默认颜色
     */
    public static final int WORKOUT_DEFAULT_COLOR = 0xFFFF5151;

    /**
     * Color of every polyline drawn by drawSegment. drawRoute takes its color from the caller, and
     * drawWorkout uses WORKOUT_DEFAULT_COLOR.
     */
    public static final int SEGMENT_DEFAULT_COLOR = 0xFF222222;

    /**
     * Listeners and the location source are attached before any state is read from the camera.
     * currentZoom starts at the present zoom capped at 20, so onCameraChange reports onZoom only
     * after the zoom really differs from it. Example: starting at zoom 16, a callback at 16 sends
     * no onZoom, but one at 17 does.
     */
    public AmapMapController(Context context, AMap amap) {
        this.context = context;
        this.amap = amap;
        // 添加事件监听
        this.amap.setOnMapClickListener(this);
        this.amap.setOnMapLongClickListener(this);
        this.amap.setOnCameraChangeListener(this);
        this.amap.setOnMarkerClickListener(this);
        this.amap.setOnPOIClickListener(this);

        locationSource = new LocationSourceImpl();
        this.amap.setLocationSource(locationSource);
        currentZoom = Math.min(amap.getCameraPosition().zoom, maxZoomLevel);
        this.amap.setAMapGestureListener(this);
        this.amap.setMaxZoomLevel(maxZoomLevel);

        RemoteSharedPreference sp = RemoteSharedPreference.getInstance();
        // The render rate is 25 fps when the battery saving flag is set and 45 fps otherwise.
        boolean isBatterySavingMode = sp.getBoolean("key_battery_saving_mode", false);
        if (isBatterySavingMode) {
            this.amap.setRenderFps(25);
        } else {
            this.amap.setRenderFps(45);
        }

        // Gives lastCenter a value before the first camera callback arrives.
        lastCenter = this.amap.getCameraPosition().target;
        polylineWidth = im.xingzhe.util.DensityUtils.dp2px(context, 5.0f);
    }


    /**
     * Files an overlay in the list for its type, so a later clearOverlay of that type removes it.
     * Type 11 and any value outside 1..12 fall into default and are not recorded. clearOverlay
     * never sees such overlays, so they stay on the map until removed some other way.
     */
    private void addOverlay(int overlayType, Object overlay) {
        switch (overlayType) {
            case 1: {
                routeOverlays.add(overlay);
                break;
            }
            case 2: {
                overlaysType2.add(overlay);
                break;
            }
            case 3: {
                workoutOverlays.add(overlay);
                break;
            }
            case 4: {
                overlaysType4.add(overlay);
                break;
            }
            case 5: {
                overlaysType5.add(overlay);
                break;
            }
            case 6: {
                teamOverlays.add(overlay);
                break;
            }
            case 7: {
                overlaysType7.add(overlay);
                break;
            }
            case 8: {
                segmentOverlays.add(overlay);
                break;
            }
            case 9: {
                overlaysType9.add(overlay);
                break;
            }
            case 10: {
                overlaysType10.add(overlay);
                break;
            }
            case 12: {
                infoOverlays.add(overlay);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Map positions from AMap are wrapped as type 1. geoPointToLatLng and the bound-fitting
     * methods use type 1 points without calling toCommon.
     */
    private IGeoPoint latLngToGeoPoint(LatLng latLng) {
        return new GeoPoint(1, latLng.latitude, latLng.longitude);
    }

    /**
     * Only a GeoPoint of type 0 is converted. Any other type, or any other IGeoPoint
     * implementation, passes its latitude and longitude through unchanged.
     */
    private LatLng geoPointToLatLng(IGeoPoint geoPoint) {
        // 这里如果从地球坐标系获取的是GEOPOINT,首先转换成gcj02坐标系的GEOPOINT类型
        if (geoPoint instanceof GeoPoint && geoPoint.getType() == 0) {
            geoPoint = geoPoint.toCommon();
        }
        return new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
    }


    /**
     * 获取当前地图中心点经纬度
     */
    @Override
    public IGeoPoint getCenterPosition() {
        // Returns the camera target as a type 1 point.
        return latLngToGeoPoint(amap.getCameraPosition().target);
    }


    /**
     * 设置定位模式
     *
     * @param mode 定位模式
     */
    @Override
    public void changeLocationMode(int mode) {
        // Calling with the current mode returns at once, so the zoom, centering and icon work
        // below runs only on a real change.
        if (locationMode == mode) {
            return;
        }
        // The zoom is read before anything moves, so recentering in modes 2 and 3 keeps the user's
        // current zoom level.
        float zoom = amap.getCameraPosition().zoom;
        locationMode = mode;
        // Rotate gestures are on only in mode 1. In mode 3 the bearing is driven by rotateMap from
        // the sensor instead.
        amap.getUiSettings().setRotateGesturesEnabled(mode == 1);
        // Mode 3 tilts to 45, clears the rotation state and straightens the marker. It then
        // recenters on the last fix with locateOnCenter set, so sensor rotations wait until the
        // centering animation finishes or is cancelled.
        if (mode == 3) {
            tiltAngle = 45;
            lastBearing = 0;
            sensorBearing = 0;
            updateLocationMarkerRotation(0);
            if (locationSource != null && locationSource.getLastLocation() != null) {
                locateOnCenter = true;
                moveToCenter(zoom);
            }

        } else if (mode == 2) {
            tiltAngle = 0;
            lastBearing = 0;
            sensorBearing = 0;
            if (locationSource != null && locationSource.getLastLocation() != null) {
                zoomTo(zoom, 0, locationSource.getLastLocation());
            }
        } else {
            sensorBearing = 0;
            tiltAngle = 0;
            lastBearing = 0;
        }
        // Runs for every mode change. If neither a marker nor a fix exists yet, it only sets
        // needsIconUpdate.
        updateLocationMarkerIcon();
        AppLog.d("locationMode", "mode == " + mode);
    }

    /**
     * Sensor-driven bearing change for mode 3. It acts only while no animation from this class
     * runs and no recentering is pending. currentBearing is stored before the threshold test, so
     * moveTo, tilt and zoomTo use the latest heading even when the rotation is skipped. Example:
     * lastBearing 90 and angle 91 differ by 1, under 1.2, so nothing moves. Angle 95 animates for
     * 400 ms and lastBearing becomes 95.
     */
    private void rotateMap(float angle) {
        if (cameraIdle && !locateOnCenter) {
            Log.d("rotateMap", "rotate angle is" + angle);
            currentBearing = angle;
            CameraPosition cameraPosition = amap.getCameraPosition();
            if (Math.abs(lastBearing - angle) < 1.2f || ((Math.abs(lastBearing - angle) < 5) && !cameraIdle)) {
                // 角度变化太小不旋转
                return;
            }
            lastBearing = angle;
            CameraPosition cameraPosition1 = CameraPosition.builder(cameraPosition).bearing(+angle).build();
            // cameraIdle is cleared before the animation and set again on finish or cancel. Sensor
            // readings that arrive during the 400 ms are dropped rather than queued.
            cameraIdle = false;
            amap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1), 400, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    cameraIdle = true;
                }

                @Override
                public void onCancel() {
                    cameraIdle = true;
                }
            });
        }
    }

    /**
     * Turns the my-location marker to the given angle and skips the call when the angle is already
     * set. Without a marker, it creates one at the last fix with the default icon. Nothing happens
     * while SOS is active, while the location is hidden, or when no fix exists.
     */
    private void updateLocationMarkerRotation(float rotation) {
        if (!sosActive && showMyLocation) {
            if (locationSource == null || locationSource.getLastLocation() == null) {
                return;
            }
            if (myLocationMarker != null) {
                if (myLocationMarker.getRotateAngle() != rotation) {
                    myLocationMarker.setRotateAngle(rotation);
                }
            } else {
                // Fixes are stored in earth coordinates (type 0) and are shifted with toCommon
                // before being placed on the map.
                IGeoPoint point = new GeoPoint(0, locationSource.getLastLocation().getLatitude(),
                        locationSource.getLastLocation().getLongitude()).toCommon();
                LatLng commonGeoPoint = new LatLng(point.getLatitude(), point.getLongitude());
                MarkerOptions options = new MarkerOptions()
                        .position(commonGeoPoint)
                        .anchor(0.5f, 0.5f)
                        .zIndex(100)
                        .rotateAngle(rotation)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
                myLocationMarker = amap.addMarker(options);
            }
        }

    }

    /**
     * Modes 2 and 3 both use the compress icon, and every other mode uses the default icon. With
     * no marker and no fix, needsIconUpdate stays true, and updateLocationMarker applies the icon
     * once the first fix arrives.
     */
    private void updateLocationMarkerIcon() {
        if (!sosActive && showMyLocation) {
            int icon;
            if (locationMode == 3) {
                icon = R.drawable.ic_map_location_compress;
            } else if (locationMode == 2) {
                icon = R.drawable.ic_map_location_compress;
            } else {
                icon = R.drawable.ic_my_location;
            }
            if (myLocationMarker != null) {
                myLocationMarker.setIcon(BitmapDescriptorFactory.fromResource(icon));
                needsIconUpdate = false;
            } else {
                if (locationSource == null || locationSource.getLastLocation() == null) {
                    needsIconUpdate = true;
                    return;
                }

                // A marker created here starts unrotated. The sensor listener or
                // changeLocationMode turns it afterwards.
                IGeoPoint point = new GeoPoint(0, locationSource.getLastLocation().getLatitude(),
                        locationSource.getLastLocation().getLongitude()).toCommon();
                LatLng commonGeoPoint = new LatLng(point.getLatitude(), point.getLongitude());
                MarkerOptions options = new MarkerOptions()
                        .position(commonGeoPoint)
                        .anchor(0.5f, 0.5f)
                        .zIndex(100)
                        .rotateAngle(0)
                        .icon(BitmapDescriptorFactory.fromResource(icon));
                myLocationMarker = amap.addMarker(options);
                needsIconUpdate = false;
            }
        }
    }

    /**
     * Keeps the my-location marker on the given fix. While SOS is active it redraws the SOS marker
     * instead. Otherwise openSosLocation(false) runs first; if an SOS marker existed, it is
     * removed and this method is re-entered with the last fix before continuing with the given
     * location.
     */
    private void updateLocationMarker(Location location) {
        AppLog.d("myloc", "start update");
        if (!showMyLocation) {
            return;
        }
        if (sosActive) {
            openSosLocation(true);
        } else {
            openSosLocation(false);
            if (location != null) {
                // The fix is in earth coordinates and is converted before it is compared with the
                // marker's current position.
                IGeoPoint point = new GeoPoint(0, location.getLatitude(), location.getLongitude()).toCommon();
                LatLng commonGeoPoint = new LatLng(point.getLatitude(), point.getLongitude());
                if (myLocationMarker != null) {
                    // Exact double comparison. When the converted position is identical, the
                    // method returns here, and any pending icon update waits for the next
                    // differing fix.
                    if (myLocationMarker.getPosition().latitude == commonGeoPoint.latitude
                            && myLocationMarker.getPosition().longitude == commonGeoPoint.longitude) {
                        // 不需要更新位置
                        return;
                    } else {
                        myLocationMarker.setPosition(commonGeoPoint);
                    }
                } else {
                    MarkerOptions options = new MarkerOptions()
                            .position(commonGeoPoint)
                            .anchor(0.5f, 0.5f)
                            .zIndex(100)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
                    myLocationMarker = amap.addMarker(options);
                    needsIconUpdate = true;
                }
                // This applies an icon chosen by changeLocationMode before any fix existed. A
                // marker created just above starts with the default icon and gets the mode's icon
                // here.
                if (needsIconUpdate) {
                    updateLocationMarkerIcon();
                }
            }
        }
    }


    @Override
    public void animateToBound(List<LatLng> locations) {
        // An empty list returns before any bounds is built.
        if (locations.isEmpty()) {
            return;
        }
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (LatLng item : locations) {
            boundsBuilder.include(item);
        }
        // A padding of 0 is replaced by 20 and written back to cameraPadding, so later fits that
        // read cameraPadding also use 20.
        if (cameraPadding == 0) {
            cameraPadding = 20;
        }
        amap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), cameraPadding));
    }

    @Override
    public void changeMapTile(int style) {
        // Any blank-map tile overlay is removed and its cache cleared first. Switching from style
        // 3 to another style therefore drops it, and calling style 3 twice leaves only one
        // overlay.
        if (hiddenTileOverlay != null) {
            hiddenTileOverlay.remove();
            hiddenTileOverlay.clearTileCache();
            hiddenTileOverlay = null;
        }
        // Style 0 follows the night-mode preference as it is when this call runs. Styles other
        // than 0, 1 and 3 change nothing beyond dropping the tile overlay.
        switch (style) {
            case 0:
                // 正常地图
                boolean isNightMode = AppPreferences.getInstance().isNightMode();
                if (isNightMode) {
                    amap.setMapType(AMap.MAP_TYPE_NIGHT);
                } else {
                    amap.setMapType(AMap.MAP_TYPE_NORMAL);
                }
                break;
            case 1:
                // 卫星地图
                amap.setMapType(AMap.MAP_TYPE_SATELLITE);
                break;
            case 3:
                // 空白地图
                amap.setMapType(5);
                addHiddenTileOverlay();
                break;
            default:
                break;
        }
    }


    @Override
    public void clearAllPoi() {
    }

    @Override
    public void refreshAllPoi() {
    }

    /**
     * 清除图层
     *
     * @param type 图层类型
     */
    @Override
    public boolean clearOverlay(int type) {
        // Removes every overlay of the given type from the map and empties its list. The result is
        // true only when the list held at least one item. Unknown types return false and touch
        // nothing.
        boolean changed = false;
        switch (type) {
            case 1: {
                for (Object item : routeOverlays) {
                    removeOverlay(item);
                    if (!changed) {
                        changed = true;
                    }
                }
                routeOverlays.clear();
                break;
            }
            case 2: {
                for (Object item : overlaysType2) {
                    removeOverlay(item);
                    if (!changed) {
                        changed = true;
                    }
                }
                overlaysType2.clear();
                break;
            }
            case 3: {
                for (Object item : workoutOverlays) {
                    removeOverlay(item);
                    if (!changed) {
                        changed = true;
                    }
                }
                workoutOverlays.clear();
                break;
            }
            case 4: {
                for (Object item : overlaysType4) {
                    removeOverlay(item);
                    if (!changed) {
                        changed = true;
                    }
                }
                overlaysType4.clear();
                break;
            }
            case 5: {
                for (Object item : overlaysType5) {
                    removeOverlay(item);
                    if (!changed) {
                        changed = true;
                    }
                }
                overlaysType5.clear();
                break;
            }
            // The cluster manager is destroyed even when teamOverlays is empty, and this does not
            // affect the result.
            case 6: {
                // Type 6 stops the cluster manager and removes the markers held in teamOverlays.
                if (clusterManager != null) {
                    clusterManager.onDestroy();
                    clusterManager = null;
                }
                for (Object item : teamOverlays) {
                    removeOverlay(item);
                    if (!changed) {
                        changed = true;
                    }
                }
                teamOverlays.clear();
                break;
            }
            case 7: {
                for (Object item : overlaysType7) {
                    removeOverlay(item);
                    if (!changed) {
                        changed = true;
                    }
                }
                overlaysType7.clear();
                break;
            }
            case 8: {
                for (Object item : segmentOverlays) {
                    removeOverlay(item);
                    if (!changed) {
                        changed = true;
                    }
                }
                segmentOverlays.clear();
                break;
            }
            case 9: {
                for (Object item : overlaysType9) {
                    removeOverlay(item);
                    if (!changed) {
                        changed = true;
                    }
                }
                overlaysType9.clear();
                break;
            }
            case 10: {
                for (Object item : overlaysType10) {
                    removeOverlay(item);
                    if (!changed) {
                        changed = true;
                    }
                }
                overlaysType10.clear();
                break;
            }
            case 12: {
                for (Object item : infoOverlays) {
                    removeOverlay(item);
                    if (!changed) {
                        changed = true;
                    }
                }
                infoOverlays.clear();
                break;
            }
            default:
                break;
        }
        return changed;
    }


    @Override
    public void drawRoute(List<IGeoPoint> points, int color, boolean isMark) {
        // Draws the route with no way points and no note points.
        drawRoute(points, null, null, color, isMark);
    }

    /**
     * Draws the points as one polyline in the given color, with start and end markers. Each way
     * point and note point gets a marker whose object is its IGeoPoint, so the point can be read
     * back from the marker. Everything goes to list 1, so clearOverlay(1) removes the whole route.
     * A null or empty list draws nothing, and a single point puts the start and end markers at the
     * same place.
     */
    @Override
    public void drawRoute(List<IGeoPoint> points, List<IGeoPoint> wayPoints, List<IGeoPoint> notePoints, int color, boolean isMark) {
        if (points != null && !points.isEmpty()) {
            int len = points.size();
            LatLng[] latLngs; // 转换坐标点
            LatLngBounds.Builder bounds;
            if (isMark) {
                bounds = LatLngBounds.builder();
            } else {
                bounds = null;
            }
            latLngs = new LatLng[len];
            LatLng latLng;
            for (int i = 0; i < len; i++) {
                latLng = geoPointToLatLng(points.get(i));
                if (bounds != null) {
                    bounds.include(latLng);
                }
                latLngs[i] = latLng;
            }
            PolylineOptions polylineOptions = PolylineOptionsFactory.newOptions()
                    .add(latLngs)
                    .zIndex(ZINDEX_POLYLINE)
                    .width(polylineWidth)
                    .color(color);
            Polyline polyline = amap.addPolyline(polylineOptions);
            addOverlay(1, polyline);
            if (wayPoints != null && !wayPoints.isEmpty()) {
                for (IGeoPoint geoPoint : wayPoints) {
                    LatLng point = geoPointToLatLng(geoPoint);
                    // An anchor of (0.5, 0.85) places the position at the horizontal center, 85%
                    // of the way down the icon.
                    MarkerOptions options = new MarkerOptions()
                            .zIndex(ZINDEX_MARKER)
                            .position(point)
                            .anchor(0.5f, 0.85f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_route_way_point));
                    Marker marker = amap.addMarker(options);
                    marker.setObject(geoPoint);
                    addOverlay(1, marker);
                }
            }
            if (notePoints != null && !notePoints.isEmpty()) {
                for (IGeoPoint geoPoint : notePoints) {
                    LatLng point = geoPointToLatLng(geoPoint);
                    MarkerOptions options = new MarkerOptions()
                            .zIndex(ZINDEX_MARKER)
                            .position(point)
                            .anchor(0.5f, 0.85f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_route_way_point));
                    Marker marker = amap.addMarker(options);
                    marker.setObject(geoPoint);
                    addOverlay(1, marker);
                }
            }
            MarkerOptions startOptions = new MarkerOptions()
                    .zIndex(ZINDEX_MARKER)
                    .position(latLngs[0])
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.route_book_map_start_icon));
            Marker startMarker = amap.addMarker(startOptions);
            MarkerOptions endOptions = new MarkerOptions()
                    .zIndex(ZINDEX_MARKER)
                    .position(latLngs[len - 1])
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.route_book_map_end_icon));
            addOverlay(1, startMarker);
            addOverlay(1, amap.addMarker(endOptions));

            // With isMark, the camera jumps to fit the whole route with a 10 dp margin, without
            // animation and without touching cameraIdle.
            if (bounds != null) {
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds.build(), im.xingzhe.util.DensityUtils.dp2px(context, 10.0f));
                amap.moveCamera(update);
            }
        }
    }

    /**
     * Called once per piece of a segment. isFirst clears earlier segment overlays, every call adds
     * its polyline and a start marker, and only the isLast call adds the end marker. Example:
     * three calls for one segment leave three polylines, three start markers and one end marker in
     * list 8. An empty list draws nothing.
     */
    @Override
    public void drawSegment(List<IGeoPoint> points, boolean isLast, boolean isFirst, boolean isMark) {
        int len = points.size();
        if (len > 0) {
            LatLng[] latLngs; // 转换坐标点
            LatLngBounds.Builder bounds;
            if (isMark) {
                bounds = LatLngBounds.builder();
            } else {
                bounds = null;
            }
            latLngs = new LatLng[len];
            LatLng latLng;
            for (int i = 0; i < len; i++) {
                latLng = geoPointToLatLng(points.get(i));
                if (bounds != null) {
                    bounds.include(latLng);
                }
                latLngs[i] = latLng;
            }
            PolylineOptions polylineOptions = PolylineOptionsFactory.newOptions()
                    .add(latLngs)
                    .zIndex(ZINDEX_POLYLINE)
                    .width(polylineWidth)
                    .color(SEGMENT_DEFAULT_COLOR);
            // The clear happens before the new polyline is added, so this call's own overlays are
            // not removed with the old ones.
            if (isFirst) {
                clearOverlay(8);
            }
            Polyline polyline = amap.addPolyline(polylineOptions);
            addOverlay(8, polyline);
            MarkerOptions startOptions = new MarkerOptions()
                    .zIndex(ZINDEX_MARKER)
                    .position(latLngs[0])
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_segment_start));
            Marker startMarker = amap.addMarker(startOptions);

            MarkerOptions endOption = new MarkerOptions()
                    .zIndex(ZINDEX_MARKER)
                    .position(latLngs[len - 1])
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_segment_destination));
            addOverlay(8, startMarker);
            if (isLast) {
                addOverlay(8, amap.addMarker(endOption));
            }


            // With isMark, the camera fits this piece only, not the earlier pieces, animating for
            // 300 ms with a 20 dp margin.
            if (bounds != null) {
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds.build(), im.xingzhe.util.DensityUtils.dp2px(context, 20.0f));
                cameraIdle = false;
                amap.animateCamera(update, 300, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        cameraIdle = true;
                    }

                    @Override
                    public void onCancel() {
                        cameraIdle = true;
                    }
                });
            }
        }
    }

    @Override
    public void drawTeamMembers(List<LatestLocation> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (LatestLocation location : list) {
            if (location.getStatus() == 0) {
                // Member positions are in earth coordinates and are converted with
                // CoordinateConverter2.earth2Common before they are placed.
                IGeoPoint centPoint = CoordinateConverter2.earth2Common(new GeoPoint(0, location.getLatitude(), location.getLongitude()));
                LayoutInflater inflater = LayoutInflater.from(App.getContext());
                View convertView = inflater.inflate(R.layout.map_marker_with_text, null);
                TextView nameView = (TextView) convertView.findViewById(R.id.nameView);
                nameView.setText(location.getServerUser().getName());
                Marker marker = drawMarker(6, centPoint, convertView, 0.5f, 0.975f);
                addOverlay(6, marker);
            } else if (location.getStatus() == 1) {
                GeoPoint geoPoint = new GeoPoint(0, location.getLatitude(), location.getLongitude());
                IGeoPoint commonGeoPoint = CoordinateConverter2.earth2Common(geoPoint);
                MarkerOptions options = new MarkerOptions().position(new LatLng(commonGeoPoint.getLatitude(), commonGeoPoint.getLongitude()));
                Marker amapMarker = amap.addMarker(options);
                amapMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_loc_marker_sos_0));
                amapMarker.setTitle(location.getServerUser().getName());
                amapMarker.setAnchor(0.5f, 0.975f);
                amapMarker.setZIndex(ZINDEX_MARKER);
                // The pulse grows from 0 to twice the icon size over 1500 ms, linearly. It
                // restarts from 0 each cycle and repeats forever.
                Animation animation = new ScaleAnimation(0.0F, 2.0F, 0.0F, 2.0F);
                animation.setRepeatCount(-1);
                animation.setRepeatMode(Animation.RESTART);
                animation.setDuration(1500L);
                animation.setInterpolator(new LinearInterpolator());
                amapMarker.setAnimation(animation);
                amapMarker.startAnimation();
                addOverlay(6, amapMarker);
            }
        }
    }

    /**
     * 绘制轨迹
     */
    @Override
    public void drawWorkout(List<IGeoPoint> points, boolean isLast, boolean isFirst, boolean isMark) {
        int len = points.size();
        if (len > 0) {
            LatLng[] latLngs; // 转换坐标点
            LatLngBounds.Builder bounds;
            if (isMark) {
                bounds = LatLngBounds.builder();
            } else {
                bounds = null;
            }
            latLngs = new LatLng[len];
            LatLng latLng;
            for (int i = 0; i < len; i++) {
                latLng = geoPointToLatLng(points.get(i));
                if (bounds != null) {
                    bounds.include(latLng);
                }
                latLngs[i] = latLng;
            }
            PolylineOptions polylineOptions = PolylineOptionsFactory.newOptions()
                    .add(latLngs)
                    .zIndex(ZINDEX_POLYLINE)
                    .width(polylineWidth)
                    .color(WORKOUT_DEFAULT_COLOR);
            if (isFirst) {
                clearOverlay(3);
            }
            Polyline polyline = amap.addPolyline(polylineOptions);
            addOverlay(3, polyline);
            MarkerOptions startOptions = new MarkerOptions()
                    .zIndex(ZINDEX_MARKER)
                    .position(latLngs[0])
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_workout_start));
            Marker startMarker = amap.addMarker(startOptions);

            MarkerOptions endOption = new MarkerOptions()
                    .zIndex(ZINDEX_MARKER)
                    .position(latLngs[len - 1])
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_workout_end));
            addOverlay(3, startMarker);
            if (isLast) {
                addOverlay(3, amap.addMarker(endOption));
            }
            // With isMark, the camera fits this piece with a 20 dp margin over 300 ms, and
            // cameraIdle blocks sensor rotation until the animation ends.
            if (bounds != null) {
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds.build(), im.xingzhe.util.DensityUtils.dp2px(context, 20.0f));
                cameraIdle = false;
                amap.animateCamera(update, 300, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        cameraIdle = true;
                    }

                    @Override
                    public void onCancel() {
                        cameraIdle = true;
                    }
                });
            }
        }
    }

    @Override
    public float getCurZoomLevel() {
        return amap.getCameraPosition().zoom;
    }

    @Override
    public Object getMap() {
        return amap;
    }

    public float getMapBearing() {
        return amap.getCameraPosition().bearing;
    }

    @Override
    public View getMapView() {
        return mapView;
    }

    @Override
    public Location getMyLocation() {
        return locationSource.getLastLocation();
    }

    @Override
    public List<Object> getOverlay(int overlayType) {
        switch (overlayType) {
            case 1:
                return routeOverlays;
            case 2:
                return overlaysType2;
            case 3:
                return workoutOverlays;
            case 4:
                return overlaysType4;
            case 5:
                return overlaysType5;
            case 7:
                return overlaysType7;
            case 8:
                return segmentOverlays;
            case 12:
                return infoOverlays;
            default:
                return Collections.emptyList();
        }
    }


    @Override
    public int getPolylineWidth() {
        return polylineWidth;
    }

    public boolean isShowMyLocation() {
        return showMyLocation;
    }

    @Override
    public void moveTo(IGeoPoint moveToPoint) {
        if (moveToPoint.getType() == 0) {
            moveToPoint = moveToPoint.toCommon();
        }
        cameraIdle = false;
        CameraPosition.Builder positionBuilder = new CameraPosition.Builder();
        positionBuilder.tilt(tiltAngle);
        if (locationMode == 3) {
            positionBuilder.bearing(currentBearing);
            AppLog.d("bearing", "rotate angle" + currentBearing);
        }
        positionBuilder.target(new LatLng(moveToPoint.getLatitude(), moveToPoint.getLongitude()))
                .zoom(Float.NaN);
        CameraPosition newCamPosition = positionBuilder.build();
        amap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPosition), 300, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                cameraIdle = true;
            }

            @Override
            public void onCancel() {
                cameraIdle = true;
            }
        });
    }



    @Override
    public void moveToCenter(float zoom) {
        if (locationSource != null && locationSource.getLastLocation() != null) {
            IGeoPoint point = GeoPoint.fromEarth(locationSource.getLastLocation().getLatitude(),
                    locationSource.getLastLocation().getLongitude())
                    .toCommon();
            zoomTo(zoom, point);
        }

    }

    /**
     * The flag is set first, so camera and sensor callbacks that still arrive return early. The
     * sensor is then stopped, team markers and the cluster manager are cleared, the event listener
     * is dropped and each AMap listener is unset. Overlays of other types, and the location and
     * SOS markers, stay on the map.
     */
    void release() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        stopSensor();
        clearOverlay(6);
        eventListener = null;
        amap.setOnMapClickListener(null);
        amap.setOnMapLongClickListener(null);
        amap.setOnCameraChangeListener(null);
        amap.setOnMarkerClickListener(null);
        amap.setOnPOIClickListener(null);
        amap.setAMapGestureListener(null);
    }

    /**
     * Does nothing when the helper was never created or is not open.
     */
    void stopSensor() {
        if (orientationSensor != null && orientationSensor.isOpen()) {
            orientationSensor.stop();
        }
    }

    /**
     * 地图缩放、位移等变化时回调。
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (destroyed) {
            return;
        }
        float zoom = cameraPosition.zoom;
        if (currentZoom != zoom) {
            if (eventListener != null) {
                eventListener.onZoom(zoom);
            }
            currentZoom = zoom;
        }
        if (lastCenter == null || !lastCenter.equals(cameraPosition.target)) {
            lastCenter = cameraPosition.target;
        }
        if (!cameraChanging) {
            cameraChanging = true;
        }
        if (showMyLocation && locationMode == 1) {
            sensorBearing = cameraPosition.bearing;
        }
        if (eventListener != null) {
            eventListener.onCameraChange(false);
        }
    }

    /**
     * 地图缩放、位移等变化完成之后回调
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (destroyed) {
            return;
        }
        if (clusterManager != null) {
            clusterManager.onCameraChangeFinish(cameraPosition);
        }
        if (showMyLocation && locationMode == 1) {
            sensorBearing = cameraPosition.bearing;
        }
        if (cameraChanging) {
            cameraChanging = false;
            if (eventListener != null) {
                eventListener.onCameraChange(true);
            }
        }
        if (dragging) {
            if (eventListener != null) {
                eventListener.onDragMap(this, true);
            }
            dragging = false;
        }
    }


    @Override
    public void onDoubleTap(float x, float y) {

    }

    @Override
    public void onDown(float x, float y) {
        //手指按下地图时回调。
    }

    @Override
    public void onFling(float x, float y) {

    }

    @Override
    public void onLongPress(float x, float y) {
        //长按地图时回调。
    }

    /**
     * Tap positions reach the listener as type 1 points.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (eventListener != null) {
            eventListener.onMapClick(this, latLngToGeoPoint(latLng));
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (eventListener != null) {
            eventListener.onMapLongClick(this, latLngToGeoPoint(latLng));
        }
    }

    @Override
    public void onMapStable() {

    }

    /**
     * 点击标注点
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getObject() instanceof Cluster) {
            Cluster cluster = (Cluster) marker.getObject();
            if (!cluster.getClusterItems().isEmpty()) {
                if (cluster.getClusterItems().size() == 1) {
                    if (eventListener != null) {
                        eventListener.onMakerClick(marker);
                    }
                } else {
                    List<LatLng> latLngList = new ArrayList<>();
                    for (ClusterItem clusterItem : cluster.getClusterItems()) {
                        // Cluster item positions are used as given, without any toCommon
                        // conversion.
                        LatLng latLng = new LatLng(clusterItem.getPosition().getLatitude(), clusterItem.getPosition().getLongitude());
                        latLngList.add(latLng);
                    }
                    animateToBound(latLngList);
                }
            }

            return true;
        } else {
            if (eventListener != null) {
                eventListener.onMakerClick(marker);
                return true;
            }
            if (!customInfoWindow) {
                return true;
            }
            // Only titled, visible markers from list 12 get the click listener that hides their
            // info window.
            if (marker.getTitle() != null && marker.isVisible() && infoOverlays.contains(marker)) {
                setInfoWindowAdapter();
                return false;
            }
            return false;
        }
    }

    @Override
    public void onPOIClick(Poi poi) {
        if (eventListener != null && poi != null && poi.getCoordinate() != null) {
            IGeoPoint geoPoint = latLngToGeoPoint(poi.getCoordinate());
            if (eventListener instanceof MapPoiEventListener) {
                ((MapPoiEventListener) eventListener)
                        .onMapPoiClick(this, geoPoint, poi.getName());
            } else {
                eventListener.onMapClick(this, geoPoint);
            }
        }

    }

    @Override
    public void onScroll(float x, float y) {
        if (Math.abs(x) > 0 || Math.abs(y) > 0) {
            if (eventListener != null) {
                if (!dragging) {
                    dragging = true;
                }
                eventListener.onDragMap(this, false);
            }
        }
    }

    @Override
    public void onSingleTap(float x, float y) {

    }

    @Override
    public void onUp(float x, float y) {
        //手指离开地图时回调。
    }

    /**
     * 显示或关闭SOS定位标记
     *
     * @param showSos 是否显示
     */
    @Override
    public void openSosLocation(boolean showSos) {
        if (showSos) {
            sosActive = true;
            if (amap != null) {
                Location currentLocation = getMyLocation();
                if (currentLocation == null) {
                    return;
                }
                IGeoPoint point = GeoPoint.fromEarth(currentLocation.getLatitude(), currentLocation.getLongitude()).toCommon();

                // Only a visible location marker is removed here. updateLocationMarker rebuilds
                // one after SOS ends.
                if (myLocationMarker != null && myLocationMarker.isVisible()) {
                    myLocationMarker.remove();
                    myLocationMarker = null;
                }
                if (sosMarker != null) {
                    sosMarker.remove();
                    sosMarker = null;
                }
                MarkerOptions sosMarkerOptions = new MarkerOptions()
                        .position(new LatLng(point.getLatitude(), point.getLongitude()));
                sosMarker = amap.addMarker(sosMarkerOptions);
                sosMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.diffuse_sos));
                sosMarker.setAnchor(0.5f, 0.5f);
                sosMarker.setZIndex(100);
                // Pulse: the scale runs between 1 and 1.5 through CycleInterpolator(2), which
                // gives two sine oscillations in each 800 ms cycle, repeating forever.
                Animation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f);
                animation.setRepeatCount(-1);
                animation.setRepeatMode(Animation.RESTART);
                animation.setDuration(800);
                animation.setInterpolator(new CycleInterpolator(2.0f));
                sosMarker.setAnimation(animation);
                sosMarker.startAnimation();
            }
        } else {
            // The normal marker is redrawn only when an SOS marker actually existed; turning SOS
            // off when it was never shown only clears the flag.
            sosActive = false;
            if (sosMarker != null) {
                sosMarker.remove();
                sosMarker = null;
                updateLocationMarker(getMyLocation());
            }

        }
    }

    /**
     * Ignored after release. The helper is reused across start calls, and its readings go to
     * sensorListener at the SENSOR_DELAY_UI rate.
     */
    void startSensor() {
        if (destroyed) {
            return;
        }
        if (orientationSensor == null) {
            orientationSensor = new OrientationSensorHelper(context);
        }
        orientationSensor.start(sensorListener, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void removeOverlay(Object overlay) {
        if (overlay == null) {
            return;
        }
        if (overlay instanceof Marker) {
            ((Marker) overlay).remove();
        } else if (overlay instanceof Polyline) {
            ((Polyline) overlay).remove();
        } else if (overlay instanceof GroundOverlay) {
            ((GroundOverlay) overlay).remove();
        } else {
            throw new IllegalArgumentException("Unsupported overlay type [" + overlay.getClass() + "]");
        }
    }

    /**
     * Returns the camera to north-up and flat over 300 ms, and zeroes all bearing state. The next
     * rotateMap then compares against 0, and the sensor listener no longer adds an old camera
     * bearing to the marker rotation.
     */
    public void resetMapOrientation() {
        CameraPosition cameraPosition = amap.getCameraPosition();
        CameraPosition newCameraPosition = CameraPosition.builder(cameraPosition).bearing(0).tilt(0).build();
        currentBearing = 0;
        lastBearing = 0;
        sensorBearing = 0;
        tiltAngle = 0;
        cameraIdle = false;
        amap.animateCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition), 300, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                cameraIdle = true;
            }

            @Override
            public void onCancel() {
                cameraIdle = true;
            }
        });
    }

    /**
     * 设置Logo位置
     */
    @Override
    public void setAmapLogoPosition(int offset_x, int offset_y) {
        amap.getUiSettings().setLogoLeftMargin(offset_x);
        amap.getUiSettings().setLogoBottomMargin(offset_y);
    }

    @Override
    public void setCompassEnable(Boolean enable) {
        amap.getUiSettings().setCompassEnabled(enable);
    }

    @Override
    public void setCustomInfoWindowAdapter(final InfoWindowAdapter<Marker> adapter) {
        infoWindowAdapter = new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker amapMarker) {
                View view = adapter.getWindow(amapMarker);
                AppLog.d("getInfoWindow", "view" + view);
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        };
        amap.setInfoWindowAdapter(infoWindowAdapter);
        customInfoWindow = true;
    }

    @Override
    public void setEnable(Boolean enable) {
        amap.getUiSettings().setAllGesturesEnabled(enable);
    }

    /**
     * Installs an info window click listener that hides the clicked window. onMarkerClick calls
     * this on each qualifying click, so each call replaces the previous listener.
     */
    public void setInfoWindowAdapter() {
        amap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                marker.hideInfoWindow();
            }
        });
    }


    @Override
    public void setLogoMargin(int left, int bottom) {
        ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
            margin.setMargins(left, 0, 0, bottom);
            logoView.setLayoutParams(margin);
        }
    }

    public void setMapView(View mapView) {
        this.mapView = mapView;
    }

    @Override
    public void setMarkerPosition(Marker marker, @NonNull LatLng latLng) {
        marker.setPosition(latLng);
    }

    @Override
    public void setMarkerVisible(Marker eveMarker, boolean visible) {
        eveMarker.setVisible(visible);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // 取四个方向中最大的值
        if (top > left) {
            left = top;
        }
        if (right > left) {
            left = right;
        }
        if (bottom > left) {
            left = bottom;
        }
        cameraPadding = left;
    }

    @Override
    public void setPolylineWidth(int width) {
        this.polylineWidth = width;
    }

    @Override
    public void setScaleEnable(boolean enable) {
        amap.getUiSettings().setScaleControlsEnabled(enable);
    }

    @Override
    public void setShowMyLocation(boolean show) {
        showMyLocation = show;
        if (!show && myLocationMarker != null) {
            myLocationMarker.remove();
            myLocationMarker = null;
            return;
        }
        if (show) {
            Location myLocation = getMyLocation();
            updateLocationMarker(myLocation);
        }
    }


    /**
     * Ignored after release. Team markers and any previous manager are cleared first, so at most
     * one ClusterManager exists. The renderer returns the same blue drawable for every cluster
     * size.
     */
    public void setUpClusterOverlay(List<LocationClusterItem> clusterItems) {
        if (destroyed) {
            return;
        }
        clearOverlay(6);
        clusterManager = new ClusterManager<>(amap, (List) clusterItems, DensityUtils.dp2px(20.0f), App.getContext());
        clusterManager.setClusterRenderer(new ClusterRenderer() {
            @Override
            public Drawable getDrawAble(int clusterNum) {
                return ResourcesCompat.getDrawable(App.getContext().getResources(), R.drawable.sport_team_location_blue , null);
            }
        });
    }

    public void setUpLogoView(ImageView logoView) {
        this.logoView = logoView;
    }

    @Override
    public void setZoomButtonVisible(boolean visible) {
        amap.getUiSettings().setZoomControlsEnabled(visible);
    }

    @Override
    public void snapshot(final MapSnapshotListener listener) {
        amap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                listener.onSnapShotReady(bitmap);
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }
        });
    }

    /**
     * 设置地图显示倾斜
     *
     * @param angle 倾斜角度
     */
    @Override
    public void tilt(int angle) {
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.tilt(angle);
        if (locationMode == 3) {
            builder.bearing(currentBearing);
            AppLog.d("bearing", "rotate angle" + currentBearing);
        }
        builder.target(amap.getCameraPosition().target).zoom(currentZoom);
        CameraPosition cameraPosition = builder.build();
        cameraIdle = false;
        amap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 300, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                cameraIdle = true;
            }

            @Override
            public void onCancel() {
                cameraIdle = true;
            }
        });

    }

    @Override
    public void tiltTo(int angle, int zoomLevel, IGeoPoint geoPoint) {
        if (geoPoint.getType() == 0) {
            geoPoint = geoPoint.toCommon();
        }
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.tilt(angle);
        if (locationMode == 3) {
            builder.bearing(currentBearing);
            AppLog.d("bearing", "rotate angle" + currentBearing);
        }
        builder.target(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude())).zoom(zoomLevel);
        CameraPosition cameraPosition = builder.build();
        cameraIdle = false;
        amap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 300, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                cameraIdle = true;
            }

            @Override
            public void onCancel() {
                cameraIdle = true;
            }
        });
    }

    @Override
    public IGeoPoint toGeoPoint(Point point) {
        return latLngToGeoPoint(amap.getProjection().fromScreenLocation(point));
    }

    @Override
    public Point toScreenPoint(IGeoPoint item) {
        return amap.getProjection().toScreenLocation(new LatLng(item.getLatitude(), item.getLongitude()));
    }

    @Override
    public void updateMyLocation(Location location, boolean isMoveTo, int zoomTo) {
        if (location == null) {
            AppLog.d("updatemylocation", "location == null");
            return;
        }
        AppLog.d("updatemylocation", "location.lat ==" + location.getLatitude() + "lng==" + location.getLongitude());
        // Type 0 marks the fix as earth coordinates; the zoomTo and moveTo overloads convert it.
        IGeoPoint geoPoint = new GeoPoint(0, location.getLatitude(), location.getLongitude());
        locationSource.dispatchLocation(location);
        updateLocationMarker(location);
        if (sosActive) {
            openSosLocation(true);
        } else if (isMoveTo) {
            if (zoomTo > 0) {
                zoomTo(zoomTo, geoPoint);
            } else {
                moveTo(geoPoint);
            }
        }

    }

    @Override
    public void zoomIn() {
        cameraIdle = false;
        amap.animateCamera(CameraUpdateFactory.zoomIn(), 200, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                cameraIdle = true;
            }

            @Override
            public void onCancel() {
                cameraIdle = true;
            }
        });
    }

    @Override
    public void zoomOut() {
        cameraIdle = false;
        amap.animateCamera(CameraUpdateFactory.zoomOut(), 200, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                cameraIdle = true;
            }

            @Override
            public void onCancel() {
                cameraIdle = true;
            }
        });
    }

    @Override
    public void zoomTo(float toZoom) {
        cameraIdle = false;
        // toZoom is the target level, not a step from the current one.
        amap.animateCamera(CameraUpdateFactory.zoomTo(toZoom), 300, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                cameraIdle = true;
            }

            @Override
            public void onCancel() {
                cameraIdle = true;
            }
        });
    }

    @Override
    public void zoomTo(float toZoom, IGeoPoint geoPoint) {
        if (geoPoint.getType() == 0) {
            geoPoint = geoPoint.toCommon();
        }
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.tilt(tiltAngle);
        if (locationMode == 3) {
            builder.bearing(currentBearing);
            AppLog.d("bearing", "rotate angle" + currentBearing);
        }
        builder.target(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude())).zoom(toZoom);
        CameraPosition cameraPosition = builder.build();
        cameraIdle = false;
        amap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 300, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                cameraIdle = true;

                if (locateOnCenter) {
                    locateOnCenter = false;
                }
            }

            @Override
            public void onCancel() {
                cameraIdle = true;
                if (locateOnCenter) {
                    locateOnCenter = false;
                }
            }
        });
    }

    @Override
    public void animateToBound(List<LatLng> item, int left, int right, int top, int bottom, boolean anim) {
        if (item.size() == 0) {
            return;
        }
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (LatLng latLng : item) {
            boundsBuilder.include(latLng);
        }
        if (anim) {
            amap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(), left, right, top, bottom));
        } else {
            amap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(), left, right, top, bottom));
        }
    }

    /**
     * 触发绘图
     *
     * @param overlayType  图层类型
     * @param icon         icon: 弹窗图标
     * @param location     Marker 位置
     * @param title        Marker 标题
     * @param anchorX      x轴锚点位置
     * @param anchorY      y轴锚点位置
     * @param defaultIndex 默认配index
     */
    @Override
    public Marker drawMarker(int overlayType, IGeoPoint location, Drawable icon, String title, float anchorX, float anchorY, int defaultIndex) {
        MarkerOptions options = new MarkerOptions()
                .position(geoPointToLatLng(location))
                .title(title)
                .anchor(anchorX, anchorY)
                .zIndex(defaultIndex);
        if (icon != null) {
            BitmapDescriptor iconDescriptor;
            if (icon instanceof BitmapDrawable) {
                iconDescriptor = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)icon).getBitmap());
            } else {
                if (icon.getIntrinsicWidth() <= 0 || icon.getIntrinsicHeight() <= 0) {
                    throw new IllegalStateException("icon not set width and height first !");
                }
                Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.TRANSPARENT);
                icon.draw(canvas);
                iconDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            }
            options.icon(iconDescriptor);
            Marker marker = amap.addMarker(options);
            addOverlay(overlayType, marker);
            return marker;
        }
        return null;
    }

    @Override
    public void moveTo(IGeoPoint moveToLocation, boolean anim) {
        if (moveToLocation.getType() == 0) {
            moveToLocation = moveToLocation.toCommon();
        }
        if (anim) {
            cameraIdle = false;
            amap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(moveToLocation.getLatitude(), moveToLocation.getLongitude()))
                    , 300, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            cameraIdle = true;
                        }

                        @Override
                        public void onCancel() {
                            cameraIdle = true;
                        }
                    });
        } else {
            amap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(moveToLocation.getLatitude(), moveToLocation.getLongitude())));
        }

    }

    @Override
    public void animateToBound(List<IGeoPoint> items, int left, int right, int top, int bottom, boolean useAnim, final int tilt) {
        if (items.size() == 0) {
            return;
        }
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (IGeoPoint item : items) {
            boundsBuilder.include(new LatLng(item.toCommon().getLatitude(), item.toCommon().getLongitude()));
        }
        if (useAnim) {
            amap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(), left, right, top, bottom), new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    tilt(tilt);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            amap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(), left, right, top, bottom));
            tilt(tilt);
        }

    }

    @Override
    public void zoomTo(float toZoom, IGeoPoint geoPoint, boolean amin) {
        if (geoPoint.getType() == 0) {
            geoPoint = geoPoint.toCommon();
        }
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.tilt(tiltAngle);
        builder.target(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude())).zoom(toZoom);
        CameraPosition cameraPosition = builder.build();
        if (amin) {
            cameraIdle = false;
            amap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 300, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    cameraIdle = true;
                }

                @Override
                public void onCancel() {
                    cameraIdle = true;
                }
            });
        } else {
            amap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            currentZoom = amap.getCameraPosition().zoom;
        }
    }

    @Override
    public Polyline drawLine(int overlayType, List<IGeoPoint> points, int color, boolean isMark, int zIndex) {
        Polyline polyline = null;
        int len = points.size();
        LatLng[] latLngs; // 转换坐标点
        LatLngBounds.Builder bounds;
        if (isMark) {
            bounds = LatLngBounds.builder();
        } else {
            bounds = null;
        }
        latLngs = new LatLng[len];
        LatLng latLng;
        for (int i = 0; i < len; i++) {
            latLng = geoPointToLatLng(points.get(i));
            if (bounds != null) {
                bounds.include(latLng);
            }
            latLngs[i] = latLng;
        }
        PolylineOptions polylineOptions = PolylineOptionsFactory.newOptions()
                .add(latLngs)
                .zIndex(zIndex)
                .width(polylineWidth)
                .color(color);
        polyline = amap.addPolyline(polylineOptions);
        if (bounds != null) {
            try {
                if (getLocationMode() == 1) {
                    CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds.build(), im.xingzhe.util.DensityUtils.dp2px(context, cameraPadding));
                    cameraIdle = false;
                    amap.animateCamera(update, 300, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            cameraIdle = true;
                        }

                        @Override
                        public void onCancel() {
                            cameraIdle = true;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        addOverlay(overlayType, polyline);
        return polyline;
    }


    @Override
    public void animateToBound(List<IGeoPoint> items, boolean anim) {
        if (items.isEmpty()) {
            return;
        }
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (IGeoPoint item : items) {
            if (item.getType() != 1) {
                IGeoPoint commonGeoPoint = item.toCommon();
                boundsBuilder.include(new LatLng(commonGeoPoint.getLatitude(), commonGeoPoint.getLongitude()));
            } else {
                boundsBuilder.include(new LatLng(item.getLatitude(), item.getLongitude()));
            }
        }
        if (anim) {
            amap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), cameraPadding));
        } else {
            amap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), cameraPadding));
        }
    }

    @Override
    public void animateToBound(List<IGeoPoint> items, int padding, boolean anim) {
        // The padding is stored before the empty check, so it persists for later fits even when
        // nothing moves now.
        cameraPadding = padding;
        if (items.size() == 0) {
            return;
        }
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (IGeoPoint item : items) {
            if (item.getType() != 1) {
                IGeoPoint commonGeoPoint = item.toCommon();
                boundsBuilder.include(new LatLng(commonGeoPoint.getLatitude(), commonGeoPoint.getLongitude()));
            } else {
                boundsBuilder.include(new LatLng(item.getLatitude(), item.getLongitude()));
            }
        }
        if (anim) {
            amap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding));
        } else {
            amap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding));
        }
    }


    /**
     * @param overlayType  图层类型
     * @param icon         icon: 弹窗图标
     * @param location     Marker 位置
     * @param title        Marker 标题
     * @param snippet      Marker 内容
     * @param anchorX      x轴锚点位置
     * @param anchorY      y轴锚点位置
     */
    @Override
    public Marker drawMarker(int overlayType, IGeoPoint location, Drawable icon, String title, String snippet, float anchorX, float anchorY, int defaultIndex) {
        MarkerOptions options = new MarkerOptions()
                .position(geoPointToLatLng(location))
                .title(title)
                .snippet(snippet)
                .anchor(anchorX, anchorY)
                .zIndex(defaultIndex);
        if (icon != null) {
            BitmapDescriptor iconDescriptor;
            if (icon instanceof BitmapDrawable) {
                iconDescriptor = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)icon).getBitmap());
            } else {
                if (icon.getIntrinsicWidth() <= 0 || icon.getIntrinsicHeight() <= 0) {
                    throw new IllegalStateException("icon not set width and height first !");
                }
                Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.TRANSPARENT);
                icon.draw(canvas);
                iconDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            }
            options.icon(iconDescriptor);
            Marker marker = amap.addMarker(options);
            addOverlay(overlayType, marker);
            return marker;
        }
        return null;
    }

    @Override
    public void zoomTo(float toZoom, Location moveToLocation) {
        IGeoPoint gcjGeoPoint = GeoPoint.fromEarth(moveToLocation.getLatitude(), moveToLocation.getLongitude()).toCommon();
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.tilt(tiltAngle);
        builder.target(new LatLng(gcjGeoPoint.getLatitude(), gcjGeoPoint.getLongitude())).zoom(toZoom);
        CameraPosition cameraPosition = builder.build();
        cameraIdle = false;
        amap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 300, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                cameraIdle = true;
            }

            @Override
            public void onCancel() {
                cameraIdle = true;
            }
        });
    }

    @Override
    public void setPadding(int padding) {
        cameraPadding = padding;
    }

    @Override
    public void zoomTo(float toZoom, int tiltAngle, Location moveToLocation) {
        IGeoPoint gcjGeoPoint = GeoPoint.fromEarth(moveToLocation.getLatitude(), moveToLocation.getLongitude()).toCommon();
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.tilt(tiltAngle);
        builder.target(new LatLng(gcjGeoPoint.getLatitude(), gcjGeoPoint.getLongitude())).zoom(toZoom);
        CameraPosition cameraPosition = builder.build();
        cameraIdle = false;
        amap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 300, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                cameraIdle = true;
            }

            @Override
            public void onCancel() {
                cameraIdle = true;
            }
        });
    }

    @Override
    public Marker drawMarker(int overlayType, IGeoPoint location, Drawable icon, String title, float anchorX, float anchorY) {
        return drawMarker(overlayType, location, icon, title, anchorX, anchorY, ZINDEX_MARKER);
    }

    @Override
    public Marker drawMarker(int overlayType, IGeoPoint location, Drawable icon, float anchorX, float anchorY) {
        MarkerOptions options = new MarkerOptions()
                .position(geoPointToLatLng(location))
                .anchor(anchorX, anchorY)
                .zIndex(ZINDEX_MARKER);
        if (icon != null) {
            BitmapDescriptor iconDescriptor;
            if (icon instanceof BitmapDrawable) {
                iconDescriptor = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)icon).getBitmap());
            } else {
                if (icon.getIntrinsicWidth() <= 0 || icon.getIntrinsicHeight() <= 0) {
                    throw new IllegalStateException("icon not set width and height first !");
                }
                Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.TRANSPARENT);
                icon.draw(canvas);
                iconDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            }
            options.icon(iconDescriptor);
            Marker marker = amap.addMarker(options);
            addOverlay(overlayType, marker);
            return marker;
        }
        return null;
    }
    @Override
    public void animateToBound(int left, int right, int top, int bottom, boolean useAnim) {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        getCenterPosition();
        LatLngBounds latLongbound = amap.getProjection().getVisibleRegion().latLngBounds;
        // Example: corner latitudes 30.0 and 30.2 give a center latitude of 30.1; longitudes are
        // averaged the same way.
        double centerLat = (latLongbound.northeast.latitude + latLongbound.southwest.latitude) / 2.0;
        double centerLng = (latLongbound.northeast.longitude + latLongbound.southwest.longitude) / 2.0;
        IGeoPoint geoPoint = new GeoPoint(1, centerLat, centerLng);
        boundsBuilder.include(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()));
        if (useAnim) {
            amap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(), left, right, top, bottom));
            AppLog.d("mapzoom", "animateToBound");
        } else {
            amap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(), left, right, top, bottom));
        }
    }

    @Override
    public Polyline drawLine(int overlayType, List<IGeoPoint> points, int color, boolean isMark) {
     return   drawLine(overlayType, points, color, isMark, ZINDEX_POLYLINE);
    }

    /**
     * The overlay is stored in hiddenTileOverlay so changeMapTile can remove it. Every tile
     * request gets the same 256x256 image, decoded from a drawable and encoded to PNG, which
     * ignores the quality value. The coordinate-based getTile returns null, so tiles come only
     * from the request-based overload.
     */
    private void addHiddenTileOverlay() {
        TileSourceProvider tileSourceProvider = new TileSourceProvider() {
            @Override
            public Tile getTile(int x, int y, int zoom) {
                return null;
            }

            @Override
            public Tile getTile(TileSourceReq tileSourceReq) {
                // The drawable is decoded and encoded again on each tile request; no bitmap is
                // kept between requests.
                Bitmap tile = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.ic_hide_tile);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                tile.compress(Bitmap.CompressFormat.PNG, 100, output);// quality表示压缩率:  0~100
                byte[] array = output.toByteArray();
                return new Tile(256, 256, array);
            }

            @Override
            public void cancel(TileSourceReq tileSourceReq) {

            }

            @Override
            public int getTileHeight() {
                return 256;
            }

            @Override
            public int getTileWidth() {
                return 256;
            }
        };
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        tileOverlayOptions.tileProvider(tileSourceProvider);
        hiddenTileOverlay = amap.addTileOverlay(tileOverlayOptions);
    }



    /**
     * 传感器改变
     */
    private OnSensorChangedListener sensorListener = new OnSensorChangedListener() {

        @Override
        public void onValueChanged(float value) {
            if (destroyed) {
                return;
            }
            if (locationMode == 3) {
                float angle = value;
                // Wraps readings from -360 upward into 0..360: -30 becomes 330 and 370 becomes 10.
                angle = (angle + 360) % 360;
                // The heading is taken to the turn nearest the last filtered value, so crossing
                // north does not sweep the filter through the whole circle.
                angle = filteredHeading + (((angle - filteredHeading) % 360) + 540) % 360 - 180;
                // Example: filteredHeading 350 and reading 10 give (10 - 350) % 360 = -340, +540 =
                // 200, % 360 = 200, -180 = 20, so the filter receives 350 + 20 = 370 instead of
                // 10.
                angle = rotationFilter.update(angle);
                filteredHeading = angle;
                // Only the value sent to the camera is wrapped back into 0..360, so a filtered 370
                // rotates the map to 10. filteredHeading keeps the unwrapped value.
                angle = ((angle % 360) + 360) % 360;
                long now = System.currentTimeMillis();
                // At most one rotateMap call per 500 ms. Readings in between still update the
                // filter, so the next call uses a smoothed value.
                if (now - lastSensorTime >= 500) {
                    lastSensorTime = now;
                    rotateMap(angle);
                }
            } else {
                // Outside mode 3 the map stays still and only the location marker turns. The
                // heading is mirrored and the camera bearing is added. For example, value = 90 with
                // sensorBearing 30 gives 270 + 30 = 300. The sum is not wrapped, so value = 10 with
                // sensorBearing 30 gives 380.
                float rotation = (360 - value) % 360 + sensorBearing;
                updateLocationMarkerRotation(rotation);
            }
        }
    };

    /**
     * Time of the last reading passed to rotateMap, from System.currentTimeMillis. Starting at 0
     * lets the first mode-3 reading go to rotateMap immediately.
     */
    private long lastSensorTime = 0;
}
