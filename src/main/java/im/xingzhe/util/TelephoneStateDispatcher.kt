/*
 * Listens for phone-state broadcasts and, when the phone starts ringing, sends a telephone-channel
 * notification to the connected display device through DisplayNotificationUtil. A single receiver
 * is registered on the application context by start and removed by stop, and the isStarted flag
 * keeps those calls from repeating. lastRingTime carries state from one broadcast to the next, so
 * repeated ringing broadcasts close together produce only one notification. Callers reach the
 * shared instance through the companion object.
 */
package im.xingzhe.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import im.xingzhe.activity.bluetooth.display.data.NotificationChannelIndicator
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.kt.SingletonHolder

class TelephoneStateDispatcher {
    private val tag = "TelephoneState"

    /**
     * Time in milliseconds of the last accepted ringing broadcast; 0 means none has been accepted
     * yet, so the first ring always passes the one-second check.
     */
    private var lastRingTime = 0L
    private var ringing = false

    var isStarted: Boolean = false

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {

            // Ends handling for a null intent or any other action; Kotlin's nullable String.equals
            // returns false when the action is null and the constant is not.
            val intent = intent?.takeIf {
                it.action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            } ?: return

            when (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
                TelephonyManager.EXTRA_STATE_RINGING -> {
                    Log.d(getTAG(), "开始.." + lastRingTime)
                    // Ignore repeated ringing broadcasts arriving within one second
                    if (lastRingTime != 0L && System.currentTimeMillis() - lastRingTime < 1000) {
                        Log.d(getTAG(), "消息已存在..")
                        return
                    }
                    // Only accepted rings update the time, so the window counts from the last
                    // accepted ring: accepted at 10000, dropped at 10600 (600 < 1000), accepted
                    // again at 11200.
                    lastRingTime = System.currentTimeMillis()
                    ringing = true
                    val inComingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
                    Log.d(getTAG(), "电话响铃$lastRingTime  phone number is $inComingNumber")

                    // Only rings that pass the one-second check reach the device.
                    DisplayNotificationUtil.sendNotificaitonDataToDevice(NotificationChannelIndicator.ChannelTypeDef.ChannelTelephone.type)
                }

                TelephonyManager.EXTRA_STATE_OFFHOOK -> {
                    Log.d(getTAG(), "电话接听")
                }

                TelephonyManager.EXTRA_STATE_IDLE -> {
                    Log.d(getTAG(), "电话挂断")
                    val inComingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
                }
            }
        }
    }

    fun getTAG(): String {
        return tag
    }

    fun start() {
        if (!isStarted) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            // From API 33 a runtime-registered receiver must declare whether it is exported;
            // RECEIVER_EXPORTED lets the system's phone-state broadcast reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BaseApplication.get().applicationContext.registerReceiver(
                    receiver,
                    intentFilter,
                    Context.RECEIVER_EXPORTED
                );

            } else {
                BaseApplication.get().applicationContext.registerReceiver(receiver, intentFilter);
            }
            // The flag is set only after registering, so a second start call does not register the
            // same receiver twice.
            isStarted = true
        }
    }

    fun stop() {
        // Any exception from unregisterReceiver is caught and ignored, and isStarted then keeps
        // its old value.
        try {
            if (isStarted) {
                BaseApplication.get().applicationContext.unregisterReceiver(receiver);
                isStarted = false
            }
        } catch (e: Exception) {

        }
    }

    companion object : SingletonHolder<TelephoneStateDispatcher>(::TelephoneStateDispatcher)
}
