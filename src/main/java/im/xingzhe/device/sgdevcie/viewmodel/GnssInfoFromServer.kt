/*
 * Suspending view-model extension returning getGNSSInFoFromServerSuspend's nullable GNSSInfoBean
 * unchanged.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.model.device.GNSSInfoBean

internal suspend fun XossSGDeviceViewModel.GnssInfoFromServer(): GNSSInfoBean? {
    return getGNSSInFoFromServerSuspend()
}
