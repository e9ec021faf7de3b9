/*
 * Lists the route books held by one connected device, enriches them with cloud metadata, and
 * deletes or imports books, all keyed by the device address from the saved state. The refresh step
 * syncs raw items through the device repository, extracts their numeric ids into
 * deviceLordeVioIds, fetches matching cloud books by those ids and publishes display items to
 * deviceRouteBooks. Delete and import first check that the device exists and is idle, then work on
 * the Default dispatcher. Results reach the UI through the loading and importProgress state flows
 * and one-shot ImportEvent messages on the effects channel.
 */
package im.xingzhe.xlink.home.selrirel.lordevio

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.device.features.DeviceFeatureSets
import co.lorvodex.xlink.core.model.data.Route
import co.lorvodex.xlink.core.model.data.LordeVioStruct
import co.lorvodex.xlink.core.model.interfaces.IDeletable
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.R
import im.xingzhe.device.sgdevcie.xpair.viewmodel.repository.LordeVioRepository
import im.xingzhe.model.LordeVio
import im.xingzhe.xlink.device.ability.XLinkFeature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class XLinkLordeVioViewModel(
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    companion object {
        const val LORDEVIO_IN_DEVICE_LIMIT = 20
    }

    private val deviceAddress: String = savedStateHandle.get<String>("EXTRA_DEVICE_ADDRESS") ?: ""
    val device: IXLinkSelriRelDevice? = XLink.deviceManager.getDeviceCache(deviceAddress)?.asSelriRel()
    /**
     * repo is null exactly when device is null, so the repo!! calls below are reached only after a
     * device null check.
     */
    private val repo = device?.let { XLinkLordeVioRepository(it) }

    private val cloudRepo = LordeVioRepository.getInstance()

    /**
     * Legacy listing is chosen only when the feature set is known, lacks ROUTE_BOOK_LIST and has
     * ROUTE_BOOK_LIST_LEGACY; e.g. {LEGACY} gives true, {LIST, LEGACY} gives false, and null caps
     * make the first comparison false.
     */
    private val useLegacy: Boolean = device?.let {
        val caps = DeviceFeatureSets.featuresFor(it.deviceType, it.disModel.value.orEmpty())
        caps?.contains(XLinkFeature.ROUTE_BOOK_LIST)?.not() == true
                && caps?.contains(XLinkFeature.ROUTE_BOOK_LIST_LEGACY) == true
    } ?: false

    private val _deviceRouteBooks = MutableStateFlow<List<LordeVioDisplayItem>>(emptyList())
    val deviceRouteBooks: StateFlow<List<LordeVioDisplayItem>> = _deviceRouteBooks

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    /** 实时下载/导入进度，无导入任务时为 null */
    private val _importProgress = MutableStateFlow<ImportProgressState?>(null)
    val importProgress: StateFlow<ImportProgressState?> = _importProgress

    /**
     * The buffered channel lets a send complete without waiting while a collector is busy;
     * receiveAsFlow hands each event to one collector and does not replay it.
     */
    private val _effects = Channel<ImportEvent>(Channel.BUFFERED)
    val effects: Flow<ImportEvent> = _effects.receiveAsFlow()

    /**
     * Ids of books on the device: a refresh replaces them wholesale, and a Cancelled import result
     * appends one.
     */
    private val deviceLordeVioIds = mutableListOf<Long>()

    /**
     * Counts only numeric ids, so it can be lower than the number of displayed items.
     */
    val lordeVioCount: Int get() = deviceLordeVioIds.size

    /**
     * A LordeVioStruct id comes from its file name, e.g. "12345.ro" gives 12345. Non-numeric ids
     * are dropped, so the id count can be lower than the item count.
     */
    private fun extractRouteIds(items: List<IDeletable>): List<Long> = items.mapNotNull { item ->
        when (item) {
            is Route -> item.rid?.toLongOrNull()
            is LordeVioStruct -> item.fileNameForDelete.removeSuffix(".ro").toLongOrNull()
            else -> null
        }
    }

    /**
     * Cloud data is matched only when the id parses as a Long, and the title falls back from the
     * cloud title to the device name to "#id"; e.g. "12345.ro" with a blank name and no cloud
     * match gives "#12345", with distance, elevation and grade all 0.
     */
    private fun toDisplayItem(item: IDeletable, cloudBooks: List<LordeVio>): LordeVioDisplayItem {
        val (id, deviceName) = when (item) {
            is Route -> (item.rid ?: "0") to (item.name ?: "")
            is LordeVioStruct -> item.fileNameForDelete.removeSuffix(".ro") to item.name
            else -> item.fileNameForDelete.removeSuffix(".ro") to item.fileNameForDelete
        }

        val longId = id.toLongOrNull()
        val cloudBook = cloudBooks.firstOrNull { longId != null && it.serverId == longId }
        val title = cloudBook?.title ?: deviceName.ifBlank { "#$id" }

        return LordeVioDisplayItem(
            deletable = item,
            rid = id,
            name = title,
            thumbnailUrl = cloudBook?.thumbnail_url,
            distance = cloudBook?.distance?.toInt() ?: 0,
            elevationGain = cloudBook?.elevation_gain?.toInt() ?: 0,
            avgGrade = cloudBook?.avg_grade ?: 0.0,
            hasCloudData = cloudBook != null,
        )
    }

    /** 从设备删除路书，成功后通过 effects 发送 toast 并刷新列表 */
    fun deleteLordeVio(item: LordeVioDisplayItem) {
        // Without a device the call returns silently, unlike import and refresh, which post a
        // toast.
        val device = device ?: return
        if (device.isBusy) {
            this.viewModelScope.launch {
                _effects.send(ImportEvent.Toast("设备忙，请稍后再试"))
            }
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            _loading.value = true
            // runCatching turns a repository exception into a failed result, so it ends as a toast
            // instead of crashing the coroutine.
            val result = runCatching { repo!!.deleteLordeVio(item.deletable) }
            if (result.isSuccess) {
                _effects.send(ImportEvent.Toast("删除成功"))
                // 刷新列表
                refreshDeviceRouteBooks()
            }
            result.onFailure { e ->
                _effects.send(ImportEvent.Toast(e.message ?: "删除失败"))
            }
            _loading.value = false
        }
    }

    /**
     * 导入路书到设备（委托 Coordinator）。失败通过 effects 发送提示。
     * @param onComplete 导入结束后（成功或失败）在主线程回调。
     */
    fun importLordeVio(context: Context, lordeVioId: Long, onComplete: () -> Unit = {}) {
        val device = this.device
        if (device == null) {
            this.viewModelScope.launch {
                _effects.send(ImportEvent.Toast("无法获取设备信息"))
                // viewModelScope runs on the main dispatcher, so onComplete runs on the main
                // thread on these early exits too.
                onComplete()
            }
            return
        }
        if (device.isBusy) {
            this.viewModelScope.launch {
                _effects.send(ImportEvent.Toast("设备忙，请稍后再试"))
                onComplete()
            }
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            try {
                _importProgress.value = ImportProgressState(0f, ImportPhase.DOWNLOADING)
                // Exceptions from the coordinator become a Failure carrying the exception message,
                // or the sync-failed string when it has none; the progress callback streams each
                // state into importProgress.
                when (val r = runCatching {
                    XLinkLordeVioImportCoordinator.importLordeVio(context, deviceAddress, lordeVioId) {
                        _importProgress.value = it
                    }
                }.getOrElse { e ->
                    ImportResult.Failure(e.message ?: context.getString(R.string.str_sync_failed))
                }) {
                    is ImportResult.Cancelled -> {
                        // The contains check keeps the id list free of duplicates when the same
                        // book is imported again.
                        if (!deviceLordeVioIds.contains(lordeVioId)) deviceLordeVioIds.add(lordeVioId)
                        _effects.send(ImportEvent.ImportSuccess(lordeVioId))
                    }
                    is ImportResult.Failure -> {
                        _effects.send(ImportEvent.Toast(r.message))
                    }
                }
            } finally {
                // The finally block clears progress and invokes onComplete on Main whether the
                // import returned or threw.
                _importProgress.value = null
                withContext(Dispatchers.Main) { onComplete() }
            }
        }
    }

    fun refreshDeviceRouteBooks() {
        val device = this.device

        if (device == null) {
            this.viewModelScope.launch {
                _effects.send(ImportEvent.Toast("无法获取设备信息"))
            }
            return
        }
        if (device.isBusy) {
            this.viewModelScope.launch {
                _effects.send(ImportEvent.Toast("设备忙，请稍后再试"))
            }
            return
        }

        this.viewModelScope.launch(Dispatchers.Default) {
            _loading.value = true

            // A failing device sync skips the whole block, so the previous list and ids stay as
            // they were and only a toast is sent.
            runCatching {
                val items = repo!!.syncLordeVioItems(useLegacy)
                val ids = extractRouteIds(items)

                // The id list is replaced on the main thread.
                withContext(Dispatchers.Main) {
                    deviceLordeVioIds.clear()
                    deviceLordeVioIds.addAll(ids)
                }

                // With no numeric ids the network call is skipped; a failed cloud fetch yields an
                // empty list, so items still show with device names only.
                val cloudBooks = if (ids.isEmpty()) emptyList<LordeVio>()
                else runCatching { cloudRepo.fetchByIdsList(ids).data }.getOrNull() ?: emptyList()

                // Every synced item is mapped, including ones with no numeric id, which therefore
                // never get cloud data.
                _deviceRouteBooks.value = items.map { item -> toDisplayItem(item, cloudBooks) }
            }.onFailure { e ->
                _effects.send(ImportEvent.Toast(e.message ?: "获取路书列表失败"))
            }

            // Loading is cleared after either outcome, since failures are caught by runCatching
            // above.
            _loading.value = false
        }
    }
}
