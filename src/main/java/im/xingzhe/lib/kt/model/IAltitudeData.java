/*
 * Sensor data that also reports an altitude as a double.
 */
package im.xingzhe.lib.kt.model;

public interface IAltitudeData extends IData {
    double getAltitude();
}
