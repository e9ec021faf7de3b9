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
    val realData = normalizeJsData(data)
    // Success is reported right after share() is called, without waiting for or checking any share
    // result.
    share(realData)
    val bean = BridgeGenericBean<Any>(true, "success", null)
    function.onCallBack(GsonUtils.getInstance().toJson(bean))
}
