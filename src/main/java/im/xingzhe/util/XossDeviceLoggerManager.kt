/*
 * Listens for device connection state changes and records connected, disconnected and
 * services-discovered transitions as TRANS log events. On each connection it also attaches a
 * per-device transfer logger. One shared instance comes from the SingletonHolder companion. start
 * registers the listener property and stop unregisters that same instance, so both calls must go
 * to the one object.
 */
package im.xingzhe.util

import android.util.Log
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.util.debug.TransLogger
import im.xingzhe.util.logging.LogCategory
import im.xingzhe.util.logging.XLogManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 监听设备连通情况, 及时配置连接数据的 logger
 */
class XossDeviceLoggerManager {

    val TAG = "XossDeviceLoggerManager"

    companion object : SingletonHolder<XossDeviceLoggerManager>({ XossDeviceLoggerManager() }) {
    }

    val listener = ConnectionListener { device, state, errorCode ->
        val event = when (state) {
            2 -> "ble.connected"
            4 -> "ble.disconnected"
            8 -> "ble.services_discovered"
            else -> null
        }
        event?.let {
            XLogManager.event(
                LogCategory.TRANS,
                TAG,
                it,
                mapOf(
                    "device_id" to device?.address,
                    "device_name" to device?.name,
                    "device_type" to device?.type,
                    "protocol" to device?.protocol,
                    "state" to state,
                    "error_code" to errorCode
                ),
                level = if (errorCode == 0) android.util.Log.INFO else android.util.Log.ERROR
            )
        }
        // Only state 2 goes on, so every reconnection calls setLogger again.
        if (state != 2) {
            return@ConnectionListener
        }
        setLogger(device!!)
    }

    private fun setLogger(device: SmartDevice) {
        // The container lookup and logger creation run on the IO dispatcher, off the thread that
        // delivered the callback.
        xossCoroutineScope.launch(Dispatchers.IO) {
            val deviceLoggerContainer = DeviceFacade.getDeviceLoggerContainer(device.address)
            deviceLoggerContainer.setLogger(TransLogger.forDevice(device.address, device.name, device.type))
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
