package im.xingzhe.activity.web

import android.util.Log
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

internal fun GenericJSActivity.registerBridgeHandler7(data: String, callBackFunction: CallBackFunction) {
    // The surrounding quotes and all backslashes are stripped before sharing.
    var raw = data.removePrefix("\"").removeSuffix("\"")
    raw = raw.replace("\\", "")
    Log.d("onToolPanel", raw)
    // share receives the cleaned string as is and does not parse it here.
    share(raw)
    val jsEventCallBackBean = BridgeGenericBean(true, "success", null)
    callBackFunction.onCallBack(GsonUtils.getInstance().toJson(jsEventCallBackBean))
}
