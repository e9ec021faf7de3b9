package im.xingzhe.activity.web

import android.util.Log
import im.xingzhe.activity.web.data.WorkoutDetailJumpJsData
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

class WorkoutDetailJumpAction(
    val jsonData: String,
    val function: CallBackFunction,
    val activity: GenericJSActivity
) {

    fun run() {
        // The JS side sends the payload as a quoted, escaped JSON string
        var real = jsonData.removePrefix("\"").removeSuffix("\"")
        // Removes every backslash, not only the ones before quotes; for example {\"id\":1} becomes
        // {"id":1}.
        real = real.replace("\\", "")
        Log.d("workoutDetail", real)
        val clubShare = GsonUtil.parseJsonToBean(real, WorkoutDetailJumpJsData::class.java)
        // Navigation happens only when isIndoorModel, serverId and userId are all non-null, and
        // the callback below reports whether it happened.
        var jumped = false
        clubShare.isIndoorModel?.let { timeline ->
            clubShare.serverId?.let { serverId ->
                clubShare.userId?.let { userId ->
                    activity.goToWorkoutDetail(timeline, serverId.toLong(), userId.toLong())
                    jumped = true
                }
            }
        }


        function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(jumped, if (jumped) "success" else "fail", null)));
    }
}
