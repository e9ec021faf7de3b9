/*
 * Builds WorkoutStruct entries, each naming a workout file for deletion, from two sources: the
 * numeric workouts table in a WorkoutList, or text lines of the form "name size". Table rows gain
 * a ".fit" suffix and a decoded state, while text lines keep the default UnSynced state.
 */
package co.lorvodex.xlink.core.model.data

import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.interfaces.IDeletable

data class WorkoutStruct @JvmOverloads constructor(
    @JvmField val name: String = "",
    @JvmField val size: Long = 0,
    @JvmField val state: WorkoutState = WorkoutState.UnSynced
) : IDeletable {

    override fun getFileNameForDelete() = name

    companion object {
        @JvmStatic
        fun fromWorkoutList(workoutList: WorkoutList): List<WorkoutStruct> {
            // Each entry is [name, size, state]; a zero size marks the workout as broken
            fun createWorkout(entries: List<Long?>): WorkoutStruct {
                // The first element becomes the file name; for example, row [1700, 512, 3] gives
                // "1700.fit", size 512 and state Synced.
                val name = entries[0].toString() + ".fit"
                val size = entries[1]!!

                // A size of zero or below skips the state code, and a positive size with an
                // unknown code also falls back to Broken.
                val state = if (entries[1]!! > 0) {
                    WorkoutState.from(entries[2]!!.toInt()) ?: WorkoutState.Broken
                } else {
                    WorkoutState.Broken
                }

                return WorkoutStruct(name, size, state)
            }

            // One malformed row, such as one that is too short or holds a null, aborts the whole
            // conversion: the error is logged and an empty list returned.
            return try {
                val workouts = mutableListOf<WorkoutStruct>()
                workoutList.workouts?.forEach {
                    workouts.add(createWorkout(it))
                }
                workouts
            } catch (e: Exception) {
                val msg = "fromWorkoutList failed: ${e.message}, ${e.stackTraceToString()}"
                XLinkCore.getInstance().logger?.log("XLinkWorkouts", msg)
                emptyList()
            }
        }

        @JvmStatic
        fun fromWorkoutTxt(stringLines: List<String>): List<WorkoutStruct>? {
            // Each line is split on single spaces; a line without a parseable second field throws
            // here.
            return stringLines.map { line ->
                val items = line.split(" ")
                WorkoutStruct(items[0], items[1].toLong())
            }
        }
    }
}
