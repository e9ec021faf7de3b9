package co.lorvodex.xlink.core.model.interfaces;

import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice;

import java.util.List;

import annotations2.k;
import annotations2.l_2;

/**
 * 设备管理器接口。
 */
public interface IXLinkDeviceManager {

    /** 是否已有连接的设备（按类型过滤） */
    boolean hasConnectedDevice(int deviceType);

    /** 获取当前缓存的设备列表 */
    @k
    List<IXLinkDevice> getCachedDevices();

    /** 根据地址获取缓存设备（可能为空） */
    @l_2
    IXLinkDevice getDeviceCache(@k String deviceAddress);

    /** 获取或创建设备缓存 */
    @k
    IXLinkDevice getOrCreateDevice(@k String deviceAddress,
                                   @k String deviceName,
                                   int deviceType);

    /** 移除设备 */
    void removeDevice(@k String deviceAddress);

    /** 设置监听 */
    void registerConnectStateChangeListener(@k IConnectStateChangeListener listener);
    /**
     * Listeners are registered by instance, with one pair of methods per state kind. Unregister
     * with the same object that was registered.
     */
    void registerInitialStateChangeListener(@k IInitialStateChangeListener listener);
    /**
     * Motion changes are reported per device address, like connect and initial state.
     */
    void registerMotionStateChangeListener(@k IMotionStateChangeListener listener);

    /** 取消监听 */
    void unregisterConnectStateChangeListener(@k IConnectStateChangeListener listener);
    void unregisterInitialStateChangeListener(@k IInitialStateChangeListener listener);
    void unregisterMotionStateChangeListener(@k IMotionStateChangeListener listener);

    /** 清除所有缓存 */
    void clearCache();

    /** 断开所有设备连接 */
    void disConnectAll();
}
