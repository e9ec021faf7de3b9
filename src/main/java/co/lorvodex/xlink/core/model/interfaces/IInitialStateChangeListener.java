package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.NotNull;

/**
 * 初始化状态变化监听器接口
 */
public interface IInitialStateChangeListener {
    
    /**
     * 初始化状态变化时调用
     * @param deviceAddress 设备地址
     * @param newState 新的初始化状态
     */
    void onInitialStateChange(@NotNull String deviceAddress, @NotNull XBluetoothDeviceInitialState newState);
}
