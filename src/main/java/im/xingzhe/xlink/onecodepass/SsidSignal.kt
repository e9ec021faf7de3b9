package im.xingzhe.xlink.onecodepass

/**
 * One scanned network: its SSID and signal level in dBm (a higher level is a stronger signal).
 */
data class SsidSignal(val ssid: String, val level: Int)

/**
 * Keeps one entry per SSID, the one with the strongest signal, in the order each SSID first
 * appears.
 */
object BestSignalSelector {
    fun selectBestPerSsid(signals: List<SsidSignal>): List<SsidSignal> =
        signals.groupBy { it.ssid }.values.map { same -> same.maxBy { it.level } }
}
