/*
 * Groups a device's Wi-Fi configurations with its model, serial and version.
 */
package co.lorvodex.xlink.core.model.interfaces

data class WifiConfig(
    val version: String,
    val device_model: String,
    val sn: String,
    val updated_at: Long,
    val wifi_configurations: List<WifiConfiguration>
)
