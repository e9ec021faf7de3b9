/*
 * Asks this app, by broadcast, to put the device at the given address into DFU mode, then waits 30
 * seconds for a connection-state event from a device with the same name. A listener is registered
 * with DeviceHelper before the broadcast is sent. It fires successCallback at most once, passing
 * the address from BleUtils.incrementAddress. A timer coroutine unregisters the listener after 30
 * seconds and calls errorCallback if no success was recorded. Both callbacks run on coroutines
 * launched in xossCoroutineScope.
 */
package im.xingzhe.device.sgdevcie.utils

import android.content.Context
import android.content.Intent

import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.utils.BleUtils
import im.xingzhe.lib.kt.xossCoroutineScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object XossDFUUtils {

    fun enterDfu(
        context: Context,
        address: String,
        deviceName: String,
        successCallback: (String) -> Unit = {},
        errorCallback: () -> Unit = {}
    ) {
        // Guards hasSuccess, so that when several matching events each launch a coroutine, only
        // the first one calls successCallback.
        val mutex = Mutex()
        var hasSuccess = false
        // One listener object, so the unregister below removes the very one registered.
        val callBack =
            ConnectionListener { device, state, flag ->
                if (device.name == deviceName &&
                    state == 4
                ) {
                    xossCoroutineScope.launch {
                        mutex.withLock {
                            if (!hasSuccess) {
                                hasSuccess = true
                                // Derived from the address passed in, not from the device that
                                // raised the event.
                                val dfuAddress = BleUtils.incrementAddress(address)
                                successCallback(dfuAddress)
                            }
                        }
                    }
                }
            }
        // The listener is registered before the broadcast, so a state change that follows the
        // broadcast quickly is still seen.
        DeviceHelper.registerConnectionStateListener(callBack)
        val intent = Intent("im.xingzhe.action_dfu_modu_setup")
        intent.putExtra("EXTRA_DEVICE_ADDRESS", address)
        intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
        intent.putExtra("im.xingzhe.ACTION_ENTER_DFU_MODE", 2)
        // Restricts delivery to receivers in this app's own package.
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)

        xossCoroutineScope.launch {
            // The listener stays registered for the full 30 000 ms, even after a success.
            delay(30_000)
            DeviceHelper.unregisterConnectionStateListener(callBack)
            if (!hasSuccess) {
                errorCallback()
            }
        }

    }

}
