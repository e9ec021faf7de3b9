package mapapi;

/**
 * The map's own-location layer, without naming the map SDK (map.wrapper.LocationOverlay is the
 * Google Maps MyLocationOverlay under this type). Its callers use no member of it.
 */
public interface LocationOverlayApi {
}
