/*
 * Takes an animation payload from the web page, decodes it and logs it, then starts sending the
 * raw bytes to the device at the activity's address. After that it shows a loading dialog on the
 * main thread. The input is a JSON bean whose data field holds Base64 text.
 */
package im.xingzhe.activity.web

import im.xingzhe.R
import android.util.Base64
import android.util.Log
import com.google.gson.reflect.TypeToken
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.ble.ble.characteristic.xoss.sendFile
import im.xingzhe.lib.devices.ble.device.LightAnimations
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.toHexString
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.ui.GsonUtils

internal fun NebulaDataLayoutBridgeActivity.saveLightAnimations(
    res: String?,
    activity: NebulaDataLayoutBridgeActivity
) {
    try {
        // Strips the surrounding quotes and all backslashes, so a JSON string that arrived quoted
        // and escaped parses as the bean itself.
        val clean = res!!.removePrefix("\"").removeSuffix("\"").replace("\\", "")

        val type = object : TypeToken<BridgeGenericBean<String>>() {}.type
        val result = GsonUtils.getInstance().fromJson<BridgeGenericBean<String>>(clean, type)

        val rawBytes = Base64.decode(result.data, Base64.DEFAULT)!!
        val animations = LightAnimations(rawBytes)

        Log.d("onSaveAnimationsLight", "Java received data: ${result.data}，Base64 decoded:${rawBytes.toHexString()}")
        Log.d("onSaveAnimationsLight ", "Decoded from web :${animations.toString()}")

        val lightController = DeviceFacade.getAsXossDevice(activity.deviceAddress)!!
        lightController.sendFile(AnimationsFileSendCallback(rawBytes, activity));
        runOnMainThread { activity.showLoadingDialog(R.string.loading, false) }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
