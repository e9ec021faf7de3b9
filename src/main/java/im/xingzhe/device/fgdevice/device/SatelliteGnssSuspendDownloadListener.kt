/*
 * Bridges the callback-based downloader to a coroutine: the download reads its URL and target path
 * from this listener, and the suspended caller resumes with true on success or false on failure.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.device.sgdevcie.utils.DownloadUtil
import im.xingzhe.model.device.GNSSInfoBean
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SatelliteGnssSuspendDownloadListener(
    private val gnssInfoServerBean: GNSSInfoBean,
    private val targetFile: File,
    private val continuation: Continuation<Boolean>
) : DownloadUtil.DownloadUtilListener {
    override fun onDownloadFailed(errorCode: Int) {
        continuation.resume(false)
    }

    override fun onDownloadProgressUpdate(progress: Int) {
    }

    override fun onDownloadSuccess(path: String) {
        // The path argument is dropped; the caller gets only the flag.
        continuation.resume(true)
    }

    override fun onGetDownloadUrl(): String {
        return gnssInfoServerBean.file_url
    }

    override fun onGetTargetFilePath(): String {
        return targetFile.absolutePath
    }
}
