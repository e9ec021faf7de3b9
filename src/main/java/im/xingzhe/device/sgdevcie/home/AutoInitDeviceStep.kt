/*
 * Waits, then uses the status code and the current device UI state to decide whether to start full
 * auto-initialization of the device, which runs only after the Bluetooth permission check passes.
 */
package im.xingzhe.device.sgdevcie.home

import android.util.Log

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants

import kotlinx.coroutines.delay

internal suspend fun autoInitDeviceStep(fragment: XossDeviceHomeSGFragment, status: Int) {
    delay(500)
    val deviceState = fragment.xossSGDeviceViewModel.deviceUIStateStateFlow.value
    Log.d("DeviceHomeSG", "状态查询后: $deviceState")
    // A nonzero status or a BUSY state ends the step here, so both must be clear before
    // initialization starts.
    if ((status != 0)
        || deviceState == XossDeviceConstants.DeviceUIState.BUSY
    ) {
        // 设备在记录中或状态查询失败，等待状态变化
        Log.d("DeviceHomeSG", "设备仍在记录中或查询失败，等待状态变化")
        return
    } else {
        // 设备空闲，启动完整初始化流程
        Log.d("DeviceHomeSG", "设备空闲，启动完整初始化流程")
        delay(500)

        fragment.checkBluetoothPermission {
            fragment.xossSGDeviceViewModel.autoInitDevice(true)
        }
    }
}
