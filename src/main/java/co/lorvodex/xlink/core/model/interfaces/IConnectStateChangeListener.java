package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.NotNull;

/**
 * 连接状态变化监听器接口
 */
public interface IConnectStateChangeListener {

    /**
     * 连接状态变化时调用
     * @param deviceAddress 设备地址
     * @param newState 新的连接状态
     */
    void onConnectStateChange(@NotNull String deviceAddress, @NotNull XBluetoothDeviceConnectionState newState);
}
