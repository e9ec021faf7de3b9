package im.xingzhe.activity.web

import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

/*
在该文件中，我们定义了 SuccessReplyAndFinish 类，用于处理操作成功的回调。
这个类接受两个参数：function 和 activity，分别代表回调函数和当前活动对象。
在 run() 方法中，我们将一个成功的 BridgeGenericBean 对象转换为 JSON 字符串，并通过回调函数返回该字符串。然后，我们调用 activity 对象的 finish() 方法来关闭当前活动。
 */
class SuccessReplyAndFinish(
    private val function: CallBackFunction,
    private val activity: NebulaDataLayoutBridgeActivity
) {
    fun run() {
        // The reply is sent before finish(), so the page receives success while the activity is
        // still open. Its data is "{}".
        function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", "{}")))
        activity.finish()
    }
}
