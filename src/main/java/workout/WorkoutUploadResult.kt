/*
 * Holds the result of a workout upload, and every field has a zero or null default.
 */
package workout

data class WorkoutUploadResult(
    val workout_id: Long = 0L,
    val uuid: String? = null,
    val credits: Double? = null,
    val is_valid: Boolean? = null,
    val avg_heat_km: Double? = null,
    val avg_heat_km_rate: String? = null,
)
