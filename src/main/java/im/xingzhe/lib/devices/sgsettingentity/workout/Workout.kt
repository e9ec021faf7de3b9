/*
 * Describes one recorded workout built from a three-number row, and names its file for deletion as
 * the timestamp followed by ".fit".
 */
package im.xingzhe.lib.devices.sgsettingentity.workout

import im.xingzhe.lib.devices.sgsettingentity.IDeletable
import java.io.Serializable

data class Workout(var timestampInYHDHMS: Long,
                   var fileSize: Long,
                   var state: WorkoutState? = WorkoutState.UnSynced,
                   var checked: Boolean = false) : IDeletable, Serializable {

    companion object {
        // dataList holds [timestamp, file size, state code]
        fun from(dataList: List<Long>): Workout {
            // Rows shorter than three values throw here, and an unknown state code leaves state
            // null.
            var workout = Workout(dataList[0], dataList[1], WorkoutState.from(dataList[2]))
            // A zero file size overrides any parsed state, so the row [ts, 0, 3] gives Broken, not
            // Synced.
            if (workout.fileSize == 0L) {
                workout.state = WorkoutState.Broken
            }
            return workout
        }
    }

    override fun getFileNameForDelete(): String {
        return "$timestampInYHDHMS.fit"
    }
}
