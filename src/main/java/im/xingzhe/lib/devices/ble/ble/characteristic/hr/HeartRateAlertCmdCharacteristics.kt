/*
 * Declares the command characteristic at UUID 0000FD0A of the heart-rate alert service; its
 * onValueUpdate has an empty body, so values reported on this characteristic are neither parsed
 * nor broadcast.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

class HeartRateAlertCmdCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
    }

    /**
     * The UUID identifies which GATT characteristic this object handles.
     */
    override fun targetUUID(): UUID {
        return UUID.fromString("0000FD0A-0000-1000-8000-00805f9b34fb")
    }
}
