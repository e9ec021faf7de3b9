package app.autosync

import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.interfaces.IXLinkAutoSyncTask
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body for a single repeat-sync tick dispatched by [RepeatSyncLoop].
 *
 * @param task The autosync task to perform
 * @param device The device being synced
 * @param deviceId Identifier used in the log message
 */
class RepeatSyncLambda(
    private val task: IXLinkAutoSyncTask,
    private val device: IXLinkDevice,
    private val deviceId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Every Throwable is caught here, including cancellation, so one failed tick is only
        // logged and does not stop later ticks.
        try {
            task.repeatSync(device)
        } catch (t: Throwable) {
            // If the logger is null, the failure is dropped with no trace.
            XLinkCore.getInstance().logger?.log(
                "XLinkAutoSync",
                StringBuilder()
                    .append("repeatSync failed for ").append(deviceId)
                    .append(": ").append(t.message)
                    .append(", ").append(t.stackTraceToString())
                    .toString()
            )
        }
    }
}
