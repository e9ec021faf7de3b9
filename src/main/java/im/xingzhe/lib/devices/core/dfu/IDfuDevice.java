/*
 * GATT client that can be firmware-updated, exposing its GATT handle and its DFU adapter.
 */
package im.xingzhe.lib.devices.core.dfu;

import android.bluetooth.BluetoothGatt;

import im.xingzhe.lib.devices.core.ble.IGattClient;

public interface IDfuDevice extends IGattClient {

    @Override
    BluetoothGatt getBluetoothGatt();

    IDfuAdapter getDfuAdapter();
}
