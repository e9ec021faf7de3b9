/*
 * Runs one file download through DownloadService and passes its broadcast results on to a
 * listener. The constructor registers a receiver for completed, failed and progress actions. start
 * asks the listener for the URL and target path, records the path and hands both to
 * DownloadService. Broadcasts are matched by output path, so only events for the recorded path
 * reach the listener. A success or failure ends the session through clear, which drops the
 * listener and unregisters the receiver; after that start returns without downloading.
 */
package im.xingzhe.device.sgdevcie.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import im.xingzhe.service.DownloadService

class DownloadUtil(
    private val context: Context,
    private var downloadUtilListener: DownloadUtilListener?
) {
    interface DownloadUtilListener {
        fun onDownloadSuccess(path: String)
        fun onDownloadFailed(errorCode: Int)
        fun onDownloadProgressUpdate(progress: Int)
        fun onGetDownloadUrl(): String
        fun onGetTargetFilePath(): String
    }

    /**
     * Output path of the current download, set by start; broadcasts carrying any other output path
     * are ignored.
     */
    private var tempDownloadFilePath: String = ""
    private val broadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val action = it.action ?: return
                when (action) {
                    "im.xingzhe.download_completed" -> {
                        val path = it.getStringExtra("im.xingzhe.output_path") ?: ""
                        if (path == tempDownloadFilePath) {
                            downloadUtilListener?.onDownloadSuccess(path)
                            clear()
                        }
                    }

                    "im.xingzhe.download_fail" -> {
                        val path = it.getStringExtra("im.xingzhe.output_path") ?: ""
                        // The listener receives -1 when the failure broadcast carries no error
                        // code.
                        val errorCode = it.getIntExtra("im.xingzhe.download_failed_code", -1)
                        if (path == tempDownloadFilePath) {
                            downloadUtilListener?.onDownloadFailed(errorCode)
                            clear()
                        }
                    }

                    "im.xingzhe.download_progress" -> {
                        val path = it.getStringExtra("im.xingzhe.output_path") ?: ""
                        if (path == tempDownloadFilePath) {
                            downloadUtilListener?.onDownloadProgressUpdate(it.getIntExtra("im.xingzhe.progress", 0))
                        }
                    }
                }
            }
        }
    }
    /**
     * Lets clear unregister the receiver at most once, even when it is called both automatically
     * and by the caller.
     */
    private var isReceiverRegistered = false

    init {
        val filter = IntentFilter()
        filter.addAction("im.xingzhe.download_completed")
        filter.addAction("im.xingzhe.download_fail")
        filter.addAction("im.xingzhe.download_progress")
        // On Android 13 and later the receiver is registered as not exported, so broadcasts sent
        // by other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(broadcastReceiver, filter)
        }
        isReceiverRegistered = true
    }

    /**
     * Runs automatically after a matching success or failure, and callers may call it to abandon a
     * download, after which no further callbacks are made. Any exception from unregisterReceiver
     * is swallowed.
     */
    fun clear() {
        downloadUtilListener = null
        if (isReceiverRegistered) {
            runCatching {
                context.unregisterReceiver(broadcastReceiver)
            }
            isReceiverRegistered = false
        }
    }

    fun start(forceDownload: Boolean = false) {
        // With no listener, for example after clear, nothing starts. The target path is stored
        // before the service is called so that the following broadcasts can be matched against it.
        val listener = downloadUtilListener ?: return
        tempDownloadFilePath = listener.onGetTargetFilePath()
        DownloadService.download(
            context, listener.onGetDownloadUrl(), tempDownloadFilePath,
            false, forceDownload
        )
    }
}
