/*
 * Turns a file-send callback into a suspend result: the continuation resumes with true on success
 * and false on failure, and may resume only once.
 */
package im.xingzhe.device.fgdevice.device

import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class FileSendContinuationCallback(private val file: File, private val continuation: Continuation<Boolean>) : XossFGDeviceViewModel.FileSendCallBack {

    override fun getFile(): File = file

    override fun onFileSendFailed() {
        continuation.resume(false)
    }

    override fun onFileSendSuccess() {
        continuation.resume(true)
    }
}
