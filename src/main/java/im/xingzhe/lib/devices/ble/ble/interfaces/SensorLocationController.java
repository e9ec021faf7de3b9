package im.xingzhe.lib.devices.ble.ble.interfaces;

import im.xingzhe.lib.devices.ble.ble.characteristic.SensorLocation;

import annotations2.Nullable2;

public interface SensorLocationController {

    /**
     * May return null, so callers must handle a missing location.
     */
    @Nullable2
    SensorLocation getSensorLocation();

}
