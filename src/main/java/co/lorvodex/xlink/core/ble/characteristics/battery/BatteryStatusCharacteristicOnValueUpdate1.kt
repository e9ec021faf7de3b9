/*
 * Maps the first byte of a battery status update through BatteryStatus.from and emits the result
 * on the owner's status flow.
 */
package co.lorvodex.xlink.core.ble.characteristics.battery

import co.lorvodex.xlink.core.model.data.BatteryStatus
import app.ble.battery.BatteryStatusReader

internal class BatteryStatusCharacteristicOnValueUpdate1(private val owner: BatteryStatusReader, private val value: ByteArray) {
    suspend operator fun invoke() {
        val status = BatteryStatus.from(value[0])
        owner.statusFlow.emit(status)
    }
}
