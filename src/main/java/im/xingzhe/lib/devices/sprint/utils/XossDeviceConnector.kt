/*
 * Starts a connection to one Xoss device through a SprintDeviceManager and reports connecting,
 * connected and failure to a ConnectListener. connect stores the manager and listener, gets the
 * controller, connects it if it is idle, and registers connectStateListener. reset unregisters
 * that listener and drops the ConnectListener. With autoReset set, a connected or disconnected
 * event ends the session, so later events are not reported.
 */
package im.xingzhe.lib.devices.sprint.utils

import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.DeviceManager
import im.xingzhe.lib.devices.sprint.SprintDeviceManager

class XossDeviceConnector(val autoReset: Boolean = false) {

    var deviceManager: DeviceManager? = null

    var connectListener: ConnectListener? = null

    /**
     * No address check is made here, so any device state change the manager reports reaches the
     * listener.
     */
    val connectStateListener =
        ConnectionListener { device, connectionState, s ->
            when (connectionState) {
                // disconnected
                4 -> {
                    connectListener?.onConnectFailed()
                    autoReset()
                }
                // connecting
                1 -> {
                    connectListener?.onConnecting()
                }
                // connected
                2 -> {
                    connectListener?.onConnected()
                    autoReset()
                }
            }
        }

    fun autoReset() {
        if (autoReset) {
            reset()
        }
    }

    fun connect(deviceManager: DeviceManager, address: String, name: String, deviceType: Int,
                connectListener: ConnectListener) {
        this.deviceManager = deviceManager
        this.connectListener = connectListener
        // Any other manager type registers nothing, and the listener is never called.
        if (deviceManager is SprintDeviceManager) {
            val xossController = deviceManager.getXossDeviceController(
                address, name, deviceType
            )
            if (xossController != null) {
                if (!xossController.isConnected && !xossController.isConnecting) {
                    xossController.connect()
                }
                deviceManager.registerConnectionStateListener(connectStateListener)
            } else {
                connectListener.onConnectFailed()
                reset()
            }
        }
    }

    fun reset() {
        try {
            deviceManager?.unregisterConnectionStateListener(connectStateListener)
            this.connectListener = null
        } catch (e: Exception) {

        }
    }

    interface ConnectListener {

        fun onConnecting()

        fun onConnected()

        fun onConnectFailed()

    }
}
