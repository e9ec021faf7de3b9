package co.lorvodex.xlink.core.model.interfaces;

/**
 * In BLE the usable ATT payload is MTU minus 3, so 247 gives 244 bytes.
 */
public interface MtuChangeCallback {

    /**
     * MTU 变化后回调
     *
     * @param mtu MTU 值
     */
    void onMtuChanged(int mtu);
}
