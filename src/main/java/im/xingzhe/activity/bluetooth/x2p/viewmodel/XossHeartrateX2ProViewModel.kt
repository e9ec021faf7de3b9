package im.xingzhe.activity.bluetooth.x2p.viewmodel

import app.function.UnitAction
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStructState
import im.xingzhe.mvvm.base.viewmodel.TipAction

suspend fun XossHeartrateX2ProViewModel.syncWorkoutList(array: List<WorkoutStruct>?, onSyncComplete: UnitAction) {
    val needSync =
        array?.filter { it.state == WorkoutStructState.UnSynced } ?: return let {
            onSyncComplete()
            applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
        }
    needSync.forEachIndexed { index, workout ->
        val workoutSyncIndex = index + 1
        // A failure marks only this workout Broken, and the loop goes on to the next one.
        try {
            // Emits a 1-based position and the total, e.g. (2, 5) for the second of five unsynced
            // workouts.
            this@syncWorkoutList.workoutSyncIndexStateFlow.emit(Pair(workoutSyncIndex, needSync.size))
            val file = syncFit(workout)

            applyUIState(XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT)
            applyProgress(99F)
            val fitFileIsOk = fitParser.decode(file)
            applyProgress(100F)
            applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
            // A failed decode throws nothing, so it is flagged here, apart from the catch below.
            if (!fitFileIsOk) {
                workout.state = WorkoutStructState.Broken
                tipsMutableLiveData.postValue(TipAction("Fit parser: ${workout.name} failed", fitFileIsOk))
            }
        } catch (ex: Exception) {
            writeX2pLog(ex.message)
            workout.state = WorkoutStructState.Broken
            ex.printStackTrace()
            tipsMutableLiveData.postValue(TipAction(ex.message, false))
        }
    }
    onSyncComplete()
    applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
}
