// Stand-in for the Huawei HMS map SDK: converts between map points and the map view's pixels (Web Mercator, 256-pixel tiles;
// the bearing and tilt are not drawn).
package com.huawei.hms.maps;

import android.graphics.Point;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.VisibleRegion;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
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

    public float getZoom() {
        return camera.zoom;
    }

    /** The world pixel at the view's top left corner. */
    public double[] worldOrigin() {
        double size = worldSize(camera.zoom);
        return new double[]{worldX(camera.target.longitude, size) - width / 2.0,
                worldY(camera.target.latitude, size) - height / 2.0};
    }

    public Point toScreenLocation(LatLng point) {
        double size = worldSize(camera.zoom);
        double[] origin = worldOrigin();
        return new Point((int) Math.round(worldX(point.longitude, size) - origin[0]),
                (int) Math.round(worldY(point.latitude, size) - origin[1]));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(camera.zoom);
        double[] origin = worldOrigin();
        double x = origin[0] + point.x, y = origin[1] + point.y;
        double n = Math.PI - 2 * Math.PI * y / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / size * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    /** Metres that one pixel covers at the camera's target. */
    public float metersPerPixel() {
        return (float) (40075016.686 * Math.cos(Math.toRadians(camera.target.latitude)) / worldSize(camera.zoom));
    }

    public float toMapLenWithWin(int pixels) {
        return metersPerPixel() * pixels;
    }
}
