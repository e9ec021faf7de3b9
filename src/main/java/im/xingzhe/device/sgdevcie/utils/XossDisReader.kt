/*
 * Requests device information for an address through an ordered broadcast within this app's
 * package. It passes the five string extras of the reply to a callback. The receiver is registered
 * in init, not exported on Android 13 and later, so an instance listens from construction until
 * destroy(). read() stores its callback in a shared field that the receiver invokes, so the most
 * recent callback receives every later result, whichever address the result came from.
 */
package im.xingzhe.device.sgdevcie.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

class XossDisReader(
    val context: Context
) {

    /**
     * The default does nothing, so a result that arrives before any read() call is dropped.
     */
    var callBack: (String, String, String, String, String) -> Unit =
        { _, _, _, _, _ -> }


    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "ACTION_READ_DEVICE_INFORMATION_RESULT" -> {
                    // A missing extra becomes an empty string, so the callback never receives
                    // null.
                    val manufacture = intent.getStringExtra("EXTRA_EXTRA_MANUFACTURE").orEmpty()
                    val deviceInformation =
                        intent.getStringExtra("EXTRA_DEVICE_INFORMATION").orEmpty()
                    val hardware = intent.getStringExtra("EXTRA_HARDWARE_VERSION").orEmpty()
                    val model = intent.getStringExtra("EXTRA_MODEL").orEmpty()
                    val serial = intent.getStringExtra("EXTRA_SERIAL").orEmpty()
                    // Order is manufacture, device information, hardware version, model, serial.
                    callBack(manufacture, deviceInformation, hardware, model, serial)
                }

            }
        }

    }


    init {
        val intentFilter = IntentFilter().apply {
            addAction("ACTION_READ_DEVICE_INFORMATION_RESULT")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter)
        }
    }

    /**
     * Any exception from unregisterReceiver is swallowed, for example on a second destroy().
     */
    fun destroy() {
        try {
            context.unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {

        }
    }

    fun read(
        address: String,
        callBack: (String, String, String, String, String) -> Unit
    ) {
        this.callBack = callBack
        val intent = Intent("ACTION_READ_DEVICE_INFORMATION").apply {
            putExtra("EXTRA_DEVICE_ADDRESS", address)
            setPackage(context.packageName)
        }
        // The null permission means no receiver permission is required.
        context.sendOrderedBroadcast(intent, null)
    }


}
