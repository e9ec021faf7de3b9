/*
 * Forwards each device UI state emitted by a flow to the fragment, which refreshes its views to
 * match.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState

import kotlinx.coroutines.flow.FlowCollector

internal class DeviceUIStateCollector(private val fragment: XossDeviceHomeFGFragment) : FlowCollector<DeviceUIState> {
    override suspend fun emit(value: DeviceUIState) {
        fragment.refreshCurrentDeviceState(value)
    }
}
