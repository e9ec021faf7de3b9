/*
 * Handles the result of fetching the light animation file from the device and reports the
 * animation ids back over the bridge as JSON. Success and failure both close the loading dialog
 * first, and a file that fails to parse gets the same failure reply as a failed fetch.
 */
package im.xingzhe.activity.web

import android.util.Log
import im.xingzhe.lib.devices.ble.ble.characteristic.xoss.FileGetCallBack
import im.xingzhe.lib.devices.ble.device.LightAnimations
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils
import java.io.File

class LightAnimationFileCallback(
    private val function: CallBackFunction,
    private val activity: NebulaDataLayoutBridgeActivity
) : FileGetCallBack {

    override fun getFileName(): String {
        return "animations.light"
    }

    override fun onProgress(progress: Float) {
    }

    override fun onFileGetSuccess(file: File) {
        runOnMainThread { activity.dismissLoadingDialog() }
        try {
            // Parsing the raw bytes may throw; any exception here falls through to the failure
            // reply.
            val animations = LightAnimations(file.readBytes())
            Log.d("LightAnimations", "Decoded from nebula:${animations}")
            val animationIds = animations.animationsInfo.map { it.animationId }.toString()
            Log.d("LightAnimation info", "animationsInfo -> animation ids:$animationIds")

            // Only the ids are sent, as the list field, with both text fields empty; for ids 1 and
            // 3 the log above shows [1, 3].
            function.onCallBack(
                GsonUtils.getInstance().toJson(
                    BridgeGenericBean(
                        true,
                        "",
                        "",
                        animations.animationsInfo.map { it.animationId }
                    )
                )
            )

        } catch (e: Exception) {
            e.printStackTrace()
            replyFailure()
        }
    }

    override fun onFileGetFailed() {
        runOnMainThread { activity.dismissLoadingDialog() }
        activity.toast("动画文件获取失败")
        replyFailure()
    }

    private fun replyFailure() {
        function.onCallBack(
            GsonUtils.getInstance().toJson(
                BridgeGenericBean(false, "", "", emptyList<Nothing>())
            )
        )
    }

}
