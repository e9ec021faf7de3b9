/*
 * Holds one workout record's data (recording device, laps, user, workout and summary values) in a
 * data class whose properties are all mutable and null until set.
 */
package im.xingzhe.model.workoutnew

import com.google.gson.JsonElement
import im.xingzhe.model.WorkoutLap

/**
 * segments stays a raw Gson JsonElement, and pois and slopes are List<Any>, so callers must check
 * what these hold before using them.
 */
data class Data (
    var manufacturer: String? = null,
    var product: Int? = null,
    var product_name: String? = null,
    var laps: List<WorkoutLap>? = null,
    var pois: List<Any>? = null,
    var segments: JsonElement? = null,
    var slopes: List<Any>? = null,
    var user: User? = null,
    var workout: Workout? = null,
    var is_fit: Boolean? = null,
    var avg_speed: Double? = null,
    var workout_rating: String? = null,
    var is_ai_ready: Boolean? = null,
    var ai_short_analysis: String? = null,
    var max_altitude: Double? = null,
    var right_balance: Double? = null
)
