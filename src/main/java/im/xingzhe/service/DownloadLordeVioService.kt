/*
 * Turns the parent download service's success, failure and progress callbacks into broadcasts
 * limited to this app's package, each tagged with a route id. onHandleIntent stores the route id
 * from the incoming intent before handing the intent to the parent, so the notify methods, which
 * read routeId, report that request's id. On success, a path ending in "zip" is unpacked on a
 * coroutine into a per-route directory. The broadcast then gives a JSON file path for that route
 * instead of the archive, and a failed unpack sends the fail broadcast.
 */
package im.xingzhe.service

import android.content.Intent
import android.util.Log

import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.util.ZipUtil

import kotlinx.coroutines.launch

class DownloadLordeVioService : DownloadService() {

    /**
     * Raised before each success broadcast and sent as its extra, so the first success carries 1
     * and the second carries 2.
     */
    private var count = 0

    val EXTRA_SEND_COUNT = "im.xingzhe.sendcount"

    var routeId = 0L

    companion object {
        const val ROUTE_ID = "ROUTE_ID"
    }

    private fun sendSuccessBroadcast(uri: String?, outputPath: String?, id: Long) {
        Log.e("sendSuccessBroadcast", "start notify")
        val intent = Intent("im.xingzhe.download_completed")
        intent.putExtra("im.xingzhe.output_path", outputPath)
        intent.putExtra("im.xingzhe.uri", uri)
        intent.setPackage(packageName)
        intent.putExtra(ROUTE_ID, id)
        intent.putExtra(EXTRA_SEND_COUNT, ++count)
        sendBroadcast(intent)
        Log.e("sendSuccessBroadcast", "end notify")
    }

    override fun notifySuccess(uri: String?, outputPath: String?) {
        // Read once before launch so the coroutine keeps this route id even if routeId is
        // reassigned while it runs.
        val id = routeId
        xossCoroutineScope.launch {
            // A null outputPath sends no broadcast at all.
            outputPath?.let {
                // Plain suffix test: both "route.zip" and "routezip" take the unzip branch.
                if (it.endsWith("zip")) {
                    if (zipLordeVioTemp(outputPath, id)) {
                        sendSuccessBroadcast(
                            uri,
                            LordevioFileUtil.getLordevioZipJsonOutputJsonFilePath(id),
                            id
                        )
                    } else {
                        sendFailBroadcast(uri, outputPath, id)
                    }
                } else {
                    sendSuccessBroadcast(uri, outputPath, id)
                }
            }
        }
    }

    /**
     *   解压缩文件
     */
    private fun zipLordeVioTemp(zipPath: String, id: Long): Boolean {
        val outPath = LordevioFileUtil.getLordevioZipJsonOutputDirFilePath(id)
        // Any exception from unpacking becomes false, which the caller turns into a fail
        // broadcast.
        try {
            ZipUtil.UnZipFolder(zipPath, outPath)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    override fun notifyFail(uri: String?, outputPath: String?) {
        sendFailBroadcast(uri, outputPath, routeId)
    }

    private fun sendFailBroadcast(uri: String?, outputPath: String?, id: Long) {
        val intent = Intent("im.xingzhe.download_fail")
        intent.putExtra("im.xingzhe.output_path", outputPath)
        intent.putExtra("im.xingzhe.uri", uri)
        intent.setPackage(packageName)
        intent.putExtra(ROUTE_ID, id)
        intent.setPackage(packageName)
        sendBroadcast(intent)
    }

    override fun notifyProgress(progress: Int, uri: String?, outputPath: String?) {
        val intent = Intent("im.xingzhe.download_progress")
        intent.putExtra("im.xingzhe.output_path", outputPath)
        intent.putExtra("im.xingzhe.output_path", outputPath)
        intent.putExtra("im.xingzhe.uri", uri)
        intent.putExtra("im.xingzhe.progress", progress)
        intent.putExtra(ROUTE_ID, routeId)
        intent.setPackage(packageName)
        sendBroadcast(intent)
    }

    override fun onHandleIntent(intent: Intent?) {
        // A missing extra yields 0.
        routeId = intent!!.getLongExtra(ROUTE_ID, 0L)
        super.onHandleIntent(intent)
    }


}
