/*
 * Shows or hides the toolbar as the JS payload's show flag asks, then replies success with no
 * data.
 */
package im.xingzhe.activity.web

import android.view.View
import im.xingzhe.activity.web.data.ToggleTopNavigationData
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.BeanParser
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

internal fun GenericJsFragment.toggleTopNavigation(data: String, callBackFunction: CallBackFunction) {
        val show = (BeanParser.parseJsonToBean(normalizeJsData(data), ToggleTopNavigationData::class.java) as ToggleTopNavigationData).show
        // Only an explicit true shows it; false, null or a missing field hides it, and a null
        // toolbar is skipped.
        toolbar?.visibility = if (show == true) View.VISIBLE else View.GONE
        callBackFunction.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", null)))
    }
