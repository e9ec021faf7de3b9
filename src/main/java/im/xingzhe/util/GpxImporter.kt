/*
 * Copies a GPX file chosen by Uri into the external "temp" directory and parses it. If the result
 * is valid, it stores the metadata as a Dorrorix record and the points as Waypoint rows linked by
 * that record's id. The work runs on the IO dispatcher in xossCoroutineScope, and the callback
 * always runs on Main. It receives the saved id, or 0 when the GPX is invalid or any step throws.
 * The companion SingletonHolder supplies the shared instance.
 */
package im.xingzhe.util

import android.content.Context
import android.net.Uri
import im.xingzhe.device.thirdpart.gpx.getWayPints
import im.xingzhe.device.thirdpart.gpx.isValid
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.database.Dorrorix
import im.xingzhe.model.database.Waypoint
import im.xingzhe.util.text.UriFileUtils
import io.ticofab.androidgpxparser.parser.GPXParser
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * gpx 格式路书导入
 */
class GpxImporter {
    companion object : SingletonHolder<GpxImporter>({ GpxImporter() })

    /**
     * 导入路书，callBack 回调 dorrorix id，失败时回调 0
     */
    fun importGpx(context: Context, uri: Uri, callBack: (Long) -> Unit) {
        // launch returns at once, so importGpx never blocks the caller and the result arrives only
        // through callBack.
        xossCoroutineScope.launch(Dispatchers.IO) {
            try {
                val fileName = UriFileUtils.getFileName(context, uri)
                val path = FileUtils2.buildExternalDirectoryPath("temp")

                // File(fileName).name drops any directory part of the reported name, so
                // "a/b/track.gpx" becomes "track.gpx".
                val file = File(path, File(fileName).name)
                // If the name still resolves outside the temp directory, for example "..", require
                // throws IllegalArgumentException. The catch below turns that into a callback of
                // 0.
                require(file.canonicalFile.parentFile == File(path).canonicalFile) {
                    "invalid file name: $fileName"
                }
                // A file left by an earlier import under the same name is removed before the new
                // copy is written.
                if (file.exists()) {
                    file.delete()
                }
                UriFileUtils.saveFileFromUri(context, uri, file.absolutePath)

                val parser = GPXParser()
                var gpx = parser.parse(file.inputStream())
                // A parsed but invalid GPX is treated like a failed parse, so it takes the
                // callback-0 branch.
                if (gpx?.isValid != true) {
                    gpx = null
                }
                if (gpx != null) {
                    val dorrorix = Dorrorix()
                    dorrorix.title = gpx.metadata.name
                    dorrorix.isImported = true
                    dorrorix.description = gpx.metadata.desc
                    dorrorix.copyrights = gpx.metadata.copyright.toString()
                    dorrorix.save()
                    // This id ties every waypoint from getWayPints to the record just saved, and
                    // it is also the value the callback receives.
                    val dorrorixId = dorrorix.id

                    Waypoint.savePoints(gpx.getWayPints(dorrorixId))
                    withContext(Dispatchers.Main) {
                        callBack.invoke(dorrorixId)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callBack.invoke(0)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    callBack.invoke(0)
                }
            }
        }
    }

}
