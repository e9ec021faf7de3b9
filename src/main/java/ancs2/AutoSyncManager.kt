/*
 * Runs automatic syncing for devices. It registers with DeviceManager2 for initialization and
 * motion events. On initialization it takes the first registered task whose target types include
 * the device's type, launches one oneTimeSync, and, if repeatMs is positive, keeps a per-address
 * loop that calls repeatSync. When motion stops, it also runs one repeatSync. Concurrent maps
 * keyed by address hold the running repeat job, the paused addresses and the last motion state,
 * and stop clears all three. Call start to receive events, and registerTasks before initialization
 * so that tasks can be matched.
 */
package ancs2

import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.IInitialStateChangeListener
import co.lorvodex.xlink.core.model.interfaces.IMotionStateChangeListener
import co.lorvodex.xlink.core.model.interfaces.IXLinkAutoSyncTask
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceAutoSyncManager
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceMotionState
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.LazyThreadSafetyMode
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AutoSyncManager(private val deviceManager: DeviceManager2) : IXLinkDeviceAutoSyncManager,
    IInitialStateChangeListener, IMotionStateChangeListener {

    companion object {
        /**
         * Built once, on first access, under a lock. create() builds separate managers that all
         * share DeviceManager2.instance.
         */
        val instance: AutoSyncManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            create()
        }

        fun create(): AutoSyncManager = AutoSyncManager(DeviceManager2.instance)
    }

    /**
     * Registration order matters because the first matching task wins. Copy-on-write lets handlers
     * iterate while registerTasks replaces the contents.
     */
    private val tasks = CopyOnWriteArrayList<IXLinkAutoSyncTask>()
    /**
     * Holds at most one repeat loop per address. A loop's entry is removed when it completes.
     */
    private val syncJobs = ConcurrentHashMap<String, Job>()
    private val pausedAddresses: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * Stores the last motion state per address so that the change from IN_MOTION to MOTION_NONE
     * can be detected.
     */
    private val motionStates = ConcurrentHashMap<String, XBluetoothDeviceMotionState>()

    override fun start() {
        deviceManager.registerInitialStateChangeListener(this)
        deviceManager.registerMotionStateChangeListener(this)
        XLinkCore.getInstance().logger?.log("XLinkAutoSync", "Auto sync manager started")
    }

    override fun stop() {
        deviceManager.unregisterInitialStateChangeListener(this)
        deviceManager.unregisterMotionStateChangeListener(this)
        // Only repeat loops are held here, so one-time syncs that were already launched are not
        // cancelled by stop.
        syncJobs.values.forEach { it.cancel() }
        syncJobs.clear()
        pausedAddresses.clear()
        motionStates.clear()
        XLinkCore.getInstance().logger?.log("XLinkAutoSync", "Auto sync manager stopped, cleared jobs and paused list")
    }

    override fun registerTasks(tasks: List<IXLinkAutoSyncTask>) {
        // Replaces the task list rather than appending to it. Loops that are already running keep
        // the task they started with until the device initializes again.
        this.tasks.clear()
        this.tasks.addAll(tasks)
        XLinkCore.getInstance().logger?.log("XLinkAutoSync", "Registered auto sync task count: ${tasks.size}")
    }

    /**
     * Paused addresses and listeners are kept, so the next DEVICE_INITIALIZED event starts syncing
     * again.
     */
    override fun cancelAllAutoSync() {
        syncJobs.values.forEach { it.cancel() }
        syncJobs.clear()
    }

    override fun pauseAutoSync(deviceAddress: String) {
        // The address is recorded even if no device is cached for it, so a later initialization is
        // skipped.
        pausedAddresses.add(deviceAddress)
        syncJobs.remove(deviceAddress)?.cancel()
        XLinkCore.getInstance().logger?.log("XLinkAutoSync", "pauseAutoSync: $deviceAddress")
    }

    override fun resumeAutoSync(deviceAddress: String) {
        // Does nothing unless the address was paused. Otherwise it takes the full initialization
        // path, so a new oneTimeSync is launched whether or not an initialization event has
        // arrived since the pause.
        if (!pausedAddresses.remove(deviceAddress)) return
        XLinkCore.getInstance().logger?.log("XLinkAutoSync", "resumeAutoSync: $deviceAddress")
        handleDeviceInitialized(deviceAddress)
    }

    override fun isAutoSyncPaused(deviceAddress: String): Boolean = pausedAddresses.contains(deviceAddress)

    override fun onInitialStateChange(
        deviceAddress: String,
        xBluetoothDeviceInitialState: XBluetoothDeviceInitialState
    ) {
        when (xBluetoothDeviceInitialState) {
            XBluetoothDeviceInitialState.DEVICE_INITIALIZED -> {
                if (pausedAddresses.contains(deviceAddress)) {
                    XLinkCore.getInstance().logger?.log("XLinkAutoSync", "Auto sync paused for $deviceAddress, skipping")
                } else {
                    handleDeviceInitialized(deviceAddress)
                }
            }
            XBluetoothDeviceInitialState.DEVICE_UNINITIALIZED -> {
                // Uninitialization clears the pause, so a paused device that drops and initializes
                // again syncs normally.
                pausedAddresses.remove(deviceAddress)
                motionStates.remove(deviceAddress)
                syncJobs.remove(deviceAddress)?.cancel()
            }
        }
    }

    override fun onMotionStateChange(
        deviceAddress: String,
        xBluetoothDeviceMotionState: XBluetoothDeviceMotionState
    ) {
        // put returns the prior state. For example, IN_MOTION then MOTION_NONE triggers one
        // repeatSync, while a first report of MOTION_NONE (previous is null) or MOTION_NONE twice
        // in a row triggers nothing.
        val previous = motionStates.put(deviceAddress, xBluetoothDeviceMotionState)
        when (xBluetoothDeviceMotionState) {
            XBluetoothDeviceMotionState.MOTION_NONE -> {
                if (previous == XBluetoothDeviceMotionState.IN_MOTION) {
                    repeatSyncAfterMotion(deviceAddress)
                }
            }
            XBluetoothDeviceMotionState.IN_MOTION -> {
                // Sync is only triggered when motion stops
            }
        }
    }

    private fun handleDeviceInitialized(address: String) {
        // getDeviceCache can build the device from stored data when it is not in memory.
        val device = deviceManager.getDeviceCache(address) ?: run {
            XLinkCore.getInstance().logger?.log("XLinkAutoSync", "handleDeviceInitialized skipped, device missing: $address")
            return
        }
        val deviceType = DeviceType.fromId(device.deviceType)
        val task = tasks.firstOrNull { deviceType in it.targetTypes } ?: run {
            XLinkCore.getInstance().logger?.log("XLinkAutoSync", "No auto sync task for $address (${deviceType.name})")
            return
        }
        XLinkCore.getInstance().logger?.log("XLinkAutoSync", "Device initialized for auto sync: $address, type=${deviceType.name}")
        // Runs in the device's own scope. runCatching discards any failure, so a sync error never
        // reaches the caller.
        device.deviceStateCoroutineScope.launch(Dispatchers.Default) {
            runCatching { task.oneTimeSync(device) }
        }
        // A repeatMs of zero or less means no loop, and any earlier loop for this address is
        // cancelled.
        if (task.repeatMs > 0) {
            startRepeatSync(device, task)
        } else {
            syncJobs.remove(address)?.cancel()
        }
    }

    private fun startRepeatSync(device: IXLinkDevice, task: IXLinkAutoSyncTask) {
        val address = device.address
        // Cancelling the old loop first keeps a repeated initialization from leaving two loops
        // running.
        syncJobs.remove(address)?.cancel()
        val job = device.deviceStateCoroutineScope.launch(Dispatchers.Default) {
            // The delay comes before each sync. With repeatMs = 60000, the first repeatSync runs
            // about 60 s after initialization. A disconnect ends the loop, while a busy or syncing
            // device only skips that tick.
            while (isActive) {
                delay(task.repeatMs.milliseconds)
                if (!device.isConnected) break
                if (device.isBusy || device.isSyncing) continue

                runCatching { task.repeatSync(device) }
            }
        }
        syncJobs[address] = job

        // The two-argument remove drops the entry only if it still maps to this job, so an old
        // loop finishing does not remove the loop that replaced it.
        job.invokeOnCompletion { syncJobs.remove(address, job) }
        XLinkCore.getInstance().logger?.log("XLinkAutoSync", "Registered repeatSync for $address every ${task.repeatMs}ms")
    }

    private fun repeatSyncAfterMotion(address: String) {
        if (pausedAddresses.contains(address)) {
            XLinkCore.getInstance().logger?.log("XLinkAutoSync", "Auto sync paused for $address, skipping motion repeatSync")
            return
        }
        val device = deviceManager.getDeviceCache(address) ?: run {
            XLinkCore.getInstance().logger?.log("XLinkAutoSync", "motion repeatSync skipped, device missing: $address")
            return
        }
        val deviceType = DeviceType.fromId(device.deviceType)
        val task = tasks.firstOrNull { deviceType in it.targetTypes } ?: run {
            XLinkCore.getInstance().logger?.log("XLinkAutoSync", "No auto sync task for motion repeatSync: $address (${deviceType.name})")
            return
        }
        // Unlike the repeat loop, the connection and busy state are checked once before launching.
        if (!device.isConnected || device.isBusy || device.isSyncing) return
        device.deviceStateCoroutineScope.launch(Dispatchers.Default) {
            runCatching { task.repeatSync(device) }
        }
    }
}
