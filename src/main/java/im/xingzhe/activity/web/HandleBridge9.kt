/*
 * Records in AppPreferences which event's teammates the map should show. When the page asks to
 * show them, the payload's type and eventId are stored. Otherwise both are reset to 0. The reply
 * is always success.
 */
package im.xingzhe.activity.web

import im.xingzhe.activity.web.data.ToggleTeammatesPositionData
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.BeanParser
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

/**
 * 更新地圖展示團隊信息
 * @param data String
 * @param function CallBackFunction
 */
internal fun GenericJsFragment.handleBridge9(data: String, function: CallBackFunction) {
    val realData = normalizeJsData(data)
    val toggleTeammatesPositionData = BeanParser.parseJsonToBean(realData, ToggleTeammatesPositionData::class.java)
    // Because of the ?. operator, a null parse result also takes the reset branch.
    if (toggleTeammatesPositionData?.show == true) {
        // When type or eventId is absent, the stored value is left unchanged. This means a value
        // from an earlier event can remain.
        toggleTeammatesPositionData.type?.let {
            AppPreferences.getInstance().setEventType(it)
        }
        toggleTeammatesPositionData.eventId?.let {
            AppPreferences.getInstance().setEventId(it)
        }
    } else {
        AppPreferences.getInstance().setEventType(0)
        AppPreferences.getInstance().setEventId(0)
    }
    val bean = BridgeGenericBean<Any>(true, "success", null)
    function.onCallBack(GsonUtils.getInstance().toJson(bean))
}
