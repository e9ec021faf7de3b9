/*
 * Struct-side states use codes 0, 3, 4 and 5, so Syncing is 5 here but 2 in WorkoutState.
 */
package im.xingzhe.lib.devices.sgsettingentity.workout

enum class WorkoutStructState(val data: Int) {
    UnSynced(0),
    Synced(3),
    Broken(4),
    Syncing(5);

    companion object {
        /**
         * Returns null for any code that is not listed, such as 1 or 2.
         */
        fun from(data: Long): WorkoutStructState? {
            for (value in values()) {
                if (value.data.toLong() == data) {
                    return value
                }
            }
            return null
        }
    }
}
