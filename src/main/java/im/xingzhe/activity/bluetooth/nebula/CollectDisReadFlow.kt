/*
 * Suspends while collecting the controller's read flow, passing each value to a DisReadCollector
 * tied to this activity.
 */
package im.xingzhe.activity.bluetooth.nebula

import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfoController

internal suspend fun LightNebulaDeviceActivity.collectDisReadFlow(controller: DisInfoController) {
    controller.disReadFlow.collect(DisReadCollector(
        activity = this,
        controller = controller,
    ))
}
