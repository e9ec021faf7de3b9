/*
 * Adapts a Google Maps GeoPoint, which stores coordinates as integer millionths of a degree, to
 * osmdroid's IGeoPoint so callers can read degrees or the raw E6 values. Equality and hashing
 * follow the wrapped point.
 */
package map.wrapper;

import com.google.android.maps.GeoPoint;

import org.osmdroid.api.IGeoPoint;

/**
 * 用于适配{@link GeoPoint}
 */
public class GeoPointWrapper implements IGeoPoint {

    private final GeoPoint point;

    public GeoPointWrapper(GeoPoint point) {
        this.point = point;
    }



    @Override
    public double getLatitude() {
        // Converts microdegrees to degrees, e.g. 39904200 × 1E-6 gives 39.9042.
        return point.getLatitudeE6() * 1E-6;
    }

    @Override
    public double getLongitude() {
        return point.getLongitudeE6() * 1E-6;
    }

    @Override
    public int getLatitudeE6() {
        return point.getLatitudeE6();
    }

    @Override
    public int getLongitudeE6() {
        return point.getLongitudeE6();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        }
        // Requires the exact class, so a subclass instance is never equal to a plain wrapper.
        if(obj.getClass() != getClass()) {
            return false;
        }
        GeoPointWrapper _obj = (GeoPointWrapper)obj;
        return _obj.point.equals(point);
    }

    @Override
    public int hashCode() {
        return point == null ? 0 : point.hashCode();
    }
}
