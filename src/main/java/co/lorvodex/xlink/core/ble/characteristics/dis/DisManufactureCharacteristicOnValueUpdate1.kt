/*
 * Decodes the update as UTF-8 text, emits it on the owner, a FeatureCharacteristic imported under
 * an alias, then logs it.
 */
package co.lorvodex.xlink.core.ble.characteristics.dis

import app.ble.characteristic.FeatureCharacteristic as DisManufactureCharacteristic

internal class DisManufactureCharacteristicOnValueUpdate1(private val owner: DisManufactureCharacteristic, private val value: ByteArray) {
    suspend operator fun invoke() {
        val data = value.decodeToString()
        owner.mutableValue.emit(data)
        owner.log("manufacture >>> $data")
    }
}
