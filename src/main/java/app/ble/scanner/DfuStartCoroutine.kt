/*
 * Turns the callback-based DfuController into a suspend call. It starts an update of the file on
 * the device, sends progress to the optional callback, and suspends until the controller reports
 * completion or an error.
 */
package app.ble.scanner

import android.bluetooth.BluetoothDevice
import co.lorvodex.xlink.core.ble.dfu.DFUService
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import app.ble2.ContextHolder
import app.dfu.DfuController
import kotlinx.coroutines.CompletableDeferred
import java.io.File

internal class DfuStartCoroutine(
    private val device: BluetoothDevice,
    private val file: File,
    private val callback: ProgressCallback?
) {
    suspend fun run(): Boolean {
        val deferred = CompletableDeferred<Boolean>()
        // This needs a context held in ContextHolder, and a cleared reference throws here.
        val activity = ContextHolder.contextRef.get()!!
        val controller = DfuController(activity, DFUService::class.java)
        controller.startUpdate(
            device.name,
            device.address,
            file.absolutePath,
            { deferred.complete(true) },
            { progress -> callback?.onProgress(progress) },
            { deferred.completeExceptionally(Exception(it)) }
        )
        // The result can only be true, because an error makes await throw an Exception built from
        // the reported value.
        return deferred.await()
    }
}
