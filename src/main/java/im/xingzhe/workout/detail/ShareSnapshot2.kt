/*
 * Turns the map's callback-based screenshot into a suspending call via awaitWorkoutMapSnapshot,
 * then hands the bitmap to the caller only if the fragment still shows the same map and
 * generation. Any failure other than cancellation becomes a null result.
 */
package im.xingzhe.workout.detail

import android.graphics.Bitmap
import com.amap.api.maps.AMap
import java.util.concurrent.CancellationException

internal suspend fun WorkoutMapFragment.shareSnapshot(
    map: AMap,
    snapshotStart: Long,
    callback: (Bitmap?) -> Unit,
) {
    // The snapshot only counts while the fragment still shows the same map and generation.
    fun isCurrent(): Boolean =
        aMap === map && animationStart == snapshotStart && !isMapDestroyed()

    val bitmap: Bitmap? = try {
        awaitWorkoutMapSnapshot(
            isCurrent = { isCurrent() },
            takeSnapshot = { callback -> takeScreenshot(map, callback) },
        )
    } catch (error: CancellationException) {
        // Rethrown so that coroutine cancellation still propagates instead of being turned into a
        // null bitmap by the general catch below.
        throw error
    } catch (error: Exception) {
        null
    }
    if (isCurrent()) {
        callback(bitmap)
    } else {
        // The caller never receives a stale bitmap, so it is recycled here.
        bitmap?.recycle()
        callback(null)
    }
}

private fun takeScreenshot(
    map: AMap,
    callback: (Bitmap?, Int) -> Unit,
) {
    map.getMapScreenShot(object : AMap.OnMapScreenShotListener {
        override fun onMapScreenShot(bitmap: Bitmap?) {
        }

        // Only this overload forwards the status, which the snapshot loop needs in order to judge
        // whether the map was fully rendered.
        override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
            callback(bitmap, status)
        }
    })
}
