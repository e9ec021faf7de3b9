/*
 * Downloads a route-book archive for a server id, installs it into that server's directory and
 * returns the installed bundle as a Result. Each download call runs under one shared mutex. Unless
 * forceRefresh is set, an already installed bundle is reused. Otherwise the directory is prepared
 * on the IO dispatcher and the call suspends in downloadArchive, which turns DownloadUtil's
 * callbacks into a suspending call, before the archive is installed and then deleted. Failures
 * come back inside the Result, except cancellation, which is rethrown.
 */
package im.xingzhe.lordevio.download

import android.content.Context
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.device.sgdevcie.utils.DownloadUtil
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object LordeVioDownloadManager {
    /**
     * Held for the whole check, download and install sequence, so calls for different server ids
     * also wait for one another.
     */
    private val downloadMutex = Mutex()

    suspend fun download(
        context: Context,
        serverId: Long,
        productId: String? = null,
        forceRefresh: Boolean = false,
        onProgress: (Int) -> Unit = {},
    ): Result<LordeVioBundle> {
        val normalizedProductId = LordevioFileUtil.normalizeProductId(productId)
        val result = downloadMutex.withLock {
            // runCatching also catches CancellationException, which is why the result is checked
            // for it after the lock is released.
            runCatching {
                if (!forceRefresh) {
                    val existingBundle = LordeVioArchiveInstaller.findInstalledBundle(
                        serverId,
                        LordevioFileUtil.lordeVioDirectory(serverId),
                        normalizedProductId,
                    )
                    if (existingBundle != null) {
                        // Leaves only the runCatching lambda, so the installed bundle becomes the
                        // successful Result and nothing is downloaded.
                        return@runCatching existingBundle
                    }
                }

                val archiveFile = LordevioFileUtil.lordeVioArchiveFile(serverId)
                val extractedDirectory = LordevioFileUtil.lordeVioDirectory(serverId)

                withContext(Dispatchers.IO) {
                    if (!extractedDirectory.exists() && !extractedDirectory.mkdirs()) {
                        throw IllegalStateException(
                            "Cannot create route-book directory: ${extractedDirectory.absolutePath}"
                        )
                    }
                    // Clears leftovers from earlier downloads for this server before a new archive
                    // is written.
                    LordevioFileUtil.deleteTemporaryDownloadFiles(serverId)
                }

                downloadArchive(
                    context = context.applicationContext,
                    url = LordevioFileUtil.getNewDownloadUrl(serverId, normalizedProductId),
                    file = archiveFile,
                    onProgress = onProgress,
                )

                withContext(Dispatchers.IO) {
                    // The downloaded archive is removed whether or not installation succeeds
                    try {
                        val bundle = LordeVioArchiveInstaller.install(
                            serverId,
                            archiveFile,
                            extractedDirectory,
                            normalizedProductId,
                        )
                        // Runs only when install returns normally, so derived files stay in place
                        // if installation throws.
                        LordevioFileUtil.deleteDerivedLordeVioFiles(serverId)
                        bundle
                    } finally {
                        archiveFile.delete()
                    }
                }
            }
        }
        val failure = result.exceptionOrNull()
        // Rethrowing keeps coroutine cancellation propagating to the caller instead of returning
        // it as an ordinary failure.
        if (failure is CancellationException) {
            throw failure
        }
        return result
    }

    private suspend fun downloadArchive(
        context: Context,
        url: String,
        file: File,
        onProgress: (Int) -> Unit,
    ) = suspendCancellableCoroutine<Unit> { continuation ->
        val downloadUtil = DownloadUtil(context, object : DownloadUtil.DownloadUtilListener {
            override fun onGetDownloadUrl(): String = url

            override fun onGetTargetFilePath(): String = file.absolutePath

            override fun onDownloadProgressUpdate(progress: Int) {
                // Keeps reported progress within 0 to 100, so 120 arrives as 100 and -5 as 0.
                onProgress.invoke(progress.coerceIn(0, 100))
            }

            override fun onDownloadSuccess(path: String) {
                // Skips resuming once the coroutine is cancelled or already resumed, because a
                // second resume would throw.
                if (continuation.isActive) {
                    continuation.resume(Unit)
                }
            }

            override fun onDownloadFailed(errorCode: Int) {
                if (continuation.isActive) {
                    continuation.resumeWithException(
                        IllegalStateException("Route-book download failed: HTTP $errorCode")
                    )
                }
            }
        })

        // Registered before start, so cancelling the awaiting coroutine calls clear on this
        // DownloadUtil.
        continuation.invokeOnCancellation {
            downloadUtil.clear()
        }
        downloadUtil.start(true)
    }
}
