// Stand-in for the Huawei HMS map SDK: the map of a map view: its camera, overlays, location layer and listeners. It draws no
// base map (no tiles are fetched); the map view draws the overlays over a plain background.
package com.huawei.hms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MapOverlay;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;
import com.huawei.hms.maps.model.TileOverlay;
import com.huawei.hms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HuaweiMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;

    private final MapView view;
    private CameraPosition camera = CameraPosition.builder().build();
    private final List<MapOverlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private float maxZoom = 20f;
    private float minZoom = 3f;
    private boolean myLocationEnabled;
    private Location myLocation;
    private LocationSource locationSource;
    int paddingLeft, paddingTop, paddingRight, paddingBottom;

    OnMapClickListener mapClickListener;
    OnMapLongClickListener mapLongClickListener;
    OnMarkerClickListener markerClickListener;
    OnPolylineClickListener polylineClickListener;
    OnCameraMoveListener cameraMoveListener;
    OnCameraIdleListener cameraIdleListener;
    InfoWindowAdapter infoWindowAdapter;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            redraw();
        }
    };

    HuaweiMap(MapView view) {
        this.view = view;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        change(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once, like moveCamera, while the HMS SDK animates the camera to the new
        // position.
        change(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        change(update, callback);
    }

    /**
     * durationMs is ignored and the change is applied at once, while the HMS SDK animates over
     * that many milliseconds.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        change(update, callback);
    }

    private void change(CameraUpdate update, CancelableCallback callback) {
        if (update != null) {
            CameraPosition next = update.apply(this, camera);
            if (next != null) {
                float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
                camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
                if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
                if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
                redraw();
            }
        }
        // onFinish always runs here, before animateCamera returns, and onCancel never does, while
        // the HMS SDK calls onCancel when a later camera change interrupts the animation.
        if (callback != null) callback.onFinish();
    }

    void drag(float dx, float dy, boolean finished) {
        Projection p = getProjection();
        Point centre = p.toScreenLocation(camera.target);
        LatLng target = p.fromScreenLocation(new Point((int) (centre.x - dx), (int) (centre.y - dy)));
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
        if (finished && cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        redraw();
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    /**
     * getProjection and change() don't read these, so the camera target stays at the view's
     * centre, whereas in the HMS SDK padding moves the map's centre into the padded area.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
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

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) locationSource.deactivate();
        locationSource = source;
        if (source != null && myLocationEnabled) source.activate(locationListener);
    }

    /**
     * With no LocationSource set, no location ever arrives here, whereas the HMS SDK falls back to
     * its own location provider.
     */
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

    Location getMyLocation() {
        return myLocation;
    }

    public Marker addMarker(MarkerOptions options) {
        return attach(new Marker(options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return attach(new Polyline(options));
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return attach(new TileOverlay(options));
    }

    private <T extends MapOverlay> T attach(T overlay) {
        overlay.setAttached(this);
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    /** Called by an overlay that is removed. */
    public void removeOverlay(MapOverlay overlay) {
        overlays.remove(overlay);
        redraw();
    }

    /** Puts the overlay above the others of its z-index. */
    public void toTop(MapOverlay overlay) {
        if (overlays.remove(overlay)) overlays.add(overlay);
        redraw();
    }

    public void clear() {
        for (MapOverlay o : new ArrayList<>(overlays)) o.setAttached(null);
        overlays.clear();
        redraw();
    }

    List<MapOverlay> sortedOverlays() {
        List<MapOverlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, new Comparator<MapOverlay>() {
            @Override
            public int compare(MapOverlay a, MapOverlay b) {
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

    /**
     * The callback runs at once on the calling thread, before snapshot returns, while the HMS SDK
     * delivers the bitmap later.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        if (callback == null) return;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.drawMap(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    void onLoaded() {
    }

    void onTap(float x, float y) {
        Projection projection = getProjection();
        List<MapOverlay> sorted = sortedOverlays();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            MapOverlay o = sorted.get(i);
            if (o instanceof Marker && ((Marker) o).isVisible() && o.hitAt(projection, x, y)) {
                if (markerClickListener != null && markerClickListener.onMarkerClick((Marker) o)) return;
                ((Marker) o).showInfoWindow();
                return;
            }
        }
        for (int i = sorted.size() - 1; i >= 0; i--) {
            MapOverlay o = sorted.get(i);
            if (o instanceof Polyline && ((Polyline) o).getOptions().isClickable() && o.hitAt(projection, x, y)) {
                if (polylineClickListener != null) polylineClickListener.onPolylineClick((Polyline) o);
                return;
            }
        }
        if (mapClickListener != null) mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
    }

    void onLongPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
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

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
