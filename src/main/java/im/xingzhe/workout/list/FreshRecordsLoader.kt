/*
 * Rereads every given id from the database into a map keyed by id, so duplicate ids collapse to
 * one entry.
 */
package im.xingzhe.workout.list

import im.xingzhe.model.database.Workout

internal class FreshRecordsLoader(
    private val ids: List<Long>
) {
    fun load(): Map<Long, Workout?> {
        return buildMap {
            ids.forEach { put(it, Workout.getById(it)) }
        }
    }
}
