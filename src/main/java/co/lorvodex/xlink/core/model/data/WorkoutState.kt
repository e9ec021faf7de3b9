/*
 * Numeric workout sync states; from returns null for an unknown value, which
 * WorkoutStruct.fromWorkoutList turns into Broken.
 */
package co.lorvodex.xlink.core.model.data

enum class WorkoutState(@JvmField val value: Int) {
    UnSynced(0),    // 未同步，从文件中解析到
    Recording(1),   // 正在录制
    Syncing(2),     // 同步中
    Synced(3),      // 已同步
    Broken(4);      // 损坏

    companion object {

        @JvmStatic
        fun from(value: Int) = WorkoutState.entries.find { it.value == value }
    }
}
