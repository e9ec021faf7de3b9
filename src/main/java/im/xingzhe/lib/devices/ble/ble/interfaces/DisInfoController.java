/*
 * Pairs the device's DisInfo with a Boolean StateFlow that observers can collect to follow
 * changes.
 */
package im.xingzhe.lib.devices.ble.ble.interfaces;

import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;

/**
 * 需要读取设备信息的设备实现此接口
 */
public interface DisInfoController {

    @NotNull
    DisInfo getDisInfo();

    @NotNull
    StateFlow<Boolean> getDisReadFlow();

}
