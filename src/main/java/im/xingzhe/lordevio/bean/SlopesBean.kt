/*
 * Holds a list of Climb entries with a count, totals and averages.
 */
package im.xingzhe.lordevio.bean

data class SlopesBean(
    val avg_speed: Double,
    val avg_vam: Double,
    val climbs: List<Climb>,
    val number: Int,
    val total_distance: Double,
    val total_gain: Double
)
