package app.scan

import app.ble.service.XossService2
import co.lorvodex.xlink.core.XLinkScannerCore
import co.lorvodex.xlink.core.model.interfaces.IPeripheralDevice
import co.lorvodex.xlink.core.model.interfaces.IXLinkScannerCallback
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import java.io.File

/**
 * Scanner callback that waits for the device with [deviceAddress].
 *
 * Once it is found, scanning stops, [scope] is cancelled and the update with
 * [firmwareFile] is started through the service's scheduler; [completionDeferred]
 * completes with `true` on success or exceptionally with the reported error.
 */
class DeviceScanCallback(
    private val deviceAddress: String,
    private val scanner: XLinkScannerCore,
    private val scope: Job,
    private val service: XossService2,
    private val firmwareFile: File,
    private val completionDeferred: CompletableDeferred<Boolean>,
    private val progressCallback: ProgressCallback?
) : IXLinkScannerCallback {

    override fun onDeviceScan(peripheralDevice: IPeripheralDevice) {
        // Addresses are compared ignoring case. Any other device is ignored, and scanning
        // continues.
        if (!peripheralDevice.deviceAddress.equals(deviceAddress, ignoreCase = true)) {
            return
        }
        // Scanning stops and the scope is cancelled before the update starts, so only the first
        // match starts an update.
        scanner.stop()
        scope.cancel()
        // A CompletableDeferred completes only once, so any success or error reported after the
        // first outcome is ignored.
        service.scheduler.startUpdate(
            peripheralDevice.deviceName,
            peripheralDevice.deviceAddress,
            firmwareFile.getAbsolutePath(),
            { completionDeferred.complete(true) },
            { progress -> progressCallback?.onProgress(progress) },
            { message ->
                completionDeferred.completeExceptionally(Exception(message))
            }
        )
    }
}
