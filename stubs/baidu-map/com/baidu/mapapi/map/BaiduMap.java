// Stand-in for the Baidu map SDK: the map of a MapView: its camera, overlays, location layer and listeners. It draws no
// tiles; MapView draws the overlays over a plain background.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    /** Reasons that onMapStatusChangeStart(MapStatus, int) is given. */
    public static final int REASON_GESTURE = 1;
    public static final int REASON_API_ANIMATION = 2;

    private final MapView view;
    private MapStatus status = new MapStatus.Builder().build();
    private final List<Overlay> overlays = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private float minZoom = 4f;
    private float maxZoom = 21f;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration =
            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
    private boolean compassEnabled = true;
    private Point compassPosition;
    InfoWindow infoWindow;
    int paddingLeft, paddingTop, paddingRight, paddingBottom;

    OnMapClickListener mapClickListener;
    OnMapLongClickListener mapLongClickListener;
    OnMarkerClickListener markerClickListener;
    OnPolylineClickListener polylineClickListener;
    OnMapTouchListener mapTouchListener;
    OnMapStatusChangeListener statusChangeListener;
    OnMapLoadedCallback mapLoadedCallback;
    boolean loaded;

    BaiduMap(MapView view) {
        this.view = view;
    }

    // ---- camera ----

    public MapStatus getMapStatus() {
        MapStatus copy = new MapStatus.Builder(status).build();
        int w = view.getWidth(), h = view.getHeight();
        if (w > 0 && h > 0) {
            Projection p = getProjection();
            copy.bound = new LatLngBounds.Builder().include(p.fromScreenLocation(new Point(0, 0)))
                    .include(p.fromScreenLocation(new Point(w, h))).build();
        }
        return copy;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, REASON_API_ANIMATION);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update, REASON_API_ANIMATION);
    }

    /**
     * The duration is ignored and the change applies at once, unlike the SDK, which animates over
     * it.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update, REASON_API_ANIMATION);
    }

    void changeStatus(MapStatusUpdate update, int reason) {
        if (update == null) return;
        MapStatus next = update.apply(this, status);
        if (next == null) return;
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        MapStatus clamped = new MapStatus.Builder(next).zoom(zoom).build();
        // The listener gets start, change and finish together inside this call, while the SDK
        // reports them as the map moves.
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) listener.onMapStatusChangeStart(getMapStatus(), reason);
        status = clamped;
        if (listener != null) {
            listener.onMapStatusChange(getMapStatus());
            listener.onMapStatusChangeFinish(getMapStatus());
        }
        redraw();
    }

    float zoomToFit(LatLngBounds bounds) {
        int w = Math.max(1, view.getWidth() - paddingLeft - paddingRight);
        int h = Math.max(1, view.getHeight() - paddingTop - paddingBottom);
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return status.zoom;
        double dx = Projection.worldX(bounds.northeast.longitude, 256) - Projection.worldX(bounds.southwest.longitude, 256);
        double dy = Projection.worldY(bounds.southwest.latitude, 256) - Projection.worldY(bounds.northeast.latitude, 256);
        double zx = dx <= 0 ? maxZoom : Math.log(w / dx) / Math.log(2);
        double zy = dy <= 0 ? maxZoom : Math.log(h / dy) / Math.log(2);
        return (float) Math.max(minZoom, Math.min(maxZoom, Math.min(zx, zy)));
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) return;
        maxZoom = max;
        minZoom = min;
    }

    /**
     * The padding is only stored, for newLatLngBounds to fit inside; drawing and taps ignore it,
     * while the SDK lays out the map within the padding.
     */
    public void setViewPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    // ---- map type and layers ----

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        redraw();
    }

    /**
     * The flag and the position below are only stored, because this stub never draws a compass.
     */
    public void setCompassEnable(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassPosition(Point position) {
        compassPosition = position;
    }

    public Point getCompassPosition() {
        return compassPosition;
    }

    // ---- my location ----

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        if (data != null && locationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            MapStatus.Builder b = new MapStatus.Builder(status).target(new LatLng(data.latitude, data.longitude));
            if (locationConfiguration.locationMode == MyLocationConfiguration.LocationMode.COMPASS) {
                b.rotate(data.direction);
            }
            changeStatus(MapStatusUpdateFactory.newMapStatus(b.build()), REASON_API_ANIMATION);
        }
        redraw();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        if (configuration != null) locationConfiguration = configuration;
        redraw();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        setMyLocationConfiguration(configuration);
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return locationConfiguration;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return locationConfiguration;
    }

    // ---- overlays ----

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) return null;
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        if (options != null) {
            for (OverlayOptions o : options) added.add(addOverlay(o));
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        redraw();
    }

    void toTop(Overlay overlay) {
        if (overlays.remove(overlay)) overlays.add(overlay);
        redraw();
    }

    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> found = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof Marker && ((Marker) o).position != null
                    && (bounds == null || bounds.contains(((Marker) o).position))) {
                found.add((Marker) o);
            }
        }
        return found;
    }

    public void clear() {
        for (Overlay o : new ArrayList<>(overlays)) o.map = null;
        overlays.clear();
        infoWindow = null;
        view.updateInfoWindow();
        redraw();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.updateInfoWindow();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.updateInfoWindow();
    }

    /** The overlays in drawing order: by z-index, then in the order they were added. */
    List<Overlay> sortedOverlays() {
        List<Overlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return sorted;
    }

    void redraw() {
        view.invalidate();
        view.requestLayout();
    }

    // ---- snapshot ----

    public void snapshot(SnapshotReadyCallback callback) {
        // The callback runs inside this call with a drawing of the plain background and overlays,
        // while the SDK hands back a rendered map image later.
        if (callback == null) return;
        int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.drawMap(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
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

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded && callback != null) callback.onMapLoaded();
    }

    void onLoaded() {
        if (loaded) return;
        loaded = true;
        if (mapLoadedCallback != null) mapLoadedCallback.onMapLoaded();
    }

    /** A tap at x, y: the top marker there, else a line there, else the map point. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        List<Overlay> sorted = sortedOverlays();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Overlay o = sorted.get(i);
            if (o instanceof Marker && o.visible && o.hit(projection, x, y)) {
                if (markerClickListener != null && markerClickListener.onMarkerClick((Marker) o)) return;
                break;
            }
        }
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Overlay o = sorted.get(i);
            if (o instanceof Polyline && o.visible && o.hit(projection, x, y)) {
                if (polylineClickListener != null && polylineClickListener.onPolylineClick((Polyline) o)) return;
                break;
            }
        }
        // onMapPoiClick is never called, since this map has no points of interest to tap.
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    void onLongPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** A drag by dx, dy pixels moves the centre the other way. */
    void onDrag(float dx, float dy, boolean first, boolean last) {
        Projection projection = getProjection();
        Point centre = projection.toScreenLocation(status.target);
        LatLng target = projection.fromScreenLocation(new Point((int) (centre.x - dx), (int) (centre.y - dy)));
        OnMapStatusChangeListener listener = statusChangeListener;
        if (first && listener != null) listener.onMapStatusChangeStart(getMapStatus(), REASON_GESTURE);
        status = new MapStatus.Builder(status).target(target).build();
        if (listener != null) listener.onMapStatusChange(getMapStatus());
        if (last && listener != null) listener.onMapStatusChangeFinish(getMapStatus());
        redraw();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMapStatusChangeListener {
        default void onMapStatusChangeStart(MapStatus status) {
        }

        /** With the reason of the change; by default hands on to onMapStatusChangeStart(status). */
        default void onMapStatusChangeStart(MapStatus status, int reason) {
            onMapStatusChangeStart(status);
        }

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
