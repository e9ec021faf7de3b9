/*
 * Lets Java-style callers run the device's suspend functions by passing a continuation themselves.
 * Each public method checks whether the continuation it got is its own frame class returning with
 * a result. If so, hand gives back that stored result, and if not it starts the device call on a
 * fresh frame that wraps the caller's continuation. Every method has its own frame class, so a
 * frame from one method is never taken as the result of another. The only state is the device, and
 * the suppression lets the file reach ContinuationImpl, which the standard library keeps internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ble.service

import app.continuations.ActionContinuation
import app.continuations.ConfigCallContinuation
import app.continuations.DeviceCallContinuation
import app.continuations.DeviceSettingsContinuation
import app.continuations.FileCallContinuation
import app.continuations.FileContinuation
import app.continuations.ProgressCallContinuation
import app.continuations.ServiceCallContinuation
import app.continuations.StatusCallContinuation
import app.continuations.UserProfileSettingContinuation
import app.continuations.WifiCallContinuation
import app.continuations.WifiConfigContinuation
import app.continuations.WorkoutCallContinuation
import app.continuations.WorkoutFilesContinuation
import app.selrirel.device.ErrorForwarder
import app.selrirel.device.SelriRelDevice
import co.lorvodex.xlink.core.model.data.DeviceSetting
import co.lorvodex.xlink.core.model.data.UserProfileSetting
import co.lorvodex.xlink.core.model.data.WifiConfig
import co.lorvodex.xlink.core.model.data.WorkoutStruct
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import co.lorvodex.xlink.core.model.interfaces.WorkoutFilesProgressCallback
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * The XOSS device's suspend functions in their compiled form (an explicit continuation; the result,
 * or COROUTINE_SUSPENDED), the owner whose frames app/continuations holds. A call hands on to the
 * device's function with a new frame as its completion; when the device resumes the frame, the frame
 * calls again with itself (its label's sign bit set) and the call returns the frame's result to the
 * frame's completion. Which device function each one is: runAction awaitReady, loadWorkouts(Legacy)
 * syncWorkoutList(Legacy), getLordeVioCall syncLordeVioList, sendLordeVioListFileCall
 * syncLordeVioListLegacy, loadUserProfile syncUserProfile, loadWifiConfig syncWifiConfig,
 * sendDeviceFileCall getDeviceLog, sendWorkoutJsonListFileCall the Xoss service's syncWorkoutList (the
 * workouts.json transfer, not cached by the device), sendDeviceSettings sendSettings (no callbacks),
 * sendUserProfileSetting sendUserProfile, sendWifiConfig sendWifiConfig, performOta ota,
 * syncWorkoutFiles getFitFiles.
 */
internal class DeviceService(private val device: SelriRelDevice) {

    /**
     * resumed is non-null only on re-entry, and getOrThrow rethrows a failure the frame was
     * resumed with. Otherwise the block starts without dispatch on the new frame and returns
     * either its finished value (when it did not suspend) or COROUTINE_SUSPENDED. Because frame is
     * a lambda, no frame is built on re-entry.
     */
    private fun hand(resumed: Result<Any?>?, frame: () -> Continuation<Any?>, block: suspend () -> Any?): Any? =
        if (resumed != null) resumed.getOrThrow() else block.startCoroutineUninterceptedOrReturn(frame())

    /**
     * A continuation of another type, or an ActionContinuation whose label is not negative, counts
     * as a first call and gets a new frame; a caller continuation that is not a ContinuationImpl
     * makes the cast throw ClassCastException.
     */
    fun runAction(continuation: Continuation<Any?>): Any? =
        hand((continuation as? ActionContinuation)?.takeIf { it.label < 0 }?.result,
            { ActionContinuation(this, continuation as ContinuationImpl) }) { device.awaitReady() }

    /**
     * The callbacks are captured only by the block; on re-entry the callbacks passed in are
     * ignored and the frame's stored result is returned.
     */
    fun loadWorkouts(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?, continuation: Continuation<Any?>): Any? =
        hand((continuation as? ConfigCallContinuation)?.takeIf { it.label < 0 }?.result,
            { ConfigCallContinuation(this, continuation as ContinuationImpl) }) { device.syncWorkoutList(errorCallback, progressCallback) }

    /**
     * The same shape as above, with FileCallContinuation as the frame; the legacy list comes back
     * through the frame on re-entry.
     */
    fun loadWorkoutsLegacy(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?, continuation: Continuation<Any?>): Any? =
        hand((continuation as? FileCallContinuation)?.takeIf { it.label < 0 }?.result,
            { FileCallContinuation(this, continuation as ContinuationImpl) }) { device.syncWorkoutListLegacy(errorCallback, progressCallback) }

    /**
     * The frame class here is ServiceCallContinuation, so only a frame of that class is taken as
     * this call's result.
     */
    fun getLordeVioCall(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?, continuation: Continuation<Any?>): Any? =
        hand((continuation as? ServiceCallContinuation)?.takeIf { it.label < 0 }?.result,
            { ServiceCallContinuation(this, continuation as ContinuationImpl) }) { device.syncLordeVioList(errorCallback, progressCallback) }

    /**
     * Pairs with WifiCallContinuation; the legacy route book list is what the frame returns on
     * re-entry.
     */
    fun sendLordeVioListFileCall(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?, continuation: Continuation<Any?>): Any? =
        hand((continuation as? WifiCallContinuation)?.takeIf { it.label < 0 }?.result,
            { WifiCallContinuation(this, continuation as ContinuationImpl) }) { device.syncLordeVioListLegacy(errorCallback, progressCallback) }

    /**
     * Pairs with StatusCallContinuation.
     */
    fun loadUserProfile(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?, continuation: Continuation<Any?>): Any? =
        hand((continuation as? StatusCallContinuation)?.takeIf { it.label < 0 }?.result,
            { StatusCallContinuation(this, continuation as ContinuationImpl) }) { device.syncUserProfile(errorCallback, progressCallback) }

    /**
     * Pairs with ProgressCallContinuation.
     */
    fun loadWifiConfig(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?, continuation: Continuation<Any?>): Any? =
        hand((continuation as? ProgressCallContinuation)?.takeIf { it.label < 0 }?.result,
            { ProgressCallContinuation(this, continuation as ContinuationImpl) }) { device.syncWifiConfig(errorCallback, progressCallback) }

    /**
     * Pairs with DeviceCallContinuation; the device log is the frame's result.
     */
    fun sendDeviceFileCall(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?, continuation: Continuation<Any?>): Any? =
        hand((continuation as? DeviceCallContinuation)?.takeIf { it.label < 0 }?.result,
            { DeviceCallContinuation(this, continuation as ContinuationImpl) }) { device.getDeviceLog(errorCallback, progressCallback) }

    /**
     * The error callback is wrapped together with the device in ErrorForwarder before it reaches
     * the Xoss service, while the other calls pass their callbacks through unchanged.
     */
    fun sendWorkoutJsonListFileCall(errorCallback: ErrorCallback?, progressCallback: ProgressCallback?, continuation: Continuation<Any?>): Any? =
        hand((continuation as? WorkoutCallContinuation)?.takeIf { it.label < 0 }?.result,
            { WorkoutCallContinuation(this, continuation as ContinuationImpl) }) { device.xossService.syncWorkoutList(ErrorForwarder(errorCallback, device), progressCallback) }

    /**
     * From here on the frames take the caller's continuation without the ContinuationImpl cast.
     * The setting is asserted non-null only when the block runs, so a null setting throws
     * NullPointerException on the first call and never on re-entry.
     */
    fun sendDeviceSettings(setting: DeviceSetting?, continuation: Continuation<Any?>): Any? =
        hand((continuation as? DeviceSettingsContinuation)?.takeIf { it.label < 0 }?.result,
            { DeviceSettingsContinuation(this, continuation) }) { device.sendSettings(setting!!, null, null) }

    /**
     * The setting is asserted non-null inside the block, as in sendDeviceSettings, and both
     * callbacks go through to the device.
     */
    fun sendUserProfileSetting(setting: UserProfileSetting?, errorCallback: ErrorCallback?, progressCallback: ProgressCallback?, continuation: Continuation<Any?>): Any? =
        hand((continuation as? UserProfileSettingContinuation)?.takeIf { it.label < 0 }?.result,
            { UserProfileSettingContinuation(this, continuation) }) { device.sendUserProfile(setting!!, errorCallback, progressCallback) }

    /**
     * A null config throws only once the block starts.
     */
    fun sendWifiConfig(config: WifiConfig?, errorCallback: ErrorCallback?, progressCallback: ProgressCallback?, continuation: Continuation<Any?>): Any? =
        hand((continuation as? WifiConfigContinuation)?.takeIf { it.label < 0 }?.result,
            { WifiConfigContinuation(this, continuation) }) { device.sendWifiConfig(config!!, errorCallback, progressCallback) }

    /**
     * The progress callback comes before the error callback here, matching the order the device's
     * ota takes them.
     */
    fun performOta(zipFile: File?, progressCallback: ProgressCallback?, errorCallback: ErrorCallback?, continuation: Continuation<Any?>): Any? =
        hand((continuation as? FileContinuation)?.takeIf { it.label < 0 }?.result,
            { FileContinuation(this, continuation) }) { device.ota(zipFile!!, progressCallback, errorCallback) }

    /**
     * The per-workout progress callback goes through unchanged; a null list throws when the block
     * starts.
     */
    fun syncWorkoutFiles(workouts: List<WorkoutStruct>?, errorCallback: ErrorCallback?, progressCallback: WorkoutFilesProgressCallback?, continuation: Continuation<Any?>): Any? =
        hand((continuation as? WorkoutFilesContinuation)?.takeIf { it.label < 0 }?.result,
            { WorkoutFilesContinuation(this, continuation) }) { device.getFitFiles(workouts!!, errorCallback, progressCallback) }
}
