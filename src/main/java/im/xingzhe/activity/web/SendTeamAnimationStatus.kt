/*
 * Reports whether team animation is enabled on the given light, replying success with false
 * whenever the status flow or any nested status value is null.
 */
package im.xingzhe.activity.web

import im.xingzhe.lib.devices.ble.light.LightDeviceController
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

internal fun sendTeamAnimationStatus(
    view: CallBackFunction,
    light: LightDeviceController
) {
    val result = light.lightMachineStatusFlow?.value?.lightFunctionStatus?.teamAnimationEnable ?: false
    view.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", result)))
}
