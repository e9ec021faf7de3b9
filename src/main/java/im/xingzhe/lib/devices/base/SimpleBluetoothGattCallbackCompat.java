/*
 * Extends the device-information callback so that every characteristic notification and read is
 * also handed to the shared BLE data dispatcher, together with the client device. In both
 * callbacks the base handling runs first, so client fields and broadcasts are updated before
 * dispatch.
 */
package im.xingzhe.lib.devices.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import im.xingzhe.lib.devices.core.ble.AbsBleDevice;

public class SimpleBluetoothGattCallbackCompat<CLIENT extends AbsBleDevice> extends SimpleBluetoothGattCallback<CLIENT> {

    public SimpleBluetoothGattCallbackCompat(CLIENT client) {
        super(client);
    }


    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);

        // Passes every changed characteristic, whatever its UUID, to the dispatcher with the
        // client as its source.
        BleDataDispatcher.getInstance().dispatch(mClientRef, characteristic);
    }


    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

        // Reads are dispatched too, whatever their status, after the information handlers have
        // run.
        BleDataDispatcher.getInstance().dispatch(mClientRef, characteristic);
    }
}
