/*
 * Lets a device report its SensorLocation, which callers must handle as possibly null.
 */
package im.xingzhe.lib.devices.ble.ble.interfaces;

import im.xingzhe.lib.devices.ble.ble.characteristic.SensorLocation;

import org.jetbrains.annotations.Nullable;

public interface SensorLocationController {

    @Nullable
    SensorLocation getSensorLocation();

}
