/*
 * Maps Android's GATT callbacks onto the owning AbsBleDevice. Connection-state and
 * service-discovery events go to the client, and any exception they throw is handed to the
 * client's e method instead of escaping into the framework callback. Each descriptor and
 * characteristic read or write completion reports only its status through notifyRequestResult.
 * Characteristic changes are only logged, and only in debug mode. The two state handlers are
 * final, while the request-result handlers are @CallSuper so that subclasses adding data handling
 * still report status.
 */
package im.xingzhe.devices.ble.base;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import androidx.annotation.CallSuper;

import im.xingzhe.App;
import im.xingzhe.util.ByteBufferUtil;

/**
 *
 *  统一处理 BluetoothGatt 的调用结果
 *
 */
@TargetApi(18)
public class BaseBluetoothGattCallback<CLIENT extends AbsBleDevice> extends BluetoothGattCallback {

    /**
     * The device that receives every event; each handler checks it for null before use.
     */
    public final CLIENT mClientRef;

    public BaseBluetoothGattCallback(CLIENT client) {
        this.mClientRef = client;
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int error, int newState) {
        if (mClientRef != null) {
            try {
                // error is the GATT status code and newState the connection state, both passed to
                // the client unchanged.
                mClientRef.syncState(error, newState);
            } catch (Exception e) {
                mClientRef.e(e);
            }
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int error) {
        if (mClientRef != null) {
            try {
                mClientRef.handleServicesDiscovered(error);
            } catch (Exception e) {
                mClientRef.e(e);
            }
        }
    }

    @Override
    @CallSuper
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (mClientRef != null) {
            // Only the status is forwarded, not which descriptor completed.
            mClientRef.notifyRequestResult(status);
        }
    }

    @Override
    @CallSuper
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (mClientRef != null) {
            mClientRef.notifyRequestResult(status);
        }
    }

    @Override
    @CallSuper
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (mClientRef != null) {
            mClientRef.notifyRequestResult(status);
        }
    }

    @Override
    @CallSuper
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (mClientRef != null) {
            mClientRef.notifyRequestResult(status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The base class does nothing else with changed values; dispatching them is left to
        // subclasses such as SimpleBluetoothGattCallback.
        if (mClientRef != null && App.getContext().isDebugMode()) {
            byte[] data = characteristic.getValue();
            String dataString = ByteBufferUtil.printlnByteArrayToUnsignHexString(data);
            String dataDes = String.format("onCharacteristicChanged(%s): %s",
                    characteristic.getUuid().toString(), dataString);
            mClientRef.d(dataDes);
        }
    }
}
