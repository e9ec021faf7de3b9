/*
 * Pairs an optional title with an ordered list of SegmentLoop entries.
 */
package im.xingzhe.workout.detail

internal data class SegmentLoopGroup(
    val title: String?,
    val loops: List<SegmentLoop>
)
