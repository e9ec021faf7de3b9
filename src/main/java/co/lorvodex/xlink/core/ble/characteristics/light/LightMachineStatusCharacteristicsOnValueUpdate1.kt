/*
 * Declares a suspend handler that receives a raw characteristic byte array.
 */
package co.lorvodex.xlink.core.ble.characteristics.light

internal suspend fun lightMachineStatusCharacteristicsOnValueUpdate1(byteArray: ByteArray) {
}
