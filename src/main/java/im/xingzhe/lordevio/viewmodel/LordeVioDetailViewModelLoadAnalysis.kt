/*
 * Loads a route's server analysis and its published climbs together under a captured sign-in
 * session. The results are converted off the main thread, and a Ready state is published only if
 * the request is still current. A failure resets the state to Idle under similar staleness checks.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.mvvm.lordevio.LordeVioDetailRepository
import im.xingzhe.lordevio.bean.detail.analysis.PublishedRouteClimbs
import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import app.lordevio.slope.RouteAnalysisState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun loadRouteAnalysis(
    routeId: Long,
): Pair<SessionGuard, Pair<RouteAnalysisResponse, PublishedRouteClimbs>> {
    val sessionGuard = SessionGuard.capture()
    // The repository is given the captured guard's requireCurrent check.
    val repository = LordeVioDetailRepository(sessionGuard::requireCurrent)
    // Both requests run in parallel
    return coroutineScope {
        // Inside coroutineScope, a failure in either request cancels the other and propagates to
        // the caller.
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

/**
 * Holds the key, generation and modify time captured when the request started, so invoke can
 * compare them with the view model's state once the results arrive.
 */
internal class LordeVioDetailViewModelLoadAnalysis(
    private val model: LordeVioDetailViewModel,
    private val key: LordeVioDetailViewModel.CloudCacheKey,
    private val generation: Long,
    private val modifyTime: Long,
) {
    suspend operator fun invoke() {
        try {
            val (owner, payload) = withContext(Dispatchers.IO) { loadRouteAnalysis(modifyTime) }
            // The conversion runs on Dispatchers.Default.
            val result = withContext(Dispatchers.Default) { payload.toAnalysisResult() }
            // Publish only if this is still the latest request for the same key and sign-in session
            if (generation == model.analysisGeneration && model.cloudCacheKey == key && owner.isCurrent() && key.sessionVersion == im.xingzhe.App.getContext().signinStateVersion) {
                val ready = RouteAnalysisState.Ready(result, result.climbs, result.descents)
                // The cached copy and the observed state are set to the same Ready object.
                model.cachedCloudAnalysis = ready
                model.analysisState.value = ready
            }
        } catch (cause: CancellationException) {
            // Cancellation is rethrown so that it never turns into an Idle state.
            throw cause
        } catch (_: Exception) {
            // This path checks the generation, key and session version, but not owner.isCurrent().
            if (generation == model.analysisGeneration && model.cloudCacheKey == key && key.sessionVersion == im.xingzhe.App.getContext().signinStateVersion) model.analysisState.value = RouteAnalysisState.Idle
        }
    }
}
