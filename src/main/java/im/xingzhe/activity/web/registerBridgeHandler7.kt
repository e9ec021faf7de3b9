package im.xingzhe.activity.web

import android.util.Log
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

internal fun GenericJSActivity.registerBridgeHandler7(data: String, callBackFunction: CallBackFunction) {
    // A quoted payload is decoded as a JSON string literal, so a quote or newline in the title or
    // description is kept.
    val raw = if (data.startsWith("\"")) GsonUtils.getInstance().fromJson(data, String::class.java) else data
    Log.d("onToolPanel", raw)
    // share receives the decoded string as is and does not parse it here.
    share(raw)
    val jsEventCallBackBean = BridgeGenericBean(true, "success", null)
    callBackFunction.onCallBack(GsonUtils.getInstance().toJson(jsEventCallBackBean))
}
