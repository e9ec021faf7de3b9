/*
 * Holds a device's workout listing; WorkoutStruct.fromWorkoutList decodes each inner workouts
 * list.
 */
package co.lorvodex.xlink.core.model.data

data class WorkoutList @JvmOverloads constructor(
    @JvmField val device_model: String?,
    @JvmField val sn: String?,
    @JvmField val updated_at: Long?,
    @JvmField val user: User?,
    @JvmField val version: String?,
    @JvmField val workouts: List<List<Long>>?
)
