package app.autosync

import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.interfaces.IXLinkAutoSyncTask
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body for one-time autosync.
 *
 * @param task The autosync task to perform
 * @param device The device being synced
 * @param deviceId Identifier used in the log message
 */
class OneTimeSyncLambda(
    private val task: IXLinkAutoSyncTask,
    private val device: IXLinkDevice,
    private val deviceId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Every Throwable is caught here, including cancellation, so a failed one-time sync is
        // logged and never reaches the launching scope.
        try {
            task.oneTimeSync(device)
        } catch (t: Throwable) {
            // If the logger is null, the failure is dropped with no trace.
            XLinkCore.getInstance().logger?.log(
                "XLinkAutoSync",
                StringBuilder()
                    .append("oneTimeSync failed for ").append(deviceId)
                    .append(": ").append(t.message)
                    .append(", ").append(t.stackTraceToString())
                    .toString()
            )
        }
    }
}
