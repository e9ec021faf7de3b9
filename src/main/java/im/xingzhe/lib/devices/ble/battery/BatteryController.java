/*
 * Declares battery access: readBatteryValue and readBatteryStatus start queries whose answers
 * appear in the two StateFlows, and both flows may be null, so callers must check before
 * collecting.
 */
package im.xingzhe.lib.devices.ble.battery;

import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus;

import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.Nullable;

public interface BatteryController {

    /**
     * 读取电量信息，返回{@link #getBatteryLevelFlow()}
     */
    void readBatteryValue();

    /**
     * 获取电池电量
     */
    int getBattery();

    /**
     * 返回电池电量的观察者
     */
    @Nullable
    StateFlow<Integer> getBatteryLevelFlow();


    void readBatteryStatus();

    /**
     * 返回电池充电状态的观察者
     */
    @Nullable
    StateFlow<BatteryStatus> getBatteryStatusFlow();
}
