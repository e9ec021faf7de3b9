package im.xingzhe.device.fgdevice.device

/**
 * 从设备获取 GNSS 失效时间
 */
private suspend fun XossFGDeviceViewModel.expiredTimeFromDevice() = getGNSSExpiredTimeFromDeviceSuspend()
