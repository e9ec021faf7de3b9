/*
 * Saves or clears the event type and id that getTeammatesPosition later matches against page
 * requests.
 */
package im.xingzhe.activity.web

import android.util.Log
import im.xingzhe.activity.web.data.ToggleTeammatesPositionData
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

fun GenericJSActivity.toggleTeammatesPosition(data: String, function: CallBackFunction) {

    val substring = data.removePrefix("\"").removeSuffix("\"").replace("\\", "")
    Log.d("toggleTeammatesPosition", substring)
    val data =
        GsonUtil.parseJsonToBean(substring, ToggleTeammatesPositionData::class.java)
    if (data?.show == true) {
        // Only fields present in the payload are written, so a missing type or id keeps its
        // previous saved value.
        data.type?.let { AppPreferences.getInstance().setEventType(it.toInt()) }
        data.eventId?.let { AppPreferences.getInstance().setEventId(it.toInt()) }
    } else {
        // Unparsable data or a show that is false or null resets both to zero, which makes every
        // later position check answer false.
        AppPreferences.getInstance().setEventType(0)
        AppPreferences.getInstance().setEventId(0)
    }
    function.onCallBack(
        GsonUtils.getInstance().toJson(
            BridgeGenericBean(true, "success", null)
        )
    )
}
