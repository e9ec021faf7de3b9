/*
 * Runs one BLE advertising session at a time for the ANCS service UUID, with an optional GATT
 * server that hosts the subclass's characteristic table. start claims a session under the lock on
 * state and registers an adapter state receiver. It then hands the blocking work to a daemon
 * thread, which fetches the advertiser and either opens the server and adds the service, or starts
 * advertising directly when there is no table. Each transition bumps state.sessionId, and each
 * asynchronous step carries the startId it began with, so a step stops early when its session is
 * no longer active or no longer REGISTERING. stop and handleFailure share releaseResources for
 * teardown, and handleFailure pauses instead of ending when the adapter is turning off or off.
 */
package app.ble

import ancs.AncsGattCallback
import ancs2.AncsAdvertiseCallback
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.content.IntentFilter
import android.os.ParcelUuid
import androidx.core.content.ContextCompat
import app.ble.ancs.service.AncsServiceTable
import app.ble.coroutine.AdvertiseState
import app.ble.coroutine.AdvertisingStateReceiver
import app.ble.subscription.Subscription2
import app.ble2.BleUuids
import co.lorvodex.xlink.core.XLinkCore
import kotlin.concurrent.thread
import java.io.Closeable

/**
 * Manages one BLE advertisement and exposes GATT server callbacks to subclasses.
 */
abstract class GattAdvertiser : Closeable {
    /**
     * Holds the state and the session counter, and is also the monitor that runSynchronized locks
     * on, so changes to state, sessionId and the resource fields below go through it.
     */
    @JvmField
    internal val state = AdvertiseSession()
    /**
     * Set by start, and cleared by stop or by a failure that is not a pause; a paused session
     * keeps it together with stateReceiver.
     */
    internal var appContext: Context? = null
    internal var stateReceiver: AdvertisingStateReceiver? = null
    /**
     * Kept as a pair with advertiseCallback: releaseResources stops advertising only when both are
     * still set.
     */
    private var advertiser: BluetoothLeAdvertiser? = null
    private var advertiseCallback: AdvertiseResultCallback? = null
    /**
     * The characteristic table taken from ancsCharacteristics; the find methods search it, and
     * releaseResources closes it.
     */
    internal var service: AncsServiceTable? = null

    /**
     * Volatile so that a write from the start thread is visible to other threads; every read and
     * write in this class also happens under the lock.
     */
    @Volatile
    private var gattServer: BluetoothGattServer? = null

    internal abstract fun onDeviceEvent(device: BluetoothDevice)
    internal abstract fun onSubscription(
        device: BluetoothDevice,
        characteristic: Subscription2,
        notifications: Boolean,
        indications: Boolean,
        status: Int,
    )

    internal abstract fun onCharacteristicWrite(
        device: BluetoothDevice,
        characteristic: Subscription2,
        value: ByteArray,
        mtu: Int,
    ): Int?

    protected abstract fun onStatus(status: Int)
    /**
     * Called from handleException when a failure is not turned into a pause.
     */
    protected abstract fun onException(e: Exception)
    /**
     * Called when stopping advertising throws during release; teardown still goes on.
     */
    protected abstract fun onWarning(e: Exception)
    internal abstract fun onDeviceStatus(device: BluetoothDevice, status: Int)

    /**
     * Returns true at once if a session is already underway, otherwise true once the start thread
     * is launched; errors go through handleException with the new startId.
     */
    fun start(context: Context): Boolean {
        return runSynchronized {
            // Only IDLE may start: the state moves to REGISTERING and the incremented sessionId
            // becomes startId, so sessionId 4 gives startId 5. Any other state, PAUSED included,
            // yields null.
            val startId = if (state.state == AdvertiseState.IDLE) {
                val nextState = AdvertiseState.REGISTERING
                state.state = nextState
                state.sessionId += 1
                state.sessionId
            } else {
                null
            }
            // Already starting or running.
                    ?: return true

            // runSynchronized is inline, so a return inside this lambda returns from start itself.
            return try {
                val newAppContext = context.applicationContext
                appContext = newAppContext

                // The cast throws if the subclass does not implement AncsAdvertiseCallback, and
                // the catch below turns that into a failure of this session.
                val stateReceiver = AdvertisingStateReceiver(this as AncsAdvertiseCallback).also {
                    ContextCompat.registerReceiver(
                        newAppContext!!,
                        it,
                        IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
                        ContextCompat.RECEIVER_EXPORTED,
                    )
                }
                // Stored before the start thread exists, so every later teardown path finds the
                // receiver here.
                this.stateReceiver = stateReceiver

                startOnThread(startId, newAppContext)
            } catch (e: Exception) {
                handleException(startId, e)
            }
        }
    }

    /**
     * Returns true as soon as the thread is created, not when the server or advertising is up;
     * later outcomes go through handleFailure or handleException.
     */
    internal fun startOnThread(startId: Long, newAppContext: Context): Boolean {
        try {
            // A daemon thread does not keep the JVM alive; the manager and server calls run here
            // instead of on the caller's thread.
            thread(isDaemon = true, name = "XLink-BLE-start") {
                openGattServer(startId, newAppContext)
            }
            return true
        } catch (e: Exception) {
            return handleException(startId, e)
        }
    }

    private fun openGattServer(startId: Long, context: Context) {
        try {
            // A missing manager or advertiser is retryable, so handleFailure pauses the session
            // instead of ending it if the adapter is turning off or off.
            val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            if (bluetoothManager == null) {
                handleFailure(startId, "bluetooth manager unavailable", true)
                return
            }

            val newAdvertiser = bluetoothManager.adapter?.bluetoothLeAdvertiser
            if (newAdvertiser == null) {
                handleFailure(startId, "bluetooth advertiser unavailable", true)
                return
            }

            // Checked again under the lock because stop or a failure may have ended this session
            // while the thread started; the bare return leaves openGattServer.
            val newService = runSynchronized {
                if (!state.isActive(startId) || state.state != AdvertiseState.REGISTERING) {
                    return
                }

                this@GattAdvertiser.advertiser = newAdvertiser
                val ancsAdvertiser = this@GattAdvertiser as AncsGattCallback
                // MTU values from an earlier session are cleared before the new table is used.
                ancsAdvertiser.mtuByAddress.clear()
                val characteristics = ancsAdvertiser.ancsCharacteristics
                this@GattAdvertiser.service = characteristics
                characteristics
            }

            // With no table there is nothing to host, so advertising starts directly, still under
            // the lock that startAdvertising expects.
            if (newService == null) {
                runSynchronized { startAdvertising(startId) }
                return
            }

            // Opened outside the lock, so the session can end meanwhile; that is why the result is
            // checked again below.
            val newGattServer = bluetoothManager.openGattServer(context, GlassGattServerCallback(this, startId))
            if (newGattServer == null) {
                handleFailure(startId, "gatt server unavailable", true)
                return
            }

            // Keeps the server only for the same session while it is still REGISTERING. If
            // addService returns false, the server is already in gattServer, so the
            // releaseResources call inside handleFailure closes it before the return. This path
            // does not start advertising.
            val acceptedGattServer = runSynchronized {
                if (state.isActive(startId) && state.state == AdvertiseState.REGISTERING) {
                    gattServer = newGattServer
                    log("Gatt server start requested", "uuid=${BleUuids.BLE_ANCS_SERVICE}")
                    if (!newGattServer.addService(newService.createService())) {
                        handleFailure(startId, "gatt service add failed", true)
                        return
                    }
                    true
                } else {
                    false
                }
            }

            // A server opened for a stale session is not kept.
            if (!acceptedGattServer) {
                closeGattServer(newGattServer)
            }
        } catch (e: Exception) {
            handleException(startId, e)
        }
    }

    /**
     * The caller must hold the lock, because state is read and written here without locking.
     * Returns false unless this session is active and REGISTERING, so a second call for the same
     * startId finds STARTING_ADVERTISING and does nothing.
     */
    internal fun startAdvertising(startId: Long): Boolean {
        if (!state.isActive(startId) || state.state != AdvertiseState.REGISTERING) {
            return false
        }

        state.state = AdvertiseState.STARTING_ADVERTISING

        return try {
            // Stored before the request so that releaseResources can pass the same callback to
            // stopAdvertising; true below only means the request was issued.
            val newAdvertiseCallback = AdvertiseResultCallback(this, startId)
            advertiseCallback = newAdvertiseCallback

            val isConnectable = true
            val includeDeviceName = false
            log(
                "Advertising start requested",
                "uuid=${BleUuids.BLE_ANCS_SERVICE}",
                "connectable=$isConnectable",
                "includeDeviceName=$includeDeviceName"
            )

            // A null advertiser is treated as a retryable failure.
            val advertiser = advertiser ?: return handleFailure(startId, "bluetooth advertiser unavailable", true)

            // Connectable, low-latency, medium-power advertising that carries only the service
            // UUID and no device name.
            advertiser.startAdvertising(
                AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
                    .setConnectable(isConnectable)
                    .build(),
                AdvertiseData.Builder()
                    .setIncludeDeviceName(includeDeviceName)
                    .addServiceUuid(ParcelUuid(BleUuids.BLE_ANCS_SERVICE))
                    .build(),
                newAdvertiseCallback
            )

            true
        } catch (e: Exception) {
            handleException(startId, e)
        }
    }


    /**
     * Delegates to stop, so a use block ends the session.
     */
    override fun close() {
        stop()
    }

    /**
     * Works from any state and can be repeated. Bumping sessionId means that startId values held
     * by the thread or callbacks no longer match the current session.
     */
    fun stop() {
        runSynchronized {
            state.sessionId += 1
            state.state = AdvertiseState.IDLE

            log("Advertising stop requested")
            releaseResources()

            // The fields are cleared before the unregister call, so a throwing unregisterReceiver
            // leaves no reference behind.
            val currentAppContext = appContext
            val currentStateReceiver = stateReceiver
            appContext = null
            stateReceiver = null

            if (currentAppContext != null && currentStateReceiver != null) {
                try {
                    currentAppContext.unregisterReceiver(currentStateReceiver)
                } catch (e: Exception) {
                    log("Bluetooth state receiver unregister exception", e.message ?: "")
                }
            }
            (this@GattAdvertiser as AncsAdvertiseCallback).owner.runningMutable.value = false
        }
    }

    /**
     * Ends the session after a failure; returns true when Bluetooth is off and the session was paused instead.
     */
    fun handleFailure(startId: Long, failedPhase: String, retryable: Boolean): Boolean {
        // A session that is no longer active is left untouched and gives false.
        return runSynchronized {
            if (!state.isActive(startId)) {
                return false
            }

            // Checked only for retryable failures, and any exception while reading the adapter
            // counts as Bluetooth on. For example, a retryable failure in REGISTERING with the
            // adapter in STATE_OFF gives true.
            val bluetoothOff = retryable && try {
                appContext?.getSystemService(Context.BLUETOOTH_SERVICE)
                    ?.let { it as? BluetoothManager }
                    ?.adapter?.let { adapter ->
                        val adapterState = adapter.state
                        adapterState == BluetoothAdapter.STATE_TURNING_OFF ||
                                adapterState == BluetoothAdapter.STATE_OFF
                    }.let { it == true }
            } catch (e: Exception) {
                false
            }

            if (!state.isActive(startId)) {
                return bluetoothOff
            }

            when {
                // Pausing also bumps sessionId, which ends the old startId; an IDLE or PAUSED
                // state is left as it is.
                bluetoothOff -> {
                    if (state.state != AdvertiseState.IDLE && state.state != AdvertiseState.PAUSED) {
                        state.sessionId += 1
                        state.state = AdvertiseState.PAUSED
                    }
                }

                else -> {
                    state.sessionId += 1
                    state.state = AdvertiseState.IDLE
                }
            }

            releaseResources()

            // A paused session keeps appContext and its receiver registered, so adapter changes
            // still arrive; a failed one unregisters them as stop does.
            if (bluetoothOff) {
                log(
                    "Advertising paused",
                    "bluetooth off",
                    failedPhase
                )
            } else {
                val currentAppContext = appContext
                val currentStateReceiver = stateReceiver
                appContext = null
                stateReceiver = null

                if (currentAppContext != null && currentStateReceiver != null) {
                    try {
                        currentAppContext.unregisterReceiver(currentStateReceiver)
                    } catch (e: Exception) {
                        log("Bluetooth state receiver unregister exception", e.message ?: "")
                    }
                }
                log("Advertising start failed", failedPhase)
            }

            (this@GattAdvertiser as AncsAdvertiseCallback).owner.runningMutable.value = false
            // In both branches the running flag has been cleared; the result tells the caller
            // whether the failure became a pause.
            bluetoothOff
        }

    }

    /**
     * SecurityException is passed as non-retryable, so for an active session it never becomes a
     * pause and always reaches onException. Other exceptions reach onException only when Bluetooth
     * is not off.
     */
    private fun handleException(startId: Long, e: Exception): Boolean {
        return runSynchronized {
            if (!state.isActive(startId)) {
                return false
            }

            val handled = handleFailure(startId, e.message ?: "", e !is SecurityException)
            if (!handled) {
                onException(e)
            }
            handled
        }
    }

    /**
     * Inline, so a return inside action returns from the calling function, which start,
     * openGattServer and handleFailure rely on. The monitor is reentrant, so nested calls such as
     * handleException into handleFailure do not deadlock.
     */
    internal inline fun <T> runSynchronized(action: () -> T): T {
        synchronized(state) {
            return action()
        }
    }

    /**
     * Callers hold the lock. Each field is read and nulled before its close call, so a throwing
     * close leaves no stale reference. Advertising stops first, then the table closes, then the
     * server.
     */
    internal fun releaseResources() {
        val localAdvertiser = advertiser
        val localAdvertiseCallback = advertiseCallback
        advertiser = null
        advertiseCallback = null

        if (localAdvertiseCallback != null && localAdvertiser != null) {
            try {
                localAdvertiser.stopAdvertising(localAdvertiseCallback)
            } catch (e: Exception) {
                log("Advertising stop exception", e.message ?: "")
                onWarning(e)
            }
        }

        val localGattServer = gattServer
        val localService = service
        gattServer = null
        service = null

        if (localService != null) {
            try {
                localService.close()
            } catch (e: Exception) {
                log("Gatt service close exception", e.message ?: "")
            }
        }

        closeGattServer(localGattServer)
    }


    /**
     * Accepts null; close errors are logged, not thrown.
     */
    private fun closeGattServer(server: BluetoothGattServer?) {
        try {
            server?.close()
            if (server != null) {
                log("Gatt server stopped")
            }
        } catch (e: Exception) {
            log("Gatt server close exception", e.message ?: "")
        }
    }

    /**
     * Joins the parts with commas and tags them with the runtime class name; nothing is logged
     * when XLinkCore has no logger.
     */
    fun log(vararg value: String) {
        XLinkCore.instance.logger?.log(javaClass.name, value.joinToString(","))
    }

    /**
     * Matches by UUID against the current table. Returns null for a null characteristic or UUID,
     * when there is no table, or when nothing matches; if UUIDs repeat, the first match wins.
     */
    internal fun findCharacteristic(raw: BluetoothGattCharacteristic?): Subscription2? {
        if (raw == null) {
            return null
        }

        val rawUuid = raw.uuid ?: return null
        return service?.characteristics?.firstOrNull { it.uuid() == rawUuid }
    }

    /**
     * Resolves through the descriptor's owning characteristic, with the same null rules as
     * findCharacteristic.
     */
    internal fun findCharacteristicForDescriptor(descriptor: BluetoothGattDescriptor?): Subscription2? {
        if (descriptor == null) {
            return null
        }

        val rawCharacteristic = descriptor.characteristic ?: return null
        val rawUuid = rawCharacteristic.uuid ?: return null
        return service?.characteristics?.firstOrNull { it.uuid() == rawUuid }
    }

    protected fun notifyCharacteristic(
        device: BluetoothDevice,
        characteristic: Subscription2,
        value: ByteArray,
    ) {
        // Runs under the lock, so gattServer cannot be released between the null check and the
        // send.
        runSynchronized {
            val server = gattServer
            if (server == null) {
                log(
                    "Gatt notify characteristic skipped",
                    "reason=gatt server unavailable",
                    "device=${device.address}",
                    "uuid=${characteristic.uuid()}",
                    "bytes=${value.size}",
                    "payloadHex=${value.toHex()}",
                )
                return
            }

            val rawCharacteristic = characteristic.rawCharacteristic
            if (rawCharacteristic == null) {
                log(
                    "Gatt notify characteristic skipped",
                    "reason=raw characteristic unavailable",
                    "device=${device.address}",
                    "uuid=${characteristic.uuid()}",
                    "bytes=${value.size}",
                    "payloadHex=${value.toHex()}",
                )
                return
            }

            // The value is set on the shared characteristic object before sending; confirm=false
            // sends a notification rather than an indication.
            rawCharacteristic.value = value
            val success = server.notifyCharacteristicChanged(device, rawCharacteristic, false)
            log(
                "Gatt notify characteristic",
                "device=${device.address}",
                "uuid=${characteristic.uuid()}",
                "bytes=${value.size}",
                "payloadHex=${value.toHex()}",
                "success=$success"
            )
        }
    }

    internal fun sendResponse(
        device: BluetoothDevice,
        requestId: Int,
        status: Int,
        offset: Int,
        value: ByteArray?,
    ) {
        runSynchronized {
            val server = gattServer
            // With no server nothing is sent and success is false; a null value is logged as 0
            // bytes.
            val success = server != null && server.sendResponse(device, requestId, status, offset, value)
            log(
                "Gatt send response",
                "device=${device.address}",
                "requestId=$requestId",
                "status=$status",
                "offset=$offset",
                "bytes=${value?.size ?: 0}",
                "responseHex=${value?.toHex() ?: ""}",
                "success=$success"
            )
        }
    }

}

/**
 * Masks each byte to 0..255, pads it to two digits and upper-cases it, joined with spaces: bytes
 * 0x0A and -1 give "0A FF".
 */
internal fun ByteArray.toHex(): String =
    joinToString(" ") { byte -> (byte.toInt() and 0xFF).toString(16).padStart(2, '0').uppercase() }
