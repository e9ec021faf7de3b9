/*
 * Binds this handler to the Cycling Power Control Point characteristic, assigned number 0x2A66 on
 * the Bluetooth base UUID. Value updates for it are accepted and dropped without parsing or
 * forwarding.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.cyclingpower

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

class CyclingPowerControlPointCharacteristics(bleService: BaseBleService) :
    BaseBleCharacteristic(
        bleService
    ) {
    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {}

    override fun targetUUID(): UUID {
        return UUID.fromString("00002a66-0000-1000-8000-00805f9b34fb")
    }
}
