/*
 * Lets the web page show or hide the more menu. The parsed ShowToolMoreData sets menuShouldShow
 * and, when the menu is shown, menuType. setMoreMenuVisible then applies the flag.
 */
package im.xingzhe.activity.web

import im.xingzhe.activity.web.data.ShowToolMoreData
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.BeanParser
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

/**
 * 顯示菜單以及決定其類型 [menuType]
 * * [menuShouldShow] 決定是否顯示爲可打開狀態
 * @param data String 控制顯示更多菜單的json字符串 為 [ShowToolMoreData]
 * @param function CallBackFunction
 */
internal fun GenericJsFragment.handleBridge7(data: String, function: CallBackFunction) {
    val realData = normalizeJsData(data)
    val toolMoreData = BeanParser.parseJsonToBean(realData, ShowToolMoreData::class.java)
    // The menu is hidden when show is null or false.
    menuShouldShow = toolMoreData.show == true
    if (menuShouldShow) {
        // menuType is only written when the menu is shown, so hiding it keeps the previous type. A
        // null type becomes the empty string.
        menuType = toolMoreData.type ?: ""
    }
    setMoreMenuVisible(menuShouldShow)
    val bean = BridgeGenericBean<Any>(true, "success", null)
    function.onCallBack(GsonUtils.getInstance().toJson(bean))
}
