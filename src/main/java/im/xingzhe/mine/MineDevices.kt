/*
 * Builds and keeps current one list of the signed-in user's devices and hands it to onUpdate. The
 * list draws on two sources: the DeviceContext/DeviceHelper SDK, and XLink's stored and cached
 * devices. Listeners and callers call refresh, which feeds a conflated channel; the monitor
 * coroutine that start launches drains that channel, cancels the previous observation job and runs
 * bind. bind loads both sources off the main thread, watches their state flows plus a one-second
 * ticker, and rebuilds every entry from current values on each emission. mergeMineDevices then
 * collapses duplicate addresses and orders the list, and a sign-in version number keeps a list
 * built for an earlier sign-in from being delivered.
 */
package im.xingzhe.mine

import android.util.Log
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.IConnectStateChangeListener
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.App
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.operator.XossDeviceOperators
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.base.DeviceContext
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.model.database.Device
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineDevices(
    private val scope: CoroutineScope,
    private val onUpdate: (List<MineDevice>) -> Unit,
) {
    /**
     * Conflated, so any number of refresh calls made while a rebind is pending collapse into a
     * single rebind.
     */
    private val refreshChannel = Channel<Unit>(Channel.CONFLATED)
    private var monitorJob: Job? = null
    /**
     * Observation job launched by bind; the monitor cancels and joins it before every rebind, so
     * only one merged collection runs at a time.
     */
    private var bindJob: Job? = null
    /**
     * Any SDK connection change triggers a full rebind, so newly connected devices get their flows
     * subscribed.
     */
    private val connectionListener = ConnectionListener { _, _, _ -> refresh() }
    private val stateListener = object : IConnectStateChangeListener {
        override fun onConnectStateChange(deviceAddress: String, state: XBluetoothDeviceConnectionState) {
            refresh()
        }
    }
    /**
     * Latest (index, total) workout sync pair per exact address string, written by the view model
     * flows' onEach in bind and read by applyViewModelState.
     */
    private val workoutSyncIndices = LinkedHashMap<String, Pair<Int, Int>>()

    /**
     * Starts at -1, so the first bind resets state unless the app's version is also -1.
     */
    private var stateVersion: Long = -1L
    /**
     * Carried across rebinds of the same sign-in and replaced when the sign-in version changes.
     */
    private var state = MineDeviceCompletion()

    fun start() {
        // The listeners and the monitor must exist before the refresh at the end, which triggers
        // the first bind.
        DeviceHelper.registerConnectionStateListener(connectionListener)
        XLink.deviceManager.registerConnectStateChangeListener(stateListener)
        monitorJob = scope.launch {
            for (ignored in refreshChannel) {
                // bind only launches bindJob and returns quickly, so this loop is free to take the
                // next refresh and replace the old observation.
                bindJob?.cancelAndJoin()
                try {
                    bind()
                } catch (e: CancellationException) {
                    // Rethrown so cancellation of the monitor stops the loop instead of being
                    // logged as a read failure.
                    throw e
                } catch (e: Exception) {
                    Log.w(TAG, "Cannot read device list", e)
                }
            }
        }
        refresh()
    }

    fun close() {
        DeviceHelper.unregisterConnectionStateListener(connectionListener)
        XLink.deviceManager.unregisterConnectStateChangeListener(stateListener)
        // Cancels the observation before the monitor and closes the channel last; after close,
        // refresh's trySend just fails and nothing rebinds.
        bindJob?.cancel()
        monitorJob?.cancel()
        refreshChannel.close()
    }

    fun refresh() {
        // trySend never suspends, so the listeners can call this from any thread.
        refreshChannel.trySend(Unit)
    }

    private suspend fun bind() {
        val app = App.getContext()
        val version = app.signinStateVersion
        // A new sign-in version discards the completion state and the sync indices, so data from
        // the previous sign-in is not merged into the new list.
        if (stateVersion != version) {
            stateVersion = version
            state = MineDeviceCompletion()
            workoutSyncIndices.clear()
        }
        val source = withContext(Dispatchers.IO) {
            if (!app.isUserSignin) {
                null
            } else {
                // Both lists are copied with toList on the IO dispatcher, so later changes to the
                // sources do not affect this bind.
                DeviceContext.getDevices().toList() to XLink.deviceStorage.getStoredDevices().toList()
            }
        }
        // The sign-in changed while loading, so this result is dropped without calling onUpdate.
        if (version != app.signinStateVersion) return
        if (source == null) {
            onUpdate(emptyList())
            return
        }

        val (sdkDevices, records) = source
        // These flows only wake the collector; each emission re-reads every value directly, except
        // the sync index flows, whose onEach also records the pair.
        val flows = buildList<Flow<Any?>> {
            records.forEach { record ->
                val cache = XLink.deviceManager.getDeviceCache(record.address) ?: return@forEach
                add(cache.deviceConnectionStateFlow)
                add(cache.deviceMotionStateFlow)
                add(cache.deviceSyncStateFlow)
                cache.asSelriRel()?.let {
                    add(it.syncedDeviceStorageUsageFlow)
                    add(it.syncProgressFlow)
                }
            }
            sdkDevices.forEach { device ->
                val operator = XossDeviceOperators.getInstance().operators[device.address]
                when (val vm = operator?.viewModel) {
                    is XossFGDeviceViewModel -> {
                        add(vm.deviceUIStateStateFlow)
                        add(vm.storageInfoFlow)
                        add(vm.progressStateFlow)
                        add(vm.workoutSyncIndexStateFlow.onEach { workoutSyncIndices[device.address] = it })
                    }

                    is XossSGDeviceViewModel -> {
                        add(vm.deviceUIStateStateFlow)
                        add(vm.storageInfoFlow)
                        add(vm.progressStateFlow)
                        add(vm.workoutSyncIndexStateFlow.onEach { workoutSyncIndices[device.address] = it })
                    }
                }
            }
        }

        bindJob = scope.launch {
            // Emits once a second, so values without a flow, such as DeviceHelper.isConnected, are
            // still polled.
            val ticker = flow {
                while (currentCoroutineContext().isActive) {
                    emit(Unit)
                    delay(1_000L)
                }
            }
            merge(*(flows + ticker).toTypedArray())
                .catch { Log.w(TAG, "Device observation unavailable", it) }
                .collect {
                    if (version != app.signinStateVersion) {
                        onUpdate(emptyList())
                        return@collect
                    }
                    val live = buildList {
                        sdkDevices.forEach { device ->
                            val connected = DeviceHelper.isConnected(device.address)
                            // A disconnected SDK device is kept only if its type is in
                            // Device.getSelriRelTypes().
                            if (!connected && !Device.getSelriRelTypes().contains(device.type)) return@forEach
                            // The positional fourth argument is false here and true in the XLink
                            // branch below; bestPhysicalEntry uses it to choose between the two
                            // sources.
                            var value = MineDevice(
                                address = device.address,
                                name = device.name.orEmpty(),
                                type = device.type,
                                false,
                                connected = connected,
                                connecting = DeviceHelper.isConnecting(device.address),
                            )
                            when (val vm = XossDeviceOperators.getInstance().operators[device.address]?.viewModel) {
                                is XossFGDeviceViewModel -> value = applyViewModelState(
                                    value,
                                    vm.deviceUIStateStateFlow.value,
                                    vm.progressStateFlow.value,
                                    vm.storageInfoFlow.value?.let { it.remainingKB to it.totalKB },
                                    vm.lastTransmissionTime,
                                )

                                is XossSGDeviceViewModel -> value = applyViewModelState(
                                    value,
                                    vm.deviceUIStateStateFlow.value,
                                    vm.progressStateFlow.value,
                                    vm.storageInfoFlow.value?.let { it.remainingKB to it.totalKB },
                                    vm.lastTransmissionTime,
                                )
                            }
                            add(value)
                        }
                        val recordAddresses = records.map { it.address }
                        // Connected cached devices are added even without a stored record; toSet
                        // removes only exact duplicate strings, and case variants are merged
                        // later.
                        val liveAddresses = XLink.deviceManager.cachedDevices.filter { it.isConnected }.map { it.address }
                        (recordAddresses + liveAddresses).toSet().forEach { address ->
                            val record = records.find { it.address.equals(address, true) }
                            val device = XLink.deviceManager.getDeviceCache(address)
                            val connected = device?.isConnected == true
                            // An address whose type is unknown to both the cache and the record is
                            // skipped.
                            val type = device?.deviceType ?: record?.deviceType ?: return@forEach
                            // A disconnected XLink device is kept only if its type id maps to a
                            // SelriRel device type.
                            if (!connected && !DeviceType.isSelriRelDevice(DeviceType.fromId(type))) return@forEach
                            val bike = device?.asSelriRel()
                            val syncProgress = bike?.syncProgressFlow?.value
                            add(
                                MineDevice(
                                    address = address,
                                    name = device?.name ?: record?.name.orEmpty(),
                                    type = type,
                                    true,
                                    connected = connected,
                                    connecting = device?.isConnecting == true,
                                    motion = device?.isMotion == true,
                                    syncing = device?.isSyncing == true,
                                    progress = syncProgress?.progress,
                                    syncText = syncProgress?.let { if (it.total <= 0) null else "${it.index}/${it.total}" },
                                    storage = MineDeviceStorage.from(bike?.syncedDeviceStorageUsageFlow?.value),
                                    lastSync = bike?.lastTransMissionTimeMills,
                                    busy = device?.isBusy == true,
                                )
                            )
                        }
                    }
                    // The current time is passed in because the entries of all sources are merged
                    // and updated on each tick.
                    val displayed = state.update(mergeMineDevices(live), System.currentTimeMillis())
                    if (version == app.signinStateVersion) onUpdate(displayed)
                }
        }
    }

    // Applies the live state of a device view model (UI state, progress, storage, sync index) to an entry.
    private fun applyViewModelState(
        device: MineDevice,
        uiState: XossDeviceConstants.DeviceUIState,
        progress: Float,
        storage: Pair<Long, Long>?,
        lastTransmissionTime: Long,
    ): MineDevice {
        // Motion is set only for BUSY, while busy covers BUSY plus the DFU, initializing and
        // syncing states.
        val motion = uiState == XossDeviceConstants.DeviceUIState.BUSY
        val busy = setOf(
            XossDeviceConstants.DeviceUIState.BUSY,
            XossDeviceConstants.DeviceUIState.DFU,
            XossDeviceConstants.DeviceUIState.INITIALZING,
            XossDeviceConstants.DeviceUIState.SYNCING,
            XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT,
            XossDeviceConstants.DeviceUIState.SYNCING_PROFILE,
            XossDeviceConstants.DeviceUIState.SYNCING_GNSS,
        ).contains(uiState)
        val syncing = setOf(
            XossDeviceConstants.DeviceUIState.SYNCING,
            XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT,
            XossDeviceConstants.DeviceUIState.SYNCING_PROFILE,
            XossDeviceConstants.DeviceUIState.SYNCING_GNSS,
        ).contains(uiState)
        return device.copy(
            motion = motion,
            syncing = syncing,
            progress = progress.toInt().coerceIn(0, 100),
            syncText = workoutSyncIndices[device.address]?.takeIf { it.second > 0 }?.let { "${it.first}/${it.second}" },
            storage = MineDeviceStorage.from(storage),
            lastSync = lastTransmissionTime.takeIf { it > 0L },
            busy = busy,
        )
    }

}

private const val TAG = "MineDevices"

internal fun mergeMineDevices(devices: List<MineDevice>): List<MineDevice> {
    // Grouping by the uppercased address merges "aa:bb" and "AA:BB" into one physical device.
    val grouped = devices.groupBy { it.address.uppercase() }
    return grouped.values
        .map { bestPhysicalEntry(it) }
        .sortedWith(busyFirst.then(compareByDescending { it.lastSync ?: 0L }).then(compareBy { it.address }))
}

/**
 * Connection state decides first: a connected SDK entry beats a connecting XLink entry. Only when
 * both have the same state does the XLink entry win.
 */
private fun bestPhysicalEntry(entries: List<MineDevice>): MineDevice = entries.minWith { left, right ->
    connectionFirst.compare(left, right)
        .takeIf { it != 0 }
        ?: (if (left.xlink) 0 else 1).compareTo(if (right.xlink) 0 else 1)
}

/**
 * Ranks connected 0, connecting 1 and everything else 2; a lower rank is preferred by minWith.
 */
private val connectionFirst = compareBy<MineDevice> {
    when {
        it.connected -> 0
        it.connecting -> 1
        else -> 2
    }
}

// 已连接且忙碌的设备排在最前，其次是已连接、连接中，最后是其余设备
private val busyFirst = compareBy<MineDevice> {
    // A connected entry that is busy ranks 0, so it sorts ahead of idle connected devices.
    when {
        it.connected && it.busy -> 0
        it.connected -> 1
        it.connecting -> 2
        else -> 3
    }
}
