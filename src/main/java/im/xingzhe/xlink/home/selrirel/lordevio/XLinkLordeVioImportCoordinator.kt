/*
 * Imports one route book onto a bike computer in a fixed order. It finds the cached device and
 * stops if the device is busy, then syncs the device's route book list to check the count limit.
 * Next it downloads the route's .ro file locally, checks free storage against that file's size,
 * and sends the file. Each early stop returns ImportResult.Failure, with text from the thrown
 * error or a string resource. Progress goes to onProgress in the DOWNLOADING phase and then the
 * SENDING phase, each starting at 0. The work runs on Dispatchers.Default.
 */
package im.xingzhe.xlink.home.selrirel.lordevio

import android.content.Context
import co.lorvodex.xlink.core.model.data.Route
import co.lorvodex.xlink.core.model.data.LordeVioStruct
import co.lorvodex.xlink.core.model.data.identity.DeviceSerial
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.IDeletable
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import app.device.features.DeviceFeatureSets
import im.xingzhe.R
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.lordevio.download.LordeVioDownloadManager
import im.xingzhe.util.FileUtils2
import im.xingzhe.xlink.device.ability.XLinkFeature
import im.xingzhe.xlink.home.selrirel.storage.repository.XLinkStorageRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object XLinkLordeVioImportCoordinator {

    private const val REQUEST_CODE = 418

    /**
     * Downloads the route's .ro file, reporting progress in the downloading phase.
     */
    private suspend fun downloadRoFile(
        context: Context,
        routeId: Long,
        productId: String,
        onProgress: (ImportProgressState) -> Unit,
    ): Boolean {
        // Only whether the returned result succeeded is kept, so the caller checks separately that
        // the file exists.
        val result = LordeVioDownloadManager.download(
            context,
            routeId,
            productId,
            true,
            { progress -> reportDownloading(onProgress, progress) },
        )
        return result.isSuccess
    }

    /**
     * Turns the integer percent into a float in the DOWNLOADING phase, so 42 becomes 42.0f.
     */
    private fun reportDownloading(
        onProgress: (ImportProgressState) -> Unit,
        percent: Int,
    ) {
        onProgress.invoke(ImportProgressState(percent.toFloat(), ImportPhase.DOWNLOADING))
    }

    private fun collectRouteIds(items: List<IDeletable>): List<Long> {
        // Route uses its rid, and LordeVioStruct strips a trailing .ro from its file name, so
        // "1234.ro" gives 1234. Items of other types, and ids that aren't numeric, are dropped
        // rather than failing.
        return items.mapNotNull { item ->
            when (item) {
                is Route -> item.rid?.toLongOrNull()
                is LordeVioStruct -> item.fileNameForDelete.removeSuffix(".ro").toLongOrNull()
                else -> null
            }
        }
    }

    /**
     * True when the device supports only the legacy route book list.
     */
    private fun hasLordeVioFeature(device: IXLinkSelriRelDevice): Boolean {
        // A missing display model is looked up as an empty string. A null feature set makes both
        // checks false, so the result is false.
        val features = DeviceFeatureSets.featuresFor(
            device.deviceType,
            device.disModel.value ?: "",
        )
        val supportsList = features?.contains(XLinkFeature.ROUTE_BOOK_LIST) == true
        val supportsLegacyList = features?.contains(XLinkFeature.ROUTE_BOOK_LIST_LEGACY) == true
        return supportsLegacyList && !supportsList
    }

    suspend fun importLordeVio(
        context: Context,
        deviceId: String,
        routeId: Long,
        onProgress: (ImportProgressState) -> Unit,
    ): ImportResult = withContext(Dispatchers.Default) {
        val device = XLink.deviceManager.getDeviceCache(deviceId)?.asSelriRel()
            ?: return@withContext ImportResult.Failure(
                context.getString(R.string.st_no_avilable_bike_computer)
            )
        if (device.isBusy) {
            return@withContext ImportResult.Failure(context.getString(R.string.st_device_is_busy))
        }
        val lordeVioRepository = XLinkLordeVioRepository(device)
        val storageRepository = XLinkStorageRepository(device)
        // This legacy-only flag chooses which listing the sync below uses.
        val supportsList = hasLordeVioFeature(device)
        val productId = DeviceSerial.from(
            DeviceType.fromId(device.deviceType),
            device.disModel.value
        ).productID.toString()

        // Sync errors are caught and turned into a Failure, and the error's message is preferred
        // over the generic sync-failed text.
        val routebooksResult = runCatching {
            lordeVioRepository.syncLordeVioItems(supportsList)
        }
        routebooksResult.exceptionOrNull()?.let { error ->
            return@withContext ImportResult.Failure(
                error.message ?: context.getString(R.string.str_sync_failed)
            )
        }
        val items = routebooksResult.getOrThrow()
        val deviceRouteIds = collectRouteIds(items)
        // The device holds at most 20 route books unless this route replaces an existing one.
        if (!deviceRouteIds.contains(routeId) && deviceRouteIds.size >= 20) {
            return@withContext ImportResult.Failure(
                context.getString(R.string.st_lordevio_is_full)
            )
        }

        // Emits the DOWNLOADING phase at 0 before any download callback arrives.
        onProgress.invoke(ImportProgressState(0f, ImportPhase.DOWNLOADING))
        // The path comes from the route id. The same path is checked after the download, measured
        // and sent, so the existence check relies on the download writing here.
        val localFile = LordevioFileUtil.lordeVioDeviceFile(routeId).absolutePath
        val file = File(localFile)
        val downloadSucceeded = downloadRoFile(context, routeId, productId, onProgress)
        if (!downloadSucceeded || !file.exists()) {
            return@withContext ImportResult.Failure(
                context.getString(R.string.str_sync_device_download_fail)
            )
        }
        val capacityResult = runCatching { storageRepository.refreshStorageUsage() }
        capacityResult.exceptionOrNull()?.let { error ->
            return@withContext ImportResult.Failure(
                error.message ?: context.getString(R.string.str_sync_failed)
            )
        }
        val (free, total) = capacityResult.getOrThrow()
        // Rejects the import only when total and free are both positive and free is no larger than
        // the local file's size. For example, free 500 with a file size of 500 fails, while free 0
        // lets the import go on.
        if (total.toLong() > 0L &&
            free.toLong() > 0L &&
            free.toLong() <= FileUtils2.getFileOrFilesSize(localFile, 2)
        ) {
            return@withContext ImportResult.Failure(
                context.getString(R.string.st_bike_computer_storate_is_full)
            )
        }

        onProgress.invoke(ImportProgressState(0f, ImportPhase.SENDING))
        // The file is sent as <routeId>.ro, the same suffix that collectRouteIds strips when it
        // reads the device list.
        val sent = lordeVioRepository.sendFile(
            "$routeId.ro",
            localFile,
            object : ProgressCallback {
                override fun onProgress(percent: Int) {
                    onProgress.invoke(ImportProgressState(percent.toFloat(), ImportPhase.SENDING))
                }
            },
        )
        if (sent) {
            ImportResult.Cancelled
        } else {
            ImportResult.Failure(context.getString(R.string.str_sync_failed))
        }
    }
}
