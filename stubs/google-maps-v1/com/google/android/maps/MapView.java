/* Stand-in for the Google Maps add-on v1 (com.google.android.maps), which no registry serves: a plain
 * map view that keeps a centre and a zoom level and projects points with Web Mercator; it draws no
 * tiles (a map renderer is not rebuilt here). */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;

    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 12;
    private final MapController controller = new MapController(this);

    public MapView(Context context, String apiKey) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    /** World size in pixels at the current zoom (256-pixel tiles). */
    double worldSize() {
        return 256.0 * (1L << zoom);
    }

    static double mercatorX(int lonE6) {
        return (lonE6 / 1e6 + 180) / 360;
    }

    static double mercatorY(int latE6) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latE6 / 1e6))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static GeoPoint fromMercator(double x, double y) {
        double lon = x * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
    }
}
