/*
 * Feeds flow progress values to the activity. When the view model reports the device state as
 * available, every value passes. Otherwise, workout syncing passes all values.
 */
package im.xingzhe.activity.bluetooth.x2p

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import kotlinx.coroutines.flow.FlowCollector

class FloatProgressCollector(private val activity: XossHeartRateBBPActivity) : FlowCollector<Float> {

    override suspend fun emit(value: Float) {
        if (!activity.viewModel.isDeviceStateAvailble()) {
            // 同步记录时直接更新；否则只接受不回退的进度
            val binding = activity.binding
            if (binding?.getDeviceUIState() == XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT) {
                activity.updateProgress(value)
            } else if (value >= activity.progress) {
                activity.updateProgress(value)
                activity.progress = value
            }
        } else {
            activity.updateProgress(value)
        }
    }
}
