/*
 * Parses a workout file fetched from the device, publishes the list on workoutListFlow, then syncs
 * it when autoSync is set. If the support check passes, the file is one Workouts JSON document.
 * Otherwise each line is one workout, marked Synced or UnSynced by isFitSynced.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.device.fgdevice.util.DeviceSettingSupportUtil
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStructState
import im.xingzhe.lib.devices.sgsettingentity.workout.Workouts
import im.xingzhe.util.ui.GsonUtils
import java.io.File
import kotlin.io.readLines
import kotlin.io.readText

internal suspend fun XossFGDeviceViewModel.proceedGetWorkoutListOnFileGetSuccess(file: File, autoSync: Boolean) {
    try {
        val workoutList = if (DeviceSettingSupportUtil.isSupport(deviceType ?: 28, this@proceedGetWorkoutListOnFileGetSuccess.deviceModel, 20)) {
            // 文件内容为 Workouts 的 json 字符串
            val workoutsJsonStr = file.readText()
            val workouts = GsonUtils.getInstance().fromJson<Workouts>(workoutsJsonStr, Workouts::class.java)
            // A null parse result or missing list gives an empty list, which is still emitted.
            workouts?.workoutList?.map { WorkoutStruct.from(it) } ?: emptyList()
        } else {
            // 文件每行为一条训练
            file.readLines().map { value ->
                WorkoutStruct.from(value).also {
                    it.state = if (isFitSynced(it)) WorkoutStructState.Synced else WorkoutStructState.UnSynced
                }
            }
        }
        workoutListFlow.emit(workoutList)
        if (autoSync) {
            syncWorkoutList(workoutList)
        }
    } catch (ex: Exception) {
        // Any read or parse failure is only logged, so nothing is emitted or synced.
        ex.printStackTrace()
    }
}
