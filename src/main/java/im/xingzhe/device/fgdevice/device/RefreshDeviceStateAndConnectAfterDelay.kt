/*
 * After a 5-second wait, retries a connection still pending. It stops if the coordinator refuses
 * the session or the view model has switched controllers. An XossDevice is disconnected first,
 * then there is a one-second wait. It reconnects only if the same controller is now idle.
 */
package im.xingzhe.device.fgdevice.device

import android.util.Log
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.lib.devices.sprint.XossDevice
import im.xingzhe.lib.devices.sprint.XossDeviceController
import kotlinx.coroutines.delay

private suspend fun XossFGDeviceViewModel.refreshDeviceStateAndConnectAfterDelay(
    controller: XossDeviceController,
    session: Long,
    connectCallBack: XossFGDeviceViewModel.ConnectCallBack
) {
    delay(5000L)
    if (!DeviceConnectionCoordinator.canReconnect(controller.address, session)) return
    // Only a connection still in progress on the current controller counts as timed out.
    if (xossDeviceController !== controller || controller.isConnected || !controller.isConnecting) return
    // 超时后仍在连接中：先断开，再重新连接
    if (controller is XossDevice) {
        try {
            controller.disconnect()
        } catch (e: Exception) {
            Log.e("XossFGDeviceViewModel", "Failed to reset timed out connection", e)
            return
        }
        delay(1000L)
    }
    if (!DeviceConnectionCoordinator.canReconnect(controller.address, session)) return
    if (xossDeviceController === controller && !controller.isConnected && !controller.isConnecting) {
        connect(connectCallBack)
    }
}
