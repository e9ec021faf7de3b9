/*
 * Wires extra behaviour onto an AbsBleDevice when constructed: a connection listener runs
 * onServiceDiscovered on state 8, and an optional GATT callback is attached to the device's own
 * callback.
 */
package im.xingzhe.lib.devices.ble.ble.base

import android.bluetooth.BluetoothGattCallback

import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.ble.AbsBleDevice
import im.xingzhe.lib.devices.core.ble.BaseBluetoothGattCallback

/**
 * Keeps no fields; creating an instance performs the registration.
 */
class AbsBleDeviceWrapper(
    absBleDevice: AbsBleDevice,
    callback: BluetoothGattCallback?,
    onServiceDiscovered: () -> Unit
) {

    init {
        // Fire the callback when the device reports connection state 8
        absBleDevice.registerConnectionListener { device: SmartDevice, state: Int, status: Int ->
            if (state == 8) {
                onServiceDiscovered.invoke()
            }
        }

        // Attaching needs a BaseBluetoothGattCallback; otherwise callback is ignored.
        if (callback != null
            && absBleDevice.bluetoothGattCallback != null
            && absBleDevice.bluetoothGattCallback is BaseBluetoothGattCallback<*>
        ) {
            (absBleDevice.bluetoothGattCallback as BaseBluetoothGattCallback<*>).addSubBluetoothGattCallback(
                callback
            )
        }
    }
}
