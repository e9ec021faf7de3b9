/*
 * Relays app-wide device connection-state changes for one target address to a ConnectionListener,
 * tied to a lifecycle owner. The listener is registered with DeviceHelper in onCreate and removed
 * in onDestroy, so events arrive only between those two callbacks. Each event's address is checked
 * with isTarget before the matching callback runs, and other state codes are ignored.
 */
package im.xingzhe.lib.devices.sprint.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import im.xingzhe.lib.devices.core.utils.DeviceHelper

class XossDeviceConnectionWatcher(val target: String?, val connectionListener: ConnectionListener
) : DefaultLifecycleObserver {

    val connectStateListener =
        im.xingzhe.lib.devices.api.ConnectionListener { device, connectionState, s ->
            when (connectionState) {
                // disconnected
                4 -> {
                    if (isTarget(device.address)) {
                        this.connectionListener.onDisconnected()
                    }
                }
                // connecting
                1 -> {
                    if (isTarget(device.address)) {
                        this.connectionListener.onConnecting()
                    }
                }
                // connected
                2 -> {
                    if (isTarget(device.address)) {
                        this.connectionListener.onConnected()
                    }
                }
            }
        }

    /**
     * Trims both sides and ignores case, so " aa:bb" matches "AA:BB ". A null target becomes empty
     * and matches only blank addresses.
     */
    fun isTarget(value: String) = value.trim().equals((target?.trim() ?: ""), ignoreCase = true)

    override fun onCreate(owner: LifecycleOwner) {
        DeviceHelper.registerConnectionStateListener(connectStateListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        DeviceHelper.unregisterConnectionStateListener(connectStateListener)
    }

    interface ConnectionListener {

        fun onConnecting()

        fun onConnected()

        fun onDisconnected()

    }
}
