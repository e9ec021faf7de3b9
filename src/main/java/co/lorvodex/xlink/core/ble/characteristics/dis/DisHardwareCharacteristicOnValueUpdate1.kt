package co.lorvodex.xlink.core.ble.characteristics.dis

internal class DisHardwareCharacteristicOnValueUpdate1(private val owner: DisHardwareCharacteristic, private val value: ByteArray) {
    suspend operator fun invoke() {
        val data = value.decodeToString()
        owner.flow.emit(data)
        // The log line is written only after emit returns.
        owner.log("hardware >>> $data")
    }
}
