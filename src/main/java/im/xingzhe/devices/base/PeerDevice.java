/*
 * Contract for a connectable peer: identity (address, name, type, protocol), connection control
 * and state, and listener registration. State codes run from 1 to 4, and the protocol is
 * PROTOCOL_BLE or PROTOCOL_ANT_PLUS.
 */
package im.xingzhe.devices.base;

/**
 * Device interface，用于连接到设备的实现类。
 */
public interface PeerDevice {

    int STATE_CONNECTING = 1;
    int STATE_CONNECTED = 2;
    int STATE_DISCONNECTING = 3;
    int STATE_DISCONNECTED = 4;

    int PROTOCOL_BLE = 1;
    int PROTOCOL_ANT_PLUS = 2;

    void close();

    String getAddress();

    int getConnectionState();

    String getName();

    int getProtocol();

    int getType();

    boolean isConnected();

    void registerConnectionListener(ConnectionListener listener);

    void unregisterConnectionListener(ConnectionListener listener);

    void connect();

    void disconnect();

}
