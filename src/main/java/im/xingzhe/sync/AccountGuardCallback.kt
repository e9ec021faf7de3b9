/*
 * Wraps another ProgressCallback2 so that each of its three events is first checked with
 * WorkoutSyncManager.checkAccountSession against that event workout's userId. When the check
 * throws IOException the event is dropped, and otherwise it is passed on unchanged.
 */
package im.xingzhe.sync

import app.service.api.ProgressCallback2
import im.xingzhe.model.database.Workout
import java.io.IOException

// Forwards events only while the account session still matches the workout's user.
class AccountGuardCallback(
    private val account: WorkoutUploadAccount,
    private val callback: ProgressCallback2<Workout, Workout>
) : ProgressCallback2<Workout, Workout> {
    override fun onError(input: Workout, error: Throwable) {
        try {
            // Only IOException is caught here, so any other exception from the check reaches the
            // caller instead of the wrapped callback.
            WorkoutSyncManager.checkAccountSession(account, input.userId)
        } catch (e: IOException) {
            return
        }
        callback.onError(input, error)
    }

    override fun onProgress(target: Workout, current: Long, total: Long) {
        try {
            WorkoutSyncManager.checkAccountSession(account, target.userId)
        } catch (e: IOException) {
            return
        }
        callback.onProgress(target, current, total)
    }

    override fun onResult(result: Workout) {
        try {
            WorkoutSyncManager.checkAccountSession(account, result.userId)
        } catch (e: IOException) {
            return
        }
        callback.onResult(result)
    }
}
