/*
 * Turns Android GATT events for one BLE device into calls on the owning client. Read, write and
 * descriptor results go to notifyRequestResult, connection changes to syncState, MTU changes to
 * handleMtuRequest and service discovery to handleServicesDiscovered. Characteristic changes and
 * reads are also passed on, in registration order, to sub-callbacks. The connection and discovery
 * handlers are final, and overrides of the @CallSuper handlers must call through so the client is
 * still notified.
 */
package im.xingzhe.lib.devices.core.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;
import android.util.Log;

import androidx.annotation.CallSuper;

import java.util.ArrayList;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BaseBluetoothGattCallback<CLIENT extends AbsBleDevice> extends BluetoothGattCallback {

    /**
     * Sub-callbacks in registration order. There is no way to remove one, so each stays attached
     * for the life of this object, and an instance added twice is called twice.
     */
    private ArrayList<BluetoothGattCallback> bluetoothGattCallbacks = new ArrayList<>();
    /**
     * When this is null, client notifications are skipped, but sub-callbacks still receive reads
     * and changes.
     */
    protected final CLIENT mClientRef;

    public BaseBluetoothGattCallback(CLIENT clientRef) {
        this.mClientRef = clientRef;
    }

    public final void addSubBluetoothGattCallback(BluetoothGattCallback bluetoothGattCallback) {
        this.bluetoothGattCallbacks.add(bluetoothGattCallback);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        for (BluetoothGattCallback callback : bluetoothGattCallbacks) {
            callback.onCharacteristicChanged(gatt, characteristic);
        }
    }

    @CallSuper
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        try {
            // The placeholders stay as the text "null" when gatt, its device, the characteristic
            // or its UUID is missing, so the log line can always be built. Any Throwable from
            // logging is caught so that forwarding below still runs.
            String deviceAddress = "null";
            if (gatt != null) {
                BluetoothDevice barDevice = gatt.getDevice();
                if (barDevice != null) {
                    deviceAddress = barDevice.getAddress();
                }
            }
            String uuid = "null";
            if (characteristic != null) {
                UUID charUuid = characteristic.getUuid();
                if (charUuid != null) {
                    uuid = charUuid.toString();
                }
            }
            Log.d("BLE_GATT_READ", "onCharacteristicRead: status=" + status + ", uuid=" + uuid + ", address=" + deviceAddress);
        } catch (Throwable e) {
            Log.e("BLE_GATT_READ", "onCharacteristicRead: logging error=" + e.getMessage());
        }
        // Sub-callbacks see the read before the client is told that the request has finished.
        for (BluetoothGattCallback callback : bluetoothGattCallbacks) {
            callback.onCharacteristicRead(gatt, characteristic, status);
        }
        if (mClientRef != null) {
            mClientRef.notifyRequestResult(status);
        }
    }

    /**
     * Writes are not passed on to sub-callbacks. Only the client hears the status.
     */
    @CallSuper
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (mClientRef != null) {
            mClientRef.notifyRequestResult(status);
        }
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (mClientRef != null) {
            try {
                // Exceptions from state handling are caught and passed to the client instead of
                // escaping this callback.
                mClientRef.syncState(status, newState);
            } catch (Exception e) {
                mClientRef.e(e);
            }
        }
    }

    @CallSuper
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (mClientRef != null) {
            mClientRef.notifyRequestResult(status);
        }
    }

    @CallSuper
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (mClientRef != null) {
            mClientRef.notifyRequestResult(status);
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (mClientRef != null) {
            mClientRef.handleMtuRequest(status, mtu);
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (mClientRef != null) {
            try {
                // The discovery status is passed with STATE_SERVICES_DISCOVERING (9) as the state
                // argument.
                mClientRef.handleServicesDiscovered(status, IGattClient.STATE_SERVICES_DISCOVERING);
            } catch (Exception e) {
                mClientRef.e(e);
            }
        }
    }
}
