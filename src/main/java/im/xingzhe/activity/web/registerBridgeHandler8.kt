/*
 * Opens the detail screen for a server id sent by the page and replies success whether or not a
 * screen was opened.
 */
package im.xingzhe.activity.web

import android.util.Log
import im.xingzhe.activity.web.data.LordeVioJumpJsData
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.ui.GsonUtils

internal fun GenericJSActivity.registerBridgeHandler8(data: String, callBackFunction: CallBackFunction) {
    // Payload is unquoted and stripped of backslashes before parsing, the same way as in the
    // handlers that also call GsonUtil.parseJsonToBean.
    var raw = data.removePrefix("\"").removeSuffix("\"")
    raw = raw.replace("\\", "")
    Log.d("lordevioDetail", raw)
    val lordeVioJumpJsData = GsonUtil.parseJsonToBean(raw, LordeVioJumpJsData::class.java)
    val serverId = lordeVioJumpJsData.serverId
    // Without a serverId nothing is opened, yet the page still receives the same success reply.
    if (serverId != null) {
        LordeVioDetailActivity.goLordeVioDetailActivity(activity, serverId.toLong())
    }
    val jsEventCallBackBean = BridgeGenericBean(true, "success", null)
    callBackFunction.onCallBack(GsonUtils.getInstance().toJson(jsEventCallBackBean))
}
