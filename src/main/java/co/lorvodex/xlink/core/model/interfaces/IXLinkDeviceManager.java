/*
 * Device manager contract built around a cache of IXLinkDevice objects keyed by device address.
 * getDeviceCache may return null for an unknown address, while getOrCreateDevice always returns a
 * device and takes a name and an int type for a new one. Three separate listener kinds report
 * connection, initialization and motion changes, each with its own register and unregister method.
 */
package co.lorvodex.xlink.core.model.interfaces;

import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备管理器接口。
 */
public interface IXLinkDeviceManager {

    /** 是否已有连接的设备（按类型过滤） */
    boolean hasConnectedDevice(int deviceType);

    /** 获取当前缓存的设备列表 */
    @NotNull
    List<IXLinkDevice> getCachedDevices();

    /** 根据地址获取缓存设备（可能为空） */
    @Nullable
    IXLinkDevice getDeviceCache(@NotNull String deviceAddress);

    /** 获取或创建设备缓存 */
    @NotNull
    IXLinkDevice getOrCreateDevice(@NotNull String deviceAddress,
                                   @NotNull String deviceName,
                                   int deviceType);

    /** 移除设备 */
    void removeDevice(@NotNull String deviceAddress);

    /** 设置监听 */
    void registerConnectStateChangeListener(@NotNull IConnectStateChangeListener listener);
    /**
     * Each register method here has a matching unregister method below that takes the same
     * listener type.
     */
    void registerInitialStateChangeListener(@NotNull IInitialStateChangeListener listener);
    void registerMotionStateChangeListener(@NotNull IMotionStateChangeListener listener);

    /** 取消监听 */
    void unregisterConnectStateChangeListener(@NotNull IConnectStateChangeListener listener);
    /**
     * To stop callbacks, pass the same listener instance to the unregister method that matches the
     * register call used.
     */
    void unregisterInitialStateChangeListener(@NotNull IInitialStateChangeListener listener);
    void unregisterMotionStateChangeListener(@NotNull IMotionStateChangeListener listener);

    /** 清除所有缓存 */
    void clearCache();

    /** 断开所有设备连接 */
    void disConnectAll();
}
