package co.lorvodex.xlink.core.ble.services

import app.ble2.ContextHolder
import app.dfu.DfuController
import co.lorvodex.xlink.core.XLinkScannerCore
import co.lorvodex.xlink.core.ble.dfu.DFUService
import co.lorvodex.xlink.core.model.interfaces.IPeripheralDevice
import co.lorvodex.xlink.core.model.interfaces.IXLinkScannerCallback
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import java.io.File

/**
 * Scanner callback of XossService's OTA scan: waits for the device advertising [deviceName].
 * Once it is found, scanning stops, the timeout job is cancelled and the update with
 * [firmwareFile] starts through the Nordic DFU service; [scanResult] completes with `true` on
 * success or exceptionally with the reported error.
 */
internal class OtaScanCallback(
    private val deviceName: String,
    private val scanner: XLinkScannerCore,
    private val scanTimeoutJob: Job,
    private val owner: XossService,
    private val firmwareFile: File,
    private val progressCallback: (Int) -> Unit,
    private val scanResult: CompletableDeferred<Boolean>
) : IXLinkScannerCallback {

    override fun onDeviceScan(device: IPeripheralDevice) {
        if (device.deviceName != deviceName) {
            return
        }
        scanner.stop()
        scanTimeoutJob.cancel()
        val context = ContextHolder.contextRef.get()
            ?: return run { scanResult.completeExceptionally(IllegalStateException("Context is null")) }
        DfuController(context, DFUService::class.java).startUpdate(
            device.deviceName,
            device.deviceAddress,
            firmwareFile.absolutePath,
            { scanResult.complete(true) },
            progressCallback,
            { message -> scanResult.completeExceptionally(Exception(message)) }
        )
    }
}
