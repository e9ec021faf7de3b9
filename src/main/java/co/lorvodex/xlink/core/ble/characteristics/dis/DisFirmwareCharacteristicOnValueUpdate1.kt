/*
 * Decodes a firmware revision update as UTF-8 text, emits the string on the owner's mutableValue,
 * then logs it.
 */
package co.lorvodex.xlink.core.ble.characteristics.dis

import app.ble.characteristic.FirmwareRevisionCharacteristic

internal class DisFirmwareCharacteristicOnValueUpdate1(private val owner: FirmwareRevisionCharacteristic, private val value: ByteArray) {
    suspend operator fun invoke() {
        val data = value.decodeToString()
        owner.mutableValue.emit(data)
        owner.log("firmware >>> $data")
    }
}
