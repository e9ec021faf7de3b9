package im.xingzhe.workout.detail

import im.xingzhe.model.WorkoutLap
import im.xingzhe.model.database.IWorkout
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WorkoutChartsView.bindPaceLaps(
    generation: Long,
    workout: IWorkout,
    payload: PacePayload,
    laps: List<WorkoutLap>,
) {
    // Prefer the stored kilometer pace; fall back to splits computed from the recorded laps.
    val paceSplits = try {
        withContext(Dispatchers.IO) { loadWorkoutKilometerPace(workout, payload) }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    } ?: withContext(Dispatchers.Default) {
        workoutPaceSplits(laps)
    }

    // Drop the result if the view was rebound or released meanwhile.
    if (generation != this@bindPaceLaps.generation || released || !currentSession()) return
    recordedPace = paceSplits
    recordedPaceReady = true
    // Non-null splits supersede any local pace, so pending work is cancelled.
    if (paceSplits != null) {
        localPaceJob?.cancel()
        localPaceJob = null
        localPace = null
    }
    updatePaceCard()
    loadLocalPaceIfNeeded()
}
