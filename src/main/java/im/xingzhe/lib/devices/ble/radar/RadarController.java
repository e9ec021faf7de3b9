/*
 * Radar contract with one operation: closeRadar, taking no arguments and returning nothing.
 */
package im.xingzhe.lib.devices.ble.radar;

public interface RadarController {
    void closeRadar();
}
