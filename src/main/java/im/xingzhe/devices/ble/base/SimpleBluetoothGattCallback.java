/*
 * Extends the base callback so that characteristic reads and change notifications also go to the
 * shared BleDataDispatcher, which routes them to converters by device type. This happens after the
 * base class reports status or logs. Writes and descriptor events keep the base behaviour.
 */
package im.xingzhe.devices.ble.base;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 *
 *  处理 无连接状态更新的一些回调
 *  请求的调用结果统一处理,且分发特征值数据
 */
@TargetApi(18)
public class SimpleBluetoothGattCallback<CLIENT extends AbsBleDevice>
        extends BaseBluetoothGattCallback<CLIENT> {

    public SimpleBluetoothGattCallback(CLIENT client) {
        super(client);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        // getInstance here recreates an empty dispatcher if terminate has run, so values are then
        // dropped until converters are added again.
        BleDataDispatcher.getInstance().dispatch(mClientRef, characteristic);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        BleDataDispatcher.getInstance().dispatch(mClientRef, characteristic);
    }
}
