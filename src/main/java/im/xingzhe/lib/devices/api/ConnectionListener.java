package im.xingzhe.lib.devices.api;

/**
 * 连接监听器
 */
public interface ConnectionListener {

    /**
     * 设备连接状态变化回调接口
     *
     * @param device   变化的设备
     * @param preState 变化前的连接状态
     * @param currentState  变化后的连接状态
     */
    void onConnectionStateChanged(SmartDevice device, int preState, int currentState);

}
