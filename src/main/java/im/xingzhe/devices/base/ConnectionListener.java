package im.xingzhe.devices.base;

/**
 * 连接状态监听接口
 */
public interface ConnectionListener {

    /**
     * 连接状态改变.
     *
     * @param newsState 新的连接状态,
     *                  {@code DeviceManager.STATE_CONNECTING} :连接中
     *                  {@code DeviceManager.STATE_CONNECTED} :已连接
     *                  {@code DeviceManager.STATE_DISCONNECTED} :断开连接
     * @param error  {@code DeviceManager.ERROR_NONE } : 未出现错误
     */
    void onStateChanged(Device device, int newsState, int error);
}
