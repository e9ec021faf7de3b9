/*
 * DFU device that also exposes one GATT characteristic, returned by getCDMService, alongside its
 * GATT handle and its adapter.
 */
package im.xingzhe.lib.devices.core.dfu;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface ICDMDfuDevice extends IDfuDevice {

    BluetoothGattCharacteristic getCDMService();

    @Override
    BluetoothGatt getBluetoothGatt();

    @Override
    IDfuAdapter getDfuAdapter();
}
