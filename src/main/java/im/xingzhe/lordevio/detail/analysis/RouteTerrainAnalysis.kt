/*
 * Pairs an optional slope distribution with grade bars.
 */
package im.xingzhe.lordevio.detail.analysis

data class RouteTerrainAnalysis(
    val distribution: SlopeDistribution?,
    val gradeBars: List<RouteGradeColoring.RouteBar>
)
