/*
 * Forwards a boolean flash setting from a web bridge request to a light controller and sends the
 * outcome back through the bridge callback as JSON.
 */
package im.xingzhe.activity.web

import im.xingzhe.lib.devices.ble.light.LightDeviceController
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

/*
在该文件中，我们定义了 LightTeamFlashAction 类，用于控制车灯的闪烁效果。这个类接受四个参数：controller、result、activity 和 function。
其中，controller 是一个车灯控制器对象，result 是一个包含 data 字段的 BridgeGenericBean 对象，activity 是当前活动对象，function 是一个回调函数。
 */
class LightTeamFlashAction(
    private val controller: LightDeviceController,
    private val result: BridgeGenericBean<Boolean>,
    private val activity: NebulaDataLayoutBridgeActivity,
    private val function: CallBackFunction
) {
    fun run() {
        // A null data field falls back to false. On success a toast shows and a true bean is
        // returned; on failure a false bean is returned with no toast.
        controller.setLightTeamFlash(result.data ?: false, {
            activity.toast("成功")
            function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", "")))
        }, {
            function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(false, "failed", "")))
        })
    }
}
