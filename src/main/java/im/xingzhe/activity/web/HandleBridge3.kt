package im.xingzhe.activity.web

import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

/**
 * 分享文本信息
 * @param data String content string
 * @param function CallBackFunction
 */
internal fun GenericJsFragment.handleBridge3(data: String, function: CallBackFunction) {
    // Decoded as a JSON string literal, so a quote or newline in the shared text is kept.
    val realData = if (data.startsWith("\"")) GsonUtils.getInstance().fromJson(data, String::class.java) else data
    // Success is reported right after share() is called, without waiting for or checking any share
    // result.
    share(realData)
    val bean = BridgeGenericBean<Any>(true, "success", null)
    function.onCallBack(GsonUtils.getInstance().toJson(bean))
}
