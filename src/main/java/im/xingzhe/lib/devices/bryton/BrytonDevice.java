/*
 * Wraps a BBDevice behind the generic peer-device API, acting both as its owner and as its
 * BBDeviceCallbacks listener. connect, disconnect, close and abort delegate to the wrapped
 * BBDevice, which reports back through the callback methods below. Connection and state codes from
 * BBDevice are translated into notifyStateChanged codes. Log-file list, data and progress results
 * are passed on to an optional BrytonCallback. isConnected and isConnecting both query the static,
 * argument-free BBDevice.isConnected, so every instance gets the same answer at a given moment.
 */
package im.xingzhe.lib.devices.bryton;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.bryton.bbcp.BBDevice;
import im.xingzhe.lib.devices.bryton.bbcp.BBDeviceCallbacks;
import im.xingzhe.lib.devices.bryton.bbcp.DeviceLogFileInfo;
import im.xingzhe.lib.devices.core.AbstractPeerDevice;
import im.xingzhe.lib.devices.core.ble.IGattClient;

import java.util.AbstractMap;

public class BrytonDevice extends AbstractPeerDevice implements IGattClient, BBDeviceCallbacks {

    /**
     * Created once in the constructor and used for the whole life of this object; every request
     * and query goes through it.
     */
    private BBDevice mBBDevice;
    /**
     * Optional listener for transfer results; it stays null until setBrytonCallback is called, and
     * every forwarding method checks for null first.
     */
    private BrytonCallback mCallback;

    public interface BrytonCallback {
        void onLogFileListRead(int result, DeviceLogFileInfo[] deviceLogFileInfoArr);
        void onDataRead(int fileId, int result, byte[] buffer, AbstractMap<String, String> settings);
        void onProgressUpdate(int progress);
    }

    public BrytonDevice(Context context, SmartDevice peerDevice) {
        super(peerDevice);
        mBBDevice = new BBDevice(context);
    }

    @Override
    public int getProtocol() {
        return 1;
    }

    @Override
    public int getType() {
        return 12;
    }

    public static boolean isDeviceConnected() {
        return BBDevice.isConnected();
    }

    public void abort() {
        mBBDevice.abort();
    }

    @Override
    public void close() {
        mBBDevice.disconnect();
    }

    @Override
    public void connect() {
        // Registers this object as the callback target, so connection results come back through
        // onConnectCompleted and onStateChanged.
        mBBDevice.connect(this.getAddress(), false, this);
    }

    @Override
    public void disconnect() {

        // Unlike close, this aborts any running operation before dropping the link.
        mBBDevice.abort();
        mBBDevice.disconnect();
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their addresses match, whatever their other state.
        return o != null && o instanceof BrytonDevice &&  this.getAddress().equals(((BrytonDevice) o).getAddress());
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        return null;
    }

    @Override
    public BluetoothGatt getBluetoothGatt() {
        return null;
    }

    @Override
    public int getConnectionState() {
        // Maps the BBDevice state to the generic connection state; unknown states pass through
        int state = mBBDevice.getConnectionState();
        // Starts from the raw value so that codes outside the switch pass through unchanged; for
        // example -2 becomes 2, while 7 returns 7.
        int ret = state;
        switch (state) {
            case -4:
                ret = 3;
                break;
            case -3:
                ret = 8;
                break;
            case -2:
                ret = 2;
                break;
            case -1:
                ret = 1;
                break;
            case 0:
                ret = 4;
                break;
        }
        return ret;
    }

    @Override
    public String getCurrentFileNameInTransfer() {
        return "";
    }

    @Override
    public int getDeviceState() {
        return 17;
    }

    @Override
    public boolean isConnected() {
        return isDeviceConnected();
    }

    @Override
    public boolean isConnecting() {
        return isDeviceConnected();
    }

    @Override
    public void onBonded(int result) {

    }

    @Override
    public void onConnectCompleted(int result) {
        // Result 0 reports state 2, the same code onStateChanged uses for -2, and any other result
        // reports 4, the code used for 0.
        if (result == 0) {
            notifyStateChanged(2, 0);
        } else {
            notifyStateChanged(4, 0);
        }
    }

    @Override
    public void onDataRead(int packageType, int fileId, byte[] buffer, AbstractMap<String, String> settings) {
        if (mCallback != null) {
            // packageType and fileId are passed in that order as the first two arguments of the
            // listener's onDataRead.
            mCallback.onDataRead(packageType, fileId, buffer, settings);
        }
    }

    @Override
    public void onDataWrite(int packageType, int fileId) {

    }

    @Override
    public void onDisconnectCompleted(int result) {
        // The result is ignored, so every completed disconnect reports state 4.
        notifyStateChanged(4, 0);
    }

    @Override
    public void onLiveDataChanged(byte[] buffer) {

    }

    @Override
    public void onLiveDataEnabled(int result, boolean enabled) {

    }

    @Override
    public void onLogFileListRead(int count, DeviceLogFileInfo[] deviceLogFileInfoArr) {
        if (mCallback != null) {
            mCallback.onLogFileListRead(count, deviceLogFileInfoArr);
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
        if (mCallback != null) {
            mCallback.onProgressUpdate(progress);
        }
    }

    @Override
    public void onSoftwareUpdated(int result) {

    }

    @Override
    public void onStateChanged(int state) {
        // Uses the same mapping as getConnectionState, but a code outside the switch sends no
        // notification at all.
        switch (state) {
            case -4:
                notifyStateChanged(3, 0);
                break;
            case -3:
                notifyStateChanged(8, 0);
                break;
            case -2:
                notifyStateChanged(2, 0);
                break;
            case -1:
                notifyStateChanged(1, 0);
                break;
            case 0:
                notifyStateChanged(4, 0);
                break;
        }
    }

    @Override
    public void setDisConnectFromUser(boolean disConnectedFromUser) {

    }

    public void readLogFile(int fileId, byte mode) {
        mBBDevice.readLogFile(fileId, mode);
    }

    public void readLogFileList() {
        mBBDevice.readLogFileList();
    }

    public void setBrytonCallback(BrytonCallback callback) {
        // Replaces any earlier listener; passing null stops all forwarding.
        mCallback = callback;
    }
}
