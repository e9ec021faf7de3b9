/*
 * Immutable record of a bound device's serial, model, maker, hardware revision and BLE identity.
 */
package im.xingzhe.device.sgdevcie.xpair.uimodel

data class XPairDeviceBoundParam(
    val sn: String,
    val model: String,
    val manufacturer: String,
    val ble_mac: String,
    val ble_name: String,
    val hw_rev: String
)
