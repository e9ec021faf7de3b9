/*
 * Hosts a web page that renders a workout share image and passes the finished image back to native
 * code to share or save. launch starts it with a workout id, initView reads the id, and
 * registerBridgeHandler wires three handlers the page calls. getPageDirection replies with the id
 * and app version name, and onBackPress replies and then closes. onToolPanel passes a JSON payload
 * to shareImage, which decodes the base64 image, checks its size and routes by type to
 * handleShareImage or handleDownloadImage. Each handler and UI step first checks that the activity
 * is not finishing or destroyed, and failures become log lines and toasts instead of crashes.
 */
package im.xingzhe.activity.web

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.widget.Toast
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.ExportDocumentActivity
import im.xingzhe.activity.web.data.WorkoutShareData
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.ShareUtil
import im.xingzhe.util.UriFileUtils
import im.xingzhe.util.ui.GsonUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareWorkoutImageJsBridgeActivity : BridgeWebActivity() {

    /**
     * Set in initView from the intent extra and read by getPageDirection, which tells the page
     * which workout to render; it is 0 when the extra is absent.
     */
    var workoutId : Long = 0

    override fun initView() {
        // Falls back to 0L when the activity is started without the extra, for example not through
        // launch.
        workoutId = intent.getLongExtra("workoutId", 0L)
    }

    override fun onBackPressed() {
        // If the base back handling throws, the catch still closes the activity with finish.
        try {
            super.onBackPressed()
        } catch (e: Exception) {
            Log.e("ShareWorkout", "Error in onBackPressed", e)
            finish()
        }
    }

    /**
     * System.gc is only a request, and the runtime may ignore it.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        Log.w("ShareWorkout", "Low memory detected, forcing GC")
        System.gc()
    }

    override fun registerBridgeHandler() {
        // Gives the handler lambdas and coroutines an explicit reference to the activity.
        val activity = this

        // The incoming data is ignored. The reply is a JSON GenericResponse with code 200 whose
        // result carries direction "share_panel", the workout id and the app version name.
        webView.registerHandler("getPageDirection") { _, callBack ->
            xossCoroutineScope.launch {
                try {
                    // The handler runs asynchronously, so the activity may already be closing by
                    // the time the coroutine starts; in that case no reply is sent.
                    if (activity.isFinishing || activity.isDestroyed) {
                        Log.w("ShareWorkout", "Activity is destroyed, skipping getPageDirection")
                        return@launch
                    }

                    val direction = GenericResponse<WorkoutShareResult>()
                    direction.code = 200
                    direction.message = "android_trailmark"
                    
                    val linkBody = WorkoutShareResult()
                    linkBody.direction = "share_panel"
                    linkBody.workoutId = activity.workoutId
                    linkBody.appVersionName = App.getContext().versionName
                    direction.result = linkBody
                    
                    Log.d("getPageDirection", GsonUtils.getInstance().toJson(direction))
                    callBack.onCallBack(GsonUtils.getInstance().toJson(direction))
                } catch (e: Exception) {
                    Log.e("ShareWorkout", "Error in getPageDirection", e)
                }
            }
        }

        // Receives the finished image payload and sends no callback to the page. It runs on
        // Dispatchers.IO because shareImage decodes and writes possibly large images inside this
        // coroutine.
        webView.registerHandler("onToolPanel") { json, _ ->
            xossCoroutineScope.launch(Dispatchers.IO) {
                try {
                    if (activity.isFinishing || activity.isDestroyed) {
                        Log.w("ShareWorkout", "Activity is destroyed, skipping onToolPanel")
                        return@launch
                    }

                    // The payload arrives as a quoted, escaped JSON string
                    val cleanJson = json.removePrefix("\"")
                        .removeSuffix("\"")
                        .replace("\\", "")

                    Log.d("onToolPanel", "Processing image share: ${cleanJson.length} chars")
                    // shareImage gets the text with its outer quotes removed and every backslash
                    // stripped, so the raw "{\"type\":\"share\"}" arrives as {"type":"share"}.
                    activity.shareImage(cleanJson)
                } catch (e: Exception) {
                    Log.e("ShareWorkout", "Error in onToolPanel", e)
                    // A toast must be shown on the main thread, so the error message is posted
                    // from a child coroutine on Dispatchers.Main.
                    launch(Dispatchers.Main) {
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            Toast.makeText(activity, "分享失败，请重试", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }

        // Lets the page close the activity. The success reply is sent before finish so that the
        // page still receives its callback.
        webView.registerHandler("onBackPress") { _, callBack ->
            Log.d("onBackPress", "call from js")
            xossCoroutineScope.launch(Dispatchers.Main) {
                try {
                    if (activity.isFinishing || activity.isDestroyed) {
                        Log.w("ShareWorkout", "Activity is destroyed, skipping onBackPress")
                        return@launch
                    }

                    callBack.onCallBack(
                        GsonUtils.getInstance().toJson(
                            BridgeGenericBean(true, "success", "{}")
                        )
                    )
                    activity.finish()
                } catch (e: Exception) {
                    Log.e("ShareWorkout", "Error in onBackPress", e)
                    // The activity closes even when building or sending the reply failed.
                    activity.finish()
                }
            }
        }
    }

    /**
     * Called from the onToolPanel coroutine on an IO thread, which is why every toast below goes
     * through runOnUiThread.
     */
    fun shareImage(json: String) {
        Log.d("shareImageToThirdApp", "Processing share request")

        try {
            if (isFinishing || isDestroyed) {
                Log.w("ShareWorkout", "Activity is destroyed, skipping share")
                return
            }

            // Parsing can yield null, and decodeBase64ToBytes also accepts a null base64, so both
            // null cases meet in the single check below.
            val shareInfo = GsonUtil.parseJsonToBean(json, WorkoutShareData::class.java)
            
            val byteArray = decodeBase64ToBytes(shareInfo?.base64)
            
            if (byteArray == null || shareInfo == null) {
                Log.e("ShareWorkout", "Base64 data is empty or invalid")
                runOnUiThread {
                    if (!isFinishing && !isDestroyed) {
                        Toast.makeText(this, "图片数据为空，无法分享", Toast.LENGTH_SHORT).show()
                    }
                }
                return
            }

            // Converts bytes to megabytes: 3,145,728 bytes / 1024 / 1024 = 3.00. The limit applies
            // to the decoded bytes, not to the base64 text.
            val imageSize = byteArray.size / 1024f / 1024f
            Log.d("ShareWorkout", "Image size: ${String.format("%.2f", imageSize)}MB")

            // The comparison is strict, so an image of exactly 50.00 MB still passes.
            if (imageSize > 50f) {
                Log.w("ShareWorkout", "Image too large: ${String.format("%.2f", imageSize)}MB")
                runOnUiThread {
                    if (!isFinishing && !isDestroyed) {
                        Toast.makeText(this, "图片过大，无法分享", Toast.LENGTH_SHORT).show()
                    }
                }
                return
            }

            // Only "share" and "download-img" act. Any other type is only logged, and the user
            // sees no toast.
            when (shareInfo.type) {
                "share" -> handleShareImage(shareInfo, byteArray)
                "download-img" -> handleDownloadImage(shareInfo, byteArray)
                else -> {
                    Log.w("ShareWorkout", "Unknown share type: ${shareInfo.type}")
                }
            }

        } catch (e: Exception) {
            Log.e("ShareWorkout", "Error processing share image", e)
            runOnUiThread {
                if (!isFinishing && !isDestroyed) {
                    Toast.makeText(this, "分享处理失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    
    /**
     * Returns null for null or empty input and for text that Base64 rejects. A data URL header is
     * stripped first, so "data:image/png;base64,AAAA" decodes only "AAAA".
     */
    private fun decodeBase64ToBytes(base64: String?): ByteArray? {
        val cleaned = base64
            ?.takeIf { it.isNotEmpty() }
            ?: return null

        return try {
            // Everything up to and including the first comma is dropped only when the text starts
            // with "data:image"; any other text is decoded as it is.
            val payload = if (cleaned.startsWith("data:image")) {
                cleaned.substringAfter(",")
            } else {
                cleaned
            }
            // Malformed input makes Base64.decode throw IllegalArgumentException, which the catch
            // turns into null.
            Base64.decode(payload, Base64.DEFAULT)
        } catch (e: Exception) {
            Log.e("ShareWorkout", "decodeBase64ToBytes failed", e)
            null
        }
    }
    
    /**
     * Writes the bytes to a new temp file in the "share" external directory and returns its
     * absolute path, or null if any step throws.
     */
    private fun saveImageBytesToFile(data: ByteArray, fileType: String?): String? {
        return try {
            // Normalizes the requested type, so " .PNG " becomes "png", while null stays null.
            val normalizedType = fileType
                ?.trim()
                ?.removePrefix(".")
                ?.lowercase()

            // Only png and webp are kept; null or any other value, such as "jpeg" or "gif",
            // becomes jpg. The extension only names the file, and the bytes are written unchanged.
            val extension = when (normalizedType) {
                "png" -> "png"
                "webp" -> "webp"
                else -> "jpg"
            }
            val shareDir = File(FileUtils2.buildExternalDirectoryPath("share"))
            // createTempFile inserts a unique part between the prefix and the suffix, so repeated
            // shares do not overwrite each other.
            val tempFile = File.createTempFile("trailmark_share_", ".$extension", shareDir)
            // use closes the stream even if write throws.
            FileOutputStream(tempFile).use { output ->
                output.write(data)
            }
            tempFile.absolutePath
        } catch (e: Exception) {
            Log.e("ShareWorkout", "Cannot stage image", e)
            null
        }
    }

    /**
     * For each known share_on value the image is first written to a file and then handed to
     * ShareUtil. Unknown values only log and show a toast.
     */
    private fun handleShareImage(shareInfo: WorkoutShareData, byteArray: ByteArray) {
        try {
            when (shareInfo.share_on) {
                "wechat-moments" -> {
                    val imagePath = saveImageBytesToFile(byteArray, shareInfo.file_type)
                    if (imagePath == null) {
                        showToastSafe("图片保存失败")
                        return
                    }
                    // The two wechat branches differ only in the final boolean. They pass a URI
                    // string built by UriFileUtils together with the raw bytes, while the qq
                    // branch passes the plain file path.
                    ShareUtil.shareToWeixin(UriFileUtils.toUri(this, imagePath).toString(), byteArray, true)
                }
                "wechat" -> {
                    val imagePath = saveImageBytesToFile(byteArray, shareInfo.file_type)
                    if (imagePath == null) {
                        showToastSafe("图片保存失败")
                        return
                    }
                    ShareUtil.shareToWeixin(UriFileUtils.toUri(this, imagePath).toString(), byteArray, false)
                }
                "qq" -> {
                    val imagePath = saveImageBytesToFile(byteArray, shareInfo.file_type)
                    if (imagePath == null) {
                        showToastSafe("图片保存失败")
                        return
                    }
                    ShareUtil.shareToQQ(imagePath, false)
                }
                else -> {
                    Log.w("ShareWorkout", "Unknown share platform: ${shareInfo.share_on}")
                    runOnUiThread {
                        if (!isFinishing && !isDestroyed) {
                            Toast.makeText(this, "不支持的分享平台", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        } catch (e: OutOfMemoryError) {
            Log.e("ShareWorkout", "OutOfMemoryError in handleShareImage", e)
            System.gc()
            runOnUiThread {
                if (!isFinishing && !isDestroyed) {
                    Toast.makeText(this, "内存不足，无法分享图片", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            Log.e("ShareWorkout", "Error in handleShareImage", e)
            runOnUiThread {
                if (!isFinishing && !isDestroyed) {
                    Toast.makeText(this, "分享失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Writes a temp file first. On Android 10 (Q) and later it publishes the file to a subfolder
     * of Pictures through FileUtils2.publishMedia. Earlier versions hand the file to
     * ExportDocumentActivity instead.
     */
    private fun handleDownloadImage(shareInfo: WorkoutShareData, byteArray: ByteArray) {
        try {
            val filePath = saveImageBytesToFile(byteArray, shareInfo.file_type)
            
            if (filePath == null) {
                showToastSafe("图片保存失败")
                return
            }

            val file = File(filePath)
            // The MIME type follows the extension that saveImageBytesToFile chose, so a "webp"
            // file_type gives image/webp and any unrecognized type gives image/jpeg.
            val mimeType = when {
                file.extension == "png" -> "image/png"
                file.extension == "webp" -> "image/webp"
                else -> "image/jpeg"
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val saved = FileUtils2.publishMedia(
                    this,
                    file,
                    file.name,
                    mimeType,
                    Environment.DIRECTORY_PICTURES + "/Trailmark",
                    null
                )
                // The temp copy is deleted whether or not publishing succeeded. A non-null result
                // from publishMedia counts as success.
                file.delete()
                val msg = if (saved != null) {
                    R.string.toast_save_successful
                } else {
                    R.string.st_save_web_image_failed
                }
                showToastSafe(getString(msg))
            } else {
                // The temp file is kept on this path because the launched activity receives the
                // File itself.
                runOnUiThread {
                    if (!isFinishing && !isDestroyed) {
                        ExportDocumentActivity.launch(this, file, mimeType, file.name, true)
                    }
                }
            }
        } catch (e: OutOfMemoryError) {
            Log.e("ShareWorkout", "OutOfMemoryError in handleDownloadImage", e)
            System.gc()
            runOnUiThread {
                if (!isFinishing && !isDestroyed) {
                    Toast.makeText(this, "内存不足，无法保存图片", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            Log.e("ShareWorkout", "Error in handleDownloadImage", e)
            runOnUiThread {
                if (!isFinishing && !isDestroyed) {
                    Toast.makeText(this, "保存失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Posts to the UI thread and drops the toast if the activity is closing, so callers on any
     * thread can use it.
     */
    private fun showToastSafe(message: String) {
        runOnUiThread {
            if (!isFinishing && !isDestroyed) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The toolbar home button takes the same back path as the device back key, and returning true
     * marks the event as handled.
     */
    override fun onHomeBack(): Boolean {
        onBackPressed()
        return true
    }

    override fun getWebViewBackgroundColor(): Int {
        return R.color.white
    }

    /**
     * super.onDestroy runs in finally, so base cleanup happens even if logging throws.
     */
    override fun onDestroy() {
        try {
            System.gc()
            Log.d("ShareWorkout", "ShareWorkoutImageJsBridgeActivity destroyed")
        } catch (e: Exception) {
            Log.e("ShareWorkout", "Error in onDestroy", e)
        } finally {
            super.onDestroy()
        }
    }

    companion object {
        /**
         * Of these extras, only workoutId is read in this class, in initView.
         */
        fun launch(context: Context, workoutId :Long) {
            val intent = Intent(context, ShareWorkoutImageJsBridgeActivity::class.java)
            intent.apply {
                putExtra("title", context.getString(R.string.st_workout_share_image_title))
                putExtra("can_toolbar", true)
                putExtra("web_url", "https://www.trailmark.example/oauth_2/app")
                putExtra("can_share", false)
                putExtra("homeBackable", false)
                putExtra("workoutId", workoutId)
            }
            context.startActivity(intent)
        }
    }

}
