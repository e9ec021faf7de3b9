/*
 * Downloads a route's GPX file to a local path derived from its id and reports the outcome through
 * one callback: the saved path on success, null on failure.
 */
package im.xingzhe.lordevio.viewmodel

import android.content.Context
import android.util.Log
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.device.sgdevcie.utils.DownloadUtil

internal fun LordeVioDetailViewModel.downloadGpx(
    id: Long,
    context: Context,
    callback: ((String?) -> Unit)
) {
    val str_path = LordevioFileUtil.getGpxOutputFilePath(id)
    val str_url = LordevioFileUtil.getGpxDownloadUrl(id)
    Log.d("str_path", str_path)
    Log.d("str_url", str_url)
    // The listener gives DownloadUtil the URL and target path when it asks for them, and progress
    // updates are ignored.
    DownloadUtil(
        context,
        object : DownloadUtil.DownloadUtilListener {
            override fun onDownloadSuccess(path: String) {
                callback.invoke(path)
            }

            override fun onDownloadProgressUpdate(progress: Int) {
                // ignore
            }

            override fun onGetDownloadUrl(): String = str_url

            override fun onGetTargetFilePath(): String = str_path

            // The error code is dropped, so callers cannot tell failure causes apart.
            override fun onDownloadFailed(errorCode: Int) {
                callback.invoke(null)
            }
        },
    ).start(true)
}
