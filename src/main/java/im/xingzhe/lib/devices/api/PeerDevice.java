/*
 * Describes a device connection held by the app: its identity (address, name, type, protocol),
 * connect, disconnect and close, its connection and work state, and listener registration for
 * connection and state changes. Connection states use the values 0x01 to 0x04, while
 * getDeviceState returns the separate free or transfer values 0x11 and 0x12.
 */
package im.xingzhe.lib.devices.api;

/**
 * 用来描述APP中已连接的设备对象
 */
public interface PeerDevice {

    /**
     * 蓝牙协议
     */
    int PROTOCOL_BLE = 0x0001;

    /**
     * Ant+协议
     */
    int PROTOCOL_ANT_PLUS = 0x0002;


    /**
     * Same values as DeviceManager's STATE_ constants, so states from either interface can be
     * compared directly.
     */
    int STATE_CONNECTING = 0x01;
    int STATE_CONNECTED = 0x02;
    int STATE_DISCONNECTING = 0x03;
    int STATE_DISCONNECTED = 0x04;

    /**
     * 空闲状态
     */
    int STATE_DEVICE_STATE_FREE = 0x11;
    /**
     * 数据传输中
     */
    int STATE_DEVICE_STATE_TRANSFER = 0x12;

    /**
     * 获取蓝牙Mac地址或AntPlus的devID
     */
    String getAddress();

    /**
     * Compare against PROTOCOL_BLE and PROTOCOL_ANT_PLUS, which equal the SmartDevice protocol
     * values 1 and 2.
     */
    int getProtocol();

    /**
     * 获取在APP中的连接状态
     */
    int getConnectionState();

    /**
     * 获取设备名称
     */
    String getName();

    /**
     * 获取设备类型
     */
    int getType();

    /**
     * 连接设备
     */
    void connect();

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 释放资源<br/>
     */
    void close();

    boolean isConnecting();

    boolean isConnected();

    /**
     * 用于判断是否用户有操作触发的断开
     *
     * @param disConnectFromUser true: 手动断开
     */
    void setDisConnectFromUser(boolean disConnectFromUser);

    /**
     * 获取设备当前状态
     *
     * @see PeerDevice#STATE_DEVICE_STATE_FREE
     * @see PeerDevice#STATE_DEVICE_STATE_TRANSFER
     */
    int getDeviceState();

    /**
     * 骑行码表专用，获取当前正在传输的文件名称
     *
     * @return 当前正在传输的文件名称
     */
    String getCurrentFileNameInTransfer();

    /**
     * ConnectionListener receives its previous and current state as the STATE_ connection values
     * above.
     */
    void registerConnectionListener(ConnectionListener connectionListener);

    void unregisterConnectionListener(ConnectionListener connectionListener);

    void registerStateListener(DeviceStateListener stateListener);

    void unregisterStateListener(DeviceStateListener stateListener);

}
