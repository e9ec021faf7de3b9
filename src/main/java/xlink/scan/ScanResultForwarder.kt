/*
 * Forwards each scan result to a ScanResultCoroutine. These coroutines run on a main-thread scope
 * shared through ObjectHolder.scopeReference. A failed scan marks the scanner as not scanning.
 * Batch results go only to the superclass.
 */
package xlink.scan

import bluetooth.ImmediateMainScope
import app.ble2.ObjectHolder
import co.lorvodex.xlink.core.XLinkScannerCore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import app.ble.scanner.ScanResultCoroutine

class ScanResultForwarder(
  private val scannerCore: XLinkScannerCore
) : ScanCallback() {
  override fun onScanResult(callbackType: Int, result: ScanResult) {
    // Shared main-thread scope, created once on first use
    val reference = ObjectHolder.scopeReference
    var scope: CoroutineScope
    // Lock-free lazy setup: if another thread stores a scope first, compareAndSet fails and the
    // next pass uses that stored scope, dropping the one built here, so all results share one
    // scope.
    do {
      val current = reference.get()
      if (current != null) {
        scope = current
        break
      }
      scope = ImmediateMainScope(Dispatchers.Main.immediate)
    } while (!reference.compareAndSet(null, scope))
    scope.launch(block = ScanResultCoroutine(scannerCore, result))
  }

  override fun onBatchScanResults(results: List<ScanResult>) {
    super.onBatchScanResults(results)
  }

  override fun onScanFailed(errorCode: Int) {
    // Only the scanning flag is cleared; the error code is not used.
    scannerCore.scanning = false
  }
}
