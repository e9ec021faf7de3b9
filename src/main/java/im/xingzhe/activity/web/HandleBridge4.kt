/*
 * Handles a JS bridge request to open a route detail screen. The payload is normalized, parsed
 * into LordeVioJumpJsData, and its serverId is used to start LordeVioDetailActivity. A success
 * reply is sent even when no screen opens.
 */
package im.xingzhe.activity.web

import im.xingzhe.activity.web.data.LordeVioJumpJsData
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.util.BeanParser
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

/**
 * 跳转路书详情 [data] 为 [LordeVioJumpJsData]
 * @param data String json
 * @param function CallBackFunction
 */
internal fun GenericJsFragment.handleBridge4(data: String, function: CallBackFunction) {
    val realData = normalizeJsData(data)
    val bridgeLordeVio = BeanParser.parseJsonToBean(realData, LordeVioJumpJsData::class.java)
    // Nothing opens when serverId is null or the fragment has no activity.
    bridgeLordeVio.serverId?.let {
        LordeVioDetailActivity.goLordeVioDetailActivity(activity ?: return@let, it)
    }
    val bean = BridgeGenericBean<Any>(true, "success", null)
    function.onCallBack(GsonUtils.getInstance().toJson(bean))
}
