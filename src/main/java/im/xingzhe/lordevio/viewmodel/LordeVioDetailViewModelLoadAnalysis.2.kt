package im.xingzhe.lordevio.viewmodel

import app.lordevio.slope.RouteAnalysisState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LordeVioDetailViewModelLoadAnalysis(
    private val model: LordeVioDetailViewModel,
    private val key: LordeVioDetailViewModel.CloudCacheKey,
    private val generation: Long,
    private val modifyTime: Long,
) {
    suspend operator fun invoke() {
        try {
            // Loading runs on IO and the analysis computation on Default, so neither blocks the
            // caller's dispatcher.
            val (owner, payload) = withContext(Dispatchers.IO) { loadAnalysisSession(modifyTime) }
            val result = withContext(Dispatchers.Default) { analysisResult(payload) }
            // Publish only if this is still the latest request for the same key and sign-in session
            if (generation == model.analysisGeneration && model.cloudCacheKey == key && owner.isCurrent() && key.sessionVersion == im.xingzhe.App.context.signinStateVersion) {
                val ready = RouteAnalysisState.Ready(result, result.climbs, result.descents)
                model.cachedCloudAnalysis = ready
                model.analysisState.value = ready
            }
        } catch (cause: CancellationException) {
            // Rethrown so cancellation propagates instead of resetting the state to Idle.
            throw cause
        } catch (_: Exception) {
            // The owner is unknown if loading failed, so only generation, key and sign-in version
            // gate the Idle reset.
            if (generation == model.analysisGeneration && model.cloudCacheKey == key && key.sessionVersion == im.xingzhe.App.context.signinStateVersion) model.analysisState.value = RouteAnalysisState.Idle
        }
    }
}
