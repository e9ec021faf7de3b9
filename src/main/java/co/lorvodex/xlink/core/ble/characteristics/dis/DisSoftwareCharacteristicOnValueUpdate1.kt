/*
 * Publishes a received software revision payload to the characteristic's flow as text, then logs
 * the same text.
 */
package co.lorvodex.xlink.core.ble.characteristics.dis

import app.ble.characteristic.SoftwareRevisionCharacteristic

internal class DisSoftwareCharacteristicOnValueUpdate1(private val characteristic: SoftwareRevisionCharacteristic, private val value: ByteArray) {
    suspend operator fun invoke() {
        // decodeToString reads the bytes as UTF-8 and replaces malformed sequences instead of
        // throwing.
        characteristic.mutableValue.emit(value.decodeToString())
        characteristic.log("software >>> ${value.decodeToString()}")
    }
}
