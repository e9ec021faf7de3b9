package im.xingzhe.lib.devices.api;

import java.util.List;

/**
 * 设备管理器
 */
public interface DeviceManager {

    /**
     * 无错误
     */
    int ERROR_NONE = 0x0000;

    /**
     * 蓝牙协议
     */
    int PROTOCOL_BLE = 0x0001;

    /**
     * Ant+协议
     */
    int PROTOCOL_ANT_PLUS = 0x0002;

    /**
     * Same values as the PeerDevice connection states, in the order connecting 1, connected 2,
     * disconnecting 3, disconnected 4. The protocol codes above also equal SmartDevice's: BLE 1,
     * ANT+ 2. Change all of these together.
     */
    int STATE_CONNECTING = 0x01;
    int STATE_CONNECTED = 0x02;
    int STATE_DISCONNECTING = 0x03;
    int STATE_DISCONNECTED = 0x04;


    /**
     * 连接设备
     *
     * @param device 要连接的设备
     */
    void connect(SmartDevice device);

    /**
     * 断开指定设备
     *
     * @param address 设备Mac地址或者AntId
     */
    void disconnect(String address);

    /**
     * 断开指定类型所有设备
     *
     * @param type 设备类型
     * @see SmartDevice#TYPE_BICI
     * @see SmartDevice#TYPE_HEARTRATE
     * @see SmartDevice#TYPE_CADENCE
     */
    void disconnect(int type);

    /**
     * 断开所有设备
     */
    void disconnectAll();

    /**
     * 获去指定类型的设备
     *
     * @param deviceType {@link SmartDevice#TYPE_CADENCE}
     *                   {@link SmartDevice#TYPE_HEARTRATE}
     *                   {@link SmartDevice#TYPE_BICI}
     * @param protocol 设备协议
     */
    List<PeerDevice> getDevices(int deviceType, int protocol);

    /**
     * 获取指定的设备
     *
     * @see SmartDevice#TYPE_CADENCE
     * @see SmartDevice#TYPE_HEARTRATE
     * @see SmartDevice#TYPE_BICI
     */
    PeerDevice getDevice(int deviceType, int protocol);

    /**
     * 获取指定的设备
     *
     * @param address 蓝牙Mac地址或者AntId
     */
    PeerDevice getDevice(String address);

    /**
     * 注册设备状态监听
     */
    void registerDeviceStateListener(DeviceStateListener listener);

    /**
     * 注销设备状态监听
     */
    void unregisterDeviceStateListener(DeviceStateListener listener);

    /**
     * 注册设备连接状态监听
     */
    void registerConnectionStateListener(ConnectionListener listener);

    /**
     * 注销设备连接状态监听
     */
    void unregisterConnectionStateListener(ConnectionListener listener);

    /**
     * 从设备管理器中移除掉已删除的设备
     */
    void removeDeviceByAddress(String address);

    /**
     * 开启自动连接并且刷新设备开关状态
     */
    void startAndRefreshAutoConnector();

    /**
     * 停止自动连接
     */
    void stopAutoConnector();

    /**
     * 释放
     */
    void release();

    /**
     * 判断是否正在连接这个设备
     */
    boolean isConnecting(String address);

    /**
     * 判断设备是否连接
     */
    boolean isConnected(String address);

    /**
     * 判断指定类型的设备是否连接
     *
     * @param deviceType 设备类型
     */
    boolean isConnected(int deviceType);

    /**
     * 获取对应的设备的工作目录
     */
    String getWorkDir(int deviceType);

    /**
     * The address takes the same forms as getDevice(String): a Bluetooth MAC or an ANT id.
     */
    int getDeviceState(String address);

}
