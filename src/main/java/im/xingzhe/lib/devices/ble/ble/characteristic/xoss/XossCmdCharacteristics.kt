/*
 * Binds one BLE characteristic by UUID and ignores its value updates. The four constants hold
 * lengths named for a command's content, opcode and checksum.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.xoss

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import java.util.UUID

/**
 * XOSS 指令与回调
 */
class XossCmdCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {
    /**
     * Going by these constants, content can be 1 to 18 bytes. With one opcode byte and one
     * checksum byte, that gives at most 20 bytes.
     */
    val MIN_CONTENT_LEN = 1
    val MAX_CONTENT_LEN = 18
    val MAX_OPCODE_LEN = 1
    val MAX_CHECKSUM_LEN = 1
    override fun targetUUID(): UUID {
        return UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e")
    }

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
    }
}
