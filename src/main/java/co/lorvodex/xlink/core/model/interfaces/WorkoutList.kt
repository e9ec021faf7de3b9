/*
 * Carries a device's workout list alongside the same device and user fields as UserProfileSetting.
 */
package co.lorvodex.xlink.core.model.interfaces

import co.lorvodex.xlink.core.model.data.User

data class WorkoutList(
    val device_model: String?,
    val sn: String?,
    val updated_at: Long?,
    val user: User?,
    val version: String?,
    val workouts: List<List<Long>>?
)
