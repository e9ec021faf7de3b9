/*
 * Listens for incoming SMS broadcasts on the application context. For each one, it asks
 * DisplayNotificationUtil to send message-channel notification data to the device. The SMS content
 * itself is not read. The registered flag makes repeated start or stop calls no-ops, and the
 * companion SingletonHolder supplies the single shared instance.
 */
package im.xingzhe.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import im.xingzhe.activity.bluetooth.display.data.NotificationChannelIndicator
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.kt.SingletonHolder

/**
 * 用来监听短信
 */
class SMSStateDispatcher {
    val TAG = "SMSStateDispatcher"
    /**
     * Tracks whether broadcastReceiver is currently registered, so start registers it at most once
     * and stop unregisters it only after start.
     */
    private var registered = false

    fun start() {
        if (registered) {
            return
        }
        val filter = IntentFilter()
        filter.addAction("android.provider.Telephony.SMS_RECEIVED")

        // On Android 13 and later an export flag is given. RECEIVER_EXPORTED lets broadcasts from
        // outside the app, such as the system SMS broadcast, reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BaseApplication.get().applicationContext.registerReceiver(
                broadcastReceiver,
                filter,
                Context.RECEIVER_EXPORTED
            )
        } else {
            BaseApplication.get().applicationContext.registerReceiver(broadcastReceiver, filter)
        }

        registered = true
    }

    fun stop() {
        // If unregisterReceiver throws, the exception is dropped and registered stays true.
        try {
            if (registered) {
                BaseApplication.get().applicationContext.unregisterReceiver(broadcastReceiver)
                registered = false
            }
        } catch (e: Exception) {
        }
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            // Null intents and any other action are ignored. Only the SMS_RECEIVED action triggers
            // a send, and it sends only the message channel type.
            if (intent != null) {
                if (intent.action == "android.provider.Telephony.SMS_RECEIVED") {
                    Log.d(TAG, "onReceive   SMS_DELIVER_ACTION ")
                    DisplayNotificationUtil.sendNotificaitonDataToDevice(NotificationChannelIndicator.ChannelTypeDef.ChannelMessage.type)
                }
            }
        }
    }

    companion object : SingletonHolder<SMSStateDispatcher>({ SMSStateDispatcher() })
}
