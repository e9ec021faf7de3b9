/*
 * Drives log sharing and log clearing from an activity. shareAll exports a zip on the IO
 * dispatcher, exposes it through FileProvider and opens a share chooser. confirmClear asks for
 * confirmation, then clears one category or every category. Both run on the activity's
 * lifecycleScope, so the work is cancelled with the activity. Cancellation is rethrown, and any
 * other failure becomes a toast.
 */
package im.xingzhe.util.logging

import android.content.ClipData
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LogSharing {
    // Activities with a share in progress; guards against starting a second one at the same time.
    private val sharingActivities = Collections.newSetFromMap(WeakHashMap<FragmentActivity, Boolean>())

    @JvmStatic
    fun shareAll(activity: FragmentActivity) {
        // add returns false if a share is already running for this activity, so a repeated tap
        // does nothing.
        if (!sharingActivities.add(activity)) return

        Toast.makeText(activity, "正在打包日志…", Toast.LENGTH_SHORT).show()
        activity.lifecycleScope.launch {
            try {
                val zipFile = withContext(Dispatchers.IO) {
                    XLogManager.exportLogs()
                }
                // getUriForFile throws if no provider with this authority covers the file; the
                // catch below turns that into the failure toast.
                val uri = FileProvider.getUriForFile(
                    activity,
                    "${activity.packageName}.fileprovider",
                    zipFile
                )
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "application/zip"
                    putExtra(Intent.EXTRA_SUBJECT, zipFile.nameWithoutExtension)
                    putExtra(Intent.EXTRA_TITLE, zipFile.name)
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // Putting the URI in clipData lets the read-grant flag reach the app picked in
                    // the chooser.
                    clipData = ClipData.newUri(activity.contentResolver, zipFile.name, uri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                activity.startActivity(Intent.createChooser(intent, "分享日志"))
            } catch (e: CancellationException) {
                // Rethrown so that cancellation is not reported as a failure.
                throw e
            } catch (e: Exception) {
                Toast.makeText(activity, "日志打包或分享失败，请稍后重试", Toast.LENGTH_LONG).show()
            } finally {
                // Runs on success, failure and cancellation, so a later share can start again.
                sharingActivities.remove(activity)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun confirmClear(activity: FragmentActivity, category: LogCategory? = null) {
        // A null category means every category.
        val title = category?.let { "清空${it.fileName}" } ?: "清空全部日志"

        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage("现有日志内容将被删除，记录开关和保留策略不变。")
            .setNegativeButton("取消", null)
            .setPositiveButton("清空") { _, _ ->
                activity.lifecycleScope.launch {
                    try {
                        withContext(Dispatchers.IO) {
                            // An exception from one category stops the loop, and any later
                            // categories are left uncleared.
                            val categories = category?.let { listOf(it) } ?: LogCategory.values().toList()
                            for (nextCategory in categories) {
                                XLogManager.clear(nextCategory)
                            }
                        }
                        // Runs back on the main thread once the IO block has finished.
                        Toast.makeText(activity, "日志已清空", Toast.LENGTH_SHORT).show()
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        Toast.makeText(activity, "清空失败，请稍后重试", Toast.LENGTH_LONG).show()
                    }
                }
            }
            .show()
    }
}
