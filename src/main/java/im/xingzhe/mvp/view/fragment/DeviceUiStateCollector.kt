package im.xingzhe.mvp.view.fragment

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands the UI state of the watched FG device (observeDeviceUiState) to the mine tab.
 */
internal class DeviceUiStateCollector(private val fragment: MineFragment) :
    FlowCollector<XossDeviceConstants.DeviceUIState> {
    override suspend fun emit(value: XossDeviceConstants.DeviceUIState) {
        fragment.deviceUiStateUpdate(value)
    }
}
