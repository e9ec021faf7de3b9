package im.xingzhe.workout.detail

import im.xingzhe.model.database.Workout
import im.xingzhe.model.database.WorkoutOther

// Looks up the locally stored record; a workout by local id first, then by server id.
private suspend fun cachedIdentityLookup(
    isWorkout: Boolean,
    workoutId: Long,
    serverId: Long,
): Any? {
    // Ids of zero or less are never queried. A workout tries the local id first and falls back to
    // the server id when that finds nothing. Other records use only the server id. Null comes back
    // when no usable id matches.
    return if (isWorkout) {
        workoutId.takeIf { it > 0L }?.let(Workout::getById)
            ?: serverId.takeIf { it > 0L }?.let(Workout::getByServerId)
    } else {
        serverId.takeIf { it > 0L }?.let(WorkoutOther::getByServerId)
    }
}
