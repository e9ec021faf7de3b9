/*
 * Groups a workout's medals, segments, extra count and computing flag.
 */
package im.xingzhe.honor

data class WorkoutHonors(
    val medals: List<HonorMedal>,
    val segments: List<HonorSegment> = emptyList(),
    val otherCount: Int? = null,
    val computing: Boolean = false,
)
