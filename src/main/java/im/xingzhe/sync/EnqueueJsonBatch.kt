/*
 * Queues a batch of workout ids for JSON upload under jsonMutex, keeping jsonQueue, jsonListeners
 * and jsonProcessing consistent across concurrent batches. Each id is checked against the account
 * session and against any account it is already queued for. The ids that pass are enqueued and
 * given the batch listener. Then one coroutine running processGenericQueue with
 * uploadSingleJsonWorkout is launched if none is marked running.
 */
package im.xingzhe.sync

import im.xingzhe.util.debug.SyncLogger
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal suspend fun CoroutineScope.enqueueJsonBatch(workoutIds: List<Long>, batch: WorkoutSyncManager.JsonSyncTask) {
    WorkoutSyncManager.jsonMutex.withLock {
        SyncLogger.getInstance().log(
            "WorkoutSyncManager",
            "enqueueJson: validIds=" + workoutIds.size + ", queueBefore=" + WorkoutSyncManager.jsonQueue.queuedSize
        )
        for (workoutId in workoutIds) {
            val workout = batch.workouts.first { it.id == workoutId }
            try {
                WorkoutSyncManager.checkAccountSession(batch.account, workout.userId)
            } catch (e: IOException) {
                // A failed session check is reported through reportError to this batch's listener
                // and only this id is skipped. The rest of the batch continues.
                WorkoutSyncManager.reportError(workout, batch.listener, e)
                continue
            }
            val existingAccount = WorkoutSyncManager.jsonQueue.accountFor(workoutId)
            if (existingAccount != null && existingAccount != batch.account) {
                WorkoutSyncManager.reportError(workout, batch.listener, IOException("Workout is queued for an earlier sign-in session"))
                continue
            }
            // enqueue returning false is treated as the id already being active. It is only
            // logged, not reported as an error.
            if (WorkoutSyncManager.jsonQueue.enqueue(workoutId, batch.account)) {
                SyncLogger.getInstance().log("WorkoutSyncManager", "enqueueJson: added workoutId=$workoutId to queue")
            } else {
                SyncLogger.getInstance().log(
                    "WorkoutSyncManager",
                    "enqueueJson: workoutId=$workoutId already active, skip"
                )
            }
            // Each batch registers its own callback, wrapped by createProgressCallback with the
            // batch's account, even for an id that was already active.
            if (WorkoutSyncManager.jsonQueue.isActive(workoutId) && batch.listener != null) {
                WorkoutSyncManager.jsonListeners
                    .getOrPut(workoutId) { mutableListOf() }
                    .add(WorkoutSyncManager.createProgressCallback(batch.account, batch.listener))
            }
        }
        // The check and the set below both happen under jsonMutex, so of two concurrent batches
        // only the first launches the processor. Later ones just add to the queue.
        if (!WorkoutSyncManager.jsonProcessing && WorkoutSyncManager.jsonQueue.hasQueued()) {
            SyncLogger.getInstance().log(
                "WorkoutSyncManager",
                "enqueueJson: start processJsonQueue, queueSize=" + WorkoutSyncManager.jsonQueue.queuedSize
            )
            WorkoutSyncManager.jsonProcessing = true
            launch {
                WorkoutSyncManager.processGenericQueue(
                    queue = WorkoutSyncManager.jsonQueue,
                    mutex = WorkoutSyncManager.jsonMutex,
                    listeners = WorkoutSyncManager.jsonListeners,
                    resetProcessing = { WorkoutSyncManager.jsonProcessing = false },
                    uploadSingle = WorkoutSyncManager::uploadSingleJsonWorkout
                )
            }
        }
    }
}
