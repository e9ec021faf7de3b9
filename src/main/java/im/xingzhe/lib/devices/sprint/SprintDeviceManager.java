/*
 * Adds lookups of a XossDeviceController by device id, optionally also by name and type.
 */
package im.xingzhe.lib.devices.sprint;

import im.xingzhe.lib.devices.api.DeviceManager;

public interface SprintDeviceManager extends DeviceManager {

    XossDeviceController getXossDeviceController(String deviceId);

    XossDeviceController getXossDeviceController(String deviceId, String deviceName, int type);

}
