/*
 * Wraps a BBDevice so that a Bryton unit can be used as an AbsPeerDevice and IGattClient. Connect,
 * disconnect and log-file reads are passed straight to the BBDevice. The BBDevice reports back
 * through the BBDeviceCallbacks methods here, because connect hands this object over as the
 * callbacks. State events are turned into local codes and sent through notifyStateChanged.
 * Data-read, log-list and progress events go to one optional BrytonCallback.
 */
package im.xingzhe.devices.ble.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import im.xingzhe.devices.base.AbsPeerDevice;
import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.ble.base.IGattClient;
import im.xingzhe.lib.devices.bryton.bbcp.BBDevice;
import im.xingzhe.lib.devices.bryton.bbcp.BBDeviceCallbacks;
import im.xingzhe.lib.devices.bryton.bbcp.DeviceLogFileInfo;

import java.util.AbstractMap;

public class BrytonDevice extends AbsPeerDevice implements IGattClient, BBDeviceCallbacks{

    /**
     * Owns the Bryton protocol connection. It is created in the constructor, so it is never null
     * after construction.
     */
    private BBDevice mBBDevice;
    /**
     * Holds one optional receiver for read results. It stays null until setBrytonCallback is
     * called, and each forwarding callback skips it while it is null.
     */
    private BrytonCallback mCallback;

    public BrytonDevice(Context context, Device device) {
        super(device);
        mBBDevice = new BBDevice(context);
    }


    @Override
    public void connect() {
        // Passing this as the BBDeviceCallbacks makes connection and read events return through
        // the on... methods below.
        mBBDevice.connect(getAddress(), false, this);
    }

    @Override
    public void disconnect() {
        // Stops any running transfer first, then drops the link.
        mBBDevice.abort();
        mBBDevice.disconnect();
    }

    @Override
    public int getProtocol() {
        return 1;
    }

    @Override
    public int getType() {
        return 12;
    }

    /**
     * 断开蓝牙连接，之后必须重新连接。
     */
    @Override
    public void close() {
        mBBDevice.disconnect();
    }

    public void abort() {
        mBBDevice.abort();
    }

    /**
     * Reads static state in BBDevice, so the answer does not depend on this instance's address.
     * isConnected delegates here.
     */
    public static boolean isDeviceConnected() {
        return BBDevice.isConnected();
    }

    public void readLogFileList(){
       mBBDevice.readLogFileList();
    }

    public void readLogFile(int index, byte sport){
        mBBDevice.readLogFile(index, sport);
    }

    @Override
    public boolean isConnected() {
        return isDeviceConnected();
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        return null;
    }

    // 将 BBDevice 的连接状态转换为本地设备状态
    @Override
    public int getConnectionState() {
        // Codes -4..0 are remapped the same way as in onStateChanged. Any other value is returned
        // unchanged, e.g. 1 stays 1.
        int state = mBBDevice.getConnectionState();
        switch (state) {
            case -4:
                state = 3;
                break;
            case -3:
                state = 8;
                break;
            case -2:
                state = 2;
                break;
            case -1:
                state = 1;
                break;
            case 0:
                state = 4;
                break;
        }
        return state;
    }

    @Override
    public void onLiveDataChanged(byte[] liveData) {

    }

    @Override
    public void onStateChanged(int state) {
        // -4→3, -3→8, -2→2, -1→1, 0→4. Values outside -4..0 produce no notification.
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
    public void onConnectCompleted(int result) {
        // Result 0 reports state 2, the same code that onStateChanged uses for -2. Any other
        // result reports 4.
        if (result == 0) {
            notifyStateChanged(2, 0);
        } else {
            notifyStateChanged(4, 0);
        }
    }

    @Override
    public void onDisconnectCompleted(int result) {
        notifyStateChanged(4, 0);
    }

    @Override
    public void onSoftwareUpdated(int result) {

    }

    @Override
    public void onBonded(int result) {

    }

    @Override
    public void onDataWrite(int operation, int result) {

    }

    @Override
    public void onDataRead(int operation, int result, byte[] data, AbstractMap<String, String> deviceTimeMap) {
        if (mCallback != null) {
            mCallback.onDataRead(operation, result, data, deviceTimeMap);
        }
    }

    @Override
    public void onLogFileListRead(int result, DeviceLogFileInfo[] files){
        if (mCallback != null) {
            mCallback.onLogFileListRead(result, files);
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
        if (mCallback != null) {
            mCallback.onProgressUpdate(progress);
        }
    }

    @Override
    public void onLiveDataEnabled(int result, boolean enable) {

    }

    public void setBrytonCallback(BrytonCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the address, so two wrappers built for the same address compare
        // equal.
        return o != null && o instanceof BrytonDevice && getAddress().equals(((BrytonDevice) o).getAddress());
    }

    public interface BrytonCallback {

        void onDataRead(int operation, int result, byte[] data, AbstractMap<String, String> deviceDate);

        void onLogFileListRead(int result, DeviceLogFileInfo[] files);

        void onProgressUpdate(int progress);
    }

}
