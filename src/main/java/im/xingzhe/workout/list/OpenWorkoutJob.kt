/*
 * Opens a tapped workout by reloading its stored copy on the IO dispatcher, then asking
 * TrackListRules for a blocking reason before opening it or showing a toast or continue dialog.
 * The activity's opening flag is cleared on every exit path.
 */
package im.xingzhe.workout.list

import im.xingzhe.R
import im.xingzhe.model.database.Workout
import im.xingzhe.util.Enums
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal class OpenWorkoutJob(
    private val workoutId: Long,
    private val isRecording: Boolean,
    private val activity: TrackListActivity,
    private val workout: Workout,
    private val position: Int,
    private val generation: Int,
    private val sequence: Long
) {
    suspend fun run() {
        try {
            val local = withContext(Dispatchers.IO) { OpenWorkoutLocalLoader(workout).load() }
            // A newer request may have replaced this one while the load ran, so a stale result is
            // dropped without touching the UI.
            if (!activity.isStillCurrent(generation, workoutId, sequence)) return
            // With no stored copy, userId is passed as 0 and every status check is false.
            val error = TrackListRules.openingError(
                workoutId,
                local?.userId ?: 0L,
                local != null,
                local?.workStatus == Workout.STATUS_STOPED,
                isRecording,
                local?.uploadStatus == Enums.UploadStatus.Uploaded
            )
            when (error) {
                // Falls back to the tapped workout when no stored copy was found.
                null -> activity.openResolvedWorkout(local ?: workout, position)
                TrackListRules.OpeningError.OWNER -> activity.toast(R.string.track_list_account_changed)
                TrackListRules.OpeningError.UNFINISHED -> {
                    if (isRecording) {
                        activity.showContinueDialog(
                            R.string.track_list_continue_recording_title,
                            R.string.track_list_continue_recording
                        )
                    } else {
                        activity.toast(R.string.track_abnormal_unfinished)
                    }
                }
                TrackListRules.OpeningError.NOT_UPLOADED -> activity.showContinueDialog(
                    R.string.track_list_continue_upload_title,
                    R.string.track_list_continue_upload
                )
            }
        } catch (error: CancellationException) {
            // Rethrown so that coroutine cancellation propagates and does not turn into an error
            // toast.
            throw error
        } catch (error: Exception) {
            if (activity.isStillCurrent(generation, workoutId, sequence)) {
                activity.toast(R.string.track_list_error)
            }
        } finally {
            // This also runs on a stale return or on cancellation, so a later open is not left
            // blocked.
            activity.opening = false
        }
    }
}
