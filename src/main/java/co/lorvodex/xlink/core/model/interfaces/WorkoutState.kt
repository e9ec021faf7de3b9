/*
 * Maps each workout state to the integer code it is stored as.
 */
package co.lorvodex.xlink.core.model.interfaces

enum class WorkoutState(val value: Int) {
    // 未同步
    UnSynced(0),

    // 录制中
    Recording(1),

    // 同步中
    Syncing(2),

    // 已同步
    Synced(3),

    // 损坏
    Broken(4);

    companion object {
        /**
         * Scans every entry and returns null for a code with no state, such as 5.
         */
        fun from(v: Int): WorkoutState? {
            entries.forEach {
                if (it.value == v)
                    return it
            }

            return null
        }
    }
}
