package im.xingzhe.lib.kt.model.geo;

/**
 * A point in space: latitude and longitude in degrees, altitude in metres.
 */
public interface I3DPoint {

    double getLatitude();

    double getLongitude();

    double getAltitude();
}
