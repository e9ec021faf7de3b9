/*
 * Reports a failed satellite GNSS sync as false, then returns the device UI to connected.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants

fun XossFGDeviceViewModel.notifySatelliteGnssSyncFailed(
    doneCallBack: (Boolean) -> Unit
) {
    doneCallBack(false)
    applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
}
