/*
 * Holds one network's resolved settings, with band, security and IP mode as strings.
 */
package im.xingzhe.xlink.onecodepass

internal data class ResolvedWifiConfig(
    val ssid: String,
    val password: String,
    val band: String,
    val security: String,
    val ipMode: String,
)
