/*
 * Decodes the update as UTF-8, emits the string on the owner's mutableValue, then logs it with a
 * model prefix.
 */
package co.lorvodex.xlink.core.ble.characteristics.dis

import app.ble.characteristic.ModelNumberCharacteristic

internal class DisModelCharacteristicOnValueUpdate1(private val owner: ModelNumberCharacteristic, private val value: ByteArray) {
    suspend operator fun invoke() {
        val data = value.decodeToString()
        owner.mutableValue.emit(data)
        owner.log("model >>> $data")
    }
}
