package devicelog.collect

import app.ble.characteristic.HardwareRevisionCharacteristic

internal class SoftwareLogCollector(
    private val sink: HardwareRevisionCharacteristic,
    private val data: ByteArray,
) {
    suspend fun run() {
        val message = data.decodeToString()
        // Logging waits until the suspending emit has returned.
        sink.mutableValue.emit(message)
        sink.log("software >>> $message")
    }
}
