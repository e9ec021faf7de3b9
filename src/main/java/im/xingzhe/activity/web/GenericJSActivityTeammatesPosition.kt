/*
 * Tells the page whether teammate positions are on for the event it names, by comparing the
 * payload's event id and type with the values saved by toggleTeammatesPosition.
 */
package im.xingzhe.activity.web

import im.xingzhe.activity.web.data.GetTeammatesPositionData
import im.xingzhe.activity.web.data.ToggleTeammatesPositionData
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

fun GenericJSActivity.getTeammatesPosition(data: String, function: CallBackFunction) {
    val eventType = AppPreferences.getInstance().eventType
    val eventId = AppPreferences.getInstance().eventId
    val substring = data.removePrefix("\"").removeSuffix("\"").replace("\\", "")
    val requestData =
        GsonUtil.parseJsonToBean(substring, ToggleTeammatesPositionData::class.java)
    // Both saved values must be positive and match the request; the zeros written when the toggle
    // is off always give false. E.g. saved type 2, id 40 and a request of type 2, id 40 answer
    // true.
    if (eventId > 0 && eventType > 0 && requestData.eventId?.toInt() == eventId && requestData.type?.toInt() == eventType) {
        function.onCallBack(
            GsonUtils.getInstance().toJson(
                BridgeGenericBean(
                    true,
                    "success",
                    GetTeammatesPositionData(true)
                )
            )
        )
    }else {
        // A mismatch still sends the message "success", but with the success flag and the data
        // both false.
        function.onCallBack(
            GsonUtils.getInstance().toJson(
                BridgeGenericBean(
                    false,
                    "success",
                    GetTeammatesPositionData(false)
                )
            )
        )
    }
}
