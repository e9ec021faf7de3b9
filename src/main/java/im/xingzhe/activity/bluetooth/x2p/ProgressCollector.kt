/*
 * Forwards download progress values to the activity and filters them only when the device state is
 * unavailable.
 */
package im.xingzhe.activity.bluetooth.x2p

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import kotlinx.coroutines.flow.FlowCollector

/**
 * 下载进度收集器
 */
internal class ProgressCollector(private val activity: XossHeartRateX2ProActivity) :
    FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        if (activity.viewModel.isDeviceStateAvailble()) {
            activity.updateProgress(value)
        } else {
            val binding = activity.binding
            if (binding?.deviceUIState == XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT) {
                activity.updateProgress(value)
            } else {
                // Outside workout syncing, progress may only grow: with recordValue 0.4, a value
                // of 0.3 is dropped, while 0.5 is shown and becomes the new mark. The other
                // branches leave the mark untouched.
                if (value >= activity.recordValue) {
                    activity.updateProgress(value)
                    activity.recordValue = value
                }
            }
        }
    }

}
