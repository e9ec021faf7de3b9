/*
 * Listens to the PLX spot-check measurement characteristic and, on each value update, parses the
 * raw bytes into a HeartRatePLXSpotCheckMeasurement and logs every decoded field.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.util.UUID

/**
 * 血氧测量
 */
class HeartRatePLXSpotCheckMeasurementCharacteristics(bleService: BaseBleService): BaseBleCharacteristic(bleService) {
    /**
     * The standard 16-bit identifier 0x2A5E, written out in the Bluetooth base UUID.
     */
    override fun targetUUID(): UUID {
        return UUID.fromString("00002a5e-0000-1000-8000-00805f9b34fb")
    }

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val byteArray = characteristic.value
        val value = HeartRatePLXSpotCheckMeasurement(byteArray)
        // The flag and status objects print through their data class toString, which shows only
        // raw, so their bits appear as integers. Optional fields that are absent print as null.
        log(
            "HeartRatePLXSpotCheckMeasurement: \n" +
                    "flags: ${value.flags}\n" +
                    "spO2: ${value.spO2}\n" +
                    "pulseRate: ${value.pulseRate}\n" +
                    "timestamp: ${value.timestamp}\n" +
                    "measurementStatus: ${value.measurementStatus}\n" +
                    "deviceAndSensorStatus: ${value.deviceAndSensorStatus}\n" +
                    "pulseAmplitudeIndex: ${value.pulseAmplitudeIndex}\n" +
                    "deviceClockIsSet: ${value.deviceClockIsSet}\n"
        )
    }


}
