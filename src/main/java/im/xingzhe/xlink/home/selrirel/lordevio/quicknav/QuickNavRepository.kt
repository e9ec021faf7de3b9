/*
 * Downloads a quick-navigation route archive and pushes a route file to a connected bike computer.
 * downloadInstantRoute works inside a per-call cache directory: a callback-based downloader is
 * bridged into a coroutine, then the zip is unpacked, the two expected files are checked and the
 * route points are parsed. sendToDevice looks up the device by id and runs a guard for connection,
 * busy state and file presence. It then checks the device's route count and free storage before
 * sending the file under a generated remote name. Both methods report problems as a
 * QuickNavResult.Failure holding a user-facing message rather than throwing.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import android.content.Context
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import com.google.gson.Gson
import app.device.features.DeviceFeatureSets
import im.xingzhe.R
import im.xingzhe.device.sgdevcie.utils.DownloadUtil
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.ZipUtils
import im.xingzhe.xlink.device.ability.XLinkFeature
import im.xingzhe.xlink.home.selrirel.lordevio.XLinkLordeVioRepository
import im.xingzhe.xlink.home.selrirel.storage.repository.XLinkStorageRepository
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class QuickNavRepository {

    suspend fun downloadInstantRoute(
        context: Context,
        request: InstantNaviRequest,
        onProgress: (Int) -> Unit,
    ): QuickNavResult<QuickNavRoutePackage> = withContext(Dispatchers.Default) {
        // Each call gets its own directory named by the current time in milliseconds, so separate
        // downloads write to separate zip and unzip paths.
        val workDir = File(context.cacheDir, "xlink_quick_nav/${System.currentTimeMillis()}")
        val zipFile = File(workDir, "navi.zip")
        val unzipDir = File(workDir, "unzipped")
        workDir.mkdirs()
        unzipDir.mkdirs()

        val downloaded = downloadFile(
            context = context,
            url = request.toUrl("https://www.quicknav.example/").toString(),
            targetPath = zipFile.absolutePath,
            onProgress = onProgress,
        )
        // Both are checked because a download reporting success is not taken as proof that the zip
        // exists at the target path.
        if (!downloaded || !zipFile.exists()) {
            return@withContext QuickNavResult.Failure(
                context.getString(R.string.str_sync_device_download_fail),
            )
        }

        // Any exception from unzipping, the file checks, parsing or the empty-points check becomes
        // a Failure carrying that exception's message, or the quick-plan failure text when the
        // message is null.
        runCatching {
            ZipUtils.UnZipFolder(zipFile.absolutePath, unzipDir.absolutePath)
            val dorrorixFile = File(unzipDir, DORRORIX2_FILE_NAME)
            val roFile = File(unzipDir, RO_FILE_NAME)
            if (!dorrorixFile.exists() || !roFile.exists()) {
                throw IllegalStateException(context.getString(R.string.st_dorrorix_file_not_exist))
            }
            val jsonData = Gson().fromJson(dorrorixFile.readText(), LordevioJsonData::class.java)
            // isNullOrEmpty rejects both a missing point list and an empty one.
            if (jsonData.getLordeVioPoints().isNullOrEmpty()) {
                throw IllegalStateException(context.getString(R.string.map_quick_plan_failed))
            }
            QuickNavRoutePackage(jsonData, roFile, zipFile)
        }.fold(
            onSuccess = { QuickNavResult.Success(it) },
            onFailure = {
                QuickNavResult.Failure(it.message ?: context.getString(R.string.map_quick_plan_failed))
            },
        )
    }

    suspend fun sendToDevice(
        context: Context,
        deviceId: String,
        file: File,
        onProgress: (Int) -> Unit,
    ): QuickNavResult<String> = withContext(Dispatchers.Default) {
        val messages = QuickNavDeviceSendGuardMessages(
            notConnected = context.getString(R.string.quick_nav_device_not_connected),
            busy = context.getString(R.string.st_device_is_busy),
            routeFileMissing = context.getString(R.string.st_dorrorix_file_not_exist),
        )
        val device = XLink.getDeviceManager().getDeviceCache(deviceId)?.asSelriRel()
            ?: return@withContext QuickNavResult.Failure(messages.notConnected)

        // The guard returns a Failure for the first failed check, or null to continue; busy state
        // is passed as a lambda rather than read up front.
        QuickNavSendGuard.failureFor(
            isConnected = device.isConnected,
            isBusy = { device.isBusy },
            hasRouteFile = file.exists(),
            messages = messages,
        )?.let { return@withContext it }

        val routeRepository = XLinkLordeVioRepository(device)
        val routeItems = runCatching {
            // The flag picks the legacy route listing for devices that only support it.
            routeRepository.syncLordeVioItems(needsLegacyLordeVio(device))
        }.getOrElse {
            return@withContext QuickNavResult.Failure(
                it.message ?: context.getString(R.string.str_sync_failed),
            )
        }
        // A device already holding 20 routes is refused; at 19 the send continues.
        if (routeItems.size >= 20) {
            return@withContext QuickNavResult.Failure(
                context.getString(R.string.st_lordevio_is_full),
            )
        }

        val storageRepository = XLinkStorageRepository(device)
        val storage = runCatching {
            storageRepository.refreshStorageUsage()
        }.getOrElse {
            return@withContext QuickNavResult.Failure(
                it.message ?: context.getString(R.string.str_sync_failed),
            )
        }
        // The storage check runs only when storage.second is positive; the send is then refused if
        // storage.first is not greater than the file size from getFileOrFilesSize with argument 2,
        // so equal values also fail.
        if (storage.second.toLong() > 0 &&
            storage.first.toLong() <= FileUtils2.getFileOrFilesSize(file.absolutePath, 2)
        ) {
            return@withContext QuickNavResult.Failure(
                context.getString(R.string.st_bike_computer_storate_is_full),
            )
        }

        // The remote name is returned on success so the caller can refer to the file on the
        // device.
        val remoteName = QuickNavFileRef.INSTANCE.remoteFileName()
        val sent = routeRepository.sendFile(
            remoteName,
            file.absolutePath,
            ProgressAdapter(onProgress),
        )
        if (sent) {
            QuickNavResult.Success(remoteName)
        } else {
            QuickNavResult.Failure(context.getString(R.string.str_sync_failed))
        }
    }

    private suspend fun downloadFile(
        context: Context,
        url: String,
        targetPath: String,
        onProgress: (Int) -> Unit,
    ): Boolean = suspendCancellableCoroutine { continuation ->
        val downloader = DownloadUtil(context, object : DownloadUtil.DownloadUtilListener {
            override fun onGetDownloadUrl(): String = url

            override fun onGetTargetFilePath(): String = targetPath

            override fun onDownloadSuccess(path: String) {
                // Checking isActive avoids resuming a continuation that was already resumed or
                // cancelled, which would throw.
                if (continuation.isActive) {
                    continuation.resume(true)
                }
            }

            override fun onDownloadFailed(errorCode: Int) {
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            }

            // Progress is forwarded on whatever thread the downloader calls back on.
            override fun onDownloadProgressUpdate(progress: Int) {
                onProgress(progress)
            }
        })
        // On cancellation the downloader is cleared, and runCatching keeps an error from clear
        // from escaping the cancellation handler.
        continuation.invokeOnCancellation {
            runCatching { downloader.clear() }
        }
        // Starting after the cancellation handler is registered means the handler is already in
        // place if the coroutine is cancelled.
        downloader.start(true)
    }

    /**
     * Returns true only when the device's feature set has the legacy route book list and lacks the
     * modern one; a null feature set gives false, and a missing model is looked up as an empty
     * string.
     */
    private fun needsLegacyLordeVio(device: IXLinkSelriRelDevice): Boolean {
        val features = DeviceFeatureSets.featuresFor(device.deviceType, device.disModel.value ?: "")
        val modern = features?.contains(XLinkFeature.ROUTE_BOOK_LIST) == true
        val legacy = features?.contains(XLinkFeature.ROUTE_BOOK_LIST_LEGACY) == true
        return legacy && !modern
    }

    /**
     * Wraps the progress lambda in the ProgressCallback interface that sendFile takes.
     */
    private class ProgressAdapter(
        private val callback: (Int) -> Unit,
    ) : ProgressCallback {
        override fun onProgress(progress: Int) {
            callback(progress)
        }
    }

    private companion object {
        const val DORRORIX2_FILE_NAME = "dorrorix2.json"

        const val RO_FILE_NAME = "navi.ro"
    }
}
