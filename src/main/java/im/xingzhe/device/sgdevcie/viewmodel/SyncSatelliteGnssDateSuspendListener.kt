/*
 * Adapts DownloadUtil's listener to a coroutine by resuming the Continuation with true on download
 * success or false on failure. It supplies the bean's file_url and targetFile's path, and sends
 * nothing to the device.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.device.sgdevcie.utils.DownloadUtil
import im.xingzhe.model.device.GNSSInfoBean
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SyncSatelliteGnssDateSuspendListener(
    private val gnssInfoServerBean: GNSSInfoBean,
    private val targetFile: File,
    private val continuation: Continuation<Boolean>
) : DownloadUtil.DownloadUtilListener {
    override fun onGetDownloadUrl(): String {
        return gnssInfoServerBean.file_url
    }

    override fun onGetTargetFilePath(): String {
        return targetFile.absolutePath
    }

    override fun onDownloadSuccess(path: String) {
        // The reported path is dropped, so callers learn only whether the download succeeded.
        continuation.resume(true)
    }

    override fun onDownloadProgressUpdate(progress: Int) {}

    override fun onDownloadFailed(errorCode: Int) {
        continuation.resume(false)
    }
}
