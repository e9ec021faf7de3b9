/*
 * Parses a quoted JSON bridge message that carries Base64 animation data, then sends the decoded
 * bytes to the current XOSS device as a preview file. The steps run in order: strip the quotes,
 * parse, decode, look up the device, start the send, and then show a loading dialog that the send
 * callbacks dismiss. Any exception along the way is only printed, so no dialog appears.
 */
package im.xingzhe.activity.web

import android.util.Base64
import android.util.Log
import com.google.gson.reflect.TypeToken
import im.xingzhe.R
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.devices.ble.ble.characteristic.xoss.FileSendCallBack
import im.xingzhe.lib.devices.ble.ble.characteristic.xoss.sendFile
import im.xingzhe.lib.devices.ble.device.LightAnimations
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.toHexString
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.ui.GsonUtils
import java.io.File

class PreviewAnimationsTask(
    private val data: String?,
    private val activity: NebulaDataLayoutBridgeActivity
) {

    fun run() {
        try {
            // Strips one wrapping quote from each end and every backslash anywhere, so escaped
            // JSON such as "{\"data\":1}" becomes {"data":1}.
            val jsonStr = data!!.removePrefix("\"")
                .removeSuffix("\"")
                .replace("\\", "")

            val bean: BridgeGenericBean<String> = GsonUtils.getInstance().fromJson(
                jsonStr, object : TypeToken<BridgeGenericBean<String>>() {}.type
            )

            val binData = Base64.decode(bean.data, Base64.DEFAULT)
            // Parsed here only for the log line below.
            val light = LightAnimations(binData)

            Log.d("onPreviewAnimations", "Java received data: ${bean.data}，Base64 decoded:${binData.toHexString()}")
            Log.d("onPreviewAnimations ", "Decoded from web :$light")

            // Throws if no XOSS device matches the address, which ends the task before any send.
            val device = DeviceFacade.getAsXossDevice(activity.deviceAddress)!!

            device.sendFile(object : FileSendCallBack {
                override fun getFile(): File {
                    // Rewrites anim_temp.light in the cache dir each time the sender asks for the
                    // file.
                    val file = File(BaseApplication.get().cacheDir, "anim_temp.light")
                    file.writeBytes(binData)
                    return file
                }

                override fun onProgress(progress: Float) { }

                override fun onFileSendSuccess() {
                    runOnMainThread {
                        activity.dismissLoadingDialog()
                    }
                    Log.d("LightAnimations", "anim_temp.light send success!")
                }

                override fun onFileSendFailed() {
                    runOnMainThread {
                        activity.dismissLoadingDialog()
                    }
                    activity.toast("动画文件发送失败")
                }
            })

            runOnMainThread {
                activity.showLoadingDialog(R.string.loading, false)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
