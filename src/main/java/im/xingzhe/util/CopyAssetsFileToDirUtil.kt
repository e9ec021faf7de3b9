package im.xingzhe.util

import android.content.Context
import java.io.File

/**
 * Copies a file shipped in the assets to a path on the phone, on a background thread; done runs
 * once the copy is complete (and not when it failed).
 */
class CopyAssetsFileToDirUtil {

    fun copyFilesFromAssets(context: Context, assetName: String, targetPath: String, done: () -> Unit) {
        val appContext = context.applicationContext
        Thread {
            try {
                val target = File(targetPath)
                target.parentFile?.mkdirs()
                appContext.assets.open(assetName).use { input ->
                    target.outputStream().use { output -> input.copyTo(output) }
                }
                done()
            } catch (e: Exception) {
                AppLog.e("CopyAssetsFileToDirUtil", "Cannot copy $assetName", e)
            }
        }.start()
    }
}
