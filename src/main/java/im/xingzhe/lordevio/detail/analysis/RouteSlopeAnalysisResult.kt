/*
 * Bundles the distribution, climb and descent counts and lists, grade bars, and a flag for when no
 * distribution was produced.
 */
package im.xingzhe.lordevio.detail.analysis

import im.xingzhe.lordevio.bean.preview.ClimbX

data class RouteSlopeAnalysisResult(
    val distribution: SlopeDistribution?,
    val climbCounts: List<ClimbCategoryCount>,
    val climbCount: Int,
    val descentCounts: List<ClimbCategoryCount> = emptyList(),
    val climbs: List<ClimbX> = emptyList(),
    val descents: List<ClimbX> = emptyList(),
    val distributionUnavailable: Boolean = false,
    val gradeBars: List<RouteGradeColoring.RouteBar> = emptyList()
)
