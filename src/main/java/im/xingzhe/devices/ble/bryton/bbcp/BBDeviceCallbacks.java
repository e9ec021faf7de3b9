/*
 * Events a BBCP device connection reports: connection, bond and disconnect state, log file
 * listing, data reads and writes, live data, progress and software update results, most with an
 * int status code.
 */
package im.xingzhe.devices.ble.bryton.bbcp;

import im.xingzhe.lib.devices.bryton.bbcp.DeviceLogFileInfo;
import java.util.AbstractMap;

public interface BBDeviceCallbacks {
    void onStateChanged(int newState);
    void onConnectCompleted(int status);
    void onBonded(int status);
    void onDisconnectCompleted(final int status);
    void onLogFileListRead(final int status, DeviceLogFileInfo[] fileInfos);
    void onDataWrite(int writeCode, int status);
    void onDataRead(int readCode, int status, byte[] data, AbstractMap<String, String> values);
    void onLiveDataEnabled(int status, boolean enabled);
    void onLiveDataChanged(byte[] data);
    void onProgressUpdate(int progress);
    void onSoftwareUpdated(int status);
}
