/*
 * Answers a JS bridge request with the stored current location, sent as JSON through the callback.
 */
package im.xingzhe.activity.web

import im.xingzhe.activity.web.data.LordeVioCreateData
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

fun GenericJSActivity.respondCurrentLocation(function: CallBackFunction) {
    val curIGeoPointWithMP = AppPreferences.getInstance().curIGeoPointWithMP
    // A zero latitude or longitude counts as no fix, so a point exactly on the equator or prime
    // meridian also reports fail with null data.
    if (curIGeoPointWithMP.latitude == 0.0 || curIGeoPointWithMP.longitude == 0.0) {
        function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(false, "fail", null)))
    } else {
        // Only the two coordinates are sent to the page, wrapped in a success bean.
        val data = LordeVioCreateData(
            curIGeoPointWithMP.latitude,
            curIGeoPointWithMP.longitude
        )
        function.onCallBack(
            GsonUtils.getInstance()
                .toJson(BridgeGenericBean(true, "success", data))
        )
    }
}
