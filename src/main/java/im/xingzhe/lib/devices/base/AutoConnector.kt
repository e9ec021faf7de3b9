/*
 * Scans over BLE in low-power mode for stored devices that need auto-connection, and connects to
 * each one when it is seen, with a 30 s cooldown and timeout per attempt. Public calls flip
 * enabled and read or bump generation under lifecycleGate, then launch coroutines that do the real
 * work under one mutex, so scan, connect and cleanup steps never overlap. reconcile decides
 * whether a scan should run, accept filters each scan result and starts a connection, and
 * scheduleRetry restarts failed scans with a doubling back-off. Generation tokens tie each scan,
 * attempt and retry to the start that created it, so work left over from before a stop is ignored.
 */
package im.xingzhe.lib.devices.base

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock

import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.ble.IDeviceLogger
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.sprint.utils.BleBondUtil
import im.xingzhe.lib.kt.SingletonHolder

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

/** Scans for known devices and connects to them automatically. */
class AutoConnector {

    /**
     * SupervisorJob keeps one failing coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * reconcile, stopScan and scheduleRetry touch callback, scanning, retry and pending without
     * their own locking, so they must only be called while this mutex is held.
     */
    private val mutex = Mutex()

    /**
     * Only stop bumps this; starts capture the current value. Example: start captures 0, stop
     * returns 0 and sets 1, so an attempt or retry stamped 0 then fails every token check.
     */
    private val generation = AtomicLong()

    @Volatile private var enabled = false
    @Volatile private var scanning = false
    /**
     * The default returns false, so nothing starts until setRunGuard supplies a real guard.
     */
    @Volatile private var runGuard: () -> Boolean = { false }
    @Volatile private var targets: List<SmartDevice> = emptyList()
    @Volatile private var excluded: Set<String> = emptySet()

    /**
     * Uppercase address mapped to the generation token of its in-flight attempt; a plain map
     * because it is only touched under the mutex.
     */
    private val pending = LinkedHashMap<String, Long>()
    /**
     * Uptime in ms before which an address is not tried again; concurrent because allow and
     * resetSuppression write it outside the mutex.
     */
    private val nextAttempt = ConcurrentHashMap<String, Long>()
    private val suppressed = ConcurrentHashMap.newKeySet<String>()
    private val lifecycleGate = Any()

    private var callback: ScanCallback? = null
    /**
     * Generation of the current scan callback; -1 makes the first reconcile see a new generation.
     */
    private var scanGeneration = -1L
    private var retry: Job? = null
    /**
     * Back-off for scan retries: 5, 10, 20, 30, 30 s, reset to 5 after a connect is issued.
     */
    private var retrySeconds = 5L
    private var registered = false

    private var logger: IDeviceLogger? = null

    private val scanner get() = BluetoothLeScannerCompat.getScanner()
    private fun log(message: String) { logger?.log("AutoConnector", message) }

    private val settings: ScanSettings = ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
        .setUseHardwareBatchingIfSupported(false)
        .build()

    /**
     * On any connection state change, drops the address from pending once it is no longer
     * connecting, then re-evaluates whether scanning is still needed.
     */
    private val listener = ConnectionListener { device, _, _ ->
        scope.launch {
            mutex.withLock {
                device?.address
                    ?.takeUnless(DeviceHelper::isConnecting)
                    ?.let { pending.remove(it.uppercase()) }
                if (enabled) reconcile(generation.get())
            }
        }
    }

    fun setLogger(value: IDeviceLogger) {
        logger = value
    }

    /** Work only proceeds while [guard] returns true. */
    fun setRunGuard(guard: () -> Boolean) {
        runGuard = guard
    }

    init {
        // An adapter state change invalidates the running scan, so it is stopped and reconcile
        // starts a new one only if Bluetooth is on.
        BaseApplication.get().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!enabled) return
                scope.launch {
                    mutex.withLock {
                        stopScan()
                        if (enabled) reconcile(generation.get())
                    }
                }
            }
        }, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    /** Register devices and start monitoring idempotently. */
    @SuppressLint("MissingPermission")
    fun startOrRefresh() {
        if (!runGuard()) return
        // Reading the token under the same lock as stop means a concurrent stop either happens
        // first or makes this token stale.
        val token = synchronized(lifecycleGate) {
            enabled = true
            generation.get()
        }
        scope.launch {
            mutex.withLock {
                // stop may have run between launch and acquiring the lock, so the state is checked
                // again here.
                if (!enabled || token != generation.get() || !runGuard()) return@withLock
                if (!registered) {
                    DeviceHelper.registerConnectionStateListener(listener)
                    registered = true
                }
                try {
                    // On failure the previous target list is kept.
                    targets = DeviceContext.getDevices()
                        .filter { DeviceContext.isNeedAutoConnectDeviceType(it.type) }
                        .filterNot { it.address.uppercase() in excluded }
                        .distinctBy { it.address.uppercase() }
                } catch (exception: Exception) {
                    log("Device list unavailable: ${exception.javaClass.simpleName}")
                }
                reconcile(token)
            }
        }
    }

    /** Stops scanning, cancels pending connection attempts and releases the targets. */
    @SuppressLint("MissingPermission")
    fun stop() {
        // Returns the generation being stopped and moves on to the next one.
        val stoppedGeneration = synchronized(lifecycleGate) {
            enabled = false
            generation.getAndIncrement()
        }
        scope.launch {
            mutex.withLock {
                // Only attempts started by the stopped generation or earlier are cancelled.
                val stopped = pending.filterValues { it <= stoppedGeneration }.keys
                stopped.forEach { address ->
                    if (!DeviceHelper.isConnected(address)) DeviceHelper.disconnect(address)
                    pending.remove(address)
                }
                // A scan started by a restart after this stop carries a higher generation and is
                // kept.
                if (scanGeneration <= stoppedGeneration) stopScan()
                // enabled may already be true again if startOrRefresh ran in between; then the
                // listener and targets stay.
                if (!enabled) {
                    retry?.cancel()
                    retry = null
                    if (registered) DeviceHelper.unregisterConnectionStateListener(listener)
                    registered = false
                    targets = emptyList()
                }
            }
        }
    }

    /** Lifts suppression and the attempt cooldown for [address]. */
    fun allow(address: String) {
        val key = address.uppercase()
        suppressed.remove(key)
        nextAttempt.remove(key)
        // Also enables monitoring if it was stopped, provided the run guard passes.
        startOrRefresh()
    }

    fun suppress(address: String) {
        suppressed.add(address.uppercase())
        startOrRefresh()
    }

    fun forceRestart() {
        startOrRefresh()
    }

    /**
     * Counts targets after filtering; zero until the first refresh finishes.
     */
    fun getMonitoringDeviceCount(): Int = targets.size

    fun isRunning(): Boolean = enabled

    /**
     * Starts no scan itself; takes effect on the next refresh or scan result.
     */
    fun resetSuppression() {
        suppressed.clear()
        nextAttempt.clear()
    }

    fun setExcludedAddresses(addresses: Set<String>) {
        excluded = addresses.mapTo(mutableSetOf()) { it.uppercase() }
        // Refreshing rebuilds targets so newly excluded devices drop out.
        if (enabled) startOrRefresh()
    }

    private fun accept(result: ScanResult, token: Long, source: ScanCallback) {
        scope.launch {
            mutex.withLock {
                // Identity check on source drops results from a scan that was stopped or replaced.
                if (!enabled || token != generation.get() ||
                    !scanning || callback !== source || !runGuard()
                ) return@withLock
                val address = try {
                    // Reading the address can throw without Bluetooth permission; such results are
                    // ignored.
                    result.device.address.uppercase()
                } catch (_: SecurityException) {
                    return@withLock
                }
                val target = targets.firstOrNull {
                    it.address.equals(address, ignoreCase = true)
                } ?: return@withLock
                val now = SystemClock.elapsedRealtime()
                // A missing entry counts as 0, so never-tried addresses pass.
                if (now < nextAttempt[address] ?: 0L) return@withLock
                if (address in excluded || address in suppressed ||
                    address in pending || DeviceHelper.isConnected(address) ||
                    DeviceHelper.isConnecting(address)
                ) return@withLock

                try {
                    // Second-generation device types are only connected once bonded.
                    val canConnect = !DeviceContext.isSecondGenerationDevice(target.type) ||
                        BleBondUtil.getInstance().isThisDeviceBounded(address)
                    if (!canConnect) return@withLock
                    // Stamping and connecting under lifecycleGate means a later stop sees this
                    // entry with a token no greater than its stopped generation.
                    synchronized(lifecycleGate) {
                        if (!enabled || token != generation.get()) return@withLock
                        pending[address] = token
                        // Example: connecting at uptime 100000 ms blocks further attempts until
                        // 130000 ms.
                        nextAttempt[address] = SystemClock.elapsedRealtime() + 30_000L
                        DeviceHelper.connect(target)
                    }
                    retrySeconds = 5L
                    // Timeout: if the listener has not cleared the entry after 30 s, the attempt
                    // is abandoned and scanning re-evaluated.
                    scope.launch {
                        delay(30_000L)
                        mutex.withLock {
                            if (token != generation.get()) return@withLock
                            // null means the listener or stop already handled this attempt.
                            if (pending.remove(address) == null) return@withLock
                            if (!DeviceHelper.isConnected(address)) {
                                DeviceHelper.disconnect(address)
                            }
                            if (enabled) reconcile(token)
                        }
                    }
                } catch (exception: Exception) {
                    // The cooldown stays if it was set before connect threw.
                    pending.remove(address)
                    log("Connect unavailable: ${exception.javaClass.simpleName}")
                }
            }
        }
    }

    /**
     * The parameter shadows the field; this.scanGeneration is the field.
     */
    private fun reconcile(scanGeneration: Long) {
        if (!enabled || scanGeneration != generation.get() || !runGuard()) return
        if (this.scanGeneration != scanGeneration) {
            stopScan()
            retry?.cancel()
            retry = null
        }
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val bluetoothReady = try {
            adapter != null && adapter.isEnabled
        } catch (_: SecurityException) {
            false
        }
        // Excluded devices are already absent from targets; scanning is needed while any target is
        // unsuppressed and neither connected nor connecting.
        val needsScan = targets.any { device ->
            val address = device.address.uppercase()
            address !in suppressed && !DeviceHelper.isConnected(device.address) &&
                !DeviceHelper.isConnecting(device.address)
        }
        if (!bluetoothReady || !needsScan) {
            stopScan(); return
        }
        // Neither starts a second scan nor pre-empts a waiting retry.
        if (scanning || retry?.isActive == true) return

        val activeCallback = object : ScanCallback() {
            // Each result is tagged with this scan's generation and this callback, which accept
            // checks.
            override fun onScanResult(callbackType: Int, result: ScanResult) = accept(result, scanGeneration, this)
            override fun onBatchScanResults(results: MutableList<ScanResult>) {
                results.forEach { accept(it, scanGeneration, this) }
            }

            override fun onScanFailed(errorCode: Int) {
                val failed = this
                scope.launch {
                    mutex.withLock {
                        // Failures from a replaced callback or old generation are ignored.
                        if (callback !== failed || scanGeneration != generation.get()) return@withLock
                        stopScan()
                        log("Scan failed: $errorCode")
                        scheduleRetry(scanGeneration)
                    }
                }
            }
        }
        // Both fields are set while the mutex is held, so accept, which waits for it, sees them
        // consistent.
        callback = activeCallback
        this.scanGeneration = scanGeneration
        try {
            scanner.startScan(null, settings, activeCallback)
            scanning = true
        } catch (exception: Exception) {
            scanning = false
            callback = null
            log("Scan unavailable: ${exception.javaClass.simpleName}")
            scheduleRetry(scanGeneration)
        }
    }

    private fun scheduleRetry(scanGeneration: Long) {
        // Only one retry is ever pending, and none while disabled.
        if (!enabled || retry?.isActive == true) return
        val delaySeconds = retrySeconds
        // Example: at 20 the wait is 20 s and the next becomes 30 instead of 40.
        retrySeconds = (retrySeconds * 2).coerceAtMost(30L)
        retry = scope.launch {
            delay(delaySeconds * 1_000L)
            mutex.withLock {
                // Cleared first because this coroutine is still active, and reconcile would
                // otherwise see an active retry and return.
                retry = null
                if (enabled && scanGeneration == generation.get()) reconcile(scanGeneration)
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun stopScan() {
        // State is cleared before stopping, so a throwing stopScan still leaves no active
        // callback.
        val active = callback
        callback = null
        scanning = false
        if (active != null) {
            try { scanner.stopScan(active) } catch (_: Exception) {}
        }
    }

    /**
     * One shared instance, built by the no-argument constructor.
     */
    companion object : SingletonHolder<AutoConnector>(::AutoConnector)
}
