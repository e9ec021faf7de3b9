/*
 * Saves a newly connected device to the local device table for the current user. The companion
 * object supplies shared access, built from the constructor reference. start() registers the
 * single listener with DeviceHelper, and stop() unregisters that same instance, so stop() only has
 * an effect after start(). Of the connection event codes, only 2 leads on to saveDevice, which
 * does its lookup and write off the main thread in xossCoroutineScope.
 */
package im.xingzhe.util.ui

import android.util.Log
import im.xingzhe.App
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.database.Device
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 设备自动保存
 * */
class XossDeviceAutoSaver {

    companion object : SingletonHolder<XossDeviceAutoSaver>(::XossDeviceAutoSaver)

    val TAG = "XossDeviceAutoSaver"

    /**
     * Event codes other than 2, 4 and 8 fall through with no action, and codes 4 and 8 only log.
     */
    val listener = ConnectionListener { xossDevice, event, obj ->
        when (event) {
            4 -> {
                Log.d(TAG, "on disconnected")
            }
            8 -> {
                Log.d(TAG, "service discovered")
            }
            2 -> {
                Log.d(TAG, "on connected")
                saveDevice(xossDevice)
            }
        }
    }

    private fun removeDevice(xossDevice: SmartDevice) {
        xossCoroutineScope.launch(Dispatchers.IO) {
            val device : Device? = Device.getByAddress(xossDevice.getAddress())
            device?.delete()
        }
    }

    private fun saveDevice(xossDevice: SmartDevice) {
        // Waits 3000 ms, then looks the address up for the current user id. If a record already
        // exists it stops there; otherwise it stores the device only when its type is in the
        // auto-connect list.
        xossCoroutineScope.launch(Dispatchers.IO) {
            delay(3000)
            val userId = App.getContext().getUserId_2()
            val device = Device.getByAddress(xossDevice.getAddress(), userId)
            if(null != device){
                return@launch
            }
            if (Device.getNeedAutoConnectTypes().contains(xossDevice.getType())) {
                Device.storeOrReplaceDevice(
                    xossDevice.getType(), xossDevice.getAddress(), xossDevice.getName(),
                    xossDevice.getRssi(), xossDevice.scanRecord, 1,
                    false, App.getContext().getUserId_2()
                )
            }
        }
    }

    fun start() {
        Log.d(TAG, "start")
        DeviceHelper.registerConnectionStateListener(listener)
    }

    fun stop() {
        Log.d(TAG, "stop")
        DeviceHelper.unregisterConnectionStateListener(listener)
    }
}
