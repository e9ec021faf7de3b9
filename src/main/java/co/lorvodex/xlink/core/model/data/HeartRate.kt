/*
 * Holds heart-rate settings: maximum, resting, lthr, method, source, update time and zone list.
 */
package co.lorvodex.xlink.core.model.data

data class HeartRate (
    @JvmField var hr_max: Int,
    @JvmField var hr_rest: Int,
    @JvmField var lthr : Int,
    @JvmField var method : String,
    @JvmField var source: Int,
    @JvmField var updated_at: Long,
    @JvmField var zones: List<Zone>
)
