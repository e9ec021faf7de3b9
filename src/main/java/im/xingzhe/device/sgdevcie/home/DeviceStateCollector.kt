/*
 * A flow collector that passes each emitted device UI state straight to the fragment's
 * refreshCurrentDeviceState, so the screen redraws on every state change.
 */
package im.xingzhe.device.sgdevcie.home

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants

import kotlinx.coroutines.flow.FlowCollector

class DeviceStateCollector(private val fragment: XossDeviceHomeSGFragment) :
    FlowCollector<XossDeviceConstants.DeviceUIState> {
    override suspend fun emit(value: XossDeviceConstants.DeviceUIState) {
        fragment.refreshCurrentDeviceState(value)
    }
}
