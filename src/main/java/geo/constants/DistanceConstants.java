/*
 * Shared distance conversion factors and an Earth radius in meters.
 */
package geo.constants;

public interface DistanceConstants {
    double METERS_PER_STATUTE_MILE = 1609.344;
    double METERS_PER_NAUTICAL_MILE = 1852.0;
    double FEET_PER_METER = 3.2808399;
    int RADIUS_EARTH_METERS = 6378137;
    /**
     * Computed in double and truncated by the int cast: 2π × 6378137 ≈ 40075016.69, stored as
     * 40075016.
     */
    int EQUATORCIRCUMFENCE = (int) (Math.PI * 2 * RADIUS_EARTH_METERS);
}
