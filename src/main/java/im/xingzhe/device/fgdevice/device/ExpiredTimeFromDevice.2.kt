package im.xingzhe.device.fgdevice.device

/**
 * Suspend wrapper over getGNSSExpiredTimeFromDeviceSuspend on the view model.
 */
suspend fun XossFGDeviceViewModel.expiredTimeFromDevice(): Long {
    return getGNSSExpiredTimeFromDeviceSuspend()
}
