/*
 * Gathers the track list's state for one user: pending workouts from the local store, then name
 * and size per FIT path, then the ids the sync manager reports as actively uploading.
 */
package im.xingzhe.workout.list

import im.xingzhe.model.database.Workout
import im.xingzhe.sync.WorkoutSyncManager
import java.io.File

// Pending workouts, FIT file info keyed by path, and the ids whose upload is currently active
internal suspend fun loadWorkoutState(userId: Long): Triple<List<Workout>, Map<String, TrackAbnormalActivity.RecordFile>, Set<Long>> {
    val workouts = TrackLocalStore.pendingWorkouts(userId)
    // Paths are deduplicated so shared files are checked once; bytes is null when the path is not
    // a regular file or reading its length throws.
    val fileMap = workouts
        .mapNotNull { workout -> workout.fitPath?.takeIf { it.isNotBlank() } }
        .distinct()
        .associateWith { fitPath ->
            val file = File(fitPath)
            TrackAbnormalActivity.RecordFile(
                name = file.name,
                bytes = runCatching { file.takeIf { it.isFile }?.length() }.getOrNull()
            )
        }
    // Workouts with a null id are skipped.
    val pendingUploads = workouts
        .mapNotNull { it.id }
        .filter { workoutId -> WorkoutSyncManager.isWorkoutUploadActive(workoutId) }
        .toSet()
    return Triple(workouts, fileMap, pendingUploads)
}
