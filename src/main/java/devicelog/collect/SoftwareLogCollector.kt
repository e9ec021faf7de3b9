/*
 * Decodes the payload as UTF-8 text, emits it through the software revision characteristic, then
 * logs it with a software prefix.
 */
package devicelog.collect

import app.ble.characteristic.SoftwareRevisionCharacteristic

internal class SoftwareLogCollector(
    private val sink: SoftwareRevisionCharacteristic,
    private val data: ByteArray,
) {
    suspend fun run() {
        val message = data.decodeToString()
        sink.mutableValue.emit(message)
        sink.log("software >>> $message")
    }
}
