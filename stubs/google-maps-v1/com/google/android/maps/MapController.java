/* Stand-in for the Google Maps add-on v1's MapController (com.google.android.maps): moves and zooms a
 * MapView (at once: the stand-in does not animate). */
package com.google.android.maps;

import android.graphics.Point;

public class MapController {
    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        view.center = point;
        view.invalidate();
    }

    public void scrollBy(int x, int y) {
        setCenter(view.getProjection().fromPixels(view.getWidth() / 2 + x, view.getHeight() / 2 + y));
    }

    public int setZoom(int zoomLevel) {
        view.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
        view.invalidate();
        return view.zoom;
    }

    public boolean zoomIn() {
        int before = view.zoom;
        return setZoom(before + 1) != before;
    }

    public boolean zoomOut() {
        int before = view.zoom;
        return setZoom(before - 1) != before;
    }

    /** Zooms in keeping the map point under (x, y) where it is. */
    public boolean zoomInFixing(int x, int y) {
        return zoomFixing(x, y, 1);
    }

    public boolean zoomOutFixing(int x, int y) {
        return zoomFixing(x, y, -1);
    }

    private boolean zoomFixing(int x, int y, int step) {
        GeoPoint fixed = view.getProjection().fromPixels(x, y);
        int before = view.zoom;
        if (setZoom(before + step) == before) return false;
        Point now = view.getProjection().toPixels(fixed, null);
        scrollBy(now.x - x, now.y - y);
        return true;
    }

    /** The largest zoom at which the given span fits the view. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int zoom = MapView.MAX_ZOOM;
        while (zoom > MapView.MIN_ZOOM) {
            setZoom(zoom);
            GeoPoint topLeft = view.getProjection().fromPixels(0, 0);
            GeoPoint bottomRight = view.getProjection().fromPixels(view.getWidth(), view.getHeight());
            if (Math.abs(topLeft.getLatitudeE6() - bottomRight.getLatitudeE6()) >= latSpanE6
                    && Math.abs(bottomRight.getLongitudeE6() - topLeft.getLongitudeE6()) >= lonSpanE6) {
                return;
            }
            zoom--;
        }
        setZoom(MapView.MIN_ZOOM);
    }

    /**
     * Empty here because animateTo has already set the centre, so no animation is left to stop or
     * finish; the add-on's stopAnimation halts one in progress.
     */
    public void stopAnimation(boolean jumpToFinish) {
    }

    public void stopPanning() {
    }
}
