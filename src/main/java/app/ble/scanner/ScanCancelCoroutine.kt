/*
 * Cancels and clears the scanner's scan job, then stops scanning, without notifying any callback.
 */
package app.ble.scanner

import co.lorvodex.xlink.core.XLinkScannerCore

internal class ScanCancelCoroutine(private val scanner: XLinkScannerCore) {
    fun run() {
        scanner.scanJob?.cancel()
        scanner.scanJob = null
        scanner.stopScanInternal(true)
    }
}
