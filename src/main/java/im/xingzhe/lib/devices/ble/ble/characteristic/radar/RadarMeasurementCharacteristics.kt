/*
 * Parses radar measurement values into lists of threat entries and publishes each list on a shared
 * flow. onValueUpdate passes the characteristic's raw bytes to generateThreatData. It then emits
 * the result from a coroutine launched in the device scope, so the callback itself does not
 * suspend.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.radar

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.sprint.coroutines.getDeviceScope
import im.xingzhe.lib.kt.readUInt8

import java.util.UUID

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class RadarMeasurementCharacteristics(bleService: BaseBleService) :
    BaseBleCharacteristic(bleService) {

    /**
     * Bytes are read in groups of three (speed, distance, level) using readUInt8. An empty array
     * yields an empty list.
     */
    fun generateThreatData(raw: ByteArray): List<ThreatData> {
        val results = mutableListOf<ThreatData>()
        // speed, distance, level -> 3 bytes per entry
        for (i in 0..raw.lastIndex step 3) {
            // For example, 8 bytes give groups starting at 0 and 3. At i = 6, 6 + 2 exceeds
            // lastIndex 7, so the two trailing bytes are dropped.
            if ((i + 2) > raw.lastIndex) {
                break
            }
            val threatSpeed = raw.readUInt8(i)
            val threatDistance = raw.readUInt8(i + 1)
            // A level byte with no matching ThreatLevel skips only this group, and later groups
            // are still parsed.
            val threatLevel = ThreatLevel.from(raw.readUInt8(i + 2)) ?: continue

            // 3byte为一组数据，用来表示一个威胁信息
            results.add(
                ThreatData(
                    threatSpeed = threatSpeed,
                    threatDistance = threatDistance,
                    threatLevel = threatLevel
                )
            )
        }
        return results
    }

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val threatData = generateThreatData(characteristic.value)
        bleService.device.getDeviceScope().launch {
            threatDataFlow.emit(threatData)
        }
    }

    /**
     * A MutableSharedFlow with default settings has no replay, so a collector only receives lists
     * emitted after it subscribes.
     */
    val threatDataFlow = MutableSharedFlow<List<ThreatData>>()

    override fun targetUUID(): UUID = UUID.fromString("6A4E3203-667B-11E3-949A-0800200C9A66")
}
