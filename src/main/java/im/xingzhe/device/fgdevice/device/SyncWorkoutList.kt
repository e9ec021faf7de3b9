/*
 * Syncs each unsynced workout from the device and decodes its fit file, emitting a one-based
 * position and the total before each one. A failed decode or a thrown exception marks that workout
 * Broken and posts a tip without stopping the loop, while cancellation is rethrown. After the
 * loop, or when the list is null, the UI returns to connected.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStructState
import im.xingzhe.mvvm.base.viewmodel.TipAction
import kotlin.coroutines.cancellation.CancellationException

suspend fun XossFGDeviceViewModel.syncWorkoutList(
    workouts: List<WorkoutStruct>?
) {
    workouts?.filter {
        val needSync = it.state == WorkoutStructState.UnSynced

        needSync
    }?.let { list ->
        list.forEachIndexed { index, workout ->
            try {
                // Example: three unsynced workouts emit (1,3), (2,3), then (3,3).
                workoutSyncIndexStateFlow.emit(Pair(index + 1, list.size))


                val fitFile = syncFit(workout)

                applyUIState(XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT)
                applyProgress(99f)

                val parserSuccess = fitParser.decode(fitFile)

                applyProgress(100f)

                applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)

                if (!parserSuccess) {
                    workout.state = WorkoutStructState.Broken
                    tipsMutableLiveData.postValue(TipAction("Fit parser: ${workout.name} failed", parserSuccess))
                }

            } catch (e: Exception) {
                // Cancellation must propagate so the coroutine stops instead of syncing the
                // remaining workouts.
                if (e is CancellationException) throw e
                workout.state = WorkoutStructState.Broken
                e.printStackTrace()
                tipsMutableLiveData.postValue(TipAction(e.message, false))
            }
        }
        applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)

    }?: applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
}
