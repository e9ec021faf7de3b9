/*
 * Finds the stored workout by a positive local id and falls back to a positive serverId lookup
 * when that finds nothing. Otherwise it returns null.
 */
package im.xingzhe.workout.list

import im.xingzhe.model.database.Workout

internal class OpenWorkoutLocalLoader(
    private val workout: Workout
) {
    fun load(): Workout? = workout.id
        ?.takeIf { it > 0 }
        ?.let { Workout.getById(it) }
        ?: workout.serverId
            .takeIf { it > 0 }
            ?.let { Workout.getByServerId(it) }
}
