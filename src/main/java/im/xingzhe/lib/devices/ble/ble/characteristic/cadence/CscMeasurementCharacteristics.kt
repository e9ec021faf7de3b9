/*
 * Decodes a CSC Measurement notification (0x2A5B). A flags byte says which field groups follow,
 * and each present group is read at a running byte offset. Fields start at -1 so that absent
 * groups can be told apart. Only groups holding a value other than -1 are forwarded to
 * DataNotifier, tagged with the device type.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.cadence

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.core.provider.DataNotifier

import java.util.UUID

class CscMeasurementCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(
    bleService
) {
    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // byte offset of the next field after the flags byte
        var index = 1
        var sumWheel = -1
        var wheelTime = -1
        var sumCadence = -1
        var cadenceTime = -1
        var pressure = -1
        var temperature = -1
        var flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)
        // Bit 0 means wheel data is present, at fixed positions: bytes 1-4 hold the count and
        // bytes 5-6 the time. The next field therefore starts at 7.
        if (flag and 0x1 > 0) {
            /* 轮事件 uint32 - 累计轮踏次数
                  * uint16 - 最后一次轮事件时间
                  */
            sumWheel = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1)
            wheelTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 5)
            index = 7
        }
        // Bit 1 means crank data sits at index, which is 1 without wheel data or 7 with it. For
        // example, flags 0x03 reads the count at 7 and the time at 9, leaving index at 11.
        if (flag and 0x2 > 0) {
            /*曲柄事件 uint16 - 累计踏次
                  * uint16 - 最后一次移动时间
                  */
            sumCadence = characteristic.getIntValue(
                BluetoothGattCharacteristic.FORMAT_UINT16,
                index
            )
            cadenceTime = characteristic.getIntValue(
                BluetoothGattCharacteristic.FORMAT_UINT16,
                index + 2
            )
            index += 4
        }
        // Bit 2 means a uint32 followed by a sint16 at index + 4. For example, flags 0x07 reads
        // pressure at 11 and temperature at 15, while flags 0x04 alone reads them at 1 and 5.
        if (flag and 0x4 > 0) {
            /*磁力阻力 uint32 - 压力
                  * sint16 - 温度
                  */
            pressure = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, index)
            index += 4
            temperature = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, index)
        }
        Log.d(
            "CscMeasurementChara", "onCadenceData: " +
                    "sumWheel = " + sumWheel + ", wheelTime = " + wheelTime +
                    ", sumCadence = " + sumCadence + ", cadenceTime = " + cadenceTime +
                    ", pressure = " + pressure + ", temperature = " + temperature
        )
        // Wheel and crank pairs are passed on as (time, count), the reverse of the order in which
        // they were read.
        if (sumWheel != -1 || wheelTime != -1) {
            DataNotifier.notifyRawSpeedCadenceData(bleService.device.type, wheelTime, sumWheel)
        }
        if (sumCadence != -1 || cadenceTime != -1) {
            DataNotifier.notifyRawCadenceData(bleService.device.type, cadenceTime, sumCadence)
        }
        if (pressure != -1) {
            DataNotifier.notifyPressureData(bleService.device.type, pressure)
        }
        if (temperature != -1) {
            DataNotifier.notifyTemperatureData(bleService.device.type, temperature)
        }
    }

    override fun targetUUID(): UUID {
        return UUID.fromString("00002A5B-0000-1000-8000-00805f9b34fb")
    }
}
