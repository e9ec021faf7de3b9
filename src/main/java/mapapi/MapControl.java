package mapapi;

import org.osmdroid.api.IGeoPoint;

/**
 * Moves and zooms a map without naming its SDK (map.wrapper.MapControllerWrapper adapts the
 * Google Maps MapController to it). Pixel offsets are screen pixels, spans are E6 degrees.
 */
public interface MapControl {

    void animateTo(IGeoPoint point);

    void scrollBy(int x, int y);

    void setCenter(IGeoPoint point);

    int setZoom(int zoomLevel);

    void stopAnimation(boolean jumpToFinish);

    void stopPanning();

    boolean zoomIn();

    boolean zoomInFixing(int x, int y);

    boolean zoomOut();

    boolean zoomOutFixing(int x, int y);

    boolean zoomTo(int level);

    boolean zoomToFixing(int level, int x, int y);

    void zoomToSpan(int latSpanE6, int lonSpanE6);
}
