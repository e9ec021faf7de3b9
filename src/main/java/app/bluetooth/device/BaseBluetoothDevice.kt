/*
 * Implements one BLE peripheral on top of Android's BluetoothGatt: it owns the GATT handle,
 * publishes bond, sync, connection, occupation, initialization and motion states as StateFlows,
 * and keeps a per-connection object map. connect() moves the connection flow to CONNECTING,
 * optionally starts bonding, then opens GATT with gattCallback. onConnected advances that state
 * and onDisconnected tears it down: it refreshes the service cache, closes GATT, fails any pending
 * request and closes stored objects. Characteristic reads, writes and descriptor writes go through
 * runGattOperation, which admits one pending request at a time under lock; each request ends
 * through completeGattOperation or an 800 ms watchdog that disconnects. Subclasses supply the
 * device type and the three abstract handlers.
 */
package app.bluetooth.device

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Parcelable
import bluetooth.BondStateReceiver
import bluetooth.GattOperation
import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.interfaces.IXLinkLogger
import co.lorvodex.xlink.core.model.interfaces.MtuChangeCallback
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceBondState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceMotionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceOccupationState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceSyncState
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkBluetoothDevice
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import app.ble2.ContextHolder
import app.scope.getCloseableScope
import app.scope.getStateCloseableScope
import im.xingzhe.lib.devices.utils.BleUtils

/**
 * Android BLE 设备基类
 * 基于 Android 原生 BLE API 实现 IXLinkBluetoothDevice 接口
 *
 * 子类在创建时必须在构造函数中指定设备类型（deviceType）
 */
abstract class BaseBluetoothDevice(
    private val deviceAddress: String,
    private val deviceName: String,
    override val deviceType: Int,
) : IXLinkBluetoothDevice {

    /**
     * Holds the callback of the most recent exchangeMtu request and is replaced on each request;
     * exchangeMtu calls it directly only when the request cannot be sent.
     */
    @Volatile
    internal var mtuCallback: MtuChangeCallback? = null

    /**
     * Current GATT handle, set by connect and cleared under lock by releaseGatt. Volatile so
     * readers outside lock see the latest handle. runGattOperation compares callers' handles
     * against it by identity to reject stale ones.
     */
    @Volatile
    internal var gatt: BluetoothGatt? = null

    /**
     * The single in-flight GATT request, or null when idle. In this class it is read and written
     * only inside synchronized(lock), which is what limits the device to one outstanding read or
     * write.
     */
    internal var gattOperation: GattRequest? = null

    /**
     * Captured once at construction. If the holder is empty then, connect ends in onDisconnected
     * and getFilePath throws, even if a context becomes available later; createBond instead reads
     * the holder afresh on each call.
     */
    private val context: Context? = ContextHolder.contextRef.get()
    /**
     * The suspend exchangeMtu holds this for its whole wait, so overlapping MTU requests queue
     * behind each other.
     */
    internal val gattMutex = Mutex()
    /**
     * Per-connection storage for putObj and getObj, guarded by synchronizing on the map itself;
     * clearObjects closes its Closeable values and empties it on disconnect.
     */
    internal val objects = HashMap<String, Any>()
    /**
     * 23 is the BLE default ATT MTU; exchangeMtu reports this value back whenever no new MTU can
     * be requested.
     */
    override var currentMtu = 23

    /**
     * The writable flows are internal so other classes in the module can update them, while the
     * interface only exposes the read-only asStateFlow views.
     */
    internal val bondStateMutable = MutableStateFlow(XBluetoothDeviceBondState.BOND_UNKNOW)
    private val bondState: StateFlow<XBluetoothDeviceBondState> = bondStateMutable.asStateFlow()
    internal val syncStateMutable = MutableStateFlow(XBluetoothDeviceSyncState.SYNC_NONE)
    private val syncState: StateFlow<XBluetoothDeviceSyncState> = syncStateMutable.asStateFlow()
    internal val connectionStateMutable =
        MutableStateFlow(XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED)
    private val connectionState: StateFlow<XBluetoothDeviceConnectionState> =
        connectionStateMutable.asStateFlow()
    /**
     * Private, unlike the other writable flows: setBusy is its only writer.
     */
    private val occupationStateMutable =
        MutableStateFlow(XBluetoothDeviceOccupationState.DEVICE_STATE_IDLE)
    private val occupationState: StateFlow<XBluetoothDeviceOccupationState> =
        occupationStateMutable.asStateFlow()
    internal val initialStateMutable =
        MutableStateFlow(XBluetoothDeviceInitialState.DEVICE_UNINITIALIZED)
    private val initialState: StateFlow<XBluetoothDeviceInitialState> =
        initialStateMutable.asStateFlow()
    internal val motionStateMutable = MutableStateFlow(XBluetoothDeviceMotionState.MOTION_NONE)
    private val motionState: StateFlow<XBluetoothDeviceMotionState> = motionStateMutable.asStateFlow()
    internal val bondMutex = Mutex()
    internal val lock = Any() // 锁对象，用于同步 gatt 与当前 GATT 操作

    /**
     * Registered for ACTION_BOND_STATE_CHANGED by createBond and unregistered in onDisconnected.
     */
    private val bondReceiver = BondStateReceiver(this)
    /**
     * Passed to connectGatt as the receiver of this device's platform GATT events.
     */
    internal val gattCallback = GattCallback(this)

    override val name: String
        get() = this.deviceName

    override val address: String
        get() = this.deviceAddress

    override val bluetoothGatt: BluetoothGatt?
        get() = gatt

    override val deviceBondStateFlow: StateFlow<XBluetoothDeviceBondState>
        get() = bondState

    override val deviceSyncStateFlow: StateFlow<XBluetoothDeviceSyncState>
        get() = syncState

    override val deviceConnectionStateFlow: StateFlow<XBluetoothDeviceConnectionState>
        get() = connectionState

    override val deviceOccupationStateFlow: StateFlow<XBluetoothDeviceOccupationState>
        get() = occupationState

    override val deviceInitialStateFlow: StateFlow<XBluetoothDeviceInitialState>
        get() = initialState

    override val deviceMotionStateFlow: StateFlow<XBluetoothDeviceMotionState>
        get() = motionState

    /**
     * A getter, so each read calls getCloseableScope() again rather than caching a scope.
     */
    override val deviceCoroutineScope: CoroutineScope
        get() = getCloseableScope()

    override val deviceStateCoroutineScope: CoroutineScope
        get() = getStateCloseableScope()

    /**
     * Queries the system on every read instead of using bondStateMutable, so it can differ from
     * deviceBondStateFlow until refreshBondState runs.
     */
    override val isBond: Boolean
        get() = BleUtils.isBonded(deviceAddress)

    override val isBusy: Boolean
        get() = occupationStateMutable.value == XBluetoothDeviceOccupationState.DEVICE_STATE_BUSY

    /**
     * True whenever the connection state is neither CONNECTED nor CONNECTING.
     */
    override val isConnectable: Boolean
        get() = !isConnected && !isConnecting

    override val isConnected: Boolean
        get() = connectionStateMutable.value == XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTED

    override val isConnecting: Boolean
        get() = connectionStateMutable.value == XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTING

    override val isInitialized: Boolean
        get() = initialStateMutable.value == XBluetoothDeviceInitialState.DEVICE_INITIALIZED

    override val isMotion: Boolean
        get() = motionStateMutable.value == XBluetoothDeviceMotionState.IN_MOTION

    /**
     * Any sync state other than SYNC_NONE counts as syncing.
     */
    override val isSyncing: Boolean
        get() = syncStateMutable.value != XBluetoothDeviceSyncState.SYNC_NONE

    /**
     * Returns true when already bonded or when the platform accepted the bond request; returns
     * false while a bond is already in progress or when the request could not start.
     */
    override fun createBond(): Boolean {
        log("try create bond")
        if (bondStateMutable.value == XBluetoothDeviceBondState.BOND_BONDING) {
            log("createBond() ignored >>> already bonding")
            return false
        }

        // Unregistering first, with the failure ignored when the receiver was not registered, lets
        // every call register it afresh.
        try {
            ContextHolder.contextRef.get()?.unregisterReceiver(bondReceiver)
        } catch (_: Exception) {
        }
        try {
            val filter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            // API 33 and later take the overload with an explicit export flag; older versions use
            // the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ContextHolder.contextRef.get()?.registerReceiver(
                    bondReceiver,
                    filter,
                    Context.RECEIVER_EXPORTED
                )
            } else {
                ContextHolder.contextRef.get()?.registerReceiver(bondReceiver, filter)
            }
            log("register bondBroadcastReceiver >>> successfully")
        } catch (e: Exception) {
            log("register bondBroadcastReceiver failed >>> ${e.message}")
        }

        if (BleUtils.isBonded(deviceAddress)) {
            bondStateMutable.value = XBluetoothDeviceBondState.BOND_BONDED
            log("bond check >>> device already bonded")
            return true
        }

        log("bond check >>> device not bonded. now createBond")
        val device =
            (ContextHolder.contextRef.get()?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter?.getRemoteDevice(
                deviceAddress
            )
        // BONDING is set before the request so a concurrent call hits the early return above. The
        // state falls back to BOND_NONE when the device could not be resolved or createBond did
        // not start.
        bondStateMutable.value = XBluetoothDeviceBondState.BOND_BONDING
        val started = device?.let { BleUtils.createBond(it) } ?: false
        if (!started) {
            bondStateMutable.value = XBluetoothDeviceBondState.BOND_NONE
        }
        return started
    }

    /**
     * Collapses the state to BONDED or NONE from the system's bonded list, discarding BONDING,
     * UNBONDING and expired states.
     */
    override fun refreshBondState() {
        if (BleUtils.isBonded(deviceAddress)) {
            bondStateMutable.value = XBluetoothDeviceBondState.BOND_BONDED
        } else {
            bondStateMutable.value = XBluetoothDeviceBondState.BOND_NONE
        }
    }

    override fun removeBond(): Boolean {
        val device: BluetoothDevice? = BleUtils.findBondedDevice(deviceAddress)
        return BleUtils.removeBond(device)
    }

    /**
     * Handles a lost bond: it marks UNBONDING, removes the bond, disconnects, and reports
     * BOND_NONE only once the connection flow reaches UNCONNECTED. The guard also skips while
     * UNBONDING, so a second loss during teardown is ignored.
     */
    fun onBondNone() {
        log("onDeviceBondNone called")
        if (bondStateMutable.value == XBluetoothDeviceBondState.BOND_UNBONDING
            || bondStateMutable.value == XBluetoothDeviceBondState.BOND_NONE
        ) {
            log("onDeviceBondNone skip, already in target state")
            return
        }
        bondStateMutable.value = XBluetoothDeviceBondState.BOND_UNBONDING
        removeBond()
        disConnect(false)
        getCloseableScope().launch(Dispatchers.IO) {
            // 等待断开连接成功
            connectionState.first { it == XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED }
            bondStateMutable.value = XBluetoothDeviceBondState.BOND_NONE
        }
    }

    /**
     * Same sequence as onBondNone but ends in BOND_NONE_EXPIRED. A call arriving while an earlier
     * teardown is still UNBONDING is skipped, so the earlier call decides the final state.
     */
    fun onBondNoneExpired() {
        log("onDeviceBondNoneExpired called")
        if (bondStateMutable.value == XBluetoothDeviceBondState.BOND_UNBONDING
            || bondStateMutable.value == XBluetoothDeviceBondState.BOND_NONE_EXPIRED
        ) {
            log("onDeviceBondNoneExpired skip, already in target state")
            return
        }
        bondStateMutable.value = XBluetoothDeviceBondState.BOND_UNBONDING
        removeBond()
        disConnect(false)
        getCloseableScope().launch(Dispatchers.IO) {
            // 等待断开连接成功
            connectionState.first { it == XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED }
            bondStateMutable.value = XBluetoothDeviceBondState.BOND_NONE_EXPIRED
        }
    }

    /**
     * Only one connect attempt proceeds. The compareAndSet from the observed state to CONNECTING
     * fails if another thread changed the state in between, and that caller simply returns.
     * Bonding and connectGatt then run on the IO dispatcher under bondMutex, so the bond start and
     * the GATT open of overlapping calls are serialized.
     */
    override fun connect(bondRequired: Boolean) {
        log("connect called, bondRequired: ${bondRequired}")
        val currentState = connectionStateMutable.value
        if (currentState == XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTED) {
            return
        }

        if (currentState == XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTING) {
            return
        }

        if (!connectionStateMutable.compareAndSet(
                currentState,
                XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTING
            )
        ) {
            return
        }

        getCloseableScope().launch(Dispatchers.IO) {
            bondMutex.withLock {
                // createBond only starts bonding and its outcome is not awaited, so connectGatt
                // follows immediately.
                if (bondRequired && !isBond) {
                    createBond()
                }
                try {
                    val localContext = context
                    val device =
                        (localContext?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter?.getRemoteDevice(
                            deviceAddress
                        )
                    // A missing context or device ends the attempt through onDisconnected, which
                    // moves the state from CONNECTING back to UNCONNECTED.
                    if (localContext == null || device == null) {
                        onDisconnected()
                        return@launch
                    }
                    // autoConnect is false, so the platform makes a direct connection attempt;
                    // TRANSPORT_LE, available from API 23 (M), forces an LE link on dual-mode
                    // devices.
                    gatt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        device.connectGatt(localContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
                    } else {
                        device.connectGatt(localContext, false, gattCallback)
                    }
                } catch (e: Exception) {
                    log("connectGatt failed: ${e.message}", e.stackTraceToString())
                    onDisconnected()
                }
            }
        }
    }

    /**
     * With no GATT handle, the state is reset at once through onDisconnected; otherwise the
     * disconnect is only requested and the state change waits for a later onDisconnected call.
     */
    override fun disConnect(forceClose: Boolean) {
        log("try to disconnect")
        val currentDevice = gatt ?: run {
            onDisconnected()
            return
        }
        currentDevice.disconnect()
    }

    /**
     * Moves to CONNECTED, then asks for high connection priority and starts service discovery on
     * the current handle. A repeated call while already CONNECTED does nothing, so discovery is
     * not restarted.
     */
    fun onConnected() {
        log("onDeviceConnected called")
        val currentState = connectionStateMutable.value
        if (currentState == XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTED) {
            log("onDeviceConnected skip, already in target state")
            return
        }
        connectionStateMutable.value = XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTED
        gatt?.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
        gatt?.discoverServices()
    }

    /**
     * Order matters: refreshDeviceCache needs gatt still set, so it runs before releaseGatt nulls
     * and closes it. The state is published last, so collectors waiting for UNCONNECTED (as in
     * onBondNone) resume only after cleanup. Open so subclasses can extend the teardown.
     */
    open fun onDisconnected() {
        log("onDeviceDisconnected called")
        val currentState = connectionStateMutable.value
        if (currentState == XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED) {
            log("onDeviceDisconnected skip, already in target state")
            return
        }

        try {
            ContextHolder.contextRef.get()?.unregisterReceiver(bondReceiver)
        } catch (e: Exception) {
            log("onDeviceDisconnected unregisterReceiver failed: ${e.message}")
        }
        refreshDeviceCache()
        releaseGatt()
        clearObjects()
        connectionStateMutable.value = XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED
    }

    /**
     * A false requestMtu return, a missing handle or an exception all answer immediately with
     * currentMtu, so the caller is not left waiting on those paths.
     */
    override fun exchangeMtu(mtuSize: Int, callback: MtuChangeCallback) {
        try {
            mtuCallback = callback
            val currentGatt = gatt
            if (currentGatt != null) {
                if (!currentGatt.requestMtu(mtuSize)) {
                    callback.onMtuChanged(currentMtu)
                }
            } else {
                callback.onMtuChanged(currentMtu)
            }
        } catch (e: Exception) {
            log("exchangeMtu failed: ${e.message}", e.stackTraceToString())
            callback.onMtuChanged(currentMtu)
        }
    }

    /**
     * Suspends until onMtuChanged delivers a value and returns null if nothing arrives within 15 s
     * or an exception is thrown. gattMutex is held for the whole wait and released in finally. The
     * isActive check drops a late callback once the timeout has cancelled the continuation.
     */
    override suspend fun exchangeMtu(mtuSize: Int): Int? {
        gattMutex.lock()
        try {
            log("exchangeMtu >>> requestMTU: $mtuSize")
            return withTimeoutOrNull(15000L) {
                suspendCancellableCoroutine<Int> { continuation ->
                    exchangeMtu(mtuSize, object : MtuChangeCallback {
                        override fun onMtuChanged(changedMtu: Int) {
                            if (continuation.isActive) {
                                continuation.resume(changedMtu)
                            }
                        }
                    })
                }
            }
        } catch (e: Exception) {
            log("exchangeMtuSuspend failed: ${e.message}", e.stackTraceToString())
            return null
        } finally {
            gattMutex.unlock()
        }
    }

    /**
     * Replaces any earlier value under the same key without closing it.
     */
    override fun <T> putObj(keyName: String, value: T): T {
        synchronized(objects) {
            // A null value throws NullPointerException. The argument itself is returned.
            objects[keyName] = value!!
        }
        return value
    }

    /**
     * Because T is erased, the cast does not check the type here; a value of another type surfaces
     * as ClassCastException where the caller uses it. A missing key returns null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getObj(keyName: String): T? {
        synchronized(objects) {
            return try {
                objects[keyName] as T?
            } catch (e: Exception) {
                log("getObj($keyName) failed: ${e.message}")
                null
            }
        }
    }

    /**
     * Returns cacheDir/devices/<deviceName>/trans/<fileName>, creating the directories through
     * getFilePath but not the file itself. A blank name throws IllegalArgumentException, which is
     * logged and rethrown.
     */
    override fun getFileSavePath(fileName: String): File {
        try {
            require(fileName.isNotBlank()) { "File name cannot be empty" }
            return getFilePath().let { File(it, fileName) }.also {
                log("File path created: ${it.absolutePath}")
            }
        } catch (e: Exception) {
            log("Failed to get file save path: ${e.message}")
            throw e
        }
    }

    /**
     * Example: a device named "X1" gives <cacheDir>/devices/X1/trans. Checking exists before
     * mkdirs keeps an existing directory from counting as a failure, because mkdirs returns false
     * when it creates nothing.
     */
    fun getFilePath(): File {
        try {
            val contextLocal = context ?: throw IllegalStateException("Context is null")
            val cacheDir =
                contextLocal.cacheDir ?: throw IllegalStateException("Context is null")
            val folderName = deviceName.takeIf { it.isNotBlank() }
                ?: throw IllegalArgumentException("Device name cannot be empty")
            return File(cacheDir, "devices")
                .let { File(it, folderName) }
                .let { File(it, "trans") }
                .apply {
                    if (!exists() && !mkdirs()) {
                        throw IllegalStateException("Failed to create directory: $absolutePath")
                    }
                }
        } catch (e: Exception) {
            log("Failed to get root directory: ${e.message}")
            throw e
        }
    }

    /**
     * refresh() is looked up by name at runtime; a missing method or an invocation failure is
     * logged and ignored, and with no gatt nothing happens.
     */
    fun refreshDeviceCache() {
        try {
            // 通过反射调用隐藏的 BluetoothGatt.refresh() 清除服务缓存
            val method: Method? = gatt?.javaClass?.getMethod("refresh")
            if (method != null) {
                log("Refreshing result: ${method.invoke(gatt) as Boolean}")
            }
        } catch (e: Exception) {
            log("refreshDeviceCache failed: ${e.message ?: "unknown"}", e.stackTraceToString())
        }
    }

    /**
     * Only IOException from close is caught and logged; the remaining Closeables are still tried
     * before the map is cleared.
     */
    fun clearObjects() {
        synchronized(objects) {
            objects.values
                .filterIsInstance<Closeable>()
                .forEach { closeable ->
                    try {
                        closeable.close()
                    } catch (e: IOException) {
                        log("clearObj close failed: ${e.message}")
                    }
                }
            objects.clear()
        }
    }

    /**
     * Swaps out gatt and the pending request together under lock, so nothing else under lock sees
     * a cleared handle with a request still attached. It returns early when the handle is already
     * released. The request is failed and the handle closed outside the lock.
     */
    fun releaseGatt() {
        val (deviceToClose, operation) = synchronized(lock) {
            val currentDevice = gatt ?: return
            gatt = null
            val operation = gattOperation
            gattOperation = null
            currentDevice to operation
        }

        operation?.result?.complete(false)
        deviceToClose.close()
    }

    /**
     * Returns true when nothing is pending, otherwise the request's result, or false if it does
     * not complete within 800 ms. The deferred is read under lock but awaited outside it, so
     * completers can still take the lock.
     */
    suspend fun awaitOperationCompletion(): Boolean {
        val done = synchronized(lock) { gattOperation?.result } ?: return true
        return withTimeoutOrNull(800L) {
            done.await()
        } ?: false
    }

    /**
     * Returns null when another request is pending, the handle is stale, or readCharacteristic
     * returns false. Otherwise it returns a deferred that completes when completeGattOperation
     * reports a READ for this characteristic.
     */
    fun readCharacteristicAsync(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
    ): CompletableDeferred<Boolean>? {
        return runGattOperation(
            gatt,
            GattOperation.READ,
            characteristic
        ) {
            gatt.readCharacteristic(characteristic)
        }
    }

    fun writeCharacteristicAsync(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
    ): Deferred<Boolean>? {
        return runGattOperation(
            gatt,
            GattOperation.WRITE,
            characteristic
        ) {
            // The value is set on the shared characteristic object before writing, so the object
            // keeps it afterwards.
            characteristic.value = value
            gatt.writeCharacteristic(characteristic)
        }
    }

    fun writeDescriptorAsync(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        value: ByteArray,
    ): Deferred<Boolean>? {
        return runGattOperation(
            gatt,
            GattOperation.DESCRIPTOR_WRITE,
            descriptor
        ) {
            // Enables local notifications for the descriptor's characteristic first; if that
            // fails, the request is released and null returned without writing.
            if (!gatt.setCharacteristicNotification(descriptor.characteristic, true)) {
                return@runGattOperation false
            }
            descriptor.value = value
            gatt.writeDescriptor(descriptor)
        }
    }

    /**
     * Handles admission, start and watchdog for one request. Under lock it refuses when gatt is
     * not the current handle or a request is already pending. block runs outside the lock. A throw
     * or false return clears the slot only if it still holds this request, completes the request
     * false, then rethrows or returns null.
     */
    private fun runGattOperation(
        gatt: BluetoothGatt,
        kind: GattOperation,
        target: Parcelable,
        block: () -> Boolean,
    ): CompletableDeferred<Boolean>? {
        val newOperation = synchronized(lock) {
            if (this.gatt !== gatt || gattOperation != null) {
                return null
            }
            GattRequest(gatt, kind, target).also { gattOperation = it }
        }

        val started = try {
            block()
        } catch (throwable: Throwable) {
            synchronized(lock) {
                if (gattOperation === newOperation) {
                    gattOperation = null
                }
            }
            newOperation.result.complete(false)
            throw throwable
        }

        if (!started) {
            synchronized(lock) {
                if (gattOperation === newOperation) {
                    gattOperation = null
                }
            }
            newOperation.result.complete(false)
            return null
        }

        // Skipped when the callback already completed the request while block ran.
        if (!newOperation.result.isCompleted) {
            // Waits up to 800 ms. If the same request is still pending on the same handle, the
            // watchdog clears it, fails it and disconnects.
            getStateCloseableScope().launch {
                // 操作未按时完成时放弃该操作并断开连接
                if (awaitOperationCompletion()) {
                    return@launch
                }
                // Rechecked under lock because completeGattOperation or releaseGatt may have
                // finished the request between the timeout and here.
                val shouldDisconnect = synchronized(lock) {
                    if (
                        gattOperation !== newOperation ||
                        newOperation.result.isCompleted ||
                        newOperation.gatt !== gatt
                    ) {
                        false
                    } else {
                        gattOperation = null
                        true
                    }
                }
                if (shouldDisconnect) {
                    newOperation.result.complete(false)
                    disConnect(false)
                }
            }
        }

        return newOperation.result
    }

    /**
     * Completes the pending request only when handle, target and kind all match and it is not
     * done; any other event, such as a late one after the watchdog gave up, is dropped. The slot
     * is cleared under lock before completing, so a new request can be admitted at once.
     */
    internal fun completeGattOperation(
        gatt: BluetoothGatt,
        kind: GattOperation,
        target: Parcelable,
        success: Boolean,
    ) {
        val operation = synchronized(lock) {
            val current = gattOperation ?: return
            if (current.gatt !== gatt || current.kind != kind || current.target !== target || current.done) {
                return
            }
            gattOperation = null
            current
        }
        operation.result.complete(success)
    }

    /**
     * The only writer of the occupation state that isBusy reads.
     */
    fun setBusy(busy: Boolean) {
        occupationStateMutable.value = if (busy) {
            XBluetoothDeviceOccupationState.DEVICE_STATE_BUSY
        } else {
            XBluetoothDeviceOccupationState.DEVICE_STATE_IDLE
        }
    }

    /**
     * Prefixes messages with the device name and joins the arguments with commas; nothing is
     * logged when XLinkCore has no logger.
     */
    fun log(vararg args: String) {
        val tag = "[$deviceName]"
        val message = args.joinToString(",")
        val logger: IXLinkLogger? = XLinkCore.instance.logger
        logger?.log(tag, message)
    }

    /**
     * Subclass hooks that receive the service UUID alongside the characteristic or descriptor
     * UUID.
     */
    abstract fun onCharacteristicWrite(serviceUuid: UUID, characteristicUuid: UUID, status: Int)
    abstract fun onCharacteristicChanged(serviceUuid: UUID, characteristicUuid: UUID, value: ByteArray)
    abstract fun onDescriptorWrite(serviceUuid: UUID, descriptorUuid: UUID, status: Int)
}
