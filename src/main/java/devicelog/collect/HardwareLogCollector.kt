/*
 * Turns the raw bytes into UTF-8 text and publishes it through the hardware revision
 * characteristic before logging it.
 */
package devicelog.collect

import app.ble.characteristic.HardwareRevisionCharacteristic

internal class HardwareLogCollector(
    private val sink: HardwareRevisionCharacteristic,
    private val data: ByteArray,
) {
    suspend fun run() {
        val message = data.decodeToString()
        sink.mutableValue.emit(message)
        sink.log("hardware >>> $message")
    }
}
