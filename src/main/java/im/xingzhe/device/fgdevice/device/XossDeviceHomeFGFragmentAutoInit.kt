/*
 * Starts full device auto-initialisation behind a Bluetooth permission check, after two 500 ms
 * delays, only when task status is 0 and the UI state is not BUSY.
 */
package im.xingzhe.device.fgdevice.device

import android.util.Log
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import kotlinx.coroutines.delay

private suspend fun XossDeviceHomeFGFragment.autoInitDeviceAfterDelay(taskStatus: Int) {
    // 再等待一点时间确保状态已更新
    delay(500)

    // Read once after the first delay; a later change away from BUSY does not retrigger init here.
    val finalUIState = xossFGDeviceViewModel.deviceUIStateStateFlow.value
    Log.d("DeviceHomeFG", "状态查询后: $finalUIState")

    if (taskStatus == 0 && finalUIState != XossDeviceConstants.DeviceUIState.BUSY) {
        Log.d("DeviceHomeFG", "设备空闲，启动完整初始化流程")

        // 添加延迟确保UI已显示完成
        delay(500)

        // 触发完整的自动初始化流程
        checkBluetoothPermission {
            xossFGDeviceViewModel.autoInitDevice(true)
        }
    } else {
        // 设备有任务或查询失败，等待状态变化
        Log.d("DeviceHomeFG", "设备仍在记录中或查询失败，等待状态变化")
    }
}
