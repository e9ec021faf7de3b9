/*
 * Drives an HMS HuaweiMap for the app's generic map adapter. It converts app geo points to SDK
 * LatLng values, draws markers, polylines, routes and workouts, and files each drawn object into
 * one of nine overlay lists keyed by an integer type, so callers can later fetch or clear a whole
 * group at once. The constructor registers this object as the map's click, long-click, camera,
 * polyline and marker listener, and those events are forwarded to onMapEventListener with
 * converted coordinates. Location fixes flow through HuaweiLocationSource, and mLocationMode
 * decides whether fixes recenter the camera and whether the orientation sensor rotates the map.
 * The host must call onResume and onPause so the sensor starts and stops with the screen, and an
 * SOS mode swaps the SDK location dot for pulsing markers.
 */
package im.xingzhe.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.huawei.hms.maps.CameraUpdate;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.BitmapDescriptor;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.GroundOverlay;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;
import com.huawei.hms.maps.model.RoundCap;
import com.huawei.hms.maps.model.TileOverlay;
import com.huawei.hms.maps.model.TileOverlayOptions;
import com.huawei.hms.maps.model.UrlTileProvider;
import com.huawei.hms.maps.model.animation.Animation;
import com.huawei.hms.maps.model.animation.ScaleAnimation;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.map.system.OnSensorChangedListener;
import im.xingzhe.map.system.OrientationSensorHelper;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.util.map.GeoCoorConverter;
import im.xingzhe.util.Log;
import im.xingzhe.util.map.GeoPoint;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 华为地图Adapter
 */
class HuaweiMapAdapter extends AbsMapAdapter<Marker, Polyline> implements
        HuaweiMap.OnMapClickListener,
        HuaweiMap.OnMapLongClickListener,
        HuaweiMap.OnCameraMoveListener,
        HuaweiMap.OnPolylineClickListener,
        HuaweiMap.OnMarkerClickListener,
        HuaweiMap.OnCameraIdleListener {

    // 最大允许地图最大缩放等级
    private float maxZoomLevel = 18;
    private Context mContext;
    private HuaweiMap mHuaweiMap;
    /**
     * Last zoom level seen from the camera. It is seeded in the constructor, refreshed by
     * onCameraMove, and returned by getCurZoomLevel without querying the map, so it can briefly
     * lag a running zoom animation.
     */
    private float mZoomLevel;
    private HuaweiLocationSource mLocationSource;

    /**
     * With factor 1 this interpolator maps t to 1-(1-t)^2; rotateMap feeds it the bearing gap
     * divided by 180 to get an animation time between 0 and 400 ms.
     */
    private Interpolator interpolator = new DecelerateInterpolator(1);
    /**
     * Bearing of the last rotation rotateMap accepted, from 0 to 360. New sensor values are
     * compared with this rather than with the live camera bearing, so small jitter around an
     * accepted target is ignored.
     */
    private float destRotate = 0;
    /**
     * False only while an animated rotation runs; the animation's finish or cancel callback sets
     * it back to true.
     */
    private boolean isRotateIdle = true;
    /**
     * Created lazily the first time mode 2 is entered or resumed, then reused by later starts and
     * stops.
     */
    private OrientationSensorHelper sensorHelper;

    // 轨迹蒙层集合
    private LinkedList<Object> workoutOverlays = new LinkedList<>();
    // 路书蒙层集合
    private LinkedList<Object> roadBookOverlays = new LinkedList<>();
    // 路书Marker集合
    private LinkedList<Object> roadBookMarkers = new LinkedList<>();
    // 路书导航蒙层集合
    private LinkedList<Object> navOverlays = new LinkedList<>();
    /**
     * Holds objects filed under type 6.
     */
    private LinkedList<Object> segmentOverlays = new LinkedList<>();
    /**
     * Holds objects filed under type 5.
     */
    private LinkedList<Object> paceOverlays = new LinkedList<>();
    // 组队模式队员集合
    private LinkedList<Object> teamMemberOverlays = new LinkedList<>();
    // 轨迹详情页海拔
    private LinkedList<Object> altitudeOverlays = new LinkedList<>();
    // 轨迹详情页距离
    private LinkedList<Object> distanceOverlays = new LinkedList<>();

    /**
     * Draw order: workout lines at 20 sit above route lines at 15, which sit above markers at 10
     * and plain lines at 5.
     */
    private static final int ZINDEX_WORKOUT = 20;
    private static final int ZINDEX_ROUTE = 15;
    private static final int ZINDEX_POLYLINE = 5;
    private static final int ZINDEX_MARKER = 10;
    /**
     * Set when the camera target changes during a move and cleared in onCameraIdle, so the
     * drag-finished event follows only a real pan.
     */
    private boolean moving;
    /**
     * Last camera target seen. Comparing against it separates pans from moves that only change
     * zoom or bearing.
     */
    private LatLng dragTarget;
    public static final int ROUTE_BOOK_DEFAULT_COLOR = 0xFFE55250;
    public static final int WORKOUT_DEFAULT_COLOR = 0xFFFF5151;
    // 地图动画时间
    public static final Long MAP_ANIMATE_DURATION = 1500L;
    private View mapView;

    /**
     * The pulsing outer SOS marker; sosLocMarker below is the static inner one. Both stay null
     * while SOS is off or was never drawn.
     */
    private Marker sosMarker;
    private Marker sosLocMarker;
    private boolean sosOpen;
    private boolean isSosOpen;

    /**
     * Stroke width in pixels for polylines drawn from now on; lines already on the map keep the
     * width they were created with.
     */
    public int polylineWidth;

    /**
     * Expects a ready map: it reads the camera position at once and takes all six listener slots,
     * replacing any listeners set on the map earlier. The location source is installed here so
     * that later fixes pushed by updateMyLocation reach the SDK's location layer.
     */
    HuaweiMapAdapter(Context context, HuaweiMap mMap) {
        this.mContext = context;
        this.mHuaweiMap = mMap;
        mHuaweiMap.setOnMapClickListener(this);
        mHuaweiMap.setOnMapLongClickListener(this);
        mHuaweiMap.setOnCameraMoveListener(this);
        mHuaweiMap.setOnPolylineClickListener(this);
        mHuaweiMap.setOnMarkerClickListener(this);
        mHuaweiMap.setOnCameraIdleListener(this);
        mLocationSource = new HuaweiLocationSource();
        mHuaweiMap.setLocationSource(mLocationSource);
        // mZoomLevel starts at the initial zoom, capped at maxZoomLevel.
        if (mMap.getCameraPosition().zoom > maxZoomLevel) {
            // With an initial camera zoom of 19 this stores 18, and the map's own maximum
            // preference is set to the same 18 just below.
            mZoomLevel = maxZoomLevel;
        } else {
            mZoomLevel = mMap.getCameraPosition().zoom;
        }
        mMap.setMaxZoomPreference(maxZoomLevel);
        // Seeds the drag baseline so the first camera move only reports a drag if the target
        // really changed.
        dragTarget = mMap.getCameraPosition().target;
        // Default stroke is 1 dp, e.g. 3 px on a density-3 screen.
        polylineWidth = Density.dp2px(context, 1.f);
    }

    @Override
    public int getPolylineWidth() {
        return polylineWidth;
    }

    @Override
    public void setPolylineWidth(int polylineWidth) {
        this.polylineWidth = polylineWidth;
    }

    @Override
    public void zoomIn() {
        // Zoom steps share the 1500 ms duration and pass no completion callback.
        mHuaweiMap.animateCamera(CameraUpdateFactory.zoomIn(), MAP_ANIMATE_DURATION.intValue(), null);
    }

    @Override
    public void zoomTo(float zoom) {
        mHuaweiMap.animateCamera(CameraUpdateFactory.zoomTo(zoom), MAP_ANIMATE_DURATION.intValue(), null);
    }

    @Override
    public void zoomTo(float zoom, IGeoPoint latLng) {
        // parseGeoPoint converts a type-0 GeoPoint before the camera centers and zooms on it.
        LatLng latLng1 = parseGeoPoint(latLng);
        mHuaweiMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng1, zoom), MAP_ANIMATE_DURATION.intValue(), null);
    }

    @Override
    public void zoomOut() {
        mHuaweiMap.animateCamera(CameraUpdateFactory.zoomOut(), MAP_ANIMATE_DURATION.intValue(), null);
    }

    @Override
    public float getCurZoomLevel() {
        // Returns the cached level rather than reading the camera.
        return mZoomLevel;
    }

    @Override
    public void moveTo(IGeoPoint geoPoint) {
        // 类型0为地球坐标，需先转换
        if (geoPoint.getType() == 0) {
            geoPoint = geoPoint.toCommon();
        }
        // Animates with the SDK's default duration, unlike the zoom methods. Any IGeoPoint of type
        // 0 is converted above, while parseGeoPoint converts only GeoPoint instances.
        mHuaweiMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude())));
    }

    @Override
    public void moveTo(IGeoPoint geoPoint, boolean animation) {
        if (geoPoint.getType() == 0) {
            geoPoint = geoPoint.toCommon();
        }
        // animation picks a smooth camera animation versus an instant jump; the type-0 conversion
        // rule is the same as in the overload above.
        if (animation) {
            mHuaweiMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude())));
        } else {
            mHuaweiMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude())));
        }
    }

    /**
     * Tile layers added by type 1 of changeMapTile, kept so the next call can take them down
     * again.
     */
    private TileOverlay tileOverlay;
    private TileOverlay tileOverlay1;

    @Override
    public void changeMapTile(int type) {
        // Old tile layers are hidden, removed and their caches dropped before every switch, so any
        // later type leaves no tile layer behind. A type outside 0 to 3 therefore only removes the
        // layers and keeps the current SDK map type.
        if (tileOverlay != null) {
            tileOverlay.setVisible(false);
            tileOverlay.remove();
            tileOverlay.clearTileCache();
        }
        if (tileOverlay1 != null) {
            tileOverlay1.setVisible(false);
            tileOverlay1.remove();
            tileOverlay1.clearTileCache();
        }
        switch (type) {
            case 0: //普通地图
                mHuaweiMap.setMapType(1);
                break;
            case 1: //卫星地图
                // Each provider builds a 256 by 256 tile URL from the tile's x, y and zoom. A
                // malformed URL is rethrown as an unchecked RuntimeException from getTileUrl.
                UrlTileProvider urlTileProvider1 = new UrlTileProvider(256, 256) {
                    @Override
                    public URL getTileUrl(int x, int y, int z) {
                        //修改此处绘制高德卫星图,x,y,z为图块的坐标信息
                        try {
                            return new URL("https://wprd02.is.autonavi.com/appmaptile?x=" + x + "&y=" + y + "&z=" + z + "&lang=zh_cn&style=6&ltype=0&scl=2&size=0");
                        } catch (MalformedURLException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                // Second provider serves a road-network layer drawn together with the imagery
                // layer above.
                UrlTileProvider urlTileProvider2 = new UrlTileProvider(256, 256) {
                    @Override
                    public URL getTileUrl(int x, int y, int z) {
                        //修改此处绘制高德卫星地图路网,x,y,z为图块的坐标信息
                        try {
                            return new URL("https://wprd02.is.autonavi.com/appmaptile?x=" + x + "&y=" + y + "&z=" + z + "&lang=zh_cn&style=8&ltype=0&scl=1&size=0");
                        } catch (MalformedURLException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                // Both layers are 20% transparent and fade in as tiles arrive.
                tileOverlay = mHuaweiMap.addTileOverlay(new TileOverlayOptions().tileProvider(urlTileProvider1)
                        .transparency(0.2f).fadeIn(true));
                tileOverlay1 = mHuaweiMap.addTileOverlay(new TileOverlayOptions().tileProvider(urlTileProvider2)
                        .transparency(0.2f).fadeIn(true));
                mHuaweiMap.setMapType(2);
                break;
            case 2:
                mHuaweiMap.setMapType(3);
                break;
            case 3:
                mHuaweiMap.setMapType(0);
                break;
        }
    }

    @Override
    public void moveToCenter(float zoomLevel) {
        // Without a fix in the location source the call does nothing.
        Location location = mLocationSource.getLocation();
        if (location == null) {
            return;
        }
        // Wrapping the fix as type 1 makes parseGeoPoint pass its coordinates through unconverted.
        LatLng latLng = parseGeoPoint(new GeoPoint(1, location.getLatitude(), location.getLongitude()));
        mHuaweiMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
    }

    @Override
    public void changeLocationMode(int locationMode) {
        // Repeating the current mode is a no-op, so this path never starts the sensor twice.
        if (mLocationMode == locationMode) {
            return;
        }
        // Mode 2 follows the device heading: the sensor feeds every value to rotateMap through
        // sensorChangedListener at UI rate.
        if (locationMode == 2) {
            if(sensorHelper == null){
                sensorHelper = new OrientationSensorHelper(mContext);
            }
            sensorHelper.start(sensorChangedListener, SensorManager.SENSOR_DELAY_UI);
        } else{
            // Any other mode stops the sensor if running, animates the bearing back to 0 and
            // resets destRotate, so a later return to mode 2 measures its first change from north.
            if (null != sensorHelper && sensorHelper.isOpen()) {
                sensorHelper.stop();
            }
            CameraPosition newCameraPosition = CameraPosition.builder(mHuaweiMap.getCameraPosition()).bearing(0).build();
            destRotate = 0;
            mHuaweiMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition));
        }
        // Stored last so the early-return check at the top compares against the previous mode.
        mLocationMode = locationMode;
    }

    /**
     * Builds a marker at the converted point with the title and anchor, turns the drawable into a
     * bitmap icon, adds it to the map and files it under type. A null drawable returns null and
     * adds nothing; a non-bitmap drawable without a positive intrinsic width and height throws
     * IllegalStateException before anything is added.
     */
    @Override
    public Marker drawMarker(int type, IGeoPoint geoPoint, Drawable drawable, String title, float anchorX, float anchorY, int zIndex) {
        MarkerOptions options = new MarkerOptions()
                .position(parseGeoPoint(geoPoint))
                .title(title)
                .anchorMarker(anchorX, anchorY);

        if(null != drawable){
            // 设置icon图片
            BitmapDescriptor descriptor;
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            } else {
                // 设置默认
                if(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0){
                    // Non-bitmap drawables are rendered at their intrinsic size into a transparent
                    // ARGB_8888 bitmap, e.g. a 48 by 48 vector yields a 48 by 48 icon.
                    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.TRANSPARENT);
                    drawable.draw(canvas);
                    descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                } else{
                    throw new IllegalStateException("icon not set width and height first !");
                }
            }
            options.icon(descriptor);

            //TODO 通过Callback画View Icon

            Marker marker = mHuaweiMap.addMarker(options);
            // If type is not 1 to 9, addOverlay keeps no record, so the marker stays on the map
            // but no clearOverlay call will remove it.
            addOverlay(type, marker);
            return marker;
        }
        return null;
    }

    /**
     * Same flow as the overload above, but it also sets the snippet text and the z-index, and
     * anchors with anchor instead of anchorMarker.
     */
    @Override
    public Marker drawMarker(int type, IGeoPoint geoPoint, Drawable drawable, String title, String text, float anchorX, float anchorY, int zIndex) {
        MarkerOptions options = new MarkerOptions()
                .position(parseGeoPoint(geoPoint))
                .title(title)
                .snippet(text)
                .anchor(anchorX, anchorY)
                .zIndex(zIndex);

        if(null != drawable){
            // 设置icon图片
            BitmapDescriptor descriptor;
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            } else {
                // 设置默认
                if(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0){
                    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.TRANSPARENT);
                    drawable.draw(canvas);
                    descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                } else{
                    throw new IllegalStateException("icon not set width and height first !");
                }
            }
            options.icon(descriptor);

            Marker marker = mHuaweiMap.addMarker(options);
            addOverlay(type, marker);
            return marker;
        }

        return null;
    }

    /**
     * Delegates with ZINDEX_MARKER as the z-index.
     */
    @Override
    public Marker drawMarker(int type, IGeoPoint geoPoint, Drawable drawable, String title, float anchorX, float anchorY) {
        return drawMarker(type, geoPoint, drawable, title, anchorX, anchorY, ZINDEX_MARKER);
    }

    /**
     * Title-less variant; the icon conversion and the null and size rules match the other
     * drawMarker overloads.
     */
    @Override
    public Marker drawMarker(int type, IGeoPoint geoPoint, Drawable bitmap, float anchorX, float anchorY) {
        MarkerOptions options = new MarkerOptions()
                .position(parseGeoPoint(geoPoint))
                .anchor(anchorX, anchorY);

        if(null != bitmap){
            // 设置icon图片
            BitmapDescriptor descriptor;
            if (bitmap instanceof BitmapDrawable) {
                descriptor = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) bitmap).getBitmap());
            } else {
                // 设置默认
                if(bitmap.getIntrinsicWidth() > 0 && bitmap.getIntrinsicHeight() > 0){
                    Bitmap bitmap1 = Bitmap.createBitmap(bitmap.getIntrinsicWidth(), bitmap.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap1);
                    canvas.drawColor(Color.TRANSPARENT);
                    bitmap.draw(canvas);
                    descriptor = BitmapDescriptorFactory.fromBitmap(bitmap1);
                } else{
                    throw new IllegalStateException("icon not set width and height first !");
                }
            }
            options.icon(descriptor);

            Marker marker = mHuaweiMap.addMarker(options);
            addOverlay(type, marker);
            return marker;
        }
        return null;
    }

    /**
     * Converts every point, collecting bounds only when bound is true, then adds a clickable,
     * round-capped polyline in the given color at the current width and files it under type.
     */
    @Override
    public Polyline drawLine(int type, List<IGeoPoint> geoPoints, int color, boolean bound, int zIndex) {
        int pointSize = geoPoints.size();
        LatLngBounds.Builder builder = null;
        if(bound){
            builder =  LatLngBounds.builder();
        }
        LatLng[] points = new LatLng[pointSize];
        for(int i = 0; i < pointSize; i ++){
            LatLng latLng = parseGeoPoint(geoPoints.get(i));
            if(null != builder){
                builder.include(latLng);
            }
            points[i] = latLng;
        }
        PolylineOptions lineOptions = new PolylineOptions()
                .add(points)
                .startCap(new RoundCap())
                .endCap(new RoundCap())
                .clickable(true)
                .zIndex(zIndex)
                .width(polylineWidth)
                .color(color);

        Polyline line = mHuaweiMap.addPolyline(lineOptions);
        if (null != builder) {
            try {
                // The camera is fitted with 30 dp padding only in location mode 0; in modes 1 and
                // 2 it is left to location updates. Any exception from building or applying the
                // bounds is printed and swallowed, so the line is still recorded.
                if(getLocationMode() == 0) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), Density.dp2px(mContext, 30));
                    mHuaweiMap.animateCamera(cameraUpdate);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        addOverlay(type, line);
        return line;
    }

    @Override
    public Polyline drawLine(int type, List<IGeoPoint> geoPoints, int color, boolean bound) {
        return drawLine(type, geoPoints, color, bound, ZINDEX_POLYLINE);
    }

    /**
     * Draws a track as a WORKOUT_DEFAULT_COLOR line at ZINDEX_WORKOUT with start and end markers,
     * all filed under type 3. An empty list returns before anything happens, so clearOld then has
     * no effect either.
     */
    @Override
    public void drawWorkout(List<IGeoPoint> points, boolean isStatic, boolean clearOld, boolean bound) {
        int pointSize = points.size();
        if (pointSize <= 0) {
            return;
        }
        LatLngBounds.Builder boundsBuilder = null;
        if (bound) {
            boundsBuilder = LatLngBounds.builder();
        }
        LatLng latLng;
        LatLng[] pointArray = new LatLng[pointSize];
        for (int i = 0; i < pointSize; i++) {
            latLng = parseGeoPoint(points.get(i));
            if (null != boundsBuilder) {
                boundsBuilder.include(latLng);
            }
            pointArray[i] = latLng;
        }

        PolylineOptions lineOptions = new PolylineOptions()
                .add(pointArray)
                .clickable(true)
                .zIndex(ZINDEX_WORKOUT)
                .width(polylineWidth)
                .color(WORKOUT_DEFAULT_COLOR);

        if (clearOld) {
            // Old type 3 objects are cleared before the new line is added, so the fresh line and
            // markers are not removed with them.
            clearOverlay(3);
        }
        Polyline line = mHuaweiMap.addPolyline(lineOptions);
        addOverlay(3, line);

        Marker marker;
        MarkerOptions markerOptions;

        // 开始点
        markerOptions = new MarkerOptions()
                .position(pointArray[0])
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_workout_start));
        // The start marker is recorded a few lines down, after markerOptions has been rebuilt for
        // the end point.
        marker = mHuaweiMap.addMarker(markerOptions);
        // 结束点
        markerOptions = new MarkerOptions()
                .position(pointArray[pointSize - 1])
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_workout_end));
        addOverlay(3, marker);
        // The end marker is added and recorded only when isStatic is true.
        if (isStatic) {
            marker = mHuaweiMap.addMarker(markerOptions);
            addOverlay(3, marker);
        }
        if (null != boundsBuilder) {
            // Fits the whole track with 20 dp padding and animates, whereas drawRoute jumps.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), Density.dp2px(mContext, 20));
            mHuaweiMap.animateCamera(cameraUpdate);
        }
    }

    @Override
    public void drawRoute(List<IGeoPoint> routePoints, int color, boolean bound) {
        // Draws the route with no way points and no note points.
        drawRoute(routePoints, null, null, color, bound);
    }

    /**
     * Draws a route line at ZINDEX_ROUTE plus way-point, note-point, start and end markers, all
     * filed under type 1; earlier type 1 objects are not cleared here. Null or empty route points
     * return at once, which also guarantees that the start and end indexes below are valid.
     */
    @Override
    public void drawRoute(List<IGeoPoint> routePoints, List<IGeoPoint> wayPoints, List<IGeoPoint> notePoints, int color, boolean bound) {
        if (routePoints == null || routePoints.isEmpty()) {
            return;
        }

        int pointSize = routePoints.size();
        LatLngBounds.Builder boundsBuilder = null;
        if (bound) {
            boundsBuilder = LatLngBounds.builder();
        }
        LatLng pointArray[] = new LatLng[pointSize];
        for (int i = 0; i < pointSize; i++) {
            LatLng latLng = parseGeoPoint(routePoints.get(i));
            if (null != boundsBuilder) {
                boundsBuilder.include(latLng);
            }
            pointArray[i] = latLng;
        }

        PolylineOptions lineOptions = new PolylineOptions()
                .add(pointArray)
                .clickable(true)
                .zIndex(ZINDEX_ROUTE)
                .width(polylineWidth)
                .color(color);
        Polyline polyline = mHuaweiMap.addPolyline(lineOptions);

        // 绘制路书
        addOverlay(1, polyline);

        // 绘制途经点
        if (wayPoints != null && !wayPoints.isEmpty()) {
            // Each way-point marker carries its source IGeoPoint as the tag, so a marker-click
            // listener can recover the original point. The 0.85 vertical anchor places the
            // position near the bottom of the icon.
            for (IGeoPoint wayPoint : wayPoints) {
                LatLng position = parseGeoPoint(wayPoint);
                MarkerOptions options = new MarkerOptions()
                        .position(position)
                        .anchor(0.5f, 0.85f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_route_way_point));
                Marker marker = mHuaweiMap.addMarker(options);
                marker.setTag(wayPoint);
                addOverlay(1, marker);
            }
        }

        if (notePoints != null && !notePoints.isEmpty()) {
            // Note points reuse the way-point icon and the same tagging.
            for (IGeoPoint wayPoint : notePoints) {
                LatLng position = parseGeoPoint(wayPoint);
                MarkerOptions options = new MarkerOptions()
                        .position(position)
                        .anchor(0.5f, 0.85f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_route_way_point));
                Marker marker = mHuaweiMap.addMarker(options);
                marker.setTag(wayPoint);
                addOverlay(1, marker);
            }
        }

        // 绘制开始/结束点
        MarkerOptions markerOptions;
        Marker marker;

        // 开始点
        markerOptions = new MarkerOptions()
                .position(pointArray[0])
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.route_book_map_start_icon));
        // Start and end markers are centered on the first and last route points.
        marker = mHuaweiMap.addMarker(markerOptions);
        addOverlay(1, marker);

        // 结束点
        markerOptions = new MarkerOptions()
                .position(pointArray[pointSize - 1])
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.route_book_map_end_icon));
        marker = mHuaweiMap.addMarker(markerOptions);
        addOverlay(1, marker);

        // 调整镜头
        if (null != boundsBuilder) {
            // Jumps the camera to fit the route with 10 dp padding, without animation.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), Density.dp2px(mContext, 10));
            mHuaweiMap.moveCamera(cameraUpdate);
        }
    }

    /*********************************************** 蒙层Manager ****************************************************/

    private void addOverlay(int type, Object o) {
        // Type codes: 1 road book, 2 road book markers, 3 workout, 4 navigation, 5 pace, 6
        // segment, 7 team members, 8 distance, 9 altitude. Any other code, 0 included, is silently
        // ignored, leaving the object on the map but untracked.
        switch (type) {
            case 1:
                roadBookOverlays.add(o);
                break;
            case 2:
                roadBookMarkers.add(o);
                break;
            case 3:
                workoutOverlays.add(o);
                break;
            case 4:
                navOverlays.add(o);
                break;
            case 5:
                paceOverlays.add(o);
                break;
            case 6:
                segmentOverlays.add(o);
                break;
            case 7:
                teamMemberOverlays.add(o);
                break;
            case 8:
                distanceOverlays.add(o);
                break;
            case 9:
                altitudeOverlays.add(o);
                break;
        }
    }

    @Override
    public List<Object> getOverlay(int type) {
        // Returns the live list, so later adds and clears show through. Type 0 and unknown codes
        // get the immutable empty list, which callers must not add to.
        switch (type) {
            default:
            case 0:
                return Collections.emptyList();
            case 1:
                return roadBookOverlays;
            case 2:
                return roadBookMarkers;
            case 3:
                return workoutOverlays;
            case 4:
                return navOverlays;
            case 5:
                return paceOverlays;
            case 6:
                return segmentOverlays;
            case 7:
                return teamMemberOverlays;
            case 8:
                return distanceOverlays;
            case 9:
                return altitudeOverlays;
        }
    }

    /**
     * Removes every tracked object of the type from the map, then empties the list. It returns
     * true only if at least one object was tracked, and false for type 0, unknown codes or an
     * empty list. If removeOverlay throws partway through, the list is not cleared.
     */
    @Override
    public boolean clearOverlay(int type) {
        boolean overlays = false;
        switch (type) {
            default:
                break;
            case 1: {
                for (Object overlay : roadBookOverlays) {
                    removeOverlay(overlay);
                    if (!overlays) {
                        overlays = true;
                    }
                }
                roadBookOverlays.clear();
            }
            break;
            case 2: {
                for (Object overlay : roadBookMarkers) {
                    removeOverlay(overlay);
                    if (!overlays) {
                        overlays = true;
                    }
                }
                roadBookMarkers.clear();
            }
            break;
            case 3: {
                for (Object overlay : workoutOverlays) {
                    removeOverlay(overlay);
                    if (!overlays) {
                        overlays = true;
                    }
                }
                workoutOverlays.clear();
            }
            break;
            case 4: {
                for (Object overlay : navOverlays) {
                    removeOverlay(overlay);
                    if (!overlays) {
                        overlays = true;
                    }
                }
                navOverlays.clear();
            }
            break;
            case 6: {
                for (Object overlay : segmentOverlays) {
                    removeOverlay(overlay);
                    if (!overlays) {
                        overlays = true;
                    }
                }
                segmentOverlays.clear();
            }
            break;
            case 5: {
                for (Object overlay : paceOverlays) {
                    removeOverlay(overlay);
                    if (!overlays) {
                        overlays = true;
                    }
                }
                paceOverlays.clear();
            }
            break;
            case 7: {
                for (Object overlay : teamMemberOverlays) {
                    removeOverlay(overlay);
                    if (!overlays) {
                        overlays = true;
                    }
                }
                teamMemberOverlays.clear();
            }
            break;
            case 8: {
                for (Object overlay : distanceOverlays) {
                    removeOverlay(overlay);
                    if (!overlays) {
                        overlays = true;
                    }
                }
                distanceOverlays.clear();
            }
            break;
            case 9: {
                for (Object overlay : altitudeOverlays) {
                    removeOverlay(overlay);
                    if (!overlays) {
                        overlays = true;
                    }
                }
                altitudeOverlays.clear();
            }
            break;
        }

        return overlays;
    }

    /**
     * Removes markers, polylines and ground overlays from the map. null is ignored, and any other
     * type throws IllegalArgumentException naming its class.
     */
    @Override
    public void removeOverlay(Object o) {
        if (null == o) {
            return;
        }
        if (o instanceof Marker) {
            ((Marker) o).remove();
        } else if (o instanceof Polyline) {
            ((Polyline) o).remove();
        } else if (o instanceof GroundOverlay) {
            ((GroundOverlay) o).remove();
        } else {
            throw new IllegalArgumentException("Unsupported overlay type [" + o.getClass() + "]");
        }
    }

    @Override
    public void updateMyLocation(Location location, boolean needCenter, int zoomLevel) {
        if (location == null) {
            return;
        }

        // The fix reaches the location source first, so getMyLocation and moveToCenter see it even
        // when the rest is skipped.
        mLocationSource.updateLocation(location);

        // While SOS is on, the SOS markers are redrawn at the new fix and recentering is skipped.
        if (isSosOpen) {
            openSosLocation(true);// 更新sos位置
            return;
        }

        // 定位模式为1或2且要求居中时，移动到当前位置
        if ((mLocationMode == 1 || mLocationMode == 2) && needCenter) {
            IGeoPoint geoPoint = GeoPoint.fromCommon(location.getLatitude(), location.getLongitude());
            // A positive zoomLevel recenters and zooms in one 1500 ms animation; zero or less only
            // pans, using the default duration.
            if (zoomLevel > 0) {
                zoomTo(zoomLevel, geoPoint);
            } else {
                moveTo(geoPoint);
            }
        }
    }

    @Override
    public Location getMyLocation() {
        return mLocationSource.getLocation();
    }

    /*********************************************** 地图快照 ****************************************************/

    @Override
    public void snapshot(final SnapShotCallback callback) {
        // The snapshot is requested even when callback is null; the bitmap is then dropped.
        mHuaweiMap.snapshot(new HuaweiMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                if (null != callback) {
                    callback.onSnapShotReady(bitmap);
                }
            }
        });
    }

    /*********************************************** 坐标转换 ****************************************************/

    @Override
    public Point toScreenPoint(IGeoPoint geoPoint) {
        // Uses the point's latitude and longitude as given, without the type-0 conversion that
        // parseGeoPoint applies.
        return mHuaweiMap.getProjection().toScreenLocation(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()));
    }

    @Override
    public IGeoPoint toGeoPoint(Point point) {
        // Screen position to map position; convertPoint wraps the result as a type-1 GeoPoint.
        LatLng latLng = mHuaweiMap.getProjection().fromScreenLocation(point);
        return convertPoint(latLng);
    }

    @Override
    public IGeoPoint getCenterPosition() {
        return convertPoint(mHuaweiMap.getCameraPosition().target);
    }

    @Override
    public void setMarkerVisible(Marker marker, boolean visible) {
        marker.setVisible(visible);
    }

    @Override
    public void setMarkerPosition(Marker marker, LatLng latLng) {

        Log.d("hh", "setMarkerPosition "+latLng.latitude + "---"+latLng.longitude);
        // The position must already be an SDK LatLng; no conversion is done.
        marker.setPosition(latLng);
    }

    @Override
    public void setCompassEnable(Boolean enable) {
        mHuaweiMap.getUiSettings().setCompassEnabled(enable);
    }

    @Override
    public void setEnable(Boolean enable) {
        // Turns every gesture on or off together.
        mHuaweiMap.getUiSettings().setAllGesturesEnabled(enable);
    }

    /*********************************************** 地图事件监听 ****************************************************/
    @Override
    public void onMapClick(LatLng latLng) {
        // Clicks are forwarded with coordinates wrapped as type-1 points; without a listener they
        // are dropped.
        if (onMapEventListener != null) {
            onMapEventListener.onMapClick(this, convertPoint(latLng));
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (onMapEventListener != null) {
            onMapEventListener.onMapLongClick(this, convertPoint(latLng));
        }
    }

    /**
     * Runs on every camera frame. A zoom change sends onZoom and refreshes mZoomLevel; a target
     * change updates dragTarget, marks moving and sends onDragMap(false), once for each such
     * frame.
     */
    @Override
    public void onCameraMove() {
        CameraPosition cameraPosition = mHuaweiMap.getCameraPosition();
        float zoom = cameraPosition.zoom;
        if (mZoomLevel != zoom) {
            if (onMapEventListener != null) {
                onMapEventListener.onZoom(zoom);
            }
            mZoomLevel = zoom;
        }

        if (dragTarget == null || !dragTarget.equals(cameraPosition.target)) {
            this.dragTarget = cameraPosition.target;
            if (!moving) {
                moving = true;
            }
            if (onMapEventListener != null) {
                onMapEventListener.onDragMap(this, false);
            }
        }
    }

    /**
     * Sends onDragMap(true) once at the end of a move, and only if the target changed during it; a
     * pure zoom or rotation ends silently.
     */
    @Override
    public void onCameraIdle() {
        if (moving) {
            moving = false;
            if (onMapEventListener != null) {
                onMapEventListener.onDragMap(this, true);
            }
        }
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        if (onMapEventListener != null) {
            onMapEventListener.onPolylineClick(polyline);
        }
    }

    @Override
    public  boolean onMarkerClick(Marker marker) {
        if (onMapEventListener != null) {
            onMapEventListener.onMakerClick(marker);
        }
        // Returning false leaves the event unconsumed, so the map's default marker-click handling
        // still runs.
        return false;
    }

    /*********************************************** 生命周期 ****************************************************/

    void onResume() {
        // Restarts the heading sensor after onPause when mode 2 is active; in other modes resume
        // does nothing.
        if (mLocationMode == 2) {
            if(sensorHelper == null){
                sensorHelper = new OrientationSensorHelper(mContext);
            }
            sensorHelper.start(sensorChangedListener, SensorManager.SENSOR_DELAY_UI);
        }
    }

    void onPause() {
        // Stops the sensor if running; mLocationMode is kept, so onResume can restart it.
        if (null != sensorHelper && sensorHelper.isOpen()) {
            sensorHelper.stop();
        }
    }

    /**
     * 传感器变化监听
     */
    private OnSensorChangedListener sensorChangedListener = new OnSensorChangedListener() {
        @Override
        public void onValueChanged(float value) {
            // Every heading value goes to rotateMap, which decides whether it moves the camera.
            rotateMap(value);
        }
    };

    /*********************************************** 内部方法 ****************************************************/
    private void rotateMap(float value) {
        // Normalizes the heading to 0 to 360: -30 becomes 330 and 370 becomes 10.
        float newValue = (value + 360) % 360;
        CameraPosition position = mHuaweiMap.getCameraPosition();
        float cameraRotate = position.bearing;

        float valueOffset = Math.abs(cameraRotate - newValue);
        // rate is the gap over 180. Example with bearing 0: heading 90 gives rate 0.5,
        // interpolation 1-(0.5)^2 = 0.75, so 300 ms; heading 180 gives rate 1, so 400 ms.
        float rate = valueOffset / 180;
        //动画耗时从0到400。方向差越大，耗时越久
        int animTime = (int) (400 * interpolator.getInterpolation(rate));

        //新目标和旧目标差距不小于1.2度才开始更新，防止微震现象
        //新目标和旧目标只差在（1.2-5）度之间，需要当前动画结束后再进行下一次动画
        if (Math.abs(destRotate - newValue) >= 1.2f && (Math.abs(destRotate - newValue) >= 5f || isRotateIdle)) {
            // Example with destRotate 0: a heading of 1 is ignored, 3 is applied only when no
            // animation is running, and 6 is applied at once.
            destRotate = newValue;

            CameraPosition newCameraPosition = CameraPosition
                    .builder(position)
                    .bearing(newValue)
                    .build();


            // Up to 300 ms the camera jumps. That covers gaps up to 90 degrees, and also 270 and
            // above, because a rate over 1 bends the curve back down: 270 gives rate 1.5 and again
            // 300 ms. Larger computed times animate.
            if (animTime <= 300) {
                mHuaweiMap.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition));
            } else {
                // Marks rotation busy; both callbacks reset it, so a cancelled animation cannot
                // block later small updates.
                isRotateIdle = false;
                mHuaweiMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition),
                        animTime,
                        new HuaweiMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                isRotateIdle = true;
                            }

                            @Override
                            public void onCancel() {
                                isRotateIdle = true;
                            }
                        });
            }
        }
    }

    /**
     * HMS SDK Type 转换成内部Type
     */
    private IGeoPoint convertPoint(LatLng point) {
        // Always tags the result as type 1; no coordinate conversion happens in this direction.
        return new GeoPoint(1, point.latitude, point.longitude);
    }

    /**
     * 内部Type转换成 HMS SDK Type
     */
    private LatLng parseGeoPoint(IGeoPoint geoPoint) {

        // Only GeoPoint instances of type 0 are converted. Other IGeoPoint implementations pass
        // through with their raw coordinates, whatever their type.
        if (geoPoint instanceof GeoPoint
                && geoPoint.getType() == 0) {
            // 地球坐标----》高德
            geoPoint = geoPoint.toCommon();
        }
        return new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
    }


    /**
     * 地图动画至指定区域
     *
     * @param latLngList 要求全局可见
     */
    @Override
    public void animateToBound(List<LatLng> latLngList, int padding) {
        // An empty list returns without moving the camera. The points are already SDK LatLng
        // values and are used unchanged.
        if (latLngList.size() == 0) {
            return;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng latLng : latLngList) {
            bounds.include(latLng);
        }
        mHuaweiMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
    }

    /**
     * 地图动画至指定区域
     *
     * @param geoPoints 要求全局可见
     */
    @Override
    public void animateToBound(List<IGeoPoint> geoPoints, int padding, boolean flag) {
        // flag picks an animated versus an instant camera change. Coordinates are used as given,
        // with no type-0 conversion.
        if (geoPoints.size() == 0) {
            return;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (IGeoPoint geoPoint : geoPoints) {
            bounds.include(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()));
        }
        if (flag) {
            mHuaweiMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
        } else {
            mHuaweiMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
        }

    }

    /**
     * Does nothing in this adapter.
     */
    @Override
    public void clearAllPoi() {

    }

    /**
     * Does nothing in this adapter.
     */
    @Override
    public void refreshAllPoi() {

    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The same padding is applied to the map and to the logo position.
        mHuaweiMap.setPadding(left, top, right, bottom);
        mHuaweiMap.getUiSettings().setLogoPadding(left, top, right, bottom);
    }

    @Override
    public void openSosLocation(boolean open) {
        if (open) {
            // The flag is set before the checks below, so with no map or no fix yet, the next
            // updateMyLocation call draws the markers.
            isSosOpen = true;
            if (mHuaweiMap == null) {
                return;
            }
            Location location = this.getMyLocation();
            if (location == null) {
                return;
            }

            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()));

            MarkerOptions innerCircleOption = new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .anchorMarker(0.5f, 0.5f)
                    .zIndex(ZINDEX_MARKER)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_loc_marker_sos));

            // Hides the SDK's own location layer while the SOS markers stand in for it.
            mHuaweiMap.setMyLocationEnabled(false);
            // Previous SOS markers are removed first, so repeated calls from updateMyLocation move
            // the markers instead of stacking them.
            if (sosMarker != null) {
                removeOverlay(sosMarker);
            }
            if (sosLocMarker != null) {
                removeOverlay(sosLocMarker);
            }

            sosLocMarker = mHuaweiMap.addMarker(innerCircleOption);
            sosMarker = mHuaweiMap.addMarker(markerOption);
            sosMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_loc_marker_sos_0));
            sosMarker.setMarkerAnchor(0.5f, 0.5f);
            // Z-index 100 keeps the pulse above every overlay drawn with this class's z-index
            // constants.
            sosMarker.setZIndex(100);
            // Pulse scales from 0.5 to 1.5 over 800 ms, restarting endlessly; CycleInterpolator(2)
            // runs two sine cycles per pass.
            Animation animation = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f);
            // 无限重复
            animation.setRepeatCount(-1);
            animation.setRepeatMode(Animation.RESTART);
            animation.setDuration(800);
            animation.setInterpolator(new CycleInterpolator(2));
            sosMarker.setAnimation(animation);
            sosMarker.startAnimation();

        } else {
            isSosOpen = false;
            // Markers are removed and the SDK location layer is restored only when both markers
            // exist; if the open call returned early, only the flag is cleared.
            if (sosMarker != null && sosLocMarker != null) {
                sosMarker.remove();
                sosLocMarker.remove();
                sosMarker = null;
                sosLocMarker = null;

                mHuaweiMap.setMyLocationEnabled(true);
            }
        }

    }


    /**
     * Adds one marker per member under type 7 without clearing earlier ones. Status 0 gets a
     * name-label view, status 1 a pulsing marker, and any other status is skipped. A null or empty
     * list does nothing.
     */
    @Override
    public void drawTeamMembers(List<LatestLocation> locations) {
        if (locations != null && !locations.isEmpty()) {
            for (LatestLocation location : locations) {
                if (location.getStatus() == 0) {

                    // Member positions are built as type-0 points and converted with
                    // GeoCoorConverter before use.
                    IGeoPoint geoPoint = new GeoPoint(0, location.getLatitude(), location.getLongitude());
                    geoPoint = GeoCoorConverter.earth2Common(geoPoint);

                    //TODO 真正实现组队要设置"人"
                    View view = LayoutInflater.from(App.getContext()).inflate(R.layout.map_marker_with_text, null);
                    TextView textView = (TextView) view.findViewById(R.id.nameView);
                    textView.setText(location.getServerUser().getName());
                    // Anchor 0.5, 0.975 puts the view's bottom center, less a small margin, on the
                    // member's position.
                    float x = 0.5f;
                    float y = 0.975f;
                    Marker marker = drawMarker(7, geoPoint, view, x, y);
                    addOverlay(7, marker);


                } else if (location.getStatus() == 1) {

                    IGeoPoint geoPoint = new GeoPoint(0, location.getLatitude(), location.getLongitude());
                    geoPoint = GeoCoorConverter.earth2Common(geoPoint);

                    MarkerOptions markerOption = new MarkerOptions()
                            .position(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()));
                    Marker marker = mHuaweiMap.addMarker(markerOption);
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_loc_marker_sos_0));
                    marker.setTitle(location.getServerUser().getName());
                    marker.setMarkerAnchor(0.5f, 0.975f);
                    marker.setZIndex(ZINDEX_MARKER);

                    // Pulse grows from 0 to twice the icon size over 1500 ms at a linear rate,
                    // restarting forever.
                    Animation animation = new ScaleAnimation(0.0f, 2f, 0.0f, 2f);
                    animation.setRepeatCount(-1);
                    animation.setRepeatMode(Animation.RESTART);
                    animation.setDuration(1500);
                    animation.setInterpolator(new LinearInterpolator());
                    marker.setAnimation(animation);
                    marker.startAnimation();

                    addOverlay(7, marker);
                }
            }
        }
    }

    @Override
    public void setZoomButtonVisible(boolean isVisible) {
        mHuaweiMap.getUiSettings().setZoomControlsEnabled(isVisible);
    }

    @Override
    public View getMapView() {
        // Returns whatever setMapView stored; it stays null until setMapView is called.
        return mapView;
    }

    public void setMapView(View mapView) {
        this.mapView = mapView;
    }

    @Override
    public void setCustomInfoWindowAdapter(CustomInfoWindowsAdapter<Marker> customInfoWindowAdapter) {
        // Each info window is built by the given adapter. The adapter is captured in a new
        // wrapper, so a later call replaces it.
        mHuaweiMap.setInfoWindowAdapter((new HuaweiMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return customInfoWindowAdapter.getWindow(marker);
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        }));
    }
}
