/*
 * Puts the bound layout into the connect-failed state when a binding exists.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants

internal suspend fun XossDeviceHomeFGFragment.showConnectFailed() {
    binding?.setDeviceUIState(XossDeviceConstants.DeviceUIState.CONNECT_FAIL)
}
