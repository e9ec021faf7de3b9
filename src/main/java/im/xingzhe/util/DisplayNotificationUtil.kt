/*
 * Forwards one notification channel code to each connected device that DeviceHelper returns for
 * device type 37. A device is skipped if its master notification switch is off, if its switch for
 * that channel is off, or if no controller is found for it. The loop uses `continue` for every
 * skip, so one skipped device never stops the others. The code goes out as a one-byte payload of a
 * send-notification-data request.
 */
package im.xingzhe.util

import android.util.Log
import im.xingzhe.activity.bluetooth.display.data.NotificationChannelIndicator.ChannelTypeDef.ChannelMessage
import im.xingzhe.activity.bluetooth.display.data.NotificationChannelIndicator.ChannelTypeDef.ChannelQQ
import im.xingzhe.activity.bluetooth.display.data.NotificationChannelIndicator.ChannelTypeDef.ChannelTelephone
import im.xingzhe.activity.bluetooth.display.data.NotificationChannelIndicator.ChannelTypeDef.ChannelWechat
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics.RemoteLiveDataOpCode
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics.RemoteLiveDataRequest
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.utils.ByteUtils
import im.xingzhe.manager.AppPreferences
import java.nio.ByteBuffer

class DisplayNotificationUtil {

    companion object {
        fun sendNotificaitonDataToDevice(channelType : Int) {
            // An empty or null list ends the call with nothing sent and nothing logged.
            val nearby = DeviceHelper.getDevicesByType(37)
            if (nearby.isNullOrEmpty()) {
                return
            }

            for (device in nearby!!) {
                if (!DeviceHelper.isConnected(device.address)) {
                    continue
                }
                // Device name used as the prefix of every log line for this device.
                val log = "${device.name}"
                //通用主开关
                if (!AppPreferences.getInstance().isThisDeviceEnableNotification(device.address)) {
                    logDebug("${log}: notification switch is not open")
                    continue
                }

                // Starts false and becomes true only when channelType equals one of the four
                // channel constants and this device's switch for that channel is on. A code
                // matching none of the four is never sent.
                var enable : Boolean = false  //有无其中一项开关符合
                if (AppPreferences.getInstance().isThisDeviceEnableTelephoneNotification(device.address)
                        && channelType == ChannelTelephone.type) enable = true  //电话功能通知
                if (AppPreferences.getInstance().isThisDeviceEnableMessageNotification(device.address)
                        && channelType == ChannelMessage.type) enable = true  //短信功能通知
                if (AppPreferences.getInstance().isThisDeviceEnableWechatNotification(device.address)
                        && channelType == ChannelWechat.type) enable = true  //微信功能通知
                if (AppPreferences.getInstance().isThisDeviceEnableQQNotification(device.address)
                        && channelType == ChannelQQ.type) enable = true  //QQ功能通知

                if (!enable) {
                    logDebug("${log}: channel type ${channelType} is not enable")
                    continue
                }

                // The device is known to be connected here, so a null controller is logged at
                // warning level rather than debug.
                val controller = DeviceFacade.getGlassDeviceController(device.address)
                if (controller == null) {
                    Log.w("DisplayNotificationUtil", "${log}: connected but glass controller is not ready")
                    continue
                }

                // The payload is a single byte: the code becomes a hex string (10 gives "a") and
                // ByteUtils.hexToByte turns that string into the byte.
                val packet = ByteBuffer.allocate(1)
                packet.put(ByteUtils.hexToByte(Integer.toHexString(channelType)))
                // Nothing returned by the call is inspected, so the log below means the request
                // was handed over, not that the device acknowledged it.
                controller.sendCmdNoResult(RemoteLiveDataRequest(RemoteLiveDataOpCode.sendNotificationData, packet.array()))

                logDebug("${log}: channel type ${channelType} is sent")
            }


        }

        /**
         * Uses the same tag as the warning above, so all messages from this sender can be filtered
         * together.
         */
        private fun logDebug(message: String) {
            Log.d("DisplayNotificationUtil", message)
        }

    }
}
