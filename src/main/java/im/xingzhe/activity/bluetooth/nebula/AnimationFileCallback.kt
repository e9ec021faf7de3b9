/*
 * Receives the fetched animation file for the light. On success it decodes the bytes, logs the
 * animation ids and asks the view model for their preview images. On failure it clears the
 * activity's fetched flag and shows a toast. Both paths dismiss the loading dialog and then run
 * the callback.
 */
package im.xingzhe.activity.bluetooth.nebula

import android.util.Log
import im.xingzhe.lib.devices.ble.ble.characteristic.xoss.FileGetCallBack
import im.xingzhe.lib.devices.ble.device.LightAnimations
import im.xingzhe.lib.kt.runOnMainThread
import java.io.File

class AnimationFileCallback internal constructor(
    private val activity: LightNebulaDeviceActivity,
    private val callback: () -> Unit,
) : FileGetCallBack {

    override fun getFileName(): String = "animations.light"

    override fun onFileGetSuccess(file: File) {
        // Only the success path hands the dialog dismissal to the main thread.
        runOnMainThread {
            activity.dismissLoadingDialog()
        }
        // A decoding error is only printed, so the callback below still runs.
        try {
            val animationsLight = LightAnimations(file.readBytes())
            Log.d("LightAnimations", "Decoded from nebula:$animationsLight")
            Log.d(
                "LightAnimation info",
                "animationsInfo -> animation ids:${animationsLight.animationsInfo.map { it.animationId }}"
            )
            activity.nebulaViewModel.getAnimationPreviewImg(
                animationsLight.animationsInfo.map { it.animationId }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        callback()
    }

    override fun onFileGetFailed() {
        // Read again on the next connection.
        activity.isFileGet = false
        activity.dismissLoadingDialog()
        activity.toast("动画文件获取失败")
        callback()
    }

    override fun onProgress(progress: Float) {}
}
