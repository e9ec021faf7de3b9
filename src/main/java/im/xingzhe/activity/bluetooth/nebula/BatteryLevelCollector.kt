/*
 * Relays each battery level from a flow to the activity's battery icon, running the update on the
 * UI thread.
 */
package im.xingzhe.activity.bluetooth.nebula

import im.xingzhe.databinding.ActivityLightNebulaDeviceBinding
import im.xingzhe.databinding.BindingAdapters
import kotlinx.coroutines.flow.FlowCollector

internal class BatteryLevelCollector(
    val activity: LightNebulaDeviceActivity
) : FlowCollector<Int> {

    /**
     * Off the UI thread, emit returns once the update is posted, without waiting for it to run.
     */
    override suspend fun emit(value: Int) = activity.runOnUiThread {
        updateBatteryIcon(activity, value)
    }

    private fun updateBatteryIcon(activity: LightNebulaDeviceActivity, level: Int) =
        (activity.binding as ActivityLightNebulaDeviceBinding?)
            ?.batteryImage
            .run {
                BindingAdapters.setBatteryImg(this, level)
            }
}
