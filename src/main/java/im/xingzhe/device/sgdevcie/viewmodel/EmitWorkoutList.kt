/*
 * Loads workouts from a UTF-8 JSON file, emits them on the view model's workout flow, and reports
 * the outcome through a Boolean callback. With auto-sync on, the true result waits until
 * syncWorkoutList signals completion; otherwise it fires right after the emit.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.lib.devices.sgsettingentity.workout.Workouts
import im.xingzhe.util.ui.GsonUtils
import java.io.File

internal suspend fun emitWorkoutList(
    file: File,
    model: XossSGDeviceViewModel,
    isAutoSync: Boolean,
    doneCallBack: (Boolean) -> Unit
) {
    try {
        val json = file.readText(Charsets.UTF_8)
        val workouts = GsonUtils.getInstance().fromJson(json, Workouts::class.java)
        model.workoutListFlow.emit(workouts)
        if (isAutoSync) {
            model.syncWorkoutList(workouts) {
                doneCallBack.invoke(true)
            }
        } else {
            doneCallBack.invoke(true)
        }
    } catch (e: Exception) {
        // On read or parse failure the callback reports false.
        e.printStackTrace()
        doneCallBack.invoke(false)
    }
}
