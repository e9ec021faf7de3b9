/*
 * Parses the standard Heart Rate Measurement characteristic (0x2A37) and forwards the
 * beats-per-minute value to DataNotifier, tagged with the device type and address.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.core.provider.DataNotifier

import java.util.UUID

class HeartRateMeasurementCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {
    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // Bit 0 of the flags byte selects an 8-bit or 16-bit heart rate field.
        val formatType: Int = if (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) and 0x01 == 0) {
            BluetoothGattCharacteristic.FORMAT_UINT8
        } else {
            BluetoothGattCharacteristic.FORMAT_UINT16
        }
        // The value starts at offset 1 and is read little-endian. For example, flags 0x00 with
        // byte 0x48 gives 72, and flags 0x01 with bytes 0x2C 0x01 gives 300.
        val heartRate = characteristic.getIntValue(formatType, 1)
        DataNotifier.notifyHeartrateData(bleService.device.type, bleService.device.address, heartRate)
    }

    override fun targetUUID(): UUID {
        return UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")
    }
}
