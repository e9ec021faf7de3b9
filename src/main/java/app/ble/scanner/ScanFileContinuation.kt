package app.ble.scanner

import co.lorvodex.xlink.core.XLinkCore

internal class ScanFileContinuation(private val core: XLinkCore) {

    suspend fun run(): Any? {
        // All four arguments are passed as null; the result is returned unchanged.
        return core.upgradeOta(null, null, null, null)
    }
}
