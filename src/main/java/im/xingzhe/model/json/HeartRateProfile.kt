/*
 * Heart-rate settings: lthr, hr_max, hr_rest, a Zone list, method, source and extra strings; every
 * field is nullable and defaults to null.
 */
package im.xingzhe.model.json

data class HeartRateProfile(
    val lthr: Int? = null,
    val extra: String? = null,
    val zones: List<Zone>? = null,
    val hr_max: Int? = null,
    val method: String? = null,
    val source: Int? = null,
    val hr_rest: Int? = null,
    val updated_at: Long? = null,
    val segment_heart: String? = null
)
