/*
 * Handles a JS bridge request to open a workout detail screen. The normalized payload is parsed
 * into WorkoutDetailJumpJsData, and goToWorkoutDetail runs only when both serverId and userId are
 * present. A success reply is sent whether or not navigation happened.
 */
package im.xingzhe.activity.web

import im.xingzhe.activity.web.data.WorkoutDetailJumpJsData
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.BeanParser
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

/**
 * 跳轉運動詳情 [data] 為 [WorkoutDetailJumpJsData]
 * @param data String
 * @param function CallBackFunction
 */
internal fun GenericJsFragment.handleBridge5(data: String, function: CallBackFunction) {
    val realData = normalizeJsData(data)
    val jsLaunchWorkout = BeanParser.parseJsonToBean(realData, WorkoutDetailJumpJsData::class.java)
    // A missing indoor flag is read as false.
    val isIndoor = jsLaunchWorkout.isIndoorModel ?: false
    jsLaunchWorkout.serverId?.let { serverId ->
        jsLaunchWorkout.userId?.let { userId ->
            goToWorkoutDetail(isIndoor, serverId, userId)
        }
    }
    val bean = BridgeGenericBean<Any>(true, "success", null)
    function.onCallBack(GsonUtils.getInstance().toJson(bean))
}
