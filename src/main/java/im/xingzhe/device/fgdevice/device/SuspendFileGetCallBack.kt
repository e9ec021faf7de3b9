/*
 * Adapts the view model's callback-based file fetch to a coroutine: success resumes the
 * continuation with the file, and failure resumes it with a FileNotFoundException naming the file.
 */
package im.xingzhe.device.fgdevice.device

import java.io.File
import java.io.FileNotFoundException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class SuspendFileGetCallBack(override val fileName: String, private val continuation: Continuation<File>) :
    XossFGDeviceViewModel.FileGetCallBack {

    /**
     * At most one of these callbacks may fire, because a continuation can be resumed only once.
     */
    override fun onFileGetFailed() {
        continuation.resumeWithException(
            FileNotFoundException("Sync $fileName failed")
        )
    }

    override fun onFileGetSuccess(file: File) {
        continuation.resume(file)
    }
}
