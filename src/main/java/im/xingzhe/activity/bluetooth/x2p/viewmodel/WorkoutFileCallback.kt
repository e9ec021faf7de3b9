/*
 * Bridges the callback-based file fetch to a coroutine: the requested file is named after the
 * workout, success resumes with the file, and failure resumes with FileNotFoundException.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import java.io.File
import java.io.FileNotFoundException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Each instance must get exactly one success or failure call, because a continuation can be
 * resumed only once.
 */
internal class WorkoutFileCallback(private val struct: WorkoutStruct, private val continuation: Continuation<File>) : XossSGDeviceViewModel.FileGetCallBack {
    override fun getFileName(): String {
        return struct.name
    }

    override fun onFileGetFailed() {
        continuation.resumeWithException(FileNotFoundException("Sync ${struct.name} failed"))
    }

    override fun onFileGetSuccess(file: File) {
        continuation.resume(file)
    }

}
