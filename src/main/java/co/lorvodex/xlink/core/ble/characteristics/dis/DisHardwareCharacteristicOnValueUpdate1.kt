/*
 * Decodes a hardware revision update as UTF-8, publishes the string through the owner's
 * mutableValue, and logs it after emitting.
 */
package co.lorvodex.xlink.core.ble.characteristics.dis

import app.ble.characteristic.HardwareRevisionCharacteristic

internal class DisHardwareCharacteristicOnValueUpdate1(private val owner: HardwareRevisionCharacteristic, private val value: ByteArray) {
    suspend operator fun invoke() {
        val data = value.decodeToString()
        owner.mutableValue.emit(data)
        owner.log("hardware >>> $data")
    }
}
