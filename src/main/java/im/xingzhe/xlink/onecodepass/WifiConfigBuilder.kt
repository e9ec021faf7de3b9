/*
 * Builds a ResolvedWifiConfig from typed or scanned network details, always with DHCP; for open
 * networks both builders blank the password and force OPEN security.
 */
package im.xingzhe.xlink.onecodepass

import co.lorvodex.xlink.core.model.interfaces.IPMode
import co.lorvodex.xlink.core.model.interfaces.WiFiBands
import co.lorvodex.xlink.core.model.interfaces.WiFiSecurity

internal object WifiConfigBuilder {
    /**
     * A typed network has no known frequency, so the band is looked up for a fixed 2400 and a
     * secured network is assumed to use WPA2.
     */
    fun buildManual(
        ssid: String,
        password: String,
        isOpen: Boolean,
    ): ResolvedWifiConfig = ResolvedWifiConfig(
        ssid = ssid,
        password = if (isOpen) "" else password,
        band = WiFiBands.fromFrequency(2400).value,
        security = if (isOpen) WiFiSecurity.OPEN.value else WiFiSecurity.WPA2.value,
        ipMode = IPMode.DHCP.value,
    )

    /**
     * Band comes from the scanned frequency and security is parsed from capabilities, unless
     * isOpen overrides it to OPEN.
     */
    fun buildScanned(
        ssid: String,
        password: String,
        frequency: Int,
        capabilities: String,
        isOpen: Boolean,
    ): ResolvedWifiConfig = ResolvedWifiConfig(
        ssid = ssid,
        password = if (isOpen) "" else password,
        band = WiFiBands.fromFrequency(frequency).value,
        security = if (isOpen) WiFiSecurity.OPEN.value else WiFiSecurity.fromCapabilities(capabilities).value,
        ipMode = IPMode.DHCP.value,
    )

    /**
     * Case-insensitive substring check: "[WPA2-PSK-CCMP][ESS]" gives true, "[ESS]" gives false.
     */
    fun scannedNetworkNeedsPassword(capabilities: String): Boolean =
        capabilities.contains("WPA", ignoreCase = true) || capabilities.contains("WEP", ignoreCase = true)
}
