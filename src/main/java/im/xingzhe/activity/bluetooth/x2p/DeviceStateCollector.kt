/*
 * Forwards each emitted device UI state straight to the activity's updateDeviceUIState, with no
 * filtering.
 */
package im.xingzhe.activity.bluetooth.x2p

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import kotlinx.coroutines.flow.FlowCollector

class DeviceStateCollector(private val activity: XossHeartRateBBPActivity) :
    FlowCollector<XossDeviceConstants.DeviceUIState> {

    override suspend fun emit(value: XossDeviceConstants.DeviceUIState) {
        activity.updateDeviceUIState(value)
    }
}
