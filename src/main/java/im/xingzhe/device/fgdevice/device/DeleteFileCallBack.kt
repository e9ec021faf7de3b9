/*
 * Turns the callback-style file deletion into a suspending call: the device's success or failure
 * report resumes the waiting coroutine with true or false.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.lib.devices.sgsettingentity.IDeletable
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DeleteFileCallBack(
    private val deleteAble: IDeletable,
    private val continuation: Continuation<Boolean>
) : XossFGDeviceViewModel.FileDeleteCallBack {

    override fun getFileName(): String {
        return deleteAble.getFileNameForDelete()
    }

    override fun onFileDeleteFailed() {
        continuation.resume(false)
    }

    override fun onFileDeleteSuccess() {
        continuation.resume(true)
    }
}
