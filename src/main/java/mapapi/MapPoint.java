package mapapi;

/**
 * A map position that does not depend on one map SDK (map.wrapper.GeoPointWrapper adapts the
 * Google Maps GeoPoint to it). The E6 forms are the degrees times 1E6.
 */
public interface MapPoint {

    double getLatitude();

    double getLongitude();

    int getLatitudeE6();

    int getLongitudeE6();
}
