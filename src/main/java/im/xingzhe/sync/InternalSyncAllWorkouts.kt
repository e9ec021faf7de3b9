/*
 * Gathers a user's pending workouts and splits them into JSON and FIT upload batches. It first
 * prepares the account. It then reads un-uploaded workouts and drops those whose workStatus is not
 * 32, as well as those with locSource 2 that are not synchronised. Each remaining workout is
 * routed by JsonUploadChecker.usesJson, or by having a non-empty FIT path. Each non-empty batch
 * becomes one task enqueued on WorkoutSyncManager, and all tasks share the same account and
 * callback.
 */
package im.xingzhe.sync

import android.util.Log
import app.service.api.ProgressCallback2
import im.xingzhe.model.database.Workout
import im.xingzhe.util.debug.SyncLogger
import java.io.IOException

internal fun syncAllWorkoutsInternal(
    account: WorkoutUploadAccount,
    callback: ProgressCallback2<Workout?, Workout?>?
) {
    val userId = account.userId
    try {
        // An IOException here ends the whole sync quietly, and the callback is never told.
        WorkoutSyncManager.prepareAccount(account, userId)
    } catch (ignored: IOException) {
        return
    }
    val workouts = try {
        // A null result is treated the same as having no pending workouts; the list must be
        // mutable because removeAll edits it below.
        Workout.getUnUploadWorkouts(userId) ?: mutableListOf()
    } catch (e: Exception) {
        Log.w("WorkoutSyncManager", "Cannot read pending workouts", e)
        return
    }
    SyncLogger.getInstance().log(
        "WorkoutSyncManager",
        "syncAllWorkoutsInternal: fetched ${workouts.size} un-uploaded workouts for userId=$userId"
    )
    if (workouts.isEmpty()) return

    // 运动中的轨迹不投递上传请求（workStatus 32 表示运动已结束）
    val unfinishedWorkouts = workouts.filter { it.getWorkStatus() != 32 }
    if (unfinishedWorkouts.isNotEmpty()) {
        // For example, 5 fetched workouts with 2 still in progress leave 3 for the next filter.
        workouts.removeAll(unfinishedWorkouts.toSet())
        SyncLogger.getInstance().log(
            "WorkoutSyncManager",
            "syncAllWorkoutsInternal: skip unfinished workouts size=${unfinishedWorkouts.size}"
        )
    }
    if (workouts.isEmpty()) return

    // 跳过 BiCi 来源（locSource 2）且未同步的轨迹
    val biciNotSyncedWorkouts = workouts.filter { workout ->
        workout.getLocSource() == 2 && !workout.isSynchronise()
    }
    if (biciNotSyncedWorkouts.isNotEmpty()) {
        workouts.removeAll(biciNotSyncedWorkouts.toSet())
        SyncLogger.getInstance().log(
            "WorkoutSyncManager",
            "syncAllWorkoutsInternal: filtered ${biciNotSyncedWorkouts.size} bici workouts not synchronised" +
                ", remain=${workouts.size}"
        )
    }
    if (workouts.isEmpty()) return

    val jsonList = ArrayList<Workout>()
    val fitList = ArrayList<Workout>()
    for (workout in workouts) {
        // JSON-routed workouts need no FIT file; the others are queued only when they have a
        // non-empty FIT path, and are otherwise just logged and left out.
        if (JsonUploadChecker.usesJson(workout)) {
            jsonList.add(workout)
        } else {
            val fitPath = workout.getFitPath()
            if (!fitPath.isNullOrEmpty()) {
                fitList.add(workout)
            } else {
                SyncLogger.getInstance().log(
                    "WorkoutSyncManager",
                    "syncAllWorkoutsInternal: skip FIT workoutId=${workout.getId()}" +
                        ", locSource=${workout.getLocSource()}, fitPath is empty"
                )
            }
        }
    }
    SyncLogger.getInstance().log(
        "WorkoutSyncManager",
        "syncAllWorkoutsInternal: jsonList=${jsonList.size}, fitList=${fitList.size}"
    )
    if (jsonList.isNotEmpty()) {
        // JSON and FIT batches become separate tasks, so one callback can receive results from
        // both.
        WorkoutSyncManager.enqueueJson(WorkoutSyncManager.JsonSyncTask(jsonList, account, callback))
    }
    if (fitList.isNotEmpty()) {
        WorkoutSyncManager.enqueueFit(WorkoutSyncManager.FitSyncTask(fitList, account, callback))
    }
}
