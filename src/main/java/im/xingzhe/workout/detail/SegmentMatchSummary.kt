/*
 * Immutable value holding one segment match's display data; exceeds, bestGrade, bestRank and both
 * indices may be null.
 */
package im.xingzhe.workout.detail

data class SegmentMatchSummary(
    val title: String,
    val distance: Double,
    val duration: String,
    val speed: SegmentReportedSpeed,
    val exceeds: Double?,
    val bestGrade: String?,
    val bestRank: Long?,
    val rider: SegmentMatchRider,
    val startIndex: Int?,
    val endIndex: Int?
) {
    /**
     * Read from rider on each access, so it always matches rider.id.
     */
    val userId: Long get() = rider.id
}
