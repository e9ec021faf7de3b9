/*
 * Runs a firmware update through the Nordic DFU library and passes its outcome to three
 * caller-supplied callbacks. upload sets a fresh attempt id and start time, starts the DFU service
 * with a zip file, then registers a progress listener for that address. The listener forwards
 * percentages; on completion, abort or error it calls the matching callback and unregisters
 * itself. Each lifecycle step is also logged through recordEvent, which adds the attempt id,
 * device name and elapsed time to every event. stop aborts the controller from the last successful
 * start, if there is one.
 */
package im.xingzhe.device.sgdevcie.utils

import android.content.Context
import android.os.SystemClock
import android.util.Log

import im.xingzhe.util.logging.LogCategory
import im.xingzhe.util.logging.XLogManager

import java.util.UUID

import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceController
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

class DFUUploadManager(val context: Context,
                       var serviceClass: Class<out DfuBaseService>,
                       val successCallback: () -> Unit = {},
                       val progressCallback: (Int) -> Unit = {},
                       val errorCallback: (String) -> Unit = {}){

    // Set by upload from the DFU start call; stop does nothing while it is null.
    var currentController: DfuServiceController? = null
    var deviceName: String = ""

    // attemptId and startedAt are replaced on each upload, so the events of one run share an id
    // and their durations count from that run's start; both stay null before the first upload.
    private var attemptId: String? = null
    private var startedAt: Long? = null

    private val dfuProgressListener: DfuProgressListener = object : DfuProgressListener {
        override fun onDeviceConnected(deviceAddress: String) {

        }

        override fun onDeviceConnecting(deviceAddress: String) {
            recordEvent("dfu.connecting", deviceAddress)
        }

        override fun onDeviceDisconnected(deviceAddress: String) {

        }

        override fun onDeviceDisconnecting(deviceAddress: String) {

        }

        override fun onDfuAborted(deviceAddress: String) {
            recordEvent("dfu.aborted", deviceAddress)
            errorCallback("Error: Aborted")
            // Called after the callback on every terminal outcome, so the listener is removed once
            // the run ends.
            _onFinished()
        }

        override fun onDfuCompleted(deviceAddress: String) {
            recordEvent("dfu.succeeded", deviceAddress)
            successCallback()
            _onFinished()
        }

        override fun onDfuProcessStarted(deviceAddress: String) {

        }

        override fun onDfuProcessStarting(deviceAddress: String) {

        }

        override fun onEnablingDfuMode(deviceAddress: String) {

        }

        override fun onError(deviceAddress: String, errorCode: Int, errorType: Int, message: String?) {
            recordEvent(
                "dfu.failed",
                deviceAddress,
                extra = mapOf(
                    "error_code" to errorCode,
                    "error_type" to errorType,
                    "message" to message,
                ),
                level = Log.ERROR,
            )
            // The caller gets the code and message joined together; for example, code 4 with a
            // null message gives "4: null".
            errorCallback("$errorCode: $message")
            _onFinished()
        }

        override fun onFirmwareValidating(deviceAddress: String) {

        }

        override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
            // Only percent is passed on; speed and part counts are dropped.
            progressCallback(percent)

        }

    }

    private  fun _onFinished() {
        DfuServiceListenerHelper.unregisterProgressListener(context, dfuProgressListener)
    }

    private fun recordEvent(
        eventName: String,
        deviceId: String,
        extra: Map<String, Any?> = emptyMap(),
        throwable: Throwable? = null,
        level: Int = Log.INFO,
    ) {
        // Null before any upload; otherwise the milliseconds since upload began, e.g. a start at
        // 10000 and now 12500 gives 2500.
        val duration = startedAt?.let { SystemClock.elapsedRealtime() - it }
        // Keys in extra override base keys of the same name, because the right-hand map wins in
        // the plus.
        XLogManager.event(
            LogCategory.TRANS,
            "DFU",
            eventName,
            mapOf(
                "attempt_id" to attemptId,
                "device_id" to deviceId,
                "device_name" to deviceName,
                "duration_ms" to duration,
            ) + extra,
            throwable = throwable,
            level = level,
        )
    }

    /**
     * 停止固件升级
     */
    fun stop() {
        currentController?.let {
            // The isAborted check keeps abort from being sent twice to the same controller.
            if(!it.isAborted) {
                it.abort()
            }
        }
    }

    fun upload(deviceName: String, address: String, firmwarePath: String) {
        this.deviceName = deviceName
        attemptId = UUID.randomUUID().toString()
        startedAt = SystemClock.elapsedRealtime()
        recordEvent("dfu.started", address)
        try {
            // currentController changes only if start returns normally; if it throws, the previous
            // controller stays.
            currentController =
                DfuServiceInitiator(address)
                    .setZip(firmwarePath)//zip path
                    .setScope(2)
                    .setDisableNotification(true)
                    .setKeepBond(false)
                    .start(context, serviceClass)
            // Reports 0 to the caller at once, so progress for this run starts from zero.
            progressCallback(0)
            // Listens to this address only; _onFinished removes the listener on completion, abort
            // or error.
            DfuServiceListenerHelper.registerProgressListener(context, dfuProgressListener, address);
        } catch (e: Exception) {
            recordEvent("dfu.failed", address, extra = mapOf("stage" to "startup"), throwable = e)
            // Startup failures are logged with stage startup and rethrown, so the caller, not
            // errorCallback, must handle them; registration is skipped when start throws.
            throw e
        }
    }
}
