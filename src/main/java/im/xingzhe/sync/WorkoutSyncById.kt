/*
 * Uploads one workout chosen by id and reports every rejection to the caller through
 * WorkoutSyncManager.reportFailure. It loads the workout and prepares the account for the
 * workout's owner. It then applies checks in order: an uploaded, finished workout returns its
 * stored result on the main handler; an unfinished workout, or one not in NotUpload state, fails.
 * A FIT workout without a file also fails. A workout that passes is enqueued as a one-element JSON
 * or FIT task.
 */
package im.xingzhe.sync

import app.service.api.ProgressCallback2
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.Workout
import im.xingzhe.util.Enums
import im.xingzhe.util.debug.SyncLogger
import java.io.IOException

internal fun syncWorkoutById(
    callback: ProgressCallback2<Workout?, Workout?>?,
    workoutId: Long,
    account: WorkoutUploadAccount
) {
    // Built from just the id and the account user, so that failures reported before the row is
    // loaded still name the workout.
    val idOnlyWorkout = Workout().apply {
        setId(workoutId)
        setUserId(account.userId)
    }
    // This is null when no callback was passed, so reportFailure then receives null.
    val externalCallback = callback?.let { WorkoutSyncManager.resultCallback(account, it) }
    val workout = try {
        WorkoutDatabaseHelper.queryWorkoutById(workoutId)
    } catch (e: Exception) {
        WorkoutSyncManager.reportFailure(idOnlyWorkout, externalCallback, e)
        return
    }
    if (workout == null) {
        SyncLogger.getInstance().log(
            "WorkoutSyncManager",
            "syncWorkoutById: workout not found, id=$workoutId"
        )
        WorkoutSyncManager.reportFailure(idOnlyWorkout, externalCallback, IOException("轨迹已不存在"))
        return
    }
    try {
        // The account is prepared with the workout's own user id, not with account.userId.
        WorkoutSyncManager.prepareAccount(account, workout.getUserId())
    } catch (e: IOException) {
        WorkoutSyncManager.reportFailure(idOnlyWorkout, externalCallback, e)
        return
    }
    // 已上传且运动已结束（workStatus 32）的轨迹直接回调结果
    if (workout.getUploadStatus() == Enums.UploadStatus.Uploaded && workout.getWorkStatus() == 32) {
        if (callback != null) {
            WorkoutSyncManager.mainHandler.post { notifyResult(account, callback, workout) }
        }
        return
    }
    if (workout.getWorkStatus() != 32) {
        SyncLogger.getInstance().log(
            "WorkoutSyncManager",
            "syncWorkoutById: skip unfinished workoutId=${workout.getId()}" +
                ", workStatus=${workout.getWorkStatus()}"
        )
        WorkoutSyncManager.reportFailure(workout, externalCallback, IOException("请先结束运动再上传"))
        return
    }
    // This is reached only with workStatus 32, so any status other than NotUpload fails here.
    if (workout.getUploadStatus() != Enums.UploadStatus.NotUpload) {
        WorkoutSyncManager.reportFailure(workout, externalCallback, IOException("轨迹当前无法上传"))
        return
    }
    val workouts = listOf(workout)
    if (JsonUploadChecker.usesJson(workout)) {
        SyncLogger.getInstance().log(
            "WorkoutSyncManager",
            "syncWorkoutById: enqueue JSON workoutId=${workout.getId()}" +
                ", locSource=${workout.getLocSource()}"
        )
        WorkoutSyncManager.enqueueJson(
            WorkoutSyncManager.JsonSyncTask(workouts, account, callback)
        )
    } else {
        val fitPath = workout.getFitPath()
        if (fitPath.isNullOrEmpty()) {
            SyncLogger.getInstance().log(
                "WorkoutSyncManager",
                "syncWorkoutById: skip FIT workoutId=${workout.getId()}" +
                    ", locSource=${workout.getLocSource()}, fitPath is empty"
            )
            WorkoutSyncManager.reportFailure(workout, externalCallback, IOException("找不到轨迹 FIT 文件"))
            return
        }
        SyncLogger.getInstance().log(
            "WorkoutSyncManager",
            "syncWorkoutById: enqueue FIT workoutId=${workout.getId()}" +
                ", locSource=${workout.getLocSource()}"
        )
        WorkoutSyncManager.enqueueFit(
            WorkoutSyncManager.FitSyncTask(workouts, account, callback)
        )
    }
}

private fun notifyResult(
    account: WorkoutUploadAccount,
    callback: ProgressCallback2<Workout?, Workout?>,
    workout: Workout
) {
    // Wraps the raw callback with the account, as failure reporting does, then passes the workout
    // in as the result.
    val callable = WorkoutSyncManager.resultCallback(account, callback)
    callable.onResult(workout)
}
