/*
 * Holds altitude figures, uphill, downhill and flat distance and duration totals, and vam, each
 * optional.
 */
package im.xingzhe.model.workoutnew

/**
 * Every property defaults to null, so instances can be built empty and filled field by field.
 */
data class GradeData(
    var avg_altitude: Float? = null,
    var down_distance: Float? = null,
    var down_duration: Float? = null,
    var flat_distance: Float? = null,
    var flat_duration: Float? = null,
    var max_altitude: Float? = null,
    var up_distance: Float? = null,
    var up_duration: Float? = null,
    var vam: Float? = null
)
