/*
 * Opens a new web screen for a URL sent by the page, then echoes the original payload back as a
 * success reply.
 */
package im.xingzhe.activity.web

import android.util.Log
import im.xingzhe.activity.web.data.NewWebPageData
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.ui.GsonUtils

internal fun GenericJSActivity.registerBridgeHandler4(data: String, callBackFunction: CallBackFunction) {
    var raw = data.removePrefix("\"").removeSuffix("\"")
    // Every backslash is removed, not only escape ones, so a backslash inside the URL is lost
    // before parsing.
    raw = raw.replace("\\", "")
    Log.d("newWebPage", raw)
    val newWebPageData = GsonUtil.parseJsonToBean(raw, NewWebPageData::class.java)
    GenericJSActivity.launch(this, newWebPageData.url)
    // The reply carries the untouched data, not the cleaned string.
    val jsEventCallBackBean = BridgeGenericBean(true, "success", data)
    callBackFunction.onCallBack(GsonUtils.getInstance().toJson(jsEventCallBackBean))
}
