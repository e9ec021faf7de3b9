/*
 * Stores and looks up SmartDevice records by type, address and flags, and makes new instances
 * through create(), which AntPlusScanner fills with type, name, address and protocol.
 */
package im.xingzhe.lib.devices.api;

import java.util.List;

/**
 * 设备数据提供器
 */

public interface DeviceProvider {

    void save(SmartDevice device);

    List<SmartDevice> getDevices();

    List<SmartDevice> getDevicesByType(int type);

    SmartDevice create();

    void removeByTypeAndFlag(int type, int flags);

    void removeByType(int type);

    SmartDevice getDeviceByAddress(String address);

    boolean isAutoConnectDeviceType(int deviceType);

    boolean isSensorDevice(int type);

    boolean isSecondGenerationDevice(int type);
}
