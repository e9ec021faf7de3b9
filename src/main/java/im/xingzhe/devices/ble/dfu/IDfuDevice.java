/*
 * GATT client that supplies its DfuAdapter and the BluetoothGatt the adapter writes the DFU
 * directive through.
 */
package im.xingzhe.devices.ble.dfu;

import android.bluetooth.BluetoothGatt;

import im.xingzhe.devices.ble.base.IGattClient;

/**
 * GattClient 升级相关实现接口
 */

public interface IDfuDevice extends IGattClient {

    DfuAdapter getDfuAdapter();

    BluetoothGatt getBluetoothGatt();
}
