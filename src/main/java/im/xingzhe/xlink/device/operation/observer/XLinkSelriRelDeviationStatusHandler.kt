/*
 * Reacts to deviation states reported by a device. The four replan states start a silent route
 * replan, and the other states are ignored. The status coordinates are checked and turned into a
 * request, and the route is downloaded through QuickNavRepository. It is then sent back to the
 * device's address, and the downloaded files are removed afterwards. Failures are logged rather
 * than thrown, except for cancellation.
 */
package im.xingzhe.xlink.device.operation.observer

import android.util.Log
import co.lorvodex.xlink.core.model.data.XossDeviationState
import co.lorvodex.xlink.core.model.data.XossDeviationStatusData
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import im.xingzhe.App
import im.xingzhe.xlink.home.selrirel.lordevio.quicknav.InstantNaviRequest
import im.xingzhe.xlink.home.selrirel.lordevio.quicknav.QuickNavResult
import im.xingzhe.xlink.home.selrirel.lordevio.quicknav.QuickNavRepository
import java.util.concurrent.CancellationException
import kotlin.io.deleteRecursively

private const val LOG_TAG = "XLinkSelriRelState"

/**
 * Returns null if any of the four coordinates is missing or out of range. Note that the request
 * takes each point's longitude before its latitude.
 */
internal fun buildInstantNaviRequest(data: XossDeviationStatusData): InstantNaviRequest? {
    val startLatitude = data.startLatitude ?: return null
    val startLongitude = data.startLongitude ?: return null
    val destinationLatitude = data.destinationLatitude ?: return null
    val destinationLongitude = data.destinationLongitude ?: return null
    if (!isValidLatitude(startLatitude) || !isValidLatitude(destinationLatitude) ||
        !isValidLongitude(startLongitude) || !isValidLongitude(destinationLongitude)
    ) {
        return null
    }

    return InstantNaviRequest(startLongitude, startLatitude, destinationLongitude, destinationLatitude)
}

private suspend fun handleNavigationReplan(device: IXLinkSelriRelDevice, data: XossDeviationStatusData) {
    val request = buildInstantNaviRequest(data)
    if (request == null) {
        Log.w(LOG_TAG, "Ignore navigation replan with invalid coordinates")
        return
    }
    replanNavigationRoute(device, request)
}

/**
 * Rejects NaN and infinities, then checks the inclusive range, so 90.0 passes and 95.0 fails.
 */
private fun isValidLatitude(value: Double): Boolean {
    return value.isFinite() && value in -90.0..90.0
}

/**
 * Same check over the inclusive -180..180 range, so 170.0 passes and -181.0 fails.
 */
private fun isValidLongitude(value: Double): Boolean {
    return value.isFinite() && value in -180.0..180.0
}

/**
 * Replan the current navigation route off-screen and resend it to the same device.
 */
private suspend fun replanNavigationRoute(device: IXLinkSelriRelDevice, request: InstantNaviRequest) {
    val context = App.getContext().applicationContext
    val repository = QuickNavRepository()
    try {
        when (
            val planResult = repository.downloadInstantRoute(
                context,
                request,
                onProgress = { progress ->
                    // Planning progress is not reported during silent replanning.
                }
            )
        ) {
            is QuickNavResult.Failure -> {
                Log.w(LOG_TAG, "Silent quick nav planning failed: ${planResult.message}")
                // A failed plan ends the replan without sending anything to the device.
                return
            }

            is QuickNavResult.Success -> {
                try {
                    when (
                        val sendResult = repository.sendToDevice(
                            context,
                            device.address,
                            planResult.value.roFile,
                            onProgress = { progress ->
                                // Transfer progress is not reported during silent replanning.
                            }
                        )
                    ) {
                        is QuickNavResult.Failure -> {
                            Log.w(LOG_TAG, "Silent quick nav sending failed: ${sendResult.message}")
                        }

                        is QuickNavResult.Success -> {
                            Log.d(LOG_TAG, "Silent quick nav route sent as ${sendResult.value}")
                        }
                    }
                } finally {
                    // Runs after the send whether it succeeded, failed or threw, and deletes the
                    // directory that holds the downloaded zip. runCatching swallows any deletion
                    // error so it cannot replace the send result or its exception.
                    runCatching { planResult.value.zipFile.parentFile?.deleteRecursively() }
                }
            }
        }
    } catch (e: CancellationException) {
        Log.w(LOG_TAG, "Silent quick nav failed，canceled", e)
        // Cancellation is rethrown so the calling coroutine still stops. This handler must come
        // before the general Exception handler, which would otherwise swallow it.
        throw e
    } catch (e: Exception) {
        // Any other error is only logged, so a failed replan never reaches the caller of
        // handleDeviationStatus.
        Log.w(LOG_TAG, "Silent quick nav failed", e)
    }
}

suspend fun handleDeviationStatus(device: IXLinkSelriRelDevice, data: XossDeviationStatusData) {
    when (data.state) {
        XossDeviationState.ReplanToRoute,
        XossDeviationState.ReplanToNearestWaypoint,
        XossDeviationState.ReplanToNearestTeammate,
        XossDeviationState.ReplanToDestination -> handleNavigationReplan(device, data)

        // These states need no action, so the handler returns at once.
        XossDeviationState.None,
        XossDeviationState.Yaw,
        XossDeviationState.Unknown -> Unit
    }
}
