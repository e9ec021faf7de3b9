package mapapi;

import android.graphics.Point;

/**
 * Converts between map positions and screen pixels without naming the map SDK
 * (map.wrapper.ProjectionWrapper adapts the Google Maps Projection to it).
 */
public interface MapProjection {

    Point toPixels(MapPoint in, Point out);

    MapPoint fromPixels(int x, int y);

    float metersToEquatorPixels(float meters);

    MapPoint getNorthEast();

    MapPoint getSouthWest();
}
