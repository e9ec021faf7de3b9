/*
 * Decodes the payload bytes as UTF-8 text, emits that string on the firmware revision
 * characteristic, then logs it.
 */
package devicelog.collect

import app.ble.characteristic.FirmwareRevisionCharacteristic

internal class FirmwareLogCollector(
    private val sink: FirmwareRevisionCharacteristic,
    private val data: ByteArray,
) {
    suspend fun run() {
        val message = data.decodeToString()
        sink.mutableValue.emit(message)
        sink.log("firmware >>> $message")
    }
}
