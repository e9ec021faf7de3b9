/*
 * Handles read flags. Each true value makes the activity set up its device info from the
 * controller's disInfo, and false is ignored.
 */
package im.xingzhe.activity.bluetooth.nebula

import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfoController
import kotlinx.coroutines.flow.FlowCollector

internal class DisReadCollector(
    private val activity: LightNebulaDeviceActivity,
    private val controller: DisInfoController
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            activity.apply {
                // disInfo is read at each true emission, so a repeated true applies whatever the
                // controller holds at that moment.
                setUpDisInfo(controller.disInfo)
            }
        }
    }
}
