/*
 * Answers the web page with the team-animation status of the light at the activity's device
 * address, on a coroutine; if no light controller is found, nothing is sent back.
 */
package im.xingzhe.activity.web

import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.kt.getXossCoroutineScope
import im.xingzhe.util.jsbridge.CallBackFunction
import kotlinx.coroutines.launch

internal fun NebulaDataLayoutBridgeActivity.requestTeamAnimationStatus(
    activity: NebulaDataLayoutBridgeActivity,
    view: CallBackFunction
) {
    DeviceFacade.getLightDeviceController(activity.deviceAddress)?.let { light ->
        getXossCoroutineScope().launch {
            sendTeamAnimationStatus(view, light)
        }
    }
}
