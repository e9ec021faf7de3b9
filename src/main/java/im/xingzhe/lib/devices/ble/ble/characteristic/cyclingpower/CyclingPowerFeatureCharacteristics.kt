/*
 * Binds this handler to the Cycling Power Feature characteristic, assigned number 0x2A65 on the
 * Bluetooth base UUID. onValueUpdate leaves every incoming value unread, so no feature flags are
 * stored or sent.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.cyclingpower

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

class CyclingPowerFeatureCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(
    bleService
) {
    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {}

    override fun targetUUID(): UUID {
        return UUID.fromString("00002a65-0000-1000-8000-00805f9b34fb")
    }
}
