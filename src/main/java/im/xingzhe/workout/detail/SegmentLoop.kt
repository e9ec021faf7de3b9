/*
 * Holds one loop's id, index, duration, optional speed, best flag and heart, cadence and power
 * strings.
 */
package im.xingzhe.workout.detail

internal data class SegmentLoop(
    val id: Long,
    val index: Int,
    val duration: Long,
    val speed: Double?,
    val best: Boolean,
    val heart: String,
    val cadence: String,
    val power: String
)
