/*
 * Exposes the device's resistance level as a plain int.
 */
package im.xingzhe.lib.devices.ble.ble.interfaces;

public interface FTMSDeviceController {

    int getResistanceLevel();

}
