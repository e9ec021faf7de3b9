package co.lorvodex.xlink.core.ble.characteristics.dis

import app.ble.characteristic.ModelNumberCharacteristic as DisModelCharacteristic

internal class DisModelCharacteristicOnValueUpdate1(private val owner: DisModelCharacteristic, private val value: ByteArray) {
    suspend operator fun invoke() {
        val data = value.decodeToString()
        owner.mutableValue.emit(data)
        // Runs after emit, so a suspended emit also delays this log.
        owner.log("model >>> $data")
    }
}
