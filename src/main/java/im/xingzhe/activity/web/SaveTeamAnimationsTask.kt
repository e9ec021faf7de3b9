/*
 * Takes a bridge JSON payload holding Base64 animation data, decodes it into bytes, writes them to
 * a cache file and sends that file to the activity's Xoss device. When the send succeeds or fails,
 * the loading dialog is hidden on the main thread, and a failure also shows a toast. Any exception
 * during parsing or device lookup is caught and only printed.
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

class SaveTeamAnimationsTask(private val json: String?, private val activity: NebulaDataLayoutBridgeActivity) {
    fun run() {
        try {
            // The outer quotes and all backslashes are stripped first, so a payload sent as an
            // escaped JSON string parses as an object. A null json throws here and ends up in the
            // catch.
            val bean = GsonUtils.getInstance().fromJson<BridgeGenericBean<String>>(
                json!!
                    .removePrefix("\"").removeSuffix("\"").replace("\\", ""),
                object : TypeToken<BridgeGenericBean<String>>() {}.type
            )
            // 解析 base64 编码的动画文件
            val byteArray = Base64.decode(bean.data, Base64.DEFAULT)
            val animations = LightAnimations(byteArray)
            // 打印解析出来的数据
            Log.d("onSaveTeamAnimations", "Java received data: ${bean.data}，Base64 decoded:${byteArray.toHexString()}")
            Log.d("onSaveTeamAnimations ","Decoded from web :$animations")


            // 将动画文件发送到设备
            val device = DeviceFacade.getAsXossDevice(activity.deviceAddress)!!
            device.sendFile(object : FileSendCallBack{
                override fun getFile(): File {
                    // Each call writes the decoded bytes into team.light in the cache directory,
                    // replacing any earlier content.
                    return  File(BaseApplication.get().cacheDir, "team.light").also {
                        it.writeBytes(byteArray)
                    }
                }

                override fun onProgress(rate: Float) {

                }

                override fun onFileSendSuccess() {
                    runOnMainThread { activity.dismissLoadingDialog() }
                    Log.d("LightAnimations","team.light send success!")
                }

                override fun onFileSendFailed() {
                    runOnMainThread { activity.dismissLoadingDialog() }
                    activity.toast("动画文件发送失败")
                }

            })
            // 弹出加载对话框
            runOnMainThread {
                activity.showLoadingDialog(R.string.loading, false)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
