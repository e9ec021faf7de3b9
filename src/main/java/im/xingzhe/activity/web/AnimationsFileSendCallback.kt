/*
 * Hands decoded animation bytes to a BLE file send and reports the outcome to the bridge activity.
 * getFile supplies the bytes as a cache file, and both result callbacks dismiss the loading dialog
 * on the main thread.
 */
package im.xingzhe.activity.web

import android.util.Log
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.devices.ble.ble.characteristic.xoss.FileSendCallBack
import im.xingzhe.lib.kt.runOnMainThread
import java.io.File

class AnimationsFileSendCallback(
    private val decoded: ByteArray,
    private val activity: NebulaDataLayoutBridgeActivity,
) : FileSendCallBack {
    override fun onProgress(progress: Float) {
        // No-op
    }

    override fun onFileSendSuccess() {
        runOnMainThread {
            activity.dismissLoadingDialog()
        }
        Log.d("LightAnimations", "animations.light send success!")
    }

    override fun onFileSendFailed() {
        runOnMainThread {
            activity.dismissLoadingDialog()
        }
        activity.toast("动画文件发送失败")
    }

    override fun getFile(): File {
        // The file name is fixed, so each call overwrites the previous file.
        val file = File(BaseApplication.get().cacheDir, "animations.light")
        file.writeBytes(decoded)
        return file
    }
}
