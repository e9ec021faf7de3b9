/*
 * Converts the first byte of a received payload into a BatteryStatus and emits it on the reader's
 * status flow.
 */
package app.ble.flow

import app.ble.battery.BatteryStatusReader
import co.lorvodex.xlink.core.model.data.BatteryStatus

internal class BatteryStatusEmitter(
    private val source: BatteryStatusReader,
    private val payload: ByteArray,
) {
    suspend fun emitValue() {
        // Only payload[0] is read, so an empty payload throws ArrayIndexOutOfBoundsException
        // before anything is emitted.
        source.statusFlow.emit(BatteryStatus.from(payload[0]))
    }
}
