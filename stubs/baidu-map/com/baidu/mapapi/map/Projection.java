// Stand-in for the Baidu map SDK: converts between map points and the map view's pixels (Web Mercator, 256-pixel tiles).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double worldX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    static double worldY(double latitude, double size) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    private Point centre() {
        return status.targetScreen != null ? status.targetScreen : new Point(width / 2, height / 2);
    }

    public Point toScreenLocation(LatLng point) {
        double size = worldSize(status.zoom);
        Point c = centre();
        double x = worldX(point.longitude, size) - worldX(status.target.longitude, size) + c.x;
        double y = worldY(point.latitude, size) - worldY(status.target.latitude, size) + c.y;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(status.zoom);
        Point c = centre();
        double x = worldX(status.target.longitude, size) + point.x - c.x;
        double y = worldY(status.target.latitude, size) + point.y - c.y;
        double longitude = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    /** Pixels that the given metres take at the equator at the current zoom. */
    public float metersToEquatorPixels(float meters) {
        return (float) (meters / (40075016.686 / worldSize(status.zoom)));
    }
}
