/*
 * Ends a scan once a device is found by cancelling and clearing the scanner's scan job, stopping
 * the scan, and then passing the device to the callback. invoke lets it run as a suspend block in
 * a scope.
 */
package app.ble.scanner

import co.lorvodex.xlink.core.XLinkScannerCore
import co.lorvodex.xlink.core.model.interfaces.IPeripheralDevice
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceScanCallback
import kotlinx.coroutines.CoroutineScope

internal class DeviceFoundCoroutine(
    private val scanner: XLinkScannerCore,
    private val callback: IXLinkDeviceScanCallback,
    private val device: IPeripheralDevice
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    fun run() {
        scanner.scanJob?.cancel()
        scanner.scanJob = null
        scanner.stopScanInternal(true)
        callback.onDeviceFound(device)
    }
}
