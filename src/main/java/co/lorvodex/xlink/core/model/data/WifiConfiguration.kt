package co.lorvodex.xlink.core.model.data

import co.lorvodex.xlink.core.model.interfaces.IPMode
import co.lorvodex.xlink.core.model.interfaces.WiFiBands
import co.lorvodex.xlink.core.model.interfaces.WiFiSecurity

data class WifiConfiguration @JvmOverloads constructor(
    @JvmField val ssid: String,
    @JvmField val password: String,
    // A network entered by hand (no scan result) is taken as 2.4 GHz and WPA2.
    @JvmField val wifi_band: String = WiFiBands.fromFrequency(2400).value,
    @JvmField val wifi_security: String = WiFiSecurity.WPA2.value,
    @JvmField val ip_mode: String = IPMode.DHCP.value) {
}
