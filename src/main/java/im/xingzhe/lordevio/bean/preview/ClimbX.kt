/*
 * Holds the figures for one climb, including grade, distance, elevation gain and score, plus its
 * start and end points as index, distance, altitude and coordinates. Every field is nullable and
 * defaults to null, so any subset can be supplied.
 */
package im.xingzhe.lordevio.bean.preview

/**
 * Since every parameter has a default, ClimbX() can be called with no arguments. Equality and copy
 * cover all 22 fields.
 */
data class ClimbX(
    val avg_grade: Double? = null,
    val category: String? = null,
    val category_str: String? = null,
    val distance: Double? = null,
    val distance_3d: Double? = null,
    val elevation_gain: Double? = null,
    val end_altitude: Double? = null,
    val end_dis: Double? = null,
    val end_index: Int? = null,
    val end_latitude: Double? = null,
    val end_longitude: Double? = null,
    val estimate_time: Int? = null,
    val index: Int? = null,
    val level: Int? = null,
    val max_grade: Double? = null,
    val score: Double? = null,
    val sport_type: Int? = null,
    val start_altitude: Double? = null,
    val start_dis: Double? = null,
    val start_index: Int? = null,
    val start_latitude: Double? = null,
    val start_longitude: Double? = null
)
