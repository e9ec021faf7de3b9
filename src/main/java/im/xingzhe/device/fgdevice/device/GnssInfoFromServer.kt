/*
 * Exposes the view model's suspending fetch of server GNSS info as an extension.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.model.device.GNSSInfoBean

suspend fun XossFGDeviceViewModel.gnssInfoFromServer(): GNSSInfoBean {
    return getGNSSInFoFromServerSuspend()
}
