/*
 * Keeps one IXLinkDevice per address in memory, built on demand from the given name and type or
 * from DeviceStorage2. It forwards each device's connection, initialization and motion state flows
 * to registered listeners. createDevice chooses the device class from the type's category, starts
 * the ANCS manager if it is not running, and launches three collector coroutines per address.
 * removeDevice and clearCache cancel those collectors as well as dropping the device. Listeners
 * are kept in copy-on-write lists, so registration can change while events are being delivered.
 */
package ancs2

import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.data.identity.DeviceCategory
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.IConnectStateChangeListener
import co.lorvodex.xlink.core.model.interfaces.IInitialStateChangeListener
import co.lorvodex.xlink.core.model.interfaces.IMotionStateChangeListener
import co.lorvodex.xlink.core.model.interfaces.IXLinkAncsManager
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceManager
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import app.selrirel.device.SelriRelDevice
import app.selrirel.device.GlassDevice2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DeviceManager2(private val storage: DeviceStorage2) : IXLinkDeviceManager {
    /**
     * SupervisorJob keeps one failed collector from cancelling the others. Main.immediate delivers
     * listener callbacks on the main thread, without redispatching when the caller is already on
     * it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val devices = ConcurrentHashMap<String, IXLinkDevice>()
    /**
     * Each of these three maps holds one collector job per address. createDevice replaces them,
     * and removeDevice and clearCache cancel them.
     */
    private val connectJobs = ConcurrentHashMap<String, Job>()
    private val initialStateJobs = ConcurrentHashMap<String, Job>()
    private val motionStateJobs = ConcurrentHashMap<String, Job>()

    internal val connectStateListeners = CopyOnWriteArrayList<IConnectStateChangeListener>()
    internal val initialStateListeners = CopyOnWriteArrayList<IInitialStateChangeListener>()
    internal val motionStateListeners = CopyOnWriteArrayList<IMotionStateChangeListener>()

    companion object {
        val instance: DeviceManager2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { create() }
        fun create(): DeviceManager2 = DeviceManager2(DeviceStorage2.instance)
    }

    override fun disConnectAll() {
        XLinkCore.getInstance().logger?.log("XLinkDeviceManager", "disConnectAll")
        // Devices stay cached after disconnecting, along with their collectors.
        devices.values.forEach { it.disConnect(true) }
    }

    /**
     * Does not disconnect devices. It only stops forwarding their events and forgets them.
     */
    override fun clearCache() {
        connectJobs.values.forEach { it.cancel() }
        connectJobs.clear()
        initialStateJobs.values.forEach { it.cancel() }
        initialStateJobs.clear()
        motionStateJobs.values.forEach { it.cancel() }
        motionStateJobs.clear()
        devices.clear()
        XLinkCore.getInstance().logger?.log("XLinkDeviceManager", "clearCache")
    }

    override fun removeDevice(address: String) {
        connectJobs.remove(address)?.cancel()
        initialStateJobs.remove(address)?.cancel()
        motionStateJobs.remove(address)?.cancel()
        devices.remove(address)
        XLinkCore.getInstance().logger?.log("XLinkDeviceManager", "removeDevice: $address")
    }

    override fun hasConnectedDevice(deviceType: Int): Boolean {
        if (devices.isEmpty()) return false
        return devices.any { it.value.deviceType == deviceType && it.value.isConnected }
    }

    override fun getOrCreateDevice(
        address: String,
        name: String,
        deviceType: Int
    ): IXLinkDevice {
        // An existing device is returned as is, even if the name or type given here differ.
        return devices[address] ?: createDevice(address, name, deviceType)
    }

    override fun getCachedDevices(): List<IXLinkDevice> = devices.values.toList()

    /**
     * Falls back to storage. A stored hit is created, cached and starts its collectors, so later
     * calls are served from memory.
     */
    override fun getDeviceCache(address: String): IXLinkDevice? {
        val inMemory = devices[address]
        if (inMemory != null) return inMemory

        val stored = storage.getStoredDevice(address)
        if (stored != null) {
            return createDevice(stored.address, stored.name, stored.deviceType)
        }
        return null
    }

    override fun registerConnectStateChangeListener(listener: IConnectStateChangeListener) {
        // addIfAbsent keeps a listener that registers twice from receiving each event twice.
        connectStateListeners.addIfAbsent(listener)
    }

    override fun unregisterConnectStateChangeListener(listener: IConnectStateChangeListener) {
        connectStateListeners.remove(listener)
    }

    override fun registerInitialStateChangeListener(listener: IInitialStateChangeListener) {
        initialStateListeners.addIfAbsent(listener)
    }

    override fun unregisterInitialStateChangeListener(listener: IInitialStateChangeListener) {
        initialStateListeners.remove(listener)
    }

    override fun registerMotionStateChangeListener(listener: IMotionStateChangeListener) {
        motionStateListeners.addIfAbsent(listener)
    }

    override fun unregisterMotionStateChangeListener(listener: IMotionStateChangeListener) {
        motionStateListeners.remove(listener)
    }

    private fun createDevice(address: String, name: String, deviceType: Int): IXLinkDevice {
        // The ANCS manager is started before any device is built. If it throws, the failure is
        // logged and the device is still created.
        try {
            val ancsManager: IXLinkAncsManager = XLinkCore.getInstance().coreStore.value
            if (!ancsManager.runningStateFlow.value) {
                ancsManager.start()
            }
        } catch (e: Exception) {
            XLinkCore.getInstance().logger?.log("XLinkDeviceManager", "ANCS startup skipped: ${e.message}")
        }

        XLinkCore.getInstance().logger?.log("XLinkDeviceManager", "createDevice: address=$address, name=$name, type=$deviceType")
        // For example, a type whose category is GLASS becomes a GlassDevice2, and BIKE_COMPUTER
        // becomes a SelriRelDevice.
        val category = DeviceType.fromId(deviceType).category
        // Unknown or other categories fall back to SelriRelDevice.
        val device: IXLinkDevice = when (category) {
            DeviceCategory.BIKE_COMPUTER -> SelriRelDevice(address, name, deviceType)
            DeviceCategory.GLASS -> GlassDevice2(address, name, deviceType)
            else -> SelriRelDevice(address, name, deviceType)
        }
        // Overwrites any device already stored under this address.
        devices[address] = device

        // Collector jobs and listener callbacks are keyed by device.address, while the devices map
        // uses the address argument.
        val deviceAddress = device.address
        // Cancels the collector for a previous device at this address, so listeners do not get
        // events from both.
        connectJobs.remove(deviceAddress)?.cancel()
        connectJobs[deviceAddress] = scope.launch {
            // collect suspends for the life of the job, so forwarding continues until
            // removeDevice, clearCache or a later createDevice cancels it.
            device.deviceConnectionStateFlow.collect { state ->
                connectStateListeners.forEach { it.onConnectStateChange(deviceAddress, state) }
            }
        }

        initialStateJobs.remove(deviceAddress)?.cancel()
        initialStateJobs[deviceAddress] = scope.launch {
            device.deviceInitialStateFlow.collect { state ->
                initialStateListeners.forEach { it.onInitialStateChange(deviceAddress, state) }
            }
        }

        motionStateJobs.remove(deviceAddress)?.cancel()
        motionStateJobs[deviceAddress] = scope.launch {
            device.deviceMotionStateFlow.collect { state ->
                motionStateListeners.forEach { it.onMotionStateChange(deviceAddress, state) }
            }
        }

        return device
    }
}
