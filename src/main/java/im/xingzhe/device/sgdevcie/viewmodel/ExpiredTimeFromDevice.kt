/*
 * Suspending view-model extension returning getGNSSExpiredTimeFromDeviceSuspend's Long unchanged.
 */
package im.xingzhe.device.sgdevcie.viewmodel

internal suspend fun XossSGDeviceViewModel.ExpiredTimeFromDevice(): Long {
    return getGNSSExpiredTimeFromDeviceSuspend()
}
