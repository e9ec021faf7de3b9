package co.lorvodex.xlink.core.model.data

import co.lorvodex.xlink.core.model.interfaces.IPMode

data class WifiConfiguration @JvmOverloads constructor(
    @JvmField val ssid: String,
    @JvmField val password: String,
    @JvmField val wifi_band: String,
    @JvmField val wifi_security: String,
    @JvmField val ip_mode: String = IPMode.DHCP.value) {
}
