/*
 * Maps the numeric state codes 0 to 4 onto workout states.
 */
package im.xingzhe.lib.devices.sgsettingentity.workout

enum class WorkoutState(val data: Int) {
    UnSynced(0),
    Recording(1),
    Syncing(2),
    Synced(3),
    Broken(4);

    companion object {
        /**
         * Searches every constant in turn, so an unmatched code such as 7 returns null instead of
         * throwing.
         */
        fun from(data: Long): WorkoutState? {
            for (value in values()) {
                if (value.data.toLong() == data) {
                    return value
                }
            }
            return null
        }
    }
}
