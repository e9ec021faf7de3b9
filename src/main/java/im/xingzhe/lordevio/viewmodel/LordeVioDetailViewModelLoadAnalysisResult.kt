/*
 * Builds the slope analysis from the server response, then merges the published climbs into it.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.lordevio.bean.detail.analysis.PublishedRouteClimbs
import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisResponse
import im.xingzhe.lordevio.detail.analysis.RouteSlopeAnalysis
import im.xingzhe.lordevio.detail.analysis.RouteSlopeAnalysisResult

/**
 * first is the analysis response and second is the published climbs, in the order
 * loadRouteAnalysis pairs them.
 */
internal fun Pair<RouteAnalysisResponse, PublishedRouteClimbs>.toAnalysisResult(): RouteSlopeAnalysisResult {
    return RouteSlopeAnalysis.withPublishedClimbs(
        RouteSlopeAnalysis.fromServer(first),
        second,
    )
}
