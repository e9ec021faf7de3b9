/*
 * Emits the decoded payload on the serial number characteristic, then logs it.
 */
package devicelog.collect

import app.ble.characteristic.SerialNumberCharacteristic

internal class SerialNumberLogCollector(
    private val sink: SerialNumberCharacteristic,
    private val data: ByteArray,
) {
    suspend fun run() {
        // Invalid UTF-8 bytes become replacement characters instead of throwing.
        val message = data.decodeToString()
        sink.mutableValue.emit(message)
        sink.log("serial number >>> $message")
    }
}
