/*
 * Lets a device expose its BodySensorLocation, which callers must treat as possibly null.
 */
package im.xingzhe.lib.devices.ble.ble.interfaces;

import im.xingzhe.lib.devices.ble.ble.characteristic.BodySensorLocation;

import org.jetbrains.annotations.Nullable;

public interface BodySensorLocationController {
    @Nullable
    BodySensorLocation getBodySensorLocation();


}
