/*
 * Turns a battery level update into one Int from its first byte, emitted on the owner's level
 * flow.
 */
package co.lorvodex.xlink.core.ble.characteristics.battery

import app.ble.battery.BatteryLevelReader

internal class BatteryLevelCharacteristicOnValueUpdate1(private val owner: BatteryLevelReader, private val value: ByteArray) {
    suspend operator fun invoke() {
        owner.levelFlow.emit(value[0].toInt())
    }
}
