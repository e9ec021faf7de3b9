/*
 * Events a BBDevice reports to its owner: bonding, connect and disconnect completion, data reads
 * and writes, live data, log-file lists, progress, software updates and state changes.
 * BrytonDevice implements these, mapping connection events to its own state codes and forwarding
 * log-file results.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import java.util.AbstractMap;

public interface BBDeviceCallbacks {
    void onBonded(int result);

    void onConnectCompleted(int result);

    void onDataRead(int packageType, int fileId, byte[] buffer, AbstractMap<String, String> settings);

    void onDataWrite(int packageType, int fileId);

    void onDisconnectCompleted(int result);

    void onLiveDataChanged(byte[] buffer);

    void onLiveDataEnabled(int result, boolean enabled);

    void onLogFileListRead(int count, DeviceLogFileInfo[] deviceLogFileInfoArr);

    void onProgressUpdate(int progress);

    void onSoftwareUpdated(int result);

    void onStateChanged(int state);
}
