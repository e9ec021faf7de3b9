/*
 * Creates a map fragment that registers as the HMS map's ready callback. The newInstance factories
 * store start latitude and longitude, zoom level, location mode, tile type, location drawing and
 * compass settings in the fragment's argument Bundle under fixed string keys, or attach a given
 * Bundle unchanged. Every map query and drawing method here returns null, 0, false or an empty
 * array, or does nothing. isInitialized reports false, so callers get no map state or overlay
 * handle back from this class.
 */
package im.xingzhe.fragment.hwmap;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.OnMapReadyCallback;

import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.map.MapController2;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.lib.kt.model.geo.GeoBounds;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.map.MapFragmentConfiguration;

import java.util.LinkedList;
import java.util.List;

import rx.Subscription;

public class HwMapFragment extends BaseMapFragment implements OnMapReadyCallback {

    TextureMapView mapView;

    private static final String TAG = HwMapFragment.class.getSimpleName();

    private BaiduMap mBaiduMap;

    /**
     * Its type parameters are the Baidu view, point, marker and polyline types.
     */
    private MapViewListener<TextureMapView, LatLng, Marker, Polyline> mapViewListener;

    private LinkedList<LatLng> workoutPoints = new LinkedList<>();

    private LinkedList<Overlay> workoutOverlays = new LinkedList<>();

    private LinkedList<Overlay> dorrorixOverlays = new LinkedList<>();
    private LinkedList<Overlay> segmentOverlays = new LinkedList<>();

    private LinkedList<Overlay> naviOverlays = new LinkedList<>();

    private LinkedList<Overlay> altitudeOverlays = new LinkedList<>();
    private LinkedList<Overlay> distanceOverlays = new LinkedList<>();
    private LinkedList<Overlay> paceOverlays = new LinkedList<>();
    private LinkedList<Overlay> poiOverlays = new LinkedList<>();
    private LinkedList<Overlay> slopeOverlays = new LinkedList<>();

    private LinkedList<Overlay> defaultPoints = new LinkedList<>();

    private LinkedList<Subscription> subscriptions = new LinkedList<>();

    private boolean touching = false;

    private int translationY;

    /**
     * One Baidu coordinate converter per fragment, created with the instance and never reassigned.
     */
    private final CoordinateConverter converter = new CoordinateConverter();


    private Polyline sportLine;

    private Marker currentMarker;

    private boolean sosOpen;
    private Marker sosMarker;

    /**
     * Same as the full factory, with the compass margin fixed at 80.
     */
    public static HwMapFragment newInstance(double lat, double lng, boolean drawLoc, float zoomLevel,
                                            int locationMode, int tileType) {
        return newInstance(lat, lng, drawLoc, zoomLevel,
                locationMode, tileType, 80);
    }

    /**
     * Writes every setting unconditionally, so all seven keys are present in the arguments.
     */
    public static HwMapFragment newInstance(double lat, double lng, boolean drawLoc, float zoomLevel,
                                            int locationMode, int tileType, int compassMargin) {
        HwMapFragment fragment = new HwMapFragment();
        Bundle args = new Bundle();
        args.putDouble("map_loc_lat", lat);
        args.putDouble("map_loc_lng", lng);
        args.putFloat("map_zoom_level", zoomLevel);
        args.putInt("map_location_mode", locationMode);
        args.putInt("map_tile_type", tileType);
        args.putBoolean("map_draw_location", drawLoc);
        args.putInt("map_compass_margin", compassMargin);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A null configuration leaves the fragment with no arguments at all. Otherwise each setting is
     * written only when the configuration holds a non-null value, so a missing key leaves the
     * reader's default in force.
     */
    public static HwMapFragment newInstance(MapFragmentConfiguration configuration){
        HwMapFragment fragment = new HwMapFragment();
        if (configuration != null) {
            Bundle args = new Bundle();
            if (configuration.getLat() != null) {
                args.putDouble("map_loc_lat", configuration.getLat());
            }
            if (configuration.getLng() != null) {
                args.putDouble("map_loc_lng", configuration.getLng());
            }
            if (configuration.getZoomLevel() != null) {
                args.putFloat("map_zoom_level", configuration.getZoomLevel());
            }
            if(configuration.getLocationMode()!=null){
                args.putInt("map_location_mode", configuration.getLocationMode());
            }
            if (configuration.getZoomLevel() != null) {
                args.putFloat("map_zoom_level", configuration.getZoomLevel());
            }
            if(configuration.getTileType() != null){
                args.putInt("map_tile_type", configuration.getTileType());
            }
            if (configuration.getDrawLocation() != null) {
                args.putBoolean("map_draw_location", configuration.getDrawLocation());
            }
            if (configuration.getCompassMargin() != null){
                args.putInt("map_compass_margin", configuration.getCompassMargin());
            }
            // The compass and scale-bar flags use "param_" keys, which only this factory writes.
            if (configuration.getEnableCompass() != null){
                args.putBoolean("param_enable_compass", configuration.getEnableCompass());
            }
            if (configuration.getEnableScaleBar() != null){
                args.putBoolean("param_enable_scale_bar", configuration.getEnableScaleBar());
            }
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * The Bundle is attached as given, so it must already use the same keys as the other
     * factories.
     */
    public static HwMapFragment newInstance(Bundle args) {
        HwMapFragment fragment = new HwMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns 0 for any requested level.
     */
    @Override
    protected int zoomToLevel(float zoomLevel) {
        return 0;
    }

    @Override
    protected GeoBounds getVisibleBounds() {
        return null;
    }

    @Override
    protected boolean isPoiSelected(MapPOI mapPOI) {
        return false;
    }

    @Override
    protected void setSelectedOverlay(Object o) {

    }

    /**
     * Both drawWorkout variants ignore their arguments and draw nothing.
     */
    @Override
    public void drawWorkout(IWorkout workout, boolean ignoreBottom, boolean clearFirst) {

    }

    @Override
    public void drawWorkout(IWorkout workout, boolean ignoreBottom, boolean clearFirst, boolean keepPoint) {

    }

    /**
     * Returns null instead of an overlay handle, so a later removeOverlay call has nothing to act
     * on.
     */
    @Override
    public Object drawLine(int overlayType, List<IGeoPoint> iGeoPoints, int color, boolean clear) {
        return null;
    }

    public Object drawLine1(int overlayType, List<LatLng> iGeoPoints, int color, boolean clear) {
        return null;
    }

    @Override
    public void drawDorrorix(Dorrorix dorrorix, int lineWidth, boolean ignoreDraged) {

    }

    public void drawDorrorix(Dorrorix dorrorix, int lineWidth, boolean ignoreDraged, Runnable mapLoadedCallback) {

    }

    @Override
    public void drawSegment(TrackSegment trackSegment, boolean ignoreBottom) {

    }

    @Override
    public void drawMergeWorkout(IWorkout workout) {

    }

    @Override
    public void drawMergeWorkout(IWorkout workout, boolean mapLoadedCallback) {

    }

    @Override
    public void drawTeamMembers(List<LatestLocation> latestLocations) {

    }



    /**
     * Returns a new zero-length array for any screen point.
     */
    public double[] mapPoint(int x, int y) {
        return new double[0];
    }

    @Override
    public void updateWorkout(double x, double y) {

    }

    @Override
    public void changeMapType(int type, String filepath) {

    }

    public void changeMapType(int type) {

    }

    /**
     * Reports false for every overlay type, and nothing is cleared.
     */
    @Override
    public boolean clearOverlay(int overlayType) {
        return false;
    }

    /**
     * No projection object is handed out.
     */
    @Override
    public Object getProjection() {
        return null;
    }

    @Override
    public void refreshLocation(BDLocation newLocation) {

    }

    protected int getPoiZIndex(int level) {
        return 0;
    }

    @Override
    public void removeOverlay(Object overlay, int overlayType) {

    }

    @Override
    public void drawLordevio(List<LordeVio> routeBooks, String[] colors, long showRoute, Runnable runnable) {

    }

    /**
     * Returns null for any index rather than a list.
     */
    @Override
    public List<Object> getOverlay(int i) {
        return null;
    }

    @Override
    public void updateDirection(float direction) {

    }

    public Object drawOverlay(Object options) {
        return null;
    }

    /**
     * Each drawMarker variant in this class returns null, whatever icon, anchor, z-index or extras
     * it is given.
     */
    @Override
    public Object drawMarker(int overlayType, IGeoPoint iGeoPoint, Drawable icon, String title, float anchorX, float anchorY) {
        return null;
    }

    public Object drawMarker(int overlayType, LatLng latLng, Drawable icon, String title, float anchorX, float anchorY) {
        return null;
    }

    @Override
    public Object drawMarker(int overlayType, IGeoPoint iGeoPoint, Drawable icon, String title, float anchorX, float anchorY, int zIndex) {
        return null;
    }

    /**
     * Reports false, so the marker is treated as not moved.
     */
    @Override
    public boolean updateMarkerLocation(Object marker, IGeoPoint iGeoPoint) {
        return false;
    }

    @Override
    public void zoomIn() {

    }

    @Override
    public void zoomOut() {

    }

    @Override
    public void moveTo(double x, double y) {

    }

    public void moveLocationToShowAreaCenter(IGeoPoint iGeoPoint) {

    }

    public void moveMyLocationToShowAreaCenter() {

    }

    public void adjustShowArea(int left, int top, int right, int bottom, boolean animated) {

    }

    protected void adjustCompassPosition(int offsetX) {

    }

    @Override
    public void selectPOI(Object marker) {

    }

    @Override
    public void displayBound(GeoBounds geoBounds) {

    }

    /**
     * The HuaweiMap passed in is not kept, so no later method can reach it.
     */
    @Override
    public void onMapReady(HuaweiMap huaweiMap) {

    }

    /**
     * Returns 0 for both the maximum and the minimum zoom, and getZoomLevel also returns 0.
     */
    @Override
    public float getMaxOrMinZoom(boolean isMaxLevel) {
        return 0;
    }

    @Override
    public float getZoomLevel() {
        return 0;
    }

    @Override
    public void moveToCenter(float zoomLevel) {

    }

    /**
     * The SOS flag is not stored, and no SOS marker is placed.
     */
    @Override
    public void openSosLocation(boolean open) {

    }

    /**
     * Callers receive null for the map center.
     */
    @Override
    public IGeoPoint getCenter() {
        return null;
    }

    /**
     * The callback is never invoked, so code that waits for a snapshot gets no reply.
     */
    @Override
    public void snapshot(final SnapshotCallback snapShotCallback) {

    }

    /**
     * Both moveCameraTo variants ignore the point and duration.
     */
    @Override
    public void moveCameraTo(IGeoPoint point) {

    }

    @Override
    public void moveCameraTo(IGeoPoint point, int duration) {

    }

    @Override
    public void moveCameraToMyLocation(int duration) {

    }

    /**
     * This override ignores its padding and animation flags, as does the four-margin overload
     * above.
     */
    @Override
    public void adjustShowArea(int top, int bottom, int left, int right, boolean animGPS, boolean animCompass) {

    }

    @Override
    public Object drawMarker(int overlayType, IGeoPoint point, View icon, float anchorX, float anchorY) {
        return null;
    }

    @Override
    public Object drawMarker(int overlayType, IGeoPoint point, Drawable icon, String title, float anchorX, float anchorY, int zIndex, Bundle extra) {
        return null;
    }

    @Override
    public Object drawMarker(int overlayType, IGeoPoint point, Drawable icon, String title, float anchorX, float anchorY, Bundle extra) {
        return null;
    }

    /**
     * All three refreshLocation overloads ignore the point, fix and flags, and so does the
     * BDLocation one.
     */
    @Override
    public void refreshLocation(IGeoPoint point, Location location, boolean anim, boolean force) {

    }

    @Override
    public void refreshLocation(IGeoPoint point, Location location, boolean force) {

    }

    @Override
    public void refreshLocation(IGeoPoint point, Location location) {

    }

    /**
     * Returns 0 whatever changeMapTileType received, and even when a tile type was passed in the
     * arguments.
     */
    @Override
    public int getMapTileType() {
        return 0;
    }

    @Override
    public void changeMapTileType(int mapType) {

    }

    @Override
    public void resetMapOrientation() {

    }

    @Override
    public MapController2 getIMapAdapter() {
        // No map adapter is handed out, as no center point is.
        return null;
    }

    /**
     * Both logo-margin methods ignore the margins they receive.
     */
    @Override
    public void setMapLogoPosition(int logoLeftMargin, int logoBottomMargin) {

    }

    @Override
    public void setLogoMargin(int marginLeft, int marginBottom) {

    }

    /**
     * Every POI type maps to overlay type 0.
     */
    @Override
    protected int getPoiOverlayType(int poiType) {
        return 0;
    }

    /**
     * Ignores the margin, even though the factories store map_compass_margin in the arguments.
     */
    @Override
    protected void updateCompassMargin(int margin) {

    }

    @Override
    public boolean isInitialized() {
        // No map is ever set up here.
        return false;
    }

    /**
     * 地图View相关的监听器
     */
    @Override
    public <Map, P, M, PL> void setMapViewListener(MapViewListener<Map, P, M, PL> mapViewListener) {

    }
}
