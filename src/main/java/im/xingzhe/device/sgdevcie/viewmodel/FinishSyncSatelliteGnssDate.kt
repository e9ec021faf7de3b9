/*
 * Ends a satellite sync as a failure: the callback gets false first, then the UI returns to
 * CONNECTED.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants

internal fun XossSGDeviceViewModel.FinishSyncSatelliteGnssDate(
    doneCallBack: (Boolean) -> Unit
) {
    doneCallBack.invoke(false)
    applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
}
