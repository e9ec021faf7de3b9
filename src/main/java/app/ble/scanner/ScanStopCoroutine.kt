/*
 * Waits the given number of milliseconds and then stops the scan, so cancelling the coroutine
 * during the delay skips the stop.
 */
package app.ble.scanner

import co.lorvodex.xlink.core.XLinkScannerCore
import kotlinx.coroutines.delay

internal class ScanStopCoroutine(
    private val delayMillis: Long,
    private val scanner: XLinkScannerCore
) {
    suspend fun run() {
        delay(delayMillis)

        scanner.stopScanInternal(true)
    }
}
