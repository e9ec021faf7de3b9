package app.autosync

import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.interfaces.IXLinkAutoSyncTask
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body for a motion-triggered repeat sync.
 *
 * @param task The autosync task to perform
 * @param device The device being synced
 * @param deviceId Identifier used in the log message
 */
class MotionRepeatSyncLambda(
    private val task: IXLinkAutoSyncTask,
    private val device: IXLinkDevice,
    private val deviceId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Every Throwable is caught here, including cancellation, so a failed motion-triggered
        // sync is only logged and never propagates.
        try {
            task.repeatSync(device)
        } catch (t: Throwable) {
            // If the logger is null, the failure is dropped with no trace.
            XLinkCore.getInstance().logger?.log(
                "XLinkAutoSync",
                StringBuilder()
                    .append("motion repeatSync failed for ").append(deviceId)
                    .append(": ").append(t.message)
                    .append(", ").append(t.stackTraceToString())
                    .toString()
            )
        }
    }
}
