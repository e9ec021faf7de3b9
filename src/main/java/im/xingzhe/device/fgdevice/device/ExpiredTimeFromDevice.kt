package im.xingzhe.device.fgdevice.device

/**
 * 从设备获取 GNSS 失效时间
 * Suspend wrapper over getGNSSExpiredTimeFromDeviceSuspend on the view model.
 */
suspend fun XossFGDeviceViewModel.expiredTimeFromDevice(): Long {
    return getGNSSExpiredTimeFromDeviceSuspend()
}
