// Stand-in for the Amap 3D map SDK: the map of a map view: its camera, overlays, location layer and listeners. It draws no
// base map (no tiles are fetched); the map view draws the overlays over a plain background.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;
    public static final int MAP_TYPE_BUS = 5;

    private final MapView view;
    private CameraPosition camera = CameraPosition.builder().build();
    private final List<BaseOverlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private float maxZoom = 20f;
    private float minZoom = 3f;
    private boolean myLocationEnabled;
    private Location myLocation;
    private LocationSource locationSource;
    private boolean loaded;

    OnMapClickListener mapClickListener;
    OnMapLongClickListener mapLongClickListener;
    OnMarkerClickListener markerClickListener;
    OnPOIClickListener poiClickListener;
    OnCameraChangeListener cameraChangeListener;
    OnMapLoadedListener mapLoadedListener;
    OnInfoWindowClickListener infoWindowClickListener;
    InfoWindowAdapter infoWindowAdapter;
    AMapGestureListener gestureListener;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            redraw();
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        change(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        change(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        change(update, callback);
    }

    /**
     * The duration is ignored and every change lands at once, so onFinish runs before this returns
     * and onCancel is never called; the SDK's map moves the camera over the given time.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        change(update, callback);
    }

    public void stopAnimation() {
    }

    /**
     * The listener gets onCameraChange once, followed directly by onCameraChangeFinish; the SDK's
     * map reports onCameraChange repeatedly while the camera moves.
     */
    private void change(CameraUpdate update, CancelableCallback callback) {
        if (update != null) {
            CameraPosition next = update.apply(this, camera);
            if (next != null) {
                float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
                camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                    cameraChangeListener.onCameraChangeFinish(camera);
                }
                redraw();
            }
        }
        if (callback != null) callback.onFinish();
    }

    /** A drag by dx, dy pixels moves the centre the other way. */
    void drag(float dx, float dy, boolean finished) {
        Projection p = getProjection();
        Point centre = p.toScreenLocation(camera.target);
        LatLng target = p.fromScreenLocation(new Point((int) (centre.x - dx), (int) (centre.y - dy)));
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            if (finished) cameraChangeListener.onCameraChangeFinish(camera);
        }
        redraw();
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /** Metres that one screen pixel covers at the centre. */
    public float getScalePerPixel() {
        return getProjection().metersPerPixel();
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    /**
     * This setter and the next two keep nothing; the SDK's map applies the frame rate, labels and
     * traffic layer to its drawing.
     */
    public void setRenderFps(int fps) {
    }

    public void showMapText(boolean show) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    // ---- my location ----

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) locationSource.deactivate();
        locationSource = source;
        if (source != null && myLocationEnabled) source.activate(locationListener);
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) locationSource.activate(locationListener);
            else locationSource.deactivate();
        }
        redraw();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        return attach(new Marker(options));
    }

    /**
     * moveToCenter is ignored and the camera stays put; in the SDK, true moves the camera to show
     * the added markers.
     */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> markers = new ArrayList<>();
        if (options != null) {
            for (MarkerOptions o : options) markers.add(addMarker(o));
        }
        return markers;
    }

    public Polyline addPolyline(PolylineOptions options) {
        return attach(new Polyline(options));
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return attach(new TileOverlay(options));
    }

    private <T extends BaseOverlay> T attach(T overlay) {
        overlay.setAttached(this);
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    /** Called by an overlay that is removed. */
    public void removeOverlay(BaseOverlay overlay) {
        overlays.remove(overlay);
        redraw();
    }

    /** Puts the overlay above the others of its z-index. */
    public void toTop(BaseOverlay overlay) {
        if (overlays.remove(overlay)) overlays.add(overlay);
        redraw();
    }

    /**
     * Gives every attached marker, on screen or not; the SDK's map gives only the markers inside
     * the visible area.
     */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (BaseOverlay o : overlays) {
            if (o instanceof Marker) markers.add((Marker) o);
        }
        return markers;
    }

    public void clear() {
        clear(false);
    }

    /**
     * keepMyLocationOverlay is ignored and every overlay is detached either way; the SDK's map
     * keeps its location overlay when it is true.
     */
    public void clear(boolean keepMyLocationOverlay) {
        for (BaseOverlay o : new ArrayList<>(overlays)) o.setAttached(null);
        overlays.clear();
        redraw();
    }

    List<BaseOverlay> sortedOverlays() {
        List<BaseOverlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, new Comparator<BaseOverlay>() {
            @Override
            public int compare(BaseOverlay a, BaseOverlay b) {
                int byType = Integer.compare(a instanceof Marker ? 1 : 0, b instanceof Marker ? 1 : 0);
                return byType != 0 ? byType : Float.compare(a.getZIndexValue(), b.getZIndexValue());
            }
        });
        return sorted;
    }

    /** Called when something on the map changed. */
    public void redraw() {
        view.invalidate();
    }

    // ---- screenshots ----

    public void getMapScreenShot(OnMapScreenShotListener listener) {
        // Both overloads are called in turn before this returns; the SDK's map answers later, once
        // it has rendered.
        if (listener == null) return;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.drawMap(new Canvas(bitmap));
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, 1);
    }

    // ---- taps and gestures ----

    void onLoaded() {
        if (loaded) return;
        loaded = true;
        if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
    }

    void onTap(float x, float y) {
        if (gestureListener != null) gestureListener.onSingleTap(x, y);
        Projection projection = getProjection();
        List<BaseOverlay> sorted = sortedOverlays();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            BaseOverlay o = sorted.get(i);
            if (o instanceof Marker && ((Marker) o).isVisible() && o.hitAt(projection, x, y)) {
                if (markerClickListener != null && markerClickListener.onMarkerClick((Marker) o)) return;
                ((Marker) o).showInfoWindow();
                return;
            }
        }
        if (mapClickListener != null) mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
    }

    void onLongPress(float x, float y) {
        if (gestureListener != null) gestureListener.onLongPress(x, y);
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    // ---- listeners ----

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Nothing here calls this listener, as no base map with places is drawn; the SDK's map calls
     * it when a labelled place is tapped.
     */
    public void setOnPOIClickListener(OnPOIClickListener listener) {
        poiClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded && listener != null) listener.onMapLoaded();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }
}
