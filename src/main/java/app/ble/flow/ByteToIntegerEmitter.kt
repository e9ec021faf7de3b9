/*
 * Emits the first payload byte as an Int on the battery level reader's flow.
 */
package app.ble.flow

import app.ble.battery.BatteryLevelReader

internal class ByteToIntegerEmitter(
    private val source: BatteryLevelReader,
    private val payload: ByteArray,
) {
    suspend fun emitValue() {
        // toInt sign-extends, so byte 0x64 gives 100, but bytes 0x80 and above come out negative;
        // for example, 0xFF gives -1.
        source.levelFlow.emit(payload[0].toInt())
    }
}
