/*
 * Suspends until the view model returns the device's GNSS expiry time as a Long.
 */
package im.xingzhe.device.sgdevcie.viewmodel

internal suspend fun fetchGnssExpiredTime(model: XossSGDeviceViewModel) : Long {
    return model.getGNSSExpiredTimeFromDeviceSuspend()
}
