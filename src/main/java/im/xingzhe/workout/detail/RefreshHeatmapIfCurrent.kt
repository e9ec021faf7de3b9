package im.xingzhe.workout.detail

import im.xingzhe.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the pro flag off the main thread and applies it only while the generation,
 * user and sign-in state are still the ones the request was made for.
 */
internal suspend fun WorkoutMapFragment.refreshHeatmapIfCurrent(
    restartGeneration: Long,
    capturedUserId: Long,
    capturedCacheVersion: Long,
) {
    val dataLoaded = withContext(Dispatchers.IO) { App.getContext().isPro }
    // Generation, user or sign-in state may change during the IO load; any mismatch drops the
    // result and leaves fields untouched.
    if (restartGeneration != animationStart) return
    if (capturedUserId != App.getContext().userId_2) return
    if (capturedCacheVersion != App.getContext().signinStateVersion) return
    heatmapUserId = capturedUserId
    heatmapSigninStateVersion = capturedCacheVersion
    this.dataLoaded = dataLoaded
    updateHeatmapOverlay()
    refreshSlopeMarkers()
    updateLocateMeAnchor()
    callback?.invoke()
}
