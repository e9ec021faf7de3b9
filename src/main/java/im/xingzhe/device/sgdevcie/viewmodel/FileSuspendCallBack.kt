/*
 * Adapts the view model's file callback to a coroutine continuation: success resumes the suspended
 * caller with the file, and failure resumes it with a FileNotFoundException that names the file.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import java.io.File
import java.io.FileNotFoundException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FileSuspendCallBack(private val fileName:String,
                          private val continuation: Continuation<File>): XossSGDeviceViewModel.FileGetCallBack {
    override fun getFileName(): String = fileName

    override fun onFileGetFailed() {
        // A continuation may be resumed only once, so a second callback on the same instance would
        // throw IllegalStateException.
        continuation.resumeWithException(FileNotFoundException("Sync $fileName failed"))
    }

    override fun onFileGetSuccess(file: File) {
        continuation.resume(file)
    }
}
