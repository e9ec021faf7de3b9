/*
 * Adapts the view model's delete callback to a suspended Continuation: it supplies the item's
 * fileNameForDelete and resumes with true on success or false on failure.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.lib.devices.sgsettingentity.IDeletable
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DeleteFileCallBackImpl(
    private val deleteAble: IDeletable,
    private val continuation: Continuation<Boolean>
) : XossSGDeviceViewModel.FileDeleteCallBack {

    override fun getFileName(): String? {
        return deleteAble.fileNameForDelete
    }

    override fun onFileDeleteFailed() {
        continuation.resume(false)
    }

    override fun onFileDeleteSuccess() {
        continuation.resume(true)
    }
}
