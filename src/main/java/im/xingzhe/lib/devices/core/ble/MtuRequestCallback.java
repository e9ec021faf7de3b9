package im.xingzhe.lib.devices.core.ble;

/**
 * Reports an MTU request outcome. The success flag and mtu arrive together.
 */
public interface MtuRequestCallback {

    /**
     * 请求 MTU 结果回调
     *
     * @param success 成功或失败
     * @param mtu
     */
    void onMtuResult(boolean success, int mtu);

}
