/*
 * Fails a pending scan after 60 seconds by stopping the scanner and completing the shared deferred
 * with a TimeoutException.
 */
package app.continuations

import co.lorvodex.xlink.core.XLinkScannerCore
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import java.util.concurrent.TimeoutException

internal class ScanTimeoutWatchdog(
    private val result: CompletableDeferred<Boolean>,
    private val scanner: XLinkScannerCore
) {
    suspend fun run() {
        delay(60_000)
        // If the result already settled, nothing happens. Cancellation during delay also ends the
        // watchdog here.
        if (!result.isCompleted) {
            scanner.stop()
            result.completeExceptionally(TimeoutException("扫描超时"))
        }
    }
}
