/*
 * Starts a Nordic DFU firmware update from a zip file for one Bluetooth address and forwards the
 * library's events to callbacks supplied by the caller. startUpdate launches the service, stores
 * the three callbacks and then registers the shared ProgressListener for that address. The
 * listener reads the callbacks back from this controller and unregisters itself when the update
 * ends.
 */
package app.dfu

import android.content.Context
import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

/**
 * Adapter for the Nordic DFU logic.
 */
class DfuController(val context: Context, val serviceClass: Class<out DfuBaseService>)
{
    var successCallback: () -> Unit = ::noopSuccess
    var progressCallback: (Int) -> Unit = ::noopProgress
    var errorCallback: (String) -> Unit = ::noopError
    /**
     * One listener instance is kept, so ProgressListener can unregister exactly the object that
     * startUpdate registered.
     */
    val listener = ProgressListener(this)

    fun startUpdate(deviceName: String, address: String, firmwarePath: String, successCallback: () -> Unit,
                    progressCallback: (Int) -> Unit, errorCallback: (String) -> Unit)
    {
        DfuServiceInitiator(address)
                .setZip(firmwarePath)
                .setScope(2)
                .setForeground(false)
                .setDisableNotification(true)
                .setKeepBond(false)
                .start(context, serviceClass)
        // These overwrite any earlier callbacks, so events go to whichever startUpdate call ran
        // last.
        this.successCallback = successCallback
        this.progressCallback = progressCallback
        this.errorCallback = errorCallback
        DfuServiceListenerHelper.registerProgressListener(context, listener, address)
    }

    companion object {
        private fun noopSuccess() = Unit
        private fun noopProgress(progress: Int) = Unit
        private fun noopError(e: String) = Unit
    }
}
