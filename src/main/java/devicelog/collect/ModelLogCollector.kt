/*
 * Publishes the UTF-8 decoded payload through the model number characteristic's mutableValue, then
 * writes it to that characteristic's log.
 */
package devicelog.collect

import app.ble.characteristic.ModelNumberCharacteristic

internal class ModelLogCollector(
    private val sink: ModelNumberCharacteristic,
    private val data: ByteArray,
) {
    suspend fun run() {
        val message = data.decodeToString()
        sink.mutableValue.emit(message)
        sink.log("model >>> $message")
    }
}
