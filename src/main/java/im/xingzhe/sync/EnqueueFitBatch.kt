/*
 * Adds a batch of workout ids to the shared FIT upload queue while holding fitMutex, so only one
 * batch at a time changes fitQueue, fitListeners and fitProcessing. Each id must pass an account
 * session check and an existing-account check before it is enqueued, and then it gets the batch
 * listener attached. Afterwards one processing coroutine is launched unless one is already marked
 * as running.
 */
package im.xingzhe.sync

import im.xingzhe.util.debug.SyncLogger
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal suspend fun CoroutineScope.enqueueFitBatch(workoutIds: List<Long>, batch: WorkoutSyncManager.FitSyncTask) {
    WorkoutSyncManager.fitMutex.withLock {
        SyncLogger.getInstance().log(
            "WorkoutSyncManager",
            "enqueueFit: validIds=" + workoutIds.size + ", queueBefore=" + WorkoutSyncManager.fitQueue.queuedSize
        )
        for (workoutId in workoutIds) {
            // first throws NoSuchElementException when an id has no matching workout, so every id
            // must come from batch.workouts.
            val workout = batch.workouts.first { it.id == workoutId }
            try {
                WorkoutSyncManager.checkAccountSession(batch.account, workout.userId)
            } catch (e: IOException) {
                WorkoutSyncManager.reportError(workout, batch.listener, e)
                continue
            }
            val existingAccount = WorkoutSyncManager.fitQueue.accountFor(workoutId)
            // An id already queued under a different account is refused, not reassigned. An id
            // with the same account goes on to enqueue.
            if (existingAccount != null && existingAccount != batch.account) {
                WorkoutSyncManager.reportError(workout, batch.listener, IOException("Workout is queued for an earlier sign-in session"))
                continue
            }
            if (WorkoutSyncManager.fitQueue.enqueue(workoutId, batch.account)) {
                SyncLogger.getInstance().log("WorkoutSyncManager", "enqueueFit: added workoutId=$workoutId to queue")
            } else {
                SyncLogger.getInstance().log(
                    "WorkoutSyncManager",
                    "enqueueFit: workoutId=$workoutId already active, skip"
                )
            }
            // This runs even when enqueue returned false, so a later batch for an in-flight id
            // still receives its events. A null listener registers nothing.
            if (WorkoutSyncManager.fitQueue.isActive(workoutId) && batch.listener != null) {
                WorkoutSyncManager.fitListeners
                    .getOrPut(workoutId) { mutableListOf() }
                    .add(WorkoutSyncManager.createProgressCallback(batch.account, batch.listener))
            }
        }
        if (!WorkoutSyncManager.fitProcessing && WorkoutSyncManager.fitQueue.hasQueued()) {
            SyncLogger.getInstance().log(
                "WorkoutSyncManager",
                "enqueueFit: start processFitQueue, queueSize=" + WorkoutSyncManager.fitQueue.queuedSize
            )
            // The flag is set while the lock is still held, so a concurrent batch sees true and
            // does not launch a second processor. processGenericQueue clears it through
            // resetProcessing.
            WorkoutSyncManager.fitProcessing = true
            launch {
                WorkoutSyncManager.processGenericQueue(
                    queue = WorkoutSyncManager.fitQueue,
                    mutex = WorkoutSyncManager.fitMutex,
                    listeners = WorkoutSyncManager.fitListeners,
                    resetProcessing = { WorkoutSyncManager.fitProcessing = false },
                    uploadSingle = WorkoutSyncManager::uploadSingleFitWorkout
                )
            }
        }
    }
}
