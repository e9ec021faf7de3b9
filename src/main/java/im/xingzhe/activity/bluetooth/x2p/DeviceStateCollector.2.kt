package im.xingzhe.activity.bluetooth.x2p

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import kotlinx.coroutines.flow.FlowCollector

/**
 * 设备界面状态收集器
 */
private class DeviceStateCollector(private val activity: XossHeartRateX2ProActivity) :
    FlowCollector<XossDeviceConstants.DeviceUIState> {
    /**
     * Every state is forwarded unchanged. All handling lives in updateDeviceUIState.
     */
    override suspend fun emit(state: XossDeviceConstants.DeviceUIState) {
        activity.updateDeviceUIState(state)
    }

}
