package im.xingzhe.lib.devices.ble.ble.interfaces;

import im.xingzhe.lib.devices.ble.ble.characteristic.BodySensorLocation;

import annotations2.Nullable2;

/**
 * May return null, so callers must handle a missing location.
 */
public interface BodySensorLocationController {
    @Nullable2
    BodySensorLocation getBodySensorLocation();


}
