/*
 * Keeps stored Bluetooth devices reconnecting in the background. A single coroutine loop,
 * restarted by refresh, runs a low-power BLE scan for stored devices that are not connected and
 * starts a connection when one is seen. All mutable state is guarded by lock. reconnectGate
 * decides whether the loop may run and which addresses are suppressed, and a generation captured
 * at refresh time lets the loop and scan callbacks detect that they are stale. start registers
 * listeners once and enables the gate; stop and pauseFor cancel the loop, stop scanning and drop
 * pending attempts; allow, suppress and lifecycle destruction call refresh again.
 */
package im.xingzhe.devices.connection

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.IConnectStateChangeListener
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.App
import im.xingzhe.lib.devices.base.AutoConnector
import im.xingzhe.lib.devices.base.DeviceContext
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

internal object DeviceConnectionCoordinator {
    private const val TAG = "DeviceReconnect"

    /**
     * SupervisorJob stops one failed loop from cancelling the scope, so later refresh calls can
     * still launch on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val lock = Any()
    private val reconnectGate = ConnectionRunState()
    /**
     * Here it only wraps the read of the stored device list, which runs outside lock.
     */
    private val mutex = Mutex()
    /**
     * Holds attempts in progress with their deadlines; entries end on a connection state change,
     * on a failed connect call, or in disconnectDueDevices.
     */
    private val pendingRetries = PendingConnections()
    /**
     * Keyed by upper-case address. A new attempt for that address is skipped until this time. It
     * is set 30 s after each attempt starts, and allow or a start from a disabled gate clears it.
     */
    private val retryDeadlines = mutableMapOf<String, Long>()

    private var refreshJob: Job? = null
    private var scanCallback: ScanCallback? = null
    /**
     * With 0, the first wait is 6000 ms minus the uptime, which is zero once the device has been
     * up for 6 s.
     */
    private var lastScanStartMillis = 0L
    private var receiverRegistered = false

    private val scanSettings = ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
        .setUseHardwareBatchingIfSupported(false)
        .build()

    @JvmStatic
    fun allow(address: String) {
        synchronized(lock) {
            reconnectGate.allow(address)
            // Dropping the deadline lets the next scan start an attempt at once, without waiting
            // out the 30 s window.
            retryDeadlines.remove(address.uppercase(Locale.ROOT))
            AutoConnector.instance.allow(address)
        }
        // Called after the lock is released; it restarts the loop so the allowed device is picked
        // up.
        refresh()
    }

    @JvmStatic
    fun pauseFor(owner: LifecycleOwner) {
        // A destroyed owner sends no further onDestroy, so a pause taken for it would never be
        // released.
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        // Each call pauses with its own token and releases only that token, so several owners can
        // pause at the same time.
        val pauseToken = Object()
        synchronized(lock) {
            reconnectGate.pause(pauseToken)
            refreshJob?.cancel()
            stopAutoConnecting()
            // Long.MAX_VALUE as the current time makes every pending attempt count as past its
            // deadline.
            disconnectDueDevices(Long.MAX_VALUE)
        }
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                synchronized(lock) { reconnectGate.release(pauseToken) }
                refresh()
            }
        })
    }

    @JvmStatic
    fun refresh() {
        synchronized(lock) {
            // When the gate cannot run, nothing is started; pauseFor and stop cancel the running
            // loop themselves.
            if (!reconnectGate.canRun) return
            reconnectGate.invalidate()
            // The generation and sign-in version captured here are checked again by the loop and
            // by every scan result. A mismatch ends the loop or drops the result.
            val generation = reconnectGate.generation
            val signinVersion = App.getContext().signinStateVersion
            refreshJob?.cancel()
            refreshJob = scope.launch {
                while (isActive) {
                    try {
                        // Keep at least 6 s between the start of two scans
                        val scanDelay = (6_000L - (SystemClock.elapsedRealtime() - lastScanStartMillis)).coerceAtLeast(0L)
                        delay(scanDelay)
                        // toList takes a snapshot, so the filtering below works on a fixed list
                        // even though it runs after the mutex is released.
                        val stored = mutex.withLock { XLink.getDeviceStorage().storedDevices.toList() }

                        synchronized(lock) {
                            // return@launch ends the whole loop, not only this pass.
                            if (!reconnectGate.accepts(generation) || signinVersion != App.getContext().getSigninStateVersion()) return@launch
                            // AutoConnector is given every stored address as excluded before it is
                            // started and refreshed, and XLink's auto-connect is stopped. Stored
                            // devices are then handled by the scan below.
                            AutoConnector.instance.setExcludedAddresses(stored.map { it.address }.toSet())
                            DeviceContext.startAndRefreshAutoConnector()
                            // The previous scan's callback is detached before a new one is set, so
                            // its late results fail the identity check.
                            stopScan2()
                            XLink.getAutoConnector().stopAutoConnect()
                            // A stored device with no cache entry still counts as a candidate
                            // because of the ?: true.
                            val candidates = stored.filter { record ->
                                !reconnectGate.isSuppressed(record.address) &&
                                    !DeviceHelper.isConnected(record.address) &&
                                    XLink.getDeviceManager().getDeviceCache(record.address)?.let {
                                        !it.isConnected && !it.isConnecting
                                    } ?: true
                            }
                            // Keys are upper-case because scan results are matched by their
                            // upper-cased address. The record keeps its own address for the
                            // storage and device calls.
                            val candidateMap = candidates.associateBy { it.address.uppercase(Locale.ROOT) }
                            // A missing adapter or a SecurityException counts as not ready. No
                            // scan starts in that pass, but the loop keeps running.
                            val bluetoothReady = try {
                                BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
                            } catch (_: SecurityException) {
                                false
                            }
                            if (candidateMap.isNotEmpty() && bluetoothReady) {
                                val callback = object : ScanCallback() {
                                    override fun onScanResult(callbackType: Int, result: ScanResult) {
                                        handleScanResult(result)
                                    }

                                    override fun onBatchScanResults(results: List<ScanResult>) {
                                        results.forEach(::handleScanResult)
                                    }

                                    override fun onScanFailed(errorCode: Int) {
                                        synchronized(lock) {
                                            // Only the current scan is torn down; a failure
                                            // reported by an already replaced callback is ignored.
                                            // The next pass starts a fresh scan.
                                            if (scanCallback === this) {
                                                stopScan2()
                                                Log.w(TAG, "Scan failed: $errorCode")
                                            }
                                        }
                                    }

                                    private fun handleScanResult(result: ScanResult) {
                                        synchronized(lock) {
                                            // Ignore results from a stale scan
                                            if (
                                                !reconnectGate.accepts(generation) ||
                                                signinVersion != App.getContext().getSigninStateVersion() ||
                                                scanCallback !== this
                                            ) return
                                            val address = try {
                                                result.device.address.uppercase(Locale.ROOT)
                                            } catch (_: SecurityException) {
                                                return
                                            }
                                            val record = candidateMap[address] ?: return
                                            // The device may have been removed from storage since
                                            // the snapshot was taken.
                                            if (!XLink.getDeviceStorage().isDeviceStored(record.address)) return
                                            if (reconnectGate.isSuppressed(address)) return

                                            val now = SystemClock.elapsedRealtime()
                                            // For example, an attempt started at 100000 ms sets a
                                            // deadline of 130000 ms. A result at 120000 ms is
                                            // skipped; one at 131000 ms may try again if nothing
                                            // is pending, connected or connecting.
                                            if (now < (retryDeadlines[address] ?: 0L) || pendingRetries.contains(address) ||
                                                DeviceHelper.isConnected(address) || DeviceHelper.isConnecting(address)
                                            ) return

                                            // Creates the cache entry for candidates that had none
                                            // when they were filtered.
                                            val cache = XLink.getDeviceManager().getOrCreateDevice(
                                                record.address,
                                                record.name.orEmpty(),
                                                record.deviceType
                                            )
                                            if (cache.isConnected || cache.isConnecting) return
                                            // A connection attempt may run for 30 s before it is given up
                                            val retryAt = SystemClock.elapsedRealtime() + 30_000L
                                            // The pending entry ends when the attempt finishes,
                                            // but the deadline stays until it passes. A connect
                                            // call that throws therefore still blocks retries for
                                            // 30 s.
                                            pendingRetries.started(address, retryAt)
                                            retryDeadlines[address] = retryAt
                                            try {
                                                val deviceType = DeviceType.fromId(record.deviceType)
                                                // Bonding is requested only when the device type
                                                // needs it and the device is not already bonded.
                                                cache.connect(
                                                    DeviceType.isSelriRelNeedBond(deviceType) && !cache.isBond
                                                )
                                            } catch (error: Exception) {
                                                pendingRetries.finished(address)
                                                Log.w(TAG, "Cannot start device connection", error)
                                            }
                                        }
                                    }
                                }
                                scanCallback = callback
                                lastScanStartMillis = SystemClock.elapsedRealtime()
                                obtainScanner().startScan(null, scanSettings, callback)
                            }
                        }
                    } catch (error: CancellationException) {
                        // Rethrown so that a cancel ends the loop instead of being logged as a
                        // failure.
                        throw error
                    } catch (error: Exception) {
                        // Any other failure is logged, and the loop goes on to the 30 s wait and
                        // the next pass.
                        Log.w(TAG, "Reconnect unavailable; retrying", error)
                    }
                    // The scan started in this pass keeps running during the wait and is stopped
                    // at the start of the next pass.
                    delay(30_000L)
                    synchronized(lock) {
                        if (!reconnectGate.accepts(generation)) return@launch
						// Attempts whose 30 s deadline passed during the wait are dropped here.
						disconnectDueDevices(SystemClock.elapsedRealtime())
                    }
                }
            }
        }
    }

    @JvmStatic
    fun start() {
        synchronized(lock) {
            // Suppressions and retry deadlines are reset only while the gate is not enabled, so a
            // repeated start keeps them.
            if (!reconnectGate.enabled) AutoConnector.instance.resetSuppression()
            if (!reconnectGate.enabled) retryDeadlines.clear()
            reconnectGate.start()
            // AutoConnector asks isRunAllowed before running, so pauses and stops here also hold
            // it back.
            AutoConnector.instance.setRunGuard(::isRunAllowed)
            // The receiver and listener are added once for the object's lifetime; stop does not
            // remove them.
            if (!receiverRegistered) {
                App.getContext().registerReceiver(
                    object : BroadcastReceiver() {
                        // Every Bluetooth on/off state change restarts the loop.
                        override fun onReceive(context: Context?, intent: Intent?) = refresh()
                    },
                    IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
                )
                XLink.getDeviceManager().registerConnectStateChangeListener(object : IConnectStateChangeListener {
                    override fun onConnectStateChange(deviceAddress: String, connection: XBluetoothDeviceConnectionState) {
                        synchronized(lock) {
                            val cache = XLink.getDeviceManager().getDeviceCache(deviceAddress)
                            // An attempt counts as finished on any state change after which the
                            // device has no cache or is no longer connecting.
                            if (cache == null || !cache.isConnecting) {
                                pendingRetries.finished(deviceAddress.uppercase(Locale.ROOT))
                            }
                        }
                    }
                })
                receiverRegistered = true
            }
        }
        refresh()
    }

    @JvmStatic
    fun stop() {
        synchronized(lock) {
            reconnectGate.stop()
            if (receiverRegistered) {
                // Because of this check, a stop before any start only updates the gate.
                refreshJob?.cancel()
                stopAutoConnecting()
                disconnectDueDevices(Long.MAX_VALUE)
            }
        }
    }

    @JvmStatic
    fun suppress(address: String) {
        synchronized(lock) {
            reconnectGate.suppress(address)
            AutoConnector.instance.suppress(address)
        }
        refresh()
    }

    // Drops connection attempts whose deadline has passed
    private fun disconnectDueDevices(now: Long) {
        // takeDue removes the entries it returns. Only devices still connecting are disconnected;
        // those that connected in the meantime stay connected.
        for (address in pendingRetries.takeDue(now)) {
            val cache = XLink.getDeviceManager().getDeviceCache(address)
            if (cache?.isConnecting == true) cache.disConnect(false)
        }
    }

    private fun stopAutoConnecting() {
        DeviceContext.stopAutoConnector()
        XLink.getAutoConnector().stopAutoConnect()
        stopScan2()
    }

    private fun stopScan2() {
        val callback = scanCallback
        // The field is cleared first, so callbacks of this scan fail their identity check even if
        // stopping throws.
        scanCallback = null
        if (callback != null) {
            try {
                obtainScanner().stopScan(callback)
            } catch (_: Exception) {
            }
        }
    }

    private fun obtainScanner(): BluetoothLeScannerCompat {
        return BluetoothLeScannerCompat.getScanner()
    }

    /**
     * Installed as AutoConnector's run guard; it takes lock so calls from other threads see the
     * gate's current state.
     */
    private fun isRunAllowed(): Boolean
		= synchronized(lock) { reconnectGate.canRun }

    /**
     * True only while the gate can run, the address is not suppressed, and the caller's captured
     * sign-in version still matches the current one.
     */
    fun canReconnect(address: String, signinVersion: Long): Boolean = synchronized(lock) {
        reconnectGate.canRun && !reconnectGate.isSuppressed(address) &&
            signinVersion == App.getContext().getSigninStateVersion()
    }
}
