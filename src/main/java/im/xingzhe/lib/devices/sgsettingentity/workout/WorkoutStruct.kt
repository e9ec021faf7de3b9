/*
 * Describes a workout file by name and size. It is built either from a space-separated text line
 * or from a Workout. Any parse failure yields the default entry, which has an empty name and a
 * size of zero.
 */
package im.xingzhe.lib.devices.sgsettingentity.workout

import im.xingzhe.lib.devices.sgsettingentity.IDeletable
import java.io.Serializable

data class WorkoutStruct(var name: String    = "",
                         val size: Long      = 0,
                         var state: WorkoutStructState? = WorkoutStructState.UnSynced,
                         var checked: Boolean = false) : IDeletable, Serializable {

    companion object {
        // Parses "<name> <size>"
        fun from(s: String): WorkoutStruct {
            try {
                var list: List<String>? = s.split(" ")
                // Fewer than two tokens, such as "abc", give the default entry, and any tokens
                // after the second are ignored.
                list = if(list!!.size<=1){
                    null
                }else{
                    list
                }
                if (list != null) {
                    // A non-numeric size throws in toLong and is caught below. So does the empty
                    // token left by a double space.
                    return WorkoutStruct(list[0], list[1].toLong())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return WorkoutStruct()
            }
            return WorkoutStruct()
        }

        fun from(workout: Workout): WorkoutStruct {
            try {
                // The state is re-mapped by its number, so Recording (1) and Syncing (2) find no
                // match and give null. A null state falls back to code 0, which is UnSynced.
                return WorkoutStruct(workout.fileNameForDelete, workout.fileSize, WorkoutStructState.from(workout.state?.data?.toLong() ?: 0), workout.checked)
            } catch (e: Exception) {
                e.printStackTrace()
                return WorkoutStruct()
            }
        }
    }

    override fun getFileNameForDelete(): String {
        return name
    }
}
