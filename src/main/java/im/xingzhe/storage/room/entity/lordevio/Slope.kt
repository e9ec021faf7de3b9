/*
 * Mutable data holder of nullable numeric and text fields, all defaulting to null, so every read
 * needs a null check.
 */
package im.xingzhe.storage.room.entity.lordevio

/**
 * As a data class, its equals, hashCode and copy cover all fourteen constructor fields.
 */
data class Slope(
    var avg_grade: Double? = null,
    var category: String? = null,
    var category_str: String? = null,
    var distance: Double? = null,
    var elevation_gain: Double? = null,
    var end_altitude: Double? = null,
    var end_distance: Double? = null,
    var end_index: Int? = null,
    var index: Int? = null,
    var max_grade: Double? = null,
    var score: Double? = null,
    var start_altitude: Double? = null,
    var start_distance: Double? = null,
    var start_index: Int? = null
)
