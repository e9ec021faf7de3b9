/*
 * Forwards one scan result to the scanner's current callback as a PeripheralDevice, and drops the
 * result if no callback is set. invoke lets it run as a suspend block in a scope.
 */
package app.ble.scanner

import co.lorvodex.xlink.core.XLinkScannerCore
import co.lorvodex.xlink.core.model.interfaces.PeripheralDevice
import no.nordicsemi.android.support.v18.scanner.ScanResult
import kotlinx.coroutines.CoroutineScope

internal class ScanResultCoroutine(
    private val scanner: XLinkScannerCore,
    private val result: ScanResult
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    fun run() {
        scanner.callback?.onDeviceScan(PeripheralDevice.fromScanResult(result))
    }
}
