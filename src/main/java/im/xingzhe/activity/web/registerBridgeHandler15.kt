/*
 * Acknowledges the bridge call with a success result carrying an empty JSON object, then closes
 * the activity.
 */
package im.xingzhe.activity.web

import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

internal fun GenericJSActivity.registerBridgeHandler15(callBackFunction: CallBackFunction) {
    val jsEventCallBackBean = BridgeGenericBean(true, "success", "{}")
    callBackFunction.onCallBack(GsonUtils.getInstance().toJson(jsEventCallBackBean))
    // The reply is sent before finish() is called.
    finish()
}
