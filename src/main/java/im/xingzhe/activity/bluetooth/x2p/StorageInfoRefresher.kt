/*
 * Pushes the latest storage info to the activity and skips the update when none has arrived yet.
 */
package im.xingzhe.activity.bluetooth.x2p

internal class StorageInfoRefresher(private val activity: XossHeartRateX2ProActivity) {
    fun refresh() {
        activity.viewModel.storageInfoFlow.value?.let{
            activity.updateStorageRemaining(it)
        }
    }

}
