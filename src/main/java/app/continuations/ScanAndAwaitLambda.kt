/*
 * Runs one scan for the given address and suspends until a shared CompletableDeferred settles.
 * DeviceScanCallback and a watchdog coroutine both hold that deferred, and whichever completes it
 * first decides the Boolean outcome or exception.
 */
package app.continuations

import app.ble.service.XossService2
import app.scan.DeviceScanCallback
import co.lorvodex.xlink.core.XLinkScannerCore
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

internal class ScanAndAwaitLambda(
    private val address: String,
    private val service: XossService2,
    private val file: File,
    private val callback: ProgressCallback
) {
    suspend fun run(scope: CoroutineScope): Boolean {
        val scanner = XLinkScannerCore.newInstance()
        val result = CompletableDeferred<Boolean>()

        // The watchdog is launched before scanning starts, so its timer covers the whole scan. Its
        // Job is also handed to the callback.
        val watchdog = scope.launch {
            ScanTimeoutWatchdog(result, scanner).run()
        }

        // The 60_000 scan length matches the watchdog delay.
        scanner.start(60_000, DeviceScanCallback(address, scanner, watchdog, service, file, result, callback))

        // Always stop the watchdog and the scanner, whether the scan succeeded or failed
        return try {
            // This rethrows the TimeoutException if the watchdog completes the deferred first.
            result.await()
        } finally {
            watchdog.cancel()
            scanner.stop()
        }
    }
}
