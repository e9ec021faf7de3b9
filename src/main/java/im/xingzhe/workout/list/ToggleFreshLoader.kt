/*
 * Rereads a workout by local id when that id is positive and otherwise by serverId, with no
 * fallback and no check on serverId.
 */
package im.xingzhe.workout.list

import im.xingzhe.model.database.Workout

internal class ToggleFreshLoader(
    private val workout: Workout
) {
    fun load(): Workout? {
        return if ((workout.id ?: 0L) > 0) {
            Workout.getById(workout.id ?: 0L)
        } else {
            Workout.getByServerId(workout.serverId)
        }
    }
}
