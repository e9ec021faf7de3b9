/* Stand-in for the Google Maps add-on v1's Projection (com.google.android.maps): screen pixels and
 * map points of a MapView, in Web Mercator. */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private final MapView view;

    Projection(MapView view) {
        this.view = view;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) out = new Point();
        double size = view.worldSize();
        double dx = (MapView.mercatorX(in.getLongitudeE6()) - MapView.mercatorX(view.center.getLongitudeE6())) * size;
        double dy = (MapView.mercatorY(in.getLatitudeE6()) - MapView.mercatorY(view.center.getLatitudeE6())) * size;
        out.set((int) Math.round(view.getWidth() / 2.0 + dx), (int) Math.round(view.getHeight() / 2.0 + dy));
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        double size = view.worldSize();
        double mx = MapView.mercatorX(view.center.getLongitudeE6()) + (x - view.getWidth() / 2.0) / size;
        double my = MapView.mercatorY(view.center.getLatitudeE6()) + (y - view.getHeight() / 2.0) / size;
        return MapView.fromMercator(mx, Math.max(0, Math.min(1, my)));
    }

    /** Pixels that the given metres span at the equator. */
    public float metersToEquatorPixels(float meters) {
        return (float) (meters / 40075016.686 * view.worldSize());
    }
}
