/*
 * Turns a file send into a suspending Boolean result: failure resumes the continuation with false,
 * success with true; a second resume throws IllegalStateException.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class FileSendContinuationCallBack(private val file: File, private val continuation: Continuation<Boolean>) :
    XossSGDeviceViewModel.FileSendCallBack {
    override fun getFile(): File = file

    override fun onFileSendFailed() {
        continuation.resume(false)
    }

    override fun onFileSendSuccess() {
        continuation.resume(true)
    }
}
