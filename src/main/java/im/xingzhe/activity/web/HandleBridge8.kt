/*
 * Answers a JS request for the user's current position, using the coordinate cached in
 * AppPreferences. It replies with success and LordeVioCreateData, or with a "fail" reply.
 */
package im.xingzhe.activity.web

import im.xingzhe.activity.web.data.LordeVioCreateData
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

/**
 * 獲取用戶當前的位置信息 返回內容爲 [LordeVioCreateData]
 * * 如果位置捕捉失敗, 返回 'fail'
 * @param function CallBackFunction
 */
internal fun handleBridge8(function: CallBackFunction) {
    val latLng = AppPreferences.getInstance().curIGeoPointWithMP
    // A zero in either coordinate counts as no fix. For example, (0.0, 116.4) gives "fail".
    val jsonBean = if (latLng.latitude == 0.0 || latLng.longitude == 0.0) {
        BridgeGenericBean<Any>(false, "fail", null)
    } else {
        val lordeVioCreateData = LordeVioCreateData(latLng.latitude, latLng.longitude)
        BridgeGenericBean(true, "success", lordeVioCreateData)
    }
    function.onCallBack(GsonUtils.getInstance().toJson(jsonBean))
}
