/*
 * Shows or hides the share menu item when the page asks, storing the choice in menuShouldShow and
 * menuType and applying it on the UI thread.
 */
package im.xingzhe.activity.web

import android.util.Log
import im.xingzhe.activity.web.data.ShowToolMoreData
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

fun GenericJSActivity.toggleNavigationMenu(data: String, function: CallBackFunction) {
    val substring = data.removePrefix("\"").removeSuffix("\"").replace("\\", "")
    Log.d("toggleNavigationMenu", substring)
    val toolData = GsonUtil.parseJsonToBean(substring, ShowToolMoreData::class.java)
    if (toolData != null) {
        // A missing or null show hides the menu; type is written only when showing, so hiding
        // keeps the last menuType.
        menuShouldShow = toolData.show == true
        if (menuShouldShow) {
            toolData.type?.let { menuType = it }
        }
        // The menu change is posted to the UI thread, so the callback below can be sent before it
        // is applied.
        runOnUiThread { updateShareMenuVisibility() }
    }
    // The reply is success even when the payload fails to parse.
    function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", null)))
}

private fun GenericJSActivity.updateShareMenuVisibility() {
    shareMenuItem?.isVisible = menuShouldShow
    invalidateOptionsMenu()
    Log.d("toggleNavigationMenu", "menu visibility set to: $menuShouldShow, menu invalidated")
}
