/*
 * Bridges the view model's callback-based file fetch to a suspended caller: the workout's
 * timestamp names the FIT file to fetch, and the held continuation is resumed with the file or
 * with a FileNotFoundException.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.lib.devices.ble.XOSSSGFileHelper
import im.xingzhe.lib.devices.sgsettingentity.workout.Workout

import java.io.File
import java.io.FileNotFoundException

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class XossSGDeviceViewModelSyncFitCallBack(
    private val workout: Workout,
    private val continuation: Continuation<File>
) : XossSGDeviceViewModel.FileGetCallBack {
    override fun getFileName(): String =
        workout.timestampInYHDHMS.toString() + "." + XOSSSGFileHelper.FILETYPE.FIT.suffix

    override fun onFileGetFailed() {
        // A continuation may be resumed only once, so only one of these two callbacks may fire per
        // instance.
        continuation.resumeWithException(
            FileNotFoundException("Sync ${workout.timestampInYHDHMS}.fit failed")
        )
    }

    override fun onFileGetSuccess(file: File) {
        continuation.resume(file)
    }

}
