/*
 * Puts a connected BLE device into firmware-update mode by writing the UTF-8 bytes of "DFU" to the
 * writer characteristic of its DFU service. The outcome goes out as an
 * ACTION_DFU_MODE_STATE_CHANGED broadcast carrying the device address. A successful write leaves
 * the state at DFU_TURNING_ON, and only the later connection-state callback moves it to DFU_ON and
 * broadcasts. A failed attempt broadcasts DFU_OFF at once. release must be the last call, because
 * report needs the device and context that it clears.
 */
package im.xingzhe.devices.ble.dfu;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import im.xingzhe.devices.base.ConnectionListener;
import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.ble.BLEAttributes;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DfuAdapter implements ConnectionListener {

    private final UUID DFU_SERVICE =  UUID.fromString(BLEAttributes.BLE_DFU_SERVICE);
    private final UUID DFU_WRITER =  UUID.fromString(BLEAttributes.BLE_DFU_WRITER);

    public static final int DFU_TURNING_ON = 1;
    public static final int DFU_ON = 2;
    public static final int DFU_TURNING_OFF = 3;
    public static final int DFU_OFF = 4;

    private final String TAG;

    public static final String ACTION_DFU_MODE_SETUP = "im.xingzhe.action_dfu_modu_setup";
    public static final String ACTION_DFU_MODE_STATE_CHANGED = "im.xingzhe.action_dfu_mode_state_changed";
    public static final String EXTRA_DFU_MODE_STATE = "im.xingzhe.ACTION_ENTER_DFU_MODE";

    /**
     * dfu模式状态
     */
    private int mDfuModeState;

    private IDfuDevice mClientRef;
    private Context mContext;

    /**
     * The tag includes the device name, so a device named "X1" logs under "GattClient-X1".
     * Registering as a listener here is what lets onStateChanged finish the switch.
     */
    public DfuAdapter(Context context, IDfuDevice client) {
        TAG = "GattClient-" + client.getName();
        this.mContext = context;
        this.mClientRef = client;
        client.registerConnectionListener(this);
    }

    public void enterDfuMode() {
        // When already on and the connection state is no longer 8, the device is taken to be in
        // DFU mode already, so the ON state is broadcast again without another write.
        if (mDfuModeState == DFU_ON && !isServicesDiscovered()) {
            report();
        } else {
            try {
                // The state is set before the write so that a state change arriving after the
                // write is matched in onStateChanged.
                mDfuModeState = DFU_TURNING_ON;
                this._enterDfuMode();
            } catch (IllegalStateException ex) {
                e(ex);
                mDfuModeState = DFU_OFF;
                report();
            }
        }
    }

    @Override
    public void onStateChanged(Device client, int newState, int status) {
        // 设备断开即视为已进入dfu模式
        if (mDfuModeState == DFU_TURNING_ON && newState == 4) {
            // Only a change to state 4 while DFU_TURNING_ON completes the switch; that state in
            // any other phase is ignored.
            mDfuModeState = DFU_ON;
            report();
        }
    }

    /**
     * Resets the state without a broadcast, so the next enterDfuMode call writes the directive
     * again.
     */
    public void exitDfuModeWithoutNotify() {
        mDfuModeState = DFU_OFF;
    }

    public void release() {
        mClientRef.unregisterConnectionListener(this);
        mContext = null;
        mClientRef = null;
    }

    /***************************************/


    private void _enterDfuMode() {
        d("Try to enter dfu mode");

        if (!isServicesDiscovered()) {
            throw new IllegalStateException("not connected");
        }
        BluetoothGatt mBluetoothGatt = mClientRef.getBluetoothGatt();
        String directive = "DFU";
        byte[] bytes = null;
        try {
            bytes = directive.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e(e);
        }

        if (bytes == null)
            throw new IllegalStateException("parse directive err");

        BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(DFU_SERVICE);

        if (bluetoothGattService == null)
            throw new IllegalStateException("Not fount dfu service");

        BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(DFU_WRITER);

        if (characteristic == null)
            throw new IllegalStateException("Not fount dfu characteristic");

        characteristic.setValue(bytes);
        // A false return means the write was not started; the result of a started write is not
        // checked.
        if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
            throw new IllegalStateException("Failed to write characteristic");
        }
    }

    void report() {

        // Transient states collapse to off, so a report made while DFU_TURNING_ON is sent as
        // DFU_OFF.
        int newState = (mDfuModeState != DFU_ON) ? DFU_OFF : DFU_ON;

        Intent intent = new Intent(ACTION_DFU_MODE_STATE_CHANGED);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", mClientRef.getAddress());
        intent.putExtra(EXTRA_DFU_MODE_STATE, newState);
        mContext.sendBroadcast(intent);
    }

    private boolean isServicesDiscovered() {
        // Any connection state other than 8 counts as not ready.
        return mClientRef.getConnectionState() == 8;
    }

    protected void e(Throwable throwable) {
        im.xingzhe.util.Log.e(TAG, Log.getStackTraceString(throwable));
    }

    protected void d(String msg) {
        im.xingzhe.util.Log.d(TAG, msg);
    }


}
