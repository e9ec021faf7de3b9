/*
 * Carries Wi-Fi join settings as strings, with ip_mode defaulting to the value of IPMode.DHCP.
 */
package co.lorvodex.xlink.core.model.interfaces

data class WifiConfiguration(
    val ssid: String,
    val password: String,
    val wifi_band: String,
    val wifi_security: String,
    val ip_mode: String = IPMode.DHCP.value
)
