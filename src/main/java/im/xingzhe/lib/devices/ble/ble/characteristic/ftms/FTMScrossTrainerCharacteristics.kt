/*
 * Binds a BaseBleCharacteristic to the FTMS Cross Trainer Data characteristic through targetUUID.
 * Because onValueUpdate has an empty body, any value update handed to it is ignored, and nothing
 * is read, kept or passed on.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

class FTMScrossTrainerCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {

    /**
     * 16-bit UUID 0x2ACE (Cross Trainer Data) placed into the Bluetooth base UUID.
     */
    override fun targetUUID(): UUID = UUID.fromString("00002ace-0000-1000-8000-00805f9b34fb")

    override fun onValueUpdate(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
    }
}
