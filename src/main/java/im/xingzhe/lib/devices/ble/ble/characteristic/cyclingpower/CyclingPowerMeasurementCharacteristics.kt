/*
 * Binds this handler to Cycling Power Measurement, 0x2A63 on the Bluetooth base UUID.
 * onValueUpdate has an empty body, so power notifications reach it but lead to no DataNotifier
 * call or broadcast.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.cyclingpower

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

class CyclingPowerMeasurementCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(
    bleService
) {
    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {}
    override fun targetUUID(): UUID {
        return UUID.fromString("00002a63-0000-1000-8000-00805f9b34fb")
    }
}
