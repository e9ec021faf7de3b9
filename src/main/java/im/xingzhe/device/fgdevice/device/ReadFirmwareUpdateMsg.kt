/*
 * Fetches firmware update details as a non-critical step, so any exception is logged as a warning
 * and swallowed rather than reaching the caller.
 */
package im.xingzhe.device.fgdevice.device

import android.util.Log

/**
 * 获取设备firmware update msg（异步版本，不阻塞初始化）
 */
suspend fun XossFGDeviceViewModel.readFirmwareUpdateMsg() {
    try {
        d("initDevice: 获取设备 firmware update msg")
        getDeviceFirmwareDetailEntitySuspend()
    } catch (e: Exception) {
        Log.w("initDevice", "获取固件信息失败（非关键）: ${e.message}")
        e.printStackTrace()
    }
}
