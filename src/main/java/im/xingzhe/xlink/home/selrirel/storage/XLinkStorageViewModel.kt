/*
 * Backs a device storage screen: it looks up one cached device by the address saved in the
 * navigation state, builds a repository and a feature configuration for it, and exposes the
 * device's synced storage usage, workout list and route-book list as state flows. Each command
 * method first checks feature support where it applies, then device presence, repository presence
 * and the device's busy flag, and reports any refusal as a one-off message on the effects flow.
 * Accepted commands raise the loading flag, run the repository call on the device's own coroutine
 * scope, turn failures into messages and clear the loading flag afterwards. The delete and resync
 * commands also pass a count to a callback on the main thread.
 */
package im.xingzhe.xlink.home.selrirel.storage

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.device.features.DeviceFeatureSets
import co.lorvodex.xlink.core.model.data.WorkoutStruct
import co.lorvodex.xlink.core.model.interfaces.IDeletable
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.xlink.home.selrirel.storage.repository.XLinkStorageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class XLinkStorageViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * A missing extra becomes an empty string, which is still passed to the device cache lookup.
     */
    private val deviceAddress: String =
        savedStateHandle.get<String>("EXTRA_DEVICE_ADDRESS") ?: ""

    /**
     * Everything below depends on this lookup; when it yields null, the repository is null and
     * every exposed list flow is a constant null flow.
     */
    val device: IXLinkSelriRelDevice? = XLink.getDeviceManager().getDeviceCache(deviceAddress)
        ?.asSelriRel()

    /**
     * Built only when a device exists; each command checks for null here as well as for the
     * device.
     */
    private val repo: XLinkStorageRepository? = device?.let { XLinkStorageRepository(it) }

    /**
     * The feature set is computed once, from the device type and the current model value (an empty
     * string when that is null), so legacy or non-legacy choices stay fixed for this view model's
     * life.
     */
    val featureConfig: FeatureConfig = FeatureConfig.fromFeatures(
        device?.let {
            DeviceFeatureSets.featuresFor(
                it.deviceType,
                it.disModel.value ?: "",
            )
        }
    )

    /**
     * Raised synchronously by each accepted command and cleared from viewModelScope once the
     * background work finishes.
     */
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    /**
     * A buffered channel exposed through receiveAsFlow, so each message goes to a single collector
     * rather than being replayed to late subscribers.
     */
    private val _effects = Channel<String>(Channel.BUFFERED)
    val effects: Flow<String> = _effects.receiveAsFlow()

    /**
     * Null means no value has been collected yet. The fallback also applies when the device exists
     * but offers no usage flow. WhileSubscribed(5000) keeps the upstream alive for five seconds
     * after the last subscriber leaves.
     */
    val storageUsage: StateFlow<Pair<Long, Long>?> = device?.let {
        it.syncedDeviceStorageUsageFlow?.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = null,
        )
    } ?: MutableStateFlow<Pair<Long, Long>?>(null)

    /**
     * The featureConfig flag picks between the legacy and current workout sources once, at
     * construction.
     */
    val workouts: StateFlow<List<WorkoutStruct>?> = device?.let {
        if (featureConfig.workoutsUseLegacy) {
            it.syncedWorkoutListLegacyFlow.stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = null,
            )
        } else {
            it.syncedWorkoutListFlow.stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = null,
            )
        }
    } ?: MutableStateFlow<List<WorkoutStruct>?>(null)

    /**
     * The current route-book source yields a container; only its routes that implement IDeletable
     * are exposed, so items of other types are dropped.
     */
    val routeBooks: StateFlow<List<IDeletable>?> = device?.let {
        if (featureConfig.routeBooksUseLegacy) {
            it.syncedLordeVioListLegacyFlow.stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = null,
            )
        } else {
            // The first stage shares the raw list, and a null list or null routes passes through
            // as null.
            val lordeVioListSharedFlow = it.syncedLordeVioListFlow.stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(5000),
                    initialValue = null,
                )
            val routeBooksFlow =
                lordeVioListSharedFlow.map { list -> list?.routes?.filterIsInstance<IDeletable>() }.stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(5000),
                    initialValue = null,
                )
            routeBooksFlow
        }
    } ?: MutableStateFlow<List<IDeletable>?>(null)

    /**
     * Runs the callback on the main dispatcher, so callers may touch UI from it even when the work
     * ran on Dispatchers.Default.
     */
    private fun dispatchDone(onDone: (Int) -> Unit, arg: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            onDone(arg)
        }
    }

    private fun sendEffect(message: String) {
        viewModelScope.launch {
            _effects.send(message)
        }
    }

    /**
     * Returns the deleted count through onDone. Every early exit still calls onDone with 0, so
     * callers get exactly one callback per call.
     */
    fun deleteDeletable(items: List<IDeletable>, onDone: (Int) -> Unit) {
        val d = device
        if (d == null) {
            sendEffect("无法获取设备信息")
            dispatchDone(onDone, 0)
            return
        }
        if (repo == null) {
            sendEffect("无法获取设备信息")
            dispatchDone(onDone, 0)
            return
        }
        // A busy device is refused outright; nothing is queued.
        if(d.isBusy) {
            sendEffect("设备忙，请稍后重试")
            dispatchDone(onDone, 0)
            return
        }
        _loading.value = true
        // The work runs on the device's scope, not viewModelScope, so clearing this view model
        // does not cancel it.
        d.deviceStateCoroutineScope.launch(Dispatchers.Default) {
            try {
                // Any exception from the repository is caught here and turned into a message,
                // using a fixed fallback text when the exception has no message.
                val result = runCatching {
                    repo.deleteItems(items)
                }
                result.onFailure {
                    sendEffect(it.message ?: "删除失败")
                }
                // A failure reports 0 through getOrDefault; a success reports the repository's
                // count.
                dispatchDone(onDone, result.getOrDefault(0))
            } finally {
                // The loading reset is posted back to viewModelScope from the finally block, so it
                // runs on both success and failure.
                viewModelScope.launch {
                    _loading.value = false
                }
            }
        }
    }

    /**
     * The feature check comes before the device checks, so an unsupported device gets the
     * unsupported message even when it is also busy.
     */
    fun refreshLordeVioList() {
        if (!featureConfig.supportsRouteBooks) {
            sendEffect("设备不支持路书列表")
            return
        }
        val d = device
        if (d == null) {
            sendEffect("无法获取设备信息")
            return
        }
        if (repo == null) {
            sendEffect("无法获取设备信息")
            return
        }
        if(d.isBusy) {
            sendEffect("设备忙，请稍后重试")
            return
        }
        _loading.value = true
        // The result is only watched for failure; new data reaches the screen through routeBooks
        // once the device's synced flow updates.
        d.deviceStateCoroutineScope.launch(Dispatchers.Default) {
            try {
                val result =
                    runCatching { if (featureConfig.routeBooksUseLegacy) repo.refreshLordeVioListLegacy() else repo.refreshLordeVioList() }
                result.onFailure {
                    sendEffect(it.message ?: "获取路书失败")
                }
            } finally {
                viewModelScope.launch {
                    _loading.value = false
                }
            }
        }
    }

    /**
     * No feature check applies here, unlike the list refreshes; the result arrives through
     * storageUsage.
     */
    fun refreshStorageUsage() {
        val d = device
        if (d == null) {
            sendEffect("无法获取设备信息")
            return
        }
        if (repo == null) {
            sendEffect("无法获取设备信息")
            return
        }
        if(d.isBusy) {
            sendEffect("设备忙，请稍后重试")
            return
        }
        _loading.value = true
        d.deviceStateCoroutineScope.launch(Dispatchers.Default) {
            try {
                val result = runCatching { repo.refreshStorageUsage() }
                result.onFailure {
                    sendEffect(it.message ?: "获取存储信息失败")
                }
            } finally {
                viewModelScope.launch {
                    _loading.value = false
                }
            }
        }
    }

    /**
     * Uses the same guard order as the route-book refresh and picks the legacy or current call
     * from the same flag that chose the workouts source.
     */
    fun refreshWorkoutList() {
        if (!featureConfig.supportsWorkouts) {
            sendEffect("设备不支持训练记录列表")
            return
        }
        val d = device
        if (d == null) {
            sendEffect("无法获取设备信息")
            return
        }
        if (repo == null) {
            sendEffect("无法获取设备信息")
            return
        }
        if(d.isBusy) {
            sendEffect("设备忙，请稍后重试")
            return
        }
        _loading.value = true
        d.deviceStateCoroutineScope.launch(Dispatchers.Default) {
            try {
                val result =
                    runCatching { if (featureConfig.workoutsUseLegacy) repo.refreshWorkoutListLegacy() else repo.refreshWorkoutList() }
                result.onFailure {
                    sendEffect(it.message ?: "获取训练记录失败")
                }
            } finally {
                viewModelScope.launch {
                    _loading.value = false
                }
            }
        }
    }

    /**
     * Follows the same callback contract as deleteDeletable: one onDone call, with 0 on refusal or
     * failure.
     */
    fun resyncWorkouts(items: List<WorkoutStruct>, onDone: (Int) -> Unit) {
        val d = device
        if (d == null) {
            sendEffect("无法获取设备信息")
            dispatchDone(onDone, 0)
            return
        }
        if (repo == null) {
            sendEffect("无法获取设备信息")
            dispatchDone(onDone, 0)
            return
        }
        if(d.isBusy) {
            sendEffect("设备忙，请稍后重试")
            dispatchDone(onDone, 0)
            return
        }
        _loading.value = true
        d.deviceStateCoroutineScope.launch(Dispatchers.Default) {
            try {
                val result = runCatching {
                    repo.resyncWorkouts(items)
                }
                result.onFailure {
                    sendEffect(it.message ?: "重新同步失败")
                }
                // The callback fires before the finally block posts the loading reset, so loading
                // may still be true when onDone runs.
                dispatchDone(onDone, result.getOrDefault(0))
            } finally {
                viewModelScope.launch {
                    _loading.value = false
                }
            }
        }
    }
}
