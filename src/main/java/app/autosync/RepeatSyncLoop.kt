package app.autosync

import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.interfaces.IXLinkAutoSyncTask
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Repeat-sync polling loop.
 *
 * Waits `task.repeatMs` between iterations; each tick launches a
 * sub-coroutine only when the device is connected, not busy/syncing
 * and no previous run is still active.
 *
 * @param task The autosync task to perform
 * @param device The device being synced
 * @param deviceId Identifier used in the log message
 */
class RepeatSyncLoop(
    private val task: IXLinkAutoSyncTask,
    private val device: IXLinkDevice,
    private val deviceId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        var syncJob: Job? = null
        while (scope.isActive) {
            // The delay runs first, so the first attempt comes one full repeatMs after start.
            // Cancellation during the delay ends the loop.
            delay(task.repeatMs)
            // A tick is skipped while the previous job is still active, so at most one repeat sync
            // from this loop runs at a time.
            if (device.isConnected && !device.isBusy && !device.isSyncing &&
                (syncJob == null || !syncJob.isActive)
            ) {
                syncJob = try {
                    // The job runs in the device's scope, so its lifetime follows that scope
                    // rather than this loop.
                    device.deviceStateCoroutineScope.launch(
                        Dispatchers.Default,
                        block = RepeatSyncLambda(task, device, deviceId)
                    )
                } catch (e: Throwable) {
                    XLinkCore.getInstance().logger?.log(
                        "XLinkAutoSync",
                        StringBuilder()
                            .append("repeatSync launch failed for ").append(deviceId)
                            .append(": ").append(e.message)
                            .append(", ").append(e.stackTraceToString())
                            .toString()
                    )
                    // After a failed launch, syncJob is null, so the next eligible tick tries
                    // again.
                    null
                }
            }
        }
    }
}
