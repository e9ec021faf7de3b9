/*
 * Bluetooth LE client that connects to a device by address without blocking and sends notification
 * data to it. Connection events from mGattCallback update the inherited state; on a disconnect or
 * a finished discovery they post a local broadcast, which mReceiver turns into an
 * OnStateChangeListener call. sendNotification stores an ExtensionData and writes its attributes
 * one at a time to a single characteristic: each successful write callback advances mIndex and
 * writes the next attribute until the list runs out. The caller and the GATT callback thread share
 * mExtensionData and mIndex, and both are guarded by this object's monitor.
 */
package im.xingzhe.lib.devices.bryton.ncs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import im.xingzhe.lib.devices.bryton.bbcp.BbcpNotification;
import im.xingzhe.lib.devices.bryton.bbcp.BbcpValidationException;
import im.xingzhe.lib.devices.bryton.bbcp.BleManager;

import java.util.List;
import java.util.UUID;

public class BncsManager extends BleManager {

    private static final String BNCS_BROADCAST_CONNECTION = "com.brytonsport.bbcp.BNCS_BROADCAST_CONNECTION";

    /**
     * Service and characteristic identifiers given as the high and low 64 bits of each UUID;
     * getServicePoint looks them up.
     */
    public static final UUID BNCS_DATA_SERVICE_UUID = new UUID(4993778844497479053L, -7259066960687485054L);
    private static final UUID BNCS_PACKET_UUID = new UUID(4993704223735678349L, -7259066960687485054L);
    /**
     * Hides the inherited EXTRA_DATA key; sendBroadcast puts the GATT status under this name.
     */
    private static final String EXTRA_DATA = "status";
    private ExtensionData mExtensionData;
    /**
     * Position of the next attribute to write in mExtensionData's list; it is read and changed
     * only under synchronized(this).
     */
    private int mIndex;
    protected OnStateChangeListener mCallback;

    public BncsManager() {
        TAG = "BncsManager";
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only a successful write advances; on failure the chain stops and the data stays
            // until the next sendNotification replaces it.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                synchronized (BncsManager.this) {
                    mIndex++;
                }
                // Writing the next attribute from the callback keeps only one write outstanding,
                // because the Android GATT client handles one operation at a time.
                writeAttribute(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Reuses the base handling, then broadcasts only when the change left the state
            // disconnected.
            _handleConnectionStateChange(gatt, status, newState);
            if (mConnectionState == STATE_DISCONNECTED) {
                sendBroadcast(status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Does not call _handleServicesDiscovered, so mLock is not notified, which suits a
            // connect that does not wait; a failed discovery is recorded in mErrorState and sends
            // no broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                logi("Services discovered");
                mConnectionState = STATE_CONNECTED_AND_READY;
                sendBroadcast(status);
            } else {
                loge("Service discovery error: " + status);
                mErrorState = ERROR_CONNECTION_MASK | status;
            }
        }

    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener gets mConnectionState as read when the broadcast is delivered, not the
            // status extra, so it sees the latest state.
            final String action = intent.getAction();
            // Broadcast received once the connection state changed
            if (BNCS_BROADCAST_CONNECTION.equals(action)) {
                if (mCallback != null) {
                    mCallback.onStateChanged(mConnectionState);
                }
            }
        }
    };

    /**
     * Starts a connection and returns at once: 0 once connectGatt has started, or ERROR_BLUETOOTH
     * when no BluetoothManager, adapter or gatt is available; the outcome arrives later through
     * the callback.
     */
    public int connect(Context context, String address, OnStateChangeListener callback) {
        logi("connecting " + address);
        mErrorState = 0;
        mAborted = false;
        mConnectionState = STATE_CONNECTING;

        mContext = context;
        mCallback = callback;

        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            loge("Unable to initialize BluetoothManager.");
            return ERROR_BLUETOOTH;
        }

        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            loge("Unable to obtain a BluetoothAdapter.");
            return ERROR_BLUETOOTH;
        }

        // registerReceiver mReceiver
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Unregistering first stops repeated connect calls from leaving mReceiver registered more
        // than once, which would deliver each event twice.
        broadcastManager.unregisterReceiver(mReceiver);
        broadcastManager.registerReceiver(mReceiver, makeIntentFilter());

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // autoConnect is true, unlike in _connect, so the system keeps the request pending until
        // the device becomes available.
        mBluetoothGatt = device.connectGatt(context, true, mGattCallback);

        if (mBluetoothGatt == null) {
            loge("return null gatt");
            mErrorState = ERROR_BLUETOOTH;
        }

        return mErrorState;
    }

    @Override
    public void disconnect() {
        // After the base teardown, the listener is cleared and mReceiver unregistered; this step
        // uses mContext, so connect must have run first.
        super.disconnect();
        mCallback = null;
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
        broadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * Counts STATE_CONNECTING as connected, so the result is true from the moment connect starts.
     */
    public boolean isConnected() {
        return (mConnectionState == STATE_CONNECTED
                || mConnectionState == STATE_CONNECTING
                || mConnectionState == STATE_CONNECTED_AND_READY);
    }

    private static IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BNCS_BROADCAST_CONNECTION);
        return intentFilter;
    }

    public boolean isReady() {
        return mConnectionState == STATE_CONNECTED_AND_READY;
    }

    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }

    /**
     * Works only in STATE_CONNECTED_AND_READY with the characteristic present, and otherwise logs
     * and drops the data; it restarts the chain at index 0 with the new data.
     */
    public void sendNotification(ExtensionData extensionData) {
        if (mConnectionState != STATE_CONNECTED_AND_READY) {
            loge("not connected and ready");
            return;
        }
        BluetoothGattCharacteristic characteristic = getServicePoint();
        if (characteristic == null) {
            loge("BNCS characteristic not found");
            return;
        }

        synchronized (this) {
            mExtensionData = extensionData;
            mIndex = 0;
        }

        writeAttribute(mBluetoothGatt, characteristic);
    }

    /**
     * Takes the pair at mIndex under the lock; when the data is null or the index is past the end
     * of the list, key and value stay empty, so the state is cleared and the chain ends. A pair
     * whose key and value are both empty ends the chain in the same way.
     */
    private void writeAttribute(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        String value = "";
        String key = "";
        ExtensionData extensionData;
        synchronized (this) {
            extensionData = mExtensionData;
            List<Pair<String, String>> list = extensionData != null ? extensionData.attributes() : null;
            if (list != null && mIndex < list.size()) {
                key = list.get(mIndex).first;
                value = list.get(mIndex).second;
            }

            if (key.equals("") && value.equals("")) {
                mExtensionData = null;
                mIndex = 0;
                return;
            }
        }

        // Each attribute goes out as its own packet tagged with the data's category value; with
        // attributes [(D1, 20), (D0, x)], index 0 writes D1, its callback moves to index 1 for D0,
        // and the next callback finds index 2 past the end and stops.
        BbcpNotification notification = new BbcpNotification(extensionData.categoryID().value(), key, value);

        try {
            byte[] data = notification.pack();
            characteristic.setValue(data);
            logi("write package: " + toHexString(data));

            gatt.writeCharacteristic(characteristic);
        } catch (BbcpValidationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the service is absent, for example before discovery has finished;
     * mBluetoothGatt must be non-null.
     */
    BluetoothGattCharacteristic getServicePoint() {
        BluetoothGattService serviceV2 = mBluetoothGatt.getService(BncsManager.BNCS_DATA_SERVICE_UUID);
        if (serviceV2 == null) {
            return null;
        }

        return serviceV2.getCharacteristic(BNCS_PACKET_UUID);
    }

    private void sendBroadcast(int status) {
        final Intent intent = new Intent(BNCS_BROADCAST_CONNECTION);
        intent.putExtra(EXTRA_DATA, status);
        intent.setPackage(mContext.getPackageName());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

}
