/*
 * Relays DFU library events to the callbacks currently stored on the host DfuController and
 * ignores connection and phase events. Only progress percentages and three outcomes reach the
 * host: completed, aborted and error. Each outcome handler calls its callback first and then
 * unregisters host.listener, which ends the registration that startUpdate made.
 */
package app.dfu

import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

class ProgressListener(val host: DfuController): DfuProgressListener
{
    override fun onDeviceConnecting(deviceAddress: String) {
        /* nop */
    }

    override fun onDeviceConnected(deviceAddress: String) {
        /* nop */
    }

    override fun onDfuProcessStarting(deviceAddress: String) {
        /* nop */
    }

    override fun onDfuProcessStarted(deviceAddress: String) {
        /* nop */
    }

    override fun onEnablingDfuMode(deviceAddress: String) {
        /* nop */
    }

    override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
        // Only the percentage is passed on; speeds and part counts are dropped.
        host.progressCallback(percent)
    }

    override fun onFirmwareValidating(deviceAddress: String) {
        /* nop */
    }

    override fun onDeviceDisconnecting(deviceAddress: String) {
        /* nop */
    }

    override fun onDeviceDisconnected(deviceAddress: String) {
        /* nop */
    }

    override fun onDfuCompleted(deviceAddress: String) {
        host.successCallback()
        DfuServiceListenerHelper.unregisterProgressListener(host.context, host.listener)
    }

    override fun onDfuAborted(deviceAddress: String) {
        // An abort has no code, so it is reported with fixed text through the error callback.
        host.errorCallback("Error: Aborted")
        DfuServiceListenerHelper.unregisterProgressListener(host.context, host.listener)
    }

    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
        // The code and message are joined as "code: message". A null message prints as text, so
        // code 5 with null gives "5: null".
        host.errorCallback("$error: $message")
        DfuServiceListenerHelper.unregisterProgressListener(host.context, host.listener) }
}
