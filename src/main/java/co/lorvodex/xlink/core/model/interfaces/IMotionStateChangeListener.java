package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.NotNull;

/**
 * 运动状态变化监听器接口
 */
public interface IMotionStateChangeListener {
    
    /**
     * 运动状态变化时调用
     * @param deviceAddress 设备地址
     * @param newState 新的运动状态
     */
    void onMotionStateChange(@NotNull String deviceAddress, @NotNull XBluetoothDeviceMotionState newState);
}
