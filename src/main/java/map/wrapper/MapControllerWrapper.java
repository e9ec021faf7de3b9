/*
 * Adapts a Google Maps MapController to the MapControl interface by forwarding each call, turning
 * IGeoPoint arguments into GeoPoint objects built from their E6 integers. It keeps no state
 * besides the controller, so every movement or zoom goes straight to the map in the order it is
 * called. Zoom methods that report a boolean derive it from the level that setZoom returns.
 */
package map.wrapper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;

import mapapi.MapControl;
import org.osmdroid.api.IGeoPoint;

/**
 * 用于适配{@link MapController}
 */
public class MapControllerWrapper implements MapControl {

    /**
     * Every method delegates here; the field is final, so the wrapper stays bound to one
     * controller.
     */
    private final MapController mapController;

    public MapControllerWrapper(MapController mapController) {
        this.mapController = mapController;
    }

    @Override
    public void animateTo(IGeoPoint point) {
        // MapControl works with IGeoPoint, so each call builds a fresh GeoPoint from the E6
        // integers.
        mapController.animateTo(new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6()));
    }

    @Override
    public void scrollBy(int x, int y) {
        mapController.scrollBy(x, y);
    }

    @Override
    public void setCenter(IGeoPoint point) {
        // Uses the same E6 conversion as animateTo, but the map jumps to the point instead of
        // animating.
        mapController.setCenter(new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6()));
    }

    @Override
    public int setZoom(int zoomLevel) {
        return mapController.setZoom(zoomLevel);
    }

    @Override
    public void stopAnimation(boolean jumpToFinish) {
        mapController.stopAnimation(jumpToFinish);
    }

    @Override
    public void stopPanning() {
        mapController.stopPanning();
    }

    @Override
    public boolean zoomIn() {
        return mapController.zoomIn();
    }

    @Override
    public boolean zoomInFixing(int x, int y) {
        return mapController.zoomInFixing(x, y);
    }

    @Override
    public boolean zoomOut() {
        return mapController.zoomOut();
    }

    @Override
    public boolean zoomOutFixing(int x, int y) {
        return mapController.zoomOutFixing(x, y);
    }

    @Override
    public boolean zoomTo(int level) {
        // Succeeds when the controller reports a positive level, e.g. a returned level of 12 gives
        // true.
        return setZoom(level) > 0;
    }

    @Override
    public boolean zoomToFixing(int level, int x, int y) {
        return setZoom(level) > 0;
    }

    @Override
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        // Both spans are in microdegrees, the same units as the E6 coordinates above.
        mapController.zoomToSpan(latSpanE6, lonSpanE6);
    }
}
