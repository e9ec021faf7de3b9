/*
 * Builds the JSON track upload package for one workout. It reads the unuploaded segments and the
 * uploaded point count, and resets a stale segment state so the upload starts from zero. It then
 * loads the pending track points, sampled by ID when more than 200000 are pending. Segments,
 * points and per-km pace points go into one JPointPackage, which is written to filePath, and the
 * file's MD5 is returned. A null result means there was nothing to send, and write failures
 * surface as IOException.
 */
package upload

import android.util.Log
import com.alibaba.fastjson.JSON
import im.xingzhe.App
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.Segment
import im.xingzhe.model.database.Trackpoint
import im.xingzhe.model.database.Workout
import im.xingzhe.model.jsonlocal.JPoint
import im.xingzhe.model.jsonlocal.JPointPackage
import im.xingzhe.model.jsonlocal.JSegment
import im.xingzhe.model.jsonlocal.JSegmentKm
import im.xingzhe.util.Enums
import im.xingzhe.util.debug.SyncLogger
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.CommonUtils
import java.io.File
import java.io.IOException
import java.io.Writer
import kotlin.math.ceil

/**
 * 创建json格式的轨迹上传包，待上传的track point 超过200000个时按ID采样上传
 *
 *
 */

object JsonWorkoutUploadUtil {

    private val TAG: String = "JsonWorkoutUploadUtil"

    /**
     * 创建json格式的uploadPackage
     *
     * @param filePath
     * @param workout
     */
    @Throws(IOException::class)
    fun createUploadPackage(workout: Workout, filePath: String): String? {
        SyncLogger.instance.log(TAG, "createUploadPackage: workoutId=${workout.id}, filePath=$filePath")
        // Both values are read before the fallback below, which may replace them; lastUpload is
        // later passed to queryUnUploadPoint as the number of points already sent.
        var unuploadSegments = Segment.getUnupload(workout.id)
        // 最后一个已上传的分段
        var lastUpload: Long = Segment.getUploadedCount(workout.id)

        // Extra diagnostics run only in debug mode, at the cost of an additional point count and a
        // full segment load; a missing first or last segment is logged as -1.
        if (App.getContext().isDebugMode) {
            val totalTrackpoints = WorkoutDatabaseHelper.countTackPoint(workout.id)
            val totalSegments = Segment.getByWorkoutId(workout.id).size
            val firstSegment = unuploadSegments.firstOrNull()
            val lastSegment = unuploadSegments.lastOrNull()
            SyncLogger.instance.log(
                TAG,
                "createUploadPackage: segmentState workoutId=${workout.id}, uploadStatus=${workout.uploadStatus}, totalTrackpoints=$totalTrackpoints, totalSegments=$totalSegments, unuploadSegments=${unuploadSegments.size}, lastUploadBySegment=$lastUpload, firstUnuploadRange=${firstSegment?.startIndex ?: -1}-${firstSegment?.endIndex ?: -1}, lastUnuploadRange=${lastSegment?.startIndex ?: -1}-${lastSegment?.endIndex ?: -1}"
            )
        }

        // segment状态不一致时的兼容兜底逻辑：不要中断；但需记录原因
        val totalCountForFallback = WorkoutDatabaseHelper.countTackPoint(workout.id)
        // All four conditions must hold: there are no pending segments, at least one point is
        // stored, the uploaded count already covers every point, and the workout is still marked
        // NotUpload. Example: 5000 points, lastUpload 5000, no unuploaded segments and status
        // NotUpload lead to a rebuild from point zero.
        val shouldRelax = unuploadSegments.isEmpty()
                && totalCountForFallback > 0
                && lastUpload >= totalCountForFallback
                && workout.uploadStatus == Enums.UploadStatus.NotUpload
        if (shouldRelax) {
            SyncLogger.instance.log(
                TAG,
                "createUploadPackage: compatibility fallback for inconsistent segment state, workoutId=${workout.id}, totalCount=$totalCountForFallback, lastUpload=$lastUpload"
            )
            // 重置所有segment的上传标记及lastUpload，从头上传
            val allSegments = Segment.getByWorkoutId(workout.id)
            // With no segments at all, nothing is reset, unuploadSegments stays empty and the
            // method returns null below.
            if (allSegments.isNotEmpty()) {
                allSegments.forEach { seg ->
                    if (seg.isUpload) {
                        seg.isUpload = false
                        seg.save()
                    }
                }
                // 同步将workout的lastUpload重置为0
                workout.lastUpload = 0L
                workout.save()
                SyncLogger.instance.log(
                    TAG,
                    "createUploadPackage: reset segment upload flags and lastUpload for workoutId=${workout.id}, segmentSize=${allSegments.size}, resetLastUpload=0"
                )
                // The local values must match what was just saved, otherwise the point query would
                // still start after the old uploaded count.
                unuploadSegments = allSegments
                lastUpload = 0L // 更新lastUpload变量，与workout保持一致
            }
        }

        // 200000 is the threshold above which queryUnUploadPoint switches from a full read to ID
        // sampling.
        val pointList = queryUnUploadPoint(workout.id, 200000L, lastUpload)
        // 按km分段的配速点
        val pacePointList = WorkoutDatabaseHelper.queryPacePoint(workout.uuid) ?: listOf()

        SyncLogger.instance.log(TAG, "createUploadPackage: unUpload points size = ${pointList.size}, segment size = ${unuploadSegments.size}, lastUpload=$lastUpload")
        // Either empty list ends the method with null before any file is written, so callers see
        // null as nothing to upload rather than as an error.
        if (unuploadSegments.isEmpty()) {
            // 未找到待上传的分段，记录警告并跳过
            Log.w(
                TAG,
                "createUploadPackage: no unuploaded segments, workoutId=${workout.id}"
            )
            return null
        } else if (pointList.isEmpty()) {
            // 未找到待上传的轨迹点，记录警告并跳过
            Log.w(
                TAG,
                "createUploadPackage: trackpoints is empty, workoutId=${workout.id}, segmentSize=${unuploadSegments.size}, lastUpload=$lastUpload"
            )
            return null
        }

        if (pointList.isNotEmpty()) {
            val first = pointList.first()
            val last = pointList.last()
            SyncLogger.instance.log(TAG, "createUploadPackage: trackpoints firstId=${first.id}, firstTime=${first.time}, lastId=${last.id}, lastTime=${last.time}")
        }

        val jpp: JPointPackage = JPointPackage()
        jpp.version = 1
        jpp.device_info = App.getContext().deviceInfo

        /*
         * 分段信息发送
         */
        val jSegments: MutableList<JSegment> = ArrayList(unuploadSegments.size)
        for (segment in unuploadSegments) {
            val jSegment: JSegment = JSegment.create(segment)
            jSegments.add(jSegment)
        }
        jpp.segments = jSegments

        /*
         * 轨迹点信息发送
         */
        val jPoints: MutableList<JPoint> = ArrayList(pointList.size)
        for (point in pointList) {
            val jPoint: JPoint = JPoint.create(point)
            jPoints.add(jPoint)
        }
        jpp.points = jPoints

        // 添加km分段配速点
        val jSegmentsKm: MutableList<JSegmentKm> = ArrayList(pacePointList.size)
        for (segmentKm in pacePointList) {
            val jSegmentKm: JSegmentKm = JSegmentKm.create(segmentKm)
            jSegmentsKm.add(jSegmentKm)
        }
        jpp.segments_km = jSegmentsKm

        /*
         * 写文件， 并生成校验值
         */
        var writer: Writer? = null
        try {

            writer = FileUtils2.getGZIPWriter(filePath)
            JSON.writeJSONString(writer, jpp)
            writer.flush()

        } catch (e: IOException) {
            e.printStackTrace()
            // Write errors are rethrown with a message and the original cause, so no checksum is
            // produced for a partly written file.
            throw IOException("create JPoint Package failed !", e)
        } finally {
            try {
                // The writer is closed even when serialization fails; a failure while closing is
                // only printed, never thrown.
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        // The checksum covers the file at filePath as it stands after the writer was closed.
        return CommonUtils.getMD5(File(filePath)) // 生成上传文件的MD5
    }

    /**
     * 找出待上传的track point，超过 size 数时按ID采样
     *
     * @param workoutId
     * @param size
     * @param uploadedCount 已经上传的 track point 的数量
     * @return
     */
    fun queryUnUploadPoint(workoutId: Long, size: Long, uploadedCount: Long): List<Trackpoint> {
        SyncLogger.instance.log(TAG, "queryUnUploadPoint: workoutId=$workoutId, size=$size, uploadedCount=$uploadedCount")
        val count = WorkoutDatabaseHelper.countTackPoint(workoutId)
        // 待上传的数量
        val uploadSize = count - uploadedCount
        SyncLogger.instance.log(TAG, "queryUnUploadPoint: totalCount=$count, uploadSize=$uploadSize")
        // A non-positive remainder is only logged. When size is positive, such a value skips
        // sampling and reaches the full read below.
        if (uploadSize <= 0L) {
            // 非致命场景：记录警告并继续
            Log.w(TAG, "queryUnUploadPoint: uploadSize <= 0 (count=$count, uploadedCount=$uploadedCount)")
        }

        val columns = arrayOf<String>("ACCURACY", "ALTITUDE", "BEARING",
                "LATITUDE", "LONGITUDE", "SPEED", "TIME", "ID",
                "WORKOUT_ID", "CADENCE", "WHEEL_RPM", "HEARTRATE",
                "PRESSURE", "TEMPERATURE", "POWER",
                "POWER_EXT", "DISTANCE_EACH", "DURATION_EACH",
                "POINT_TYPE", "DISTANCE", "DURATION",
                "ELEVATION_GAIN", "ELEVATION_LOSS")

        /*
         * 待上传数量大于size时，按ID采样上传
         */
        if (uploadSize > size) { // 采取算法上传
            /*
             * 取出最开始的点
             */
            val firstPointList = WorkoutDatabaseHelper.queryTrackPoint(workoutId, 1, uploadedCount)
            // Sampling needs both end points; if either lookup returns nothing, the method returns
            // an empty list, which createUploadPackage turns into a null result.
            if (firstPointList == null || firstPointList.isEmpty()) {
                Log.w(TAG, "queryUnUploadPoint: firstPointList is empty, workoutId=$workoutId, uploadedCount=$uploadedCount")
                return listOf()
            }
            val firstPoint = firstPointList[0]

            /*
             * 取出最后一个点
             */
            val lastPointList = WorkoutDatabaseHelper.queryTrackPoint(workoutId, 1, count - 1)
            if (lastPointList == null || lastPointList!!.isEmpty()) {
                Log.w(
                    TAG,
                    "queryUnUploadPoint: lastPointList is empty, workoutId=$workoutId, count=$count"
                )
                return listOf()
            }
            val lastPoint = lastPointList[0]

            // The last point is fetched at position count - 1. Its ID is added to the filter, so
            // the final point is included even when it does not fall on the step.
            val firstPointID = firstPoint.id
            val lastPointID = lastPoint.id

            // step为平均每多少个点采样一个点
            val step = ceil((uploadSize.toFloat() / size.toFloat()).toDouble()).toFloat().toInt()
            // key lines the sample up with the first pending point. For example, firstID 1001 and
            // step 3 give key 2, so IDs 1001, 1004, 1007 and so on match.
            val key = (firstPointID % step).toInt()

            SyncLogger.instance.log(TAG, "queryUnUploadPoint: use sampling, firstId=$firstPointID, lastId=$lastPointID, step=$step, key=$key")
            // key is an Int computed above and written into the SQL text, while the other values
            // are bound through args. ID >= firstID leaves out points before the first pending
            // one.
            val sql = "WORKOUT_ID = ? AND ID >= ? AND (ID % ? = $key OR ID = ?)"
            val args = arrayOf(workoutId.toString(), firstPointID.toString(), step.toString(), lastPointID.toString())
            // A null result becomes an empty list, which the caller reports as having no points to
            // upload.
            val pointList = WorkoutDatabaseHelper.queryTrackPoint(columns, sql, args, null, 0, 0)
                    ?: listOf()
            SyncLogger.instance.log(TAG, "queryUnUploadPoint: sampled result size=${pointList.size}")
            return pointList
        }

        /*
         * 采取全数据上传
         */
        val pointList = WorkoutDatabaseHelper.queryTrackPoint(workoutId, columns, uploadSize, uploadedCount)
                ?: listOf()
        SyncLogger.instance.log(TAG, "queryUnUploadPoint: full result size=${pointList.size}")
        return pointList
    }
}
