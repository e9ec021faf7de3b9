/*
 * Bike meter device that, once initialization finishes, asks for a 512-byte MTU in a coroutine. It
 * runs the parent's initializeDone only from the MTU callback, whatever its outcome.
 */
package im.xingzhe.lib.devices.ble.device

import android.util.Log

import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.kt.getXossCoroutineScope

import kotlinx.coroutines.launch

class Tx850MeterDevice(device: SmartDevice) : BikeMeterDevice(device) {
    override fun initializeDone() {
        getXossCoroutineScope().launch {
            requestMtu(512) { success, mtu ->
                Log.d("requestMtu", " $success and mtu is $mtu \n")
                super.initializeDone()
            }
        }
    }
}
