package im.xingzhe.bryton.bbcp;

import java.util.TreeMap;

/**
 * Results of BBDevice's requests, handed in by its user through connect(); they arrive on the main
 * thread.
 */
public interface BBDeviceCallback {
    void onConnectStateChanged(int state);

    void onConnectCompleted(int result);

    void onDisconnectCompleted(int result);

    void onEnableNotifyCompleted(int result, boolean enabled);

    void onNotification(byte[] data);

    void onBonded(int result);

    void onDataRead(int action, int status, byte[] data, TreeMap<String, String> map);

    void onDataWritten(int action, int status);

    void onStateChanged(int event);

    void onLogFileListRead(int status, LogFileEntry[] entries);

    void onDisconnected(int reason);
}
