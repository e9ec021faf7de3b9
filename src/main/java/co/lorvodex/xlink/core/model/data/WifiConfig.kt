/*
 * Lists the Wi-Fi networks stored for one device, with its model, sn, version and update time.
 */
package co.lorvodex.xlink.core.model.data

data class WifiConfig(
    @JvmField val version: String,
    @JvmField val device_model: String,
    @JvmField val sn: String,
    @JvmField val updated_at: Long,
    @JvmField val wifi_configurations: MutableList<WifiConfiguration>) {
}
