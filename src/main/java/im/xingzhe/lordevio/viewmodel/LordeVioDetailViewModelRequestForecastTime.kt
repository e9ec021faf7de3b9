/*
 * Fetches a forecast time on the IO dispatcher and writes a TimeEstimateState to the view model,
 * but only while the captured SessionGuard is still current. The guard is captured inside the IO
 * block and stored in the shared Ref, so the post-request check and the catch block can both read
 * it.
 */
package im.xingzhe.lordevio.viewmodel

import app.lordevio.slope.TimeEstimateState
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.mvvm.lordevio.LordeVioDetailRepository
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LordeVioDetailViewModelRequestForecastTime(
    private val model: LordeVioDetailViewModel,
    private val guardRef: Ref.ObjectRef<SessionGuard>,
    private val time: Long,
) {
    suspend operator fun invoke() {
        try {
            val data = withContext(Dispatchers.IO) {
                val guard = SessionGuard.capture()
                guardRef.element = guard
                LordeVioDetailRepository { guard.requireCurrent() }.requestForecastTime(time).data
            }
            val guard = guardRef.element
            if (guard != null && guard.isCurrent()) {
                // Ready only when both the easy and best durations are positive; for example, easy
                // 120 with best null counts best as 0 and gives Failed.
                model.estimateState.value = if ((data.easy?.duration ?: 0) > 0 && (data.best?.duration
                        ?: 0) > 0
                ) TimeEstimateState.Ready(
                    data
                ) else TimeEstimateState.Failed
            }
        } catch (cause: CancellationException) {
            // Rethrown so that cancellation propagates rather than being reported as Failed.
            throw cause
        } catch (_: Exception) {
            // With no guard stored, Failed is published anyway; otherwise it is published only if
            // that guard is still current.
            if (guardRef.element?.isCurrent() ?: true) model.estimateState.value = TimeEstimateState.Failed
        }
    }
}
