/*
 * Deletes the given items one at a time, suspending on each. For each item it calls the start
 * callback on the main thread, sets progress to 99, awaits deleteFileSuspend, sets progress to
 * 100, sets the UI state to CONNECTED, and passes the result to the done callback. The all-done
 * callback still runs after the loop when items failed.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.lib.devices.sgsettingentity.IDeletable
import im.xingzhe.mvvm.base.viewmodel.TipAction
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
 * Deletes each file in turn; a failure on one item is reported and the loop moves on to the next.
 */
internal suspend fun XossSGDeviceViewModel.deleteDeletableList(
    deletableList: List<IDeletable>,
    deleteStartCallBack: (IDeletable) -> Unit,
    deleteDoneCallBack: (IDeletable, Boolean) -> Unit,
    deleteAllDoneCallBack: () -> Unit
) {
    deletableList.forEach { iDeletable ->
        try {
            withContext(Dispatchers.Main) {
                deleteStartCallBack.invoke(iDeletable)
            }
            applyProgress(99f)
            val deleteRet = deleteFileSuspend(iDeletable)
            applyProgress(100f)
            applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
            withContext(Dispatchers.Main) {
                deleteDoneCallBack.invoke(iDeletable, deleteRet)
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation stops the loop instead of being posted as a tip.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            // The failed item gets no done callback, only this tip with the exception message.
            tipsMutableLiveData.postValue(TipAction(e.message, false))
        }
    }
    withContext(Dispatchers.Main) {
        deleteAllDoneCallBack.invoke()
    }
}
