/*
 * Logs the step and awaits the memory-usage query; exceptions reach the caller.
 */
package im.xingzhe.device.fgdevice.device

/**
 * 获取设备 memory usage（异步版本，不阻塞初始化）
 */
suspend fun XossFGDeviceViewModel.readDeviceMemoryUsage() {
    d("initDevice: 获取设备 memory usage")
    getDeviceMemoryUsageSuspend()
}
