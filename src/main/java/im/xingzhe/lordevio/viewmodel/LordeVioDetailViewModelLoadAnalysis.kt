package im.xingzhe.lordevio.viewmodel

import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.mvvm.lordevio.LordeVioDetailRepository
import im.xingzhe.lordevio.bean.detail.analysis.PublishedRouteClimbs
import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

private suspend fun loadRouteAnalysis(
    routeId: Long,
): Pair<SessionGuard, Pair<RouteAnalysisResponse, PublishedRouteClimbs>> {
    // Captured before either request and returned with the results, so the caller can check the
    // session afterwards.
    val sessionGuard = SessionGuard.capture()
    val repository = LordeVioDetailRepository(sessionGuard::requireCurrent)
    // Both requests run in parallel
    return coroutineScope {
        // If either request fails, coroutineScope cancels the other and rethrows.
        val analysisTask = async { repository.requestLordeVioAnalysis(routeId) }
        val publishedClimbsTask = async { repository.requestPublishedClimbs(routeId) }
        Pair(
            sessionGuard,
            Pair(
                analysisTask.await(),
                publishedClimbsTask.await(),
            ),
        )
    }
}
