/*
 * Settings the host app supplies to the device library; DeviceContext holds one instance and reads
 * the root directory, ANT+ availability and Bici debug logging through it.
 */
package im.xingzhe.lib.devices.base;

import im.xingzhe.lib.devices.utils.IHeartRateAlert;

public interface DeviceConfiguration {

    /**
     * 心率预警设备
     */
    IHeartRateAlert getHeartrateAlert();

    /**
     * 心率预警是否开启
     */
    boolean isHeartAlertEnable();

    /**
     * 获取根目录
     * @param rate
     * @return
     */
    String getRootDir(int rate);

    /**
     * 是否打印Bici调试日志
     */
    boolean isBiciDebuggable();

    /**
     * 是否打印固件升级调试日志
     */
    boolean isDfuDebuggable();

    /**
     * 是否自动连接bici
     */
    boolean isBiciAutoConnection();

    /**
     * ANT+ 是否可用
     */
    boolean isAntPlusEnabled();

    /**
     * 当前是否处于宿主进程，即与App在同一进程中
     */
    boolean isRunningInHostProcess();
}
