/*
 * Accepts an IDeviceLogger, or null per its annotation, for recording BLE transfers.
 */
package im.xingzhe.lib.devices.ble.logger;

import im.xingzhe.lib.devices.core.ble.IDeviceLogger;

import org.jetbrains.annotations.Nullable;

/**
 * BLE设备通讯数据记录器控制接口
 */
public interface LoggerController {

    void setTransLogger(@Nullable IDeviceLogger deviceLogger);

}
