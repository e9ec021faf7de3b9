/*
 * Models route slope analysis as one of four states; only Ready carries data, holding the analysis
 * result with climbs and descents in separate lists.
 */
package app.lordevio.slope

import im.xingzhe.lordevio.bean.preview.ClimbX
import im.xingzhe.lordevio.detail.analysis.RouteSlopeAnalysisResult

sealed class RouteAnalysisState {
    object Idle : RouteAnalysisState()
    object Loading : RouteAnalysisState()
    data class Ready(
        val result: RouteSlopeAnalysisResult,
        val climbs: List<ClimbX>,
        val descents: List<ClimbX>
    ) : RouteAnalysisState()
    object Failed : RouteAnalysisState()
}
