/*
 * Removes a device and posts the outcome to removeDeviceStateLiveEvent. When disconnected, it
 * removes the device locally and from the server, posts true and refreshes auto-sync. When
 * connected, it resets and removes the device only if the status read under the view model's mutex
 * gives 4; otherwise it posts false.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.device.sync.XossDeviceAutoSyncManager
import kotlinx.coroutines.sync.withLock

internal class RemoveDeviceAction(private val viewModel: XossSGDeviceViewModel, private val isConnected: Boolean)
{
    suspend operator fun invoke() {
        try {
            if (!isConnected) {
                viewModel.innerRemoveDeviceFromLocal()
                viewModel.removeDeviceFromServer()
                viewModel.removeDeviceStateLiveEvent.postValue(true)
                XossDeviceAutoSyncManager.getInstance()
                    .refreshTimerTask(
                        viewModel.address ?: "",
                        viewModel.deviceName ?: "",
                        viewModel.deviceType ?: 28
                    )
                return
            }
            val (deviceStatus) = viewModel.mutex.withLock {
                viewModel.getDeviceStatusSuspendInternal()
            }
            val iDeviceStatus = deviceStatus.toInt()
            if (iDeviceStatus == 4) {
                // Local removal and the true event wait for the reset callback, but
                // removeDeviceFromServer below runs without waiting for it.
                viewModel.resetDevice(2.toByte()) {
                    viewModel.execute {
                        viewModel.innerRemoveDeviceFromLocal()
                        viewModel.removeDeviceStateLiveEvent.postValue(true)
                    }
                }
                viewModel.removeDeviceFromServer()
            } else {
                viewModel.execute {
                    viewModel.removeDeviceStateLiveEvent.postValue(false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
