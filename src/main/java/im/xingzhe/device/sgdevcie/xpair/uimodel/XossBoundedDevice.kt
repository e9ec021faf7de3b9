/*
 * Data holder for a bound device's Bluetooth identity, firmware, hardware and software revisions,
 * serial number, model, manufacturer, notes and timestamps.
 */
package im.xingzhe.device.sgdevcie.xpair.uimodel

data class XossBoundedDevice(
    val ble_mac: String,
    val ble_name: String,
    val ble_uuid: String,
    val created: String,
    val fw_rev: String,
    val hw_rev: String,
    val sw_rev: String,
    val sn: String,
    val model: String,
    val manufacturer: String, //制造商
    val modified: String,
    val note: String,
    val pnp_id: String,
    val activated_at:Long,
    val last_connect:Long
)
