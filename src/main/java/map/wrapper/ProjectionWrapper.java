/*
 * Adapts a Google Maps Projection to osmdroid's IProjection, converting between screen pixels and
 * coordinates in both directions. The projection and view size are captured once when the wrapper
 * is built, and the corner lookups reuse them.
 */
package map.wrapper;

import android.graphics.Point;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IProjection;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

/**
 * 适配{@link Projection}
 */
public class ProjectionWrapper implements IProjection {

    private final Projection projection;
    /**
     * Read only at construction; a wrapper built before layout, or kept after a resize, computes
     * corners from those old sizes.
     */
    private final int width, height;
    public ProjectionWrapper(MapView mapView) {
        projection = mapView.getProjection();
        width = mapView.getWidth();
        height = mapView.getHeight();
    }

    @Override
    public Point toPixels(IGeoPoint in, Point out) {
        final GeoPoint geoPoint = new GeoPoint(in.getLatitudeE6(), in.getLongitudeE6());
        return projection.toPixels(geoPoint, out);
    }

    @Override
    public IGeoPoint fromPixels(int x, int y) {
        final GeoPoint geoPoint = projection.fromPixels(x, y);
        // Wraps the result so it can be returned as an IGeoPoint.
        return new GeoPointWrapper(geoPoint);
    }

    /**
     * 将给定的距离（米）换算为赤道处对应的像素数
     * @param meters 距离（米）
     * @return 像素数
     */
    @Override
    public float metersToEquatorPixels(float meters) {
        final float pixels = projection.metersToEquatorPixels(meters);
        return pixels;
    }

    @Override
    public IGeoPoint getNorthEast() {
        // The top-right pixel of the view gives the north-east corner.
        return fromPixels(width, 0);
    }

    @Override
    public IGeoPoint getSouthWest() {
        // The bottom-left pixel of the view gives the south-west corner.
        return fromPixels(0, height);
    }

}
