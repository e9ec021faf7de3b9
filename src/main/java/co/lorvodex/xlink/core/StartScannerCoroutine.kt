/*
 * Restarts scanning on a core under one file-level mutex, so callers run in turn: it cancels the
 * pending timeout job, stops the scan, waits 300 ms, sets the new callback and starts again.
 * Exceptions are logged, not rethrown.
 */
package co.lorvodex.xlink.core

import co.lorvodex.xlink.core.model.interfaces.IXLinkScannerCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import app.ble.scanner.ScanStopCoroutine

/**
 * Shared by every core instance, not one per core.
 */
private val scanStartMutex = Mutex()

/**
 * Stops any running scan, waits briefly, then starts a new scan with [callback];
 * a non-negative [timeoutMillis] launches the timeout job.
 */
suspend fun CoroutineScope.startScannerCoroutine(
    core: XLinkScannerCore,
    callback: IXLinkScannerCallback,
    timeoutMillis: Long
) {
    scanStartMutex.lock()
    try {
        core.scanJob?.cancel()
        core.scanJob = null
        core.stopScanInternal(false)
        delay(300)
        core.callback = callback
        core.startScanInternal()
        // Zero still launches the timeout job; only negative values skip it.
        if (timeoutMillis >= 0) {
            core.scanJob = launch {
                ScanStopCoroutine(timeoutMillis, core).run()
            }
        }
    } catch (e: Exception) {
        XLinkCore.getInstance().logger?.log(
            "XLinkScanner",
            "start failed: ${e.message}, ${e.stackTraceToString()}"
        )
    } finally {
        scanStartMutex.unlock()
    }
}
