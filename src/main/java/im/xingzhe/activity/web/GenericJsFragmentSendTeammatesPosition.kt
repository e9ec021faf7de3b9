/*
 * Decides whether teammates' positions may be shown by matching the event type and id saved in app
 * preferences against those in the JS payload. It replies with that flag both as the envelope's
 * success value and inside the data.
 */
package im.xingzhe.activity.web

import im.xingzhe.activity.web.data.GetTeammatesPositionData
import im.xingzhe.activity.web.data.ToggleTeammatesPositionData
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.BeanParser
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

internal fun GenericJsFragment.sendTeammatesPosition(raw: String, callBackFunction: CallBackFunction) {
        val type = AppPreferences.getInstance().eventType
        val eventId = AppPreferences.getInstance().eventId

        val positionData = BeanParser.parseJsonToBean(normalizeJsData(raw), ToggleTeammatesPositionData::class.java) as ToggleTeammatesPositionData
        val selectedEventId = positionData.eventId
        val selectedType = positionData.type

        var canShowPosition = false

        // Both stored values must be positive and equal non-null payload values. With stored id 5
        // and type 2, a payload of 5/2 gives true and 5/3 gives false.
        if (eventId > 0 && type > 0 && selectedEventId != null && eventId == selectedEventId && selectedType != null && type == selectedType) {
            canShowPosition = true
        }

        val teammatesPositionData = GetTeammatesPositionData(canShowPosition)
        callBackFunction.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(canShowPosition, "success", teammatesPositionData)))
    }
