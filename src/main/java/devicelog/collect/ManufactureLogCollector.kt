/*
 * Decodes the bytes as UTF-8, emits the text on the feature characteristic, and logs it tagged as
 * manufacture.
 */
package devicelog.collect

import app.ble.characteristic.FeatureCharacteristic

internal class ManufactureLogCollector(
    private val sink: FeatureCharacteristic,
    private val data: ByteArray,
) {
    suspend fun run() {
        val message = data.decodeToString()
        sink.mutableValue.emit(message)
        sink.log("manufacture >>> $message")
    }
}
