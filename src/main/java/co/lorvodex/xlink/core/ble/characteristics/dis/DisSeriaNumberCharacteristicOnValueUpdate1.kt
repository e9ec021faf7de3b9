/*
 * Decodes the update as UTF-8, where malformed bytes become replacement characters instead of
 * errors, then emits and logs the string.
 */
package co.lorvodex.xlink.core.ble.characteristics.dis

import app.ble.characteristic.SerialNumberCharacteristic

internal class DisSeriaNumberCharacteristicOnValueUpdate1(private val owner: SerialNumberCharacteristic, private val value: ByteArray) {
    suspend operator fun invoke() {
        val data = value.decodeToString()
        owner.mutableValue.emit(data)
        owner.log("serial number >>> $data")
    }
}
