package im.xingzhe.lib.devices.api;

/**
 * 设备状态监听
 */
public interface DeviceStateListener {
    /**
     * 设备状态变化回调接口
     *
     * @param device   变化的设备
     * @param newState 变化后的状态
     */
    void onDeviceStateChanged(SmartDevice device, int newState);
}
