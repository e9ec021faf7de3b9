/*
 * Runs a local workout deletion on the IO dispatcher, then updates the list screen. On success it
 * sets RESULT_OK and reloads only when the rules accept the upload user. On failure it shows the
 * error and reloads only if the workout is still listed.
 */
package im.xingzhe.workout.list

import android.app.Activity.RESULT_OK
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.model.database.Workout
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteWorkoutTask(activity: TrackAbnormalActivity, ownerId: Long, workout: Workout, localId: Long) {
    try {
        withContext(Dispatchers.IO) {
            deleteLocalWorkout(activity, ownerId, workout, localId)
        }
        if (activity.rules.accepts(App.getContext().userId_2, ownerId, activity.uploadUserId)) {
            activity.setResult(RESULT_OK)
            activity.reload()
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops rather than being reported as a failed
        // delete.
        throw e
    } catch (e: Exception) {
        if (activity.isWorkoutListed(workout, ownerId)) {
            // Falls back to a generic message when the exception carries none.
            val errorText = e.localizedMessage ?: activity.getString(R.string.track_list_error)
            activity.toast(errorText)
            activity.reload()
        }
    }
}
