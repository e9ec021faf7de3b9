/*
 * Shows or hides the toolbar as the page asks, then acknowledges with an empty success reply.
 */
package im.xingzhe.activity.web

import android.util.Log
import android.view.View
import im.xingzhe.activity.web.data.ToggleTopNavigationData
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.ui.GsonUtils

internal fun GenericJSActivity.registerBridgeHandler6(data: String, callBackFunction: CallBackFunction) {
    // Drops one pair of outer quotes, then strips all backslashes, so an escaped JSON string
    // becomes plain JSON for the parser.
    var raw = data.removePrefix("\"").removeSuffix("\"")
    raw = raw.replace("\\", "")
    Log.d("toggleTopNavigation", raw)
    val toggleTopNavigationData = GsonUtil.parseJsonToBean(raw, ToggleTopNavigationData::class.java)
    // Only an explicit true shows it. False or a missing value hides it with GONE, so it takes no
    // layout space.
    if (toggleTopNavigationData.show == true) {
        toolbar.visibility = View.VISIBLE
    } else {
        toolbar.visibility = View.GONE
    }
    val jsEventCallBackBean = BridgeGenericBean(true, "success", null)
    callBackFunction.onCallBack(GsonUtils.getInstance().toJson(jsEventCallBackBean))
}
