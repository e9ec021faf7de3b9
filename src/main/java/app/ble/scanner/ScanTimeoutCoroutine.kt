/*
 * After timeoutMillis, stops the scan and reports the address as not found together with seenAt.
 * This happens only if the shared notified flag is still false, so the first reporter to set it
 * wins.
 */
package app.ble.scanner

import co.lorvodex.xlink.core.XLinkScannerCore
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceScanCallback
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicBoolean

internal class ScanTimeoutCoroutine(
    private val timeoutMillis: Long,
    private val notified: AtomicBoolean,
    private val scanner: XLinkScannerCore,
    private val callback: IXLinkDeviceScanCallback,
    private val address: String?,
    private val seenAt: Long?
) {
    suspend fun run() {
        delay(timeoutMillis)
        // Report "not found" only once, and only if nothing else has reported first
        if (notified.compareAndSet(false, true)) {
            scanner.stopScanInternal(true)
            // address and seenAt may be null and are passed through as given.
            callback.onDeviceNotFound(address, seenAt)
        }
    }
}
