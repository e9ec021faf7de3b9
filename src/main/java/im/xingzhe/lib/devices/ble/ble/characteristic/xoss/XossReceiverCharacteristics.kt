/*
 * Binds one BLE characteristic by UUID and ignores every value update, so this class only lets
 * that characteristic be found.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.xoss

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import java.util.UUID

class XossReceiverCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {
    override fun targetUUID(): UUID {
        // This UUID differs from the command and sender UUIDs only in the first group's last
        // digit: 3 here, 4 and 2 there.
        return UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
    }

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {

    }
}
