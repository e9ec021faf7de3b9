/*
 * Deletes the given items one at a time, suspending on each deletion before starting the next.
 * Start, per-item result and final callbacks run on the main thread. Progress is set to 99 before
 * a deletion and 100 after it, and the UI state goes back to connected.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.lib.devices.sgsettingentity.IDeletable
import im.xingzhe.mvvm.base.viewmodel.TipAction
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun XossFGDeviceViewModel.deleteDeletableList(
    deletableList: List<IDeletable>,
    deleteStartCallBack: (IDeletable) -> Unit,
    deleteDoneCallBack: (IDeletable, Boolean) -> Unit,
    deleteAllDoneCallBack: () -> Unit
) {

    deletableList.forEachIndexed { _, iDeletable ->
        // a failed item is reported and the loop goes on with the next one
        try {
            withContext(Dispatchers.Main) {
                deleteStartCallBack(iDeletable)
            }
            applyProgress(99F)

            val deleteResult = deleteFileSuspend(iDeletable)
            //删除完成
            applyProgress(100F)
            applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
            //回到主线程
            withContext(Dispatchers.Main) {
                deleteDoneCallBack(iDeletable, deleteResult)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the whole loop stops instead of being reported as a
            // failed item.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            tipsMutableLiveData.postValue(TipAction(e.message, false))
        }
    }

    // 回到主线程
    withContext(Dispatchers.Main) {
        // Runs even when the list is empty or every item failed.
        deleteAllDoneCallBack()
    }
}
