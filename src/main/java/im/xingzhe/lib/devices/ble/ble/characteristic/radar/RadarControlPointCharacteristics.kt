/*
 * Binds the radar control point characteristic to its BLE service by a fixed UUID. Value updates
 * are ignored, so the class keeps no parsed state and exposes nothing for callers to read.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.radar

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

class RadarControlPointCharacteristics(bleService: BaseBleService) :
    BaseBleCharacteristic(bleService) {
    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // do nothing
    }

    override fun targetUUID(): UUID = UUID.fromString("6A4E3201-667B-11E3-949A-0800200C9A66")
}
