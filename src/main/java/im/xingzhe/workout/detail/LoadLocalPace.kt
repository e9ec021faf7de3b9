/*
 * Computes local kilometer pace on Dispatchers.Default. It stores the result on the view only if
 * the view is still on the same load generation and session.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadLocalPace(
    view: WorkoutChartsView,
    generation: Long,
    loadedPoints: List<ITrackPoint>
) {
    val result = try {
        withContext(Dispatchers.Default) {
            workoutLocalKilometerPace(loadedPoints)
        }
    } catch (exception: CancellationException) {
        // Rethrown so cancellation still propagates instead of being swallowed by the generic
        // catch.
        throw exception
    } catch (_: Exception) {
        // 计算失败时静默放弃
        return
    }

    // Drops a stale result from an older generation or a released view.
    if (generation != view.generation || view.released || !view.currentSession()) return
    view.localPace = result
    if (view.recordedPaceReady) view.updatePaceCard()
}
