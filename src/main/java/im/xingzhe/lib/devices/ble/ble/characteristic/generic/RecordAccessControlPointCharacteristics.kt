/*
 * Attaches the standard record access control point characteristic, 16-bit UUID 0x2A52 on the
 * Bluetooth base UUID, to a BLE service, and takes no action when its value updates.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.generic

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import java.util.UUID

class RecordAccessControlPointCharacteristics(
    bleService: BaseBleService
) : BaseBleCharacteristic(bleService) {

    override fun targetUUID(): UUID {
        return UUID.fromString("00002a52-0000-1000-8000-00805f9b34fb")
    }

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
    }
}
