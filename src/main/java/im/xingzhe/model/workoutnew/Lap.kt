/*
 * Holds one lap's summary of a workout as mutable properties that all default to null, so a lap
 * can be built with any subset of values set and filled in later.
 */
package im.xingzhe.model.workoutnew

/**
 * As a data class it gets value equality, copy and toString from these properties. Positions are
 * plain Int and times are String, so callers must convert coordinates and timestamps themselves.
 */
data class Lap(
    var avg_cadence: Int? = null,
    var avg_heart_rate: Int? = null,
    var avg_power: Int? = null,
    var end_position_lat: Int? = null,
    var end_position_long: Int? = null,
    var enhanced_avg_speed: Double? = null,
    var enhanced_max_speed: Double? = null,
    var lap_trigger: String? = null,
    var max_cadence: Int? = null,
    var max_heart_rate: Int? = null,
    var max_power: Int? = null,
    var sport: String? = null,
    var start_position_lat: Int? = null,
    var start_position_long: Int? = null,
    var start_time: String? = null,
    var sub_sport: String? = null,
    var timestamp: String? = null,
    var total_ascent: Int? = null,
    var total_descent: Int? = null,
    var total_distance: Double? = null,
    var total_elapsed_time: Double? = null,
    var total_moving_time: Double? = null,
    var total_timer_time: Double? = null
)
