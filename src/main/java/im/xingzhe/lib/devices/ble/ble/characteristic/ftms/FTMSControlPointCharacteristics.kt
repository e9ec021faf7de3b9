/*
 * Binds the Fitness Machine Control Point characteristic to its BLE service by reporting the
 * characteristic's UUID to the base class. Incoming value updates are received here but ignored.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

/**
 * Fitness Machine Control Point
 */
class FTMSControlPointCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {
    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {

    }

    override fun targetUUID(): UUID {
        // The 16-bit assigned number 2AD9 expanded onto the standard Bluetooth base UUID.
        return UUID.fromString("00002ad9-0000-1000-8000-00805f9b34fb")
    }
}
