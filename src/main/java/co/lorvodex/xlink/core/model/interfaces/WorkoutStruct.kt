/*
 * Builds WorkoutStruct values from a WorkoutList's raw entries, reading name, size and state code
 * by position, and supplies the name as the file to delete.
 */
package co.lorvodex.xlink.core.model.interfaces

data class WorkoutStruct(
    val name: String = "",
    val size: Long = 0,
    val state: WorkoutState = WorkoutState.UnSynced
) : IDeletable {
    companion object {
        fun fromWorkoutList(workoutList: WorkoutList): List<WorkoutStruct> {
            val list = mutableListOf<WorkoutStruct>()
            workoutList.workouts?.forEach { node ->
                val size = (node[1] as Number).toLong()
                val name = node[0].toString() + ".fit"
                // A size of zero or below gives Broken without reading element 2; a positive size
                // whose code WorkoutState.from maps to null also falls back to Broken.
                val state = if ((node[1] as Number).toLong() > 0) {
                    WorkoutState.from((node[2] as Number).toLong().toInt()) ?: WorkoutState.Broken
                } else {
                    WorkoutState.Broken
                }
                list += WorkoutStruct(name, size, state)
            }
            return list
        }
    }

    override fun getFileNameForDelete(): String {
        return name
    }
}
