/*
 * Holds one shared GPS wait-time constant, 20000.
 */
package geo.constants;

public interface GpsConstants {
    long GPS_WAIT_TIME = 20000;
}
