/*
 * Adds lookup of a BiciController by device id to the general device manager.
 */
package im.xingzhe.lib.devices.bici;

import im.xingzhe.lib.devices.api.DeviceManager;

public interface BiciDeviceManager extends DeviceManager {
    /**
     * 返回指定设备的路亿伴接口.
     * @param deviceId 设备id
     */
    BiciController getBiciController(String deviceId);
}
