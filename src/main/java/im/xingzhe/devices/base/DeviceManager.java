package im.xingzhe.devices.base;

import im.xingzhe.devices.ble.bici.BiciController;
import im.xingzhe.devices.ble.wings.WingsController;

/**
 * <p>设备管理者.</p>
 */
public interface DeviceManager {

    /**
     * 蓝牙低功耗协议.
     */
    int PROTOCOL_BLE = Device.PROTOCOL_BLE;
    /**
     * Device use ANT+ protocol.
     */
    int PROTOCOL_ANT_PLUS = Device.PROTOCOL_ANT_PLUS;

    /**
     * 未出现错误, 成功.
     */
    int ERROR_NONE = 0;
    /**
     * 连接中.
     */
    int STATE_CONNECTING = 1;
    /**
     * 已连接.
     */
    int STATE_CONNECTED = 2;
    /**
     * 断开连接中.
     */
    int STATE_DISCONNECTING = 3;
    /**
     * 已断开连接.
     */
    int STATE_DISCONNECTED = 4;

    /**
     * Listeners receive STATE_CONNECTING (1) through STATE_DISCONNECTED (4), with ERROR_NONE (0)
     * on success. AutoConnector moves on only after CONNECTED or DISCONNECTED, so each connect
     * attempt must end in one of these two states.
     */
    void registerConnectionStateListener(ConnectionListener listener);
    /**
     * Pass the same instance that was registered. AutoConnector does this when its thread ends.
     */
    void unregisterConnectionStateListener(ConnectionListener listener);

    /**
     * 根据地址获取设备.
     *
     * @param address 设备地址
     * @return 已连接的设备实例.
     */
    PeerDevice getDevice(String address);

    /**
     * 通过类型及协议获取设备.
     *
     * @param type  设备类型, 参考接口定义 {@code Device.TYPE_*}
     * @param protocol 设备使用的协议, 使用{@link #PROTOCOL_BLE}
     *                 或{@link #PROTOCOL_ANT_PLUS}
     * @return 已连接的设备实例.
     */
    PeerDevice getDevice(int type, int protocol);


    /* ================== 功能模块 ==================*/
    BiciController getBiciController();

    WingsController getWingsController();

    /* ================== 连接实现 ==================*/

    /**
     * 根据地址查询设备是否已连接.
     *
     * @param address 设备地址
     * @return 返回true已连接, 返回false则需要去连接.
     */
    boolean isConnected(String address);

    /**
     * 根据类型检查是否已经连接.
     */
    boolean isConnected(int type);

    /**
     * 连接到设备.
     *
     * @param localDevice 目标设备.
     */
    void connect(Device localDevice);

    /**
     * 断开指定地址的设备.
     */
    void disconnect(String address);

    /**
     * 根据设备类型断开.
     *
     * @param type  设备类型, 参考接口定义 {@code Device.TYPE_*}
     */
    void disconnect(int type);

    /**
     * release all resource.
     *
     * 释放占用的资源, 如广播接收, 蓝牙扫描等.
     */
    void release();

}
