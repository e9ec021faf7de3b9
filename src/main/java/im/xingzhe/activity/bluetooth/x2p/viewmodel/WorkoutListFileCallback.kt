/*
 * Fetches the device's workout list file and builds one WorkoutStruct per line, each marked Synced
 * or UnSynced by isFitSynced. It then emits the list on x2pWorkoutListFlow. With shouldSync set,
 * it switches the UI to SYNCING_WORKOUT and syncs the list, calling onResult(true) once
 * syncWorkoutList calls back; otherwise it reports success right away.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.devices.ble.XOSSFGFileHelper
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStructState
import im.xingzhe.mvvm.base.viewmodel.TipAction
import java.io.File

class WorkoutListFileCallback(private val model: XossHeartrateX2ProViewModel, private val shouldSync: Boolean, private val onResult: (Boolean) -> Unit) : XossSGDeviceViewModel.FileGetCallBack {
    override fun getFileName(): String {
        return XOSSFGFileHelper.FILE.WORKOUT.fileName
    }

    override fun onFileGetFailed() {
        // If no X2p controller is returned, the name interpolates as the text null.
        val name = model.getDeviceControllerAsX2pController()?.name
        model.tipsMutableLiveData.postValue(TipAction("$name: Get Workouts File failed", false))
        onResult(false)
    }

    override fun onFileGetSuccess(file: File) {
        model.execute({
            try {
                var allWk = emptyList<WorkoutStruct>()
                // The whole list is built before emitting, so an exception from reading, parsing
                // or emitting emits nothing and falls to the catch, which reports false.
                allWk = file.readLines().map {
                    val item = WorkoutStruct.from(it)
                    item.state = if (model.isFitSynced(item)) WorkoutStructState.Synced else WorkoutStructState.UnSynced
                    item
                }
                model.x2pWorkoutListFlow.emit(allWk)
                if (shouldSync) {
                    model.applyUIState(XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT)
                    model.syncWorkoutList(allWk) {
                        onResult(true)
                    }
                } else {
                    onResult(true)
                }
            } catch (e: Exception) {
                model.writeX2pLog(e.message)
                e.printStackTrace()
                onResult(false)
            }
        }, showLoading = false)
    }

}
