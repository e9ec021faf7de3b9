/*
 * Runs a timed scan that reconnects stored devices. startAutoConnect checks storage and the device
 * manager's cached connections, then starts the scanner with an AutoConnectScanCallback only if
 * some stored device is not connected. The callback reads isRunning and records addresses in
 * foundAddresses, and both are reset whenever a session starts, is skipped or is stopped.
 */
package ancs2

import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.XLinkScannerCore
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceAutoConnector
import java.util.concurrent.ConcurrentHashMap

/**
 * 设备自动重连器实现
 *
 * 使用 XLinkScannerCore 进行扫描，自动加载已存储的设备信息
 */
class DeviceAutoConnector(
    private val scanner: XLinkScannerCore,
    internal val deviceStorage: DeviceStorage2,
    internal val deviceManager: DeviceManager2
) : IXLinkDeviceAutoConnector {

    companion object {
        /**
         * One shared instance, built under a lock on the first getInstance call from a new scanner
         * and the storage and manager singletons.
         */
        private val _instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceAutoConnector(
                XLinkScannerCore.newInstance(),
                DeviceStorage2.instance,
                DeviceManager2.instance
            )
        }
        fun getInstance() = _instance.value
    }

    /**
     * Volatile so the scan callback sees changes made by start and stop calls on other threads.
     */
    @Volatile
    internal var isRunning: Boolean = false

    // 已发现的设备地址，防止重复连接
    internal val foundAddresses = ConcurrentHashMap.newKeySet<String>()

    override val isAutoConnecting: Boolean
        get() = isRunning

    override fun startAutoConnect(timeout: Long) {
        if (isRunning) {
            XLinkCore.getInstance().logger?.log(
                "XLinkAutoConnector",
                "Auto connect already running, restarting with new duration: ${timeout}ms"
            )
            // Calling again while running restarts the session with the new timeout.
            scanner.stop()
        }

        val storedDevices = deviceStorage.getStoredDevices()
        if (storedDevices.isEmpty()) {
            isRunning = false
            foundAddresses.clear()
            XLinkCore.getInstance().logger?.log(
                "XLinkAutoConnector",
                "Skip auto connect: no stored devices"
            )
            return
        }

        XLinkCore.getInstance().logger?.log(
            "XLinkAutoConnector",
            "Auto connect preparing, stored device count: ${storedDevices.size}"
        )

        val connectedAddresses = deviceManager.getCachedDevices()
            .asSequence()
            .filter { it.isConnected }
            .map { it.address }
            .toSet()
        // Example: stored A and B with only A connected gives shouldStart true, so the scan runs
        // to find B.
        val shouldStart = storedDevices.any { it.address !in connectedAddresses }
        if (!shouldStart) {
            isRunning = false
            foundAddresses.clear()
            XLinkCore.getInstance().logger?.log(
                "XLinkAutoConnector",
                "Skip auto connect: all stored devices are already connected"
            )
            return
        }

        // The set is cleared before isRunning is set, so the new callback starts with no seen
        // addresses.
        foundAddresses.clear()
        isRunning = true
        scanner.start(timeout, AutoConnectScanCallback(this))
        XLinkCore.getInstance().logger?.log(
            "XLinkAutoConnector",
            "Auto connect started, duration: ${timeout}ms"
        )
    }

    override fun stopAutoConnect() {
        if (isRunning) {
            scanner.stop()
            isRunning = false
            foundAddresses.clear()
            XLinkCore.getInstance().logger?.log(
                "XLinkAutoConnector",
                "Auto connect stopped"
            )
        }
    }
}
