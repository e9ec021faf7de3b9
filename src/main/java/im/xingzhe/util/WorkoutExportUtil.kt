/*
 * Exports a stored workout, either as a FIT file fetched from the server or as a GPX file written
 * locally from its track points, and offers the file through the share sheet. Both formats use the
 * directory from workoutDownloadDir. exportFit reuses a FIT file already saved there under the
 * workout's server id; otherwise it downloads the file to that same path and shares it from the
 * download callback. exportGpx writes the GPX on a new background thread, then posts the outcome
 * to the UI thread, which either shares the file or shows a failure toast.
 */
package im.xingzhe.util

import android.app.Activity
import android.util.Log
import android.widget.Toast
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.device.sgdevcie.utils.DownloadUtil
import im.xingzhe.io.GpxTrackWriter
import im.xingzhe.lib.devices.ble.XOSSSGFileHelper
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.Workout
import im.xingzhe.net.ApiClientConfigs
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale

class WorkoutExportUtil {

    companion object {
        private const val baseUrl = "https://www.cycling-app.example/api/v1/workout/"


        /**
         * Appends the server id and the fit segment to the fixed base path, then passes the whole
         * string through ApiClientConfigs.serverUrl.
         */
        private fun buildFitUrl(serverId: Long): String {
            return ApiClientConfigs.serverUrl(baseUrl + serverId + "/fit/")
        }

        /**
         * Depends only on serverId, so a later export finds an earlier download under the same
         * name.
         */
        private fun buildFitFileName(workout: Workout): String {
            return workout.serverId.toString() + "." + XOSSSGFileHelper.FILETYPE.FIT.suffix
        }

        private fun workoutDownloadDir(): String {
            return FileUtils2.buildExternalDirectoryPath("download", "workout")
        }

        private fun downloadFit(activity: Activity, workout: Workout) {
            val fileName = buildFitFileName(workout)
            val downLoadPath = workoutDownloadDir()
            // Same path that getFitFileIfExists checks, which is what lets a second export skip
            // the download.
            val targetFileName = File(downLoadPath + File.separator + fileName)
            val fitUrl = buildFitUrl(workout.serverId)

            val downloadUtil = DownloadUtil(
                activity,
                object : DownloadUtil.DownloadUtilListener {

                    override fun onDownloadSuccess(path: String) {
                        // Checks the path the downloader reports, and shares only if a file
                        // actually exists there.
                        val downloadFile = File(path)
                        if (downloadFile.exists()) {
                            shareFitFile(activity, downloadFile)
                        } else {
                            Toast.makeText(activity, "FIT 文件下载失败", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onDownloadFailed(errorCode: Int) {
                        Toast.makeText(activity, "FIT 文件下载失败（$errorCode）", Toast.LENGTH_SHORT).show()
                    }

                    // Progress is ignored; the only user feedback is the share sheet or a failure
                    // toast.
                    override fun onDownloadProgressUpdate(progress: Int) {}

                    override fun onGetDownloadUrl(): String = fitUrl

                    override fun onGetTargetFilePath(): String = targetFileName.absolutePath
                }
            )
            downloadUtil.start(true)
        }

        private fun exportGpxAsync(activity: Activity, workout: Workout) {
            // runCatching captures the check and error failures thrown in writeGpxFile, so the
            // worker thread does not end with an uncaught exception and the failure reaches the UI
            // as a Result.
            val result = runCatching { writeGpxFile(workout) }
            // Toasts and the share intent are shown on the main thread, while writing stays on the
            // worker thread.
            activity.runOnUiThread {
                showGpxResult(result, activity)
            }
        }

        private fun showGpxResult(result: Result<File>, activity: Activity) {
            val exportedFile = result.getOrNull()
            // If the write succeeded but the file has since gone, control falls through to the
            // failure toast; exceptionOrNull is then null and nothing is printed.
            if (exportedFile != null && exportedFile.exists()) {
                ShareUtils.shareFile(
                    activity,
                    ShareUtils.FileIntentBuilder().setContentType("application/gpx+xml")
                        .putFile(activity, exportedFile),
                    activity.getString(R.string.st_export_gpx)
                )
                return
            }

            result.exceptionOrNull()?.printStackTrace()
            Toast.makeText(activity, R.string.st_export_gpx_failed, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun exportFit(activity: Activity, workout: Workout) {
            val existingFile = getFitFileIfExists(workout)
            if (existingFile != null) {
                shareFitFile(activity, existingFile)
            } else {
                downloadFit(activity, workout)
            }
        }

        @JvmStatic
        fun exportGpx(activity: Activity, workout: Workout) {
            Toast.makeText(activity, R.string.st_exporting_gpx, Toast.LENGTH_SHORT).show()
            // Each call starts its own plain thread, with no cancellation tied to the activity.
            Thread { exportGpxAsync(activity, workout) }.start()
        }

        /**
         * Returns the previously downloaded FIT file at the shared path, or null if there is none;
         * size and completeness are not checked.
         */
        fun getFitFileIfExists(workout: Workout): File? {
            val fileName = buildFitFileName(workout)
            val downLoadPath = workoutDownloadDir()
            val targetFileName = File(downLoadPath + File.separator + fileName)
            if (targetFileName.exists()) {
                Log.d("getFitFile", "$fileName exists in sandbox folder")
                return targetFileName
            }
            return null
        }

        private fun shareFitFile(activity: Activity, file: File) {
            // Errors while building or starting the share are caught and shown as a toast with the
            // exception message.
            try {
                ShareUtils.shareFile(
                    activity,
                    ShareUtils.FileIntentBuilder().setContentType("application/octet-stream")
                        .putFile(activity, file),
                    activity.getString(R.string.st_export_fit)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(activity, "分享失败：" + e.message, Toast.LENGTH_SHORT).show()
            }
        }

        private fun writeGpxFile(workout: Workout): File {
            // A null query result is treated as empty, and check then throws
            // IllegalStateException, so a workout without points produces no file.
            val trackPoints = WorkoutDatabaseHelper.queryTrackPoint(workout.id) ?: emptyList()
            check(trackPoints.isNotEmpty()) {
                "No track points available for workout ${workout.id}"
            }

            val exportDir = File(workoutDownloadDir())
            // mkdirs is tried only when the directory is missing; if it returns false, error
            // throws IllegalStateException.
            if (!exportDir.exists() && !exportDir.mkdirs()) {
                error("Unable to create GPX export directory")
            }

            // Locale.US keeps the digits ASCII whatever the device locale, and the pattern uses
            // dashes and an underscore rather than colons or spaces.
            val timestamp = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)
                .format(workout.startTime)
            val gpxFile = File(exportDir, CommonUtils.buildUniqueFileName(exportDir, timestamp, "gpx"))
            val writer = GpxTrackWriter(App.getContext())

            try {
                // The writer calls must stay in this nesting order: header, track, segment,
                // points, then the closing calls in reverse.
                writer.prepare(FileOutputStream(gpxFile))
                writer.writeHeader(workout)
                writer.writeBeginTrack(workout)
                writer.writeOpenSegment()
                trackPoints.forEach(writer::writePoint)
                writer.writeCloseSegment()
                writer.writeEndTrack()
                writer.writeFooter()
            } catch (throwable: Throwable) {
                // Deletes the partly written file before rethrowing, so a failed export leaves no
                // GPX behind; the finally block closes the writer on both paths.
                gpxFile.delete()
                throw throwable
            } finally {
                writer.close()
            }

            return gpxFile
        }
    }
}
