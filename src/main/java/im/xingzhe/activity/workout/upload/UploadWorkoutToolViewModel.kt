/*
 * Uploads a stopped workout as a FIT file and writes the server's answer back to the local
 * database, or asks WorkoutFullFit to rematch a workout that already has a server ID. Both public
 * paths capture a SessionGuard before launching work through execute and load the workout on the
 * IO dispatcher. They then run the same gate before anything remote: sign-in, ownership, stopped
 * status, not merged, and no upload already active. The upload path builds the file, uploads and
 * parses it, persists the server ID and metadata, calls onSuccess and removes the temporary file.
 * Ownership is re-checked after the suspending steps, and failures reach the caller only while the
 * captured session is still current.
 */
package im.xingzhe.activity.workout.upload

import android.util.Log

import com.umeng.analytics.MobclickAgent

import im.xingzhe.App
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.Segment
import im.xingzhe.model.database.Trackpoint
import im.xingzhe.model.database.Workout
import im.xingzhe.model.workoutnew.AiAsteroidAnalysisHelper
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.sync.WorkoutFitUpload
import im.xingzhe.sync.WorkoutFullFit
import im.xingzhe.sync.WorkoutSyncManager
import im.xingzhe.util.Enums
import im.xingzhe.util.debug.SyncLogger
import im.xingzhe.util.sync.FitEncoder
import workout.WorkoutUploadResult

import java.io.File
import java.util.concurrent.CancellationException

import kotlin.math.ceil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将运动数据上传到服务器。
 *
 * data -> fit -> upload -> parse response -> persist serverId + metadata
 */
class UploadWorkoutToolViewModel : BaseViewModel() {

    companion object {
        /**
         * Cap on trackpoints that queryUnUploadPoint reads before it switches to sampling; 2000 *
         * 100 is 200,000 points.
         */
        private const val UPLOAD_TRACK_POINT_SIZE = 2000 * 100
    }

    /**
     * Both helpers are fetched once per view model and shared by every call; the repository
     * performs the FIT upload and is also handed to WorkoutFullFit.rematch.
     */
    private val workoutRepository = WorkoutRepository.getInstance()
    private val syncLogger = SyncLogger.getInstance()

    /**
     * 更新App端的FIT文件，转交给 updateAppFitWorkoutFull
     */
    fun updateAppFitWorkout(
        workoutId: Long,
        progress: ((Workout, Long, Long) -> Unit)? = null,
        onSuccess: ((Workout) -> Unit)? = null,
        onFailure: ((Int, String) -> Unit)? = null
    ) {
        tLog("updateAppFitWorkout redirect: workoutId=$workoutId -> updateAppFitWorkoutFull")
        // Forwards every argument unchanged, so both entry points behave the same.
        updateAppFitWorkoutFull(workoutId, progress, onSuccess, onFailure)
    }

    /**
     * 更新App端的FIT文件
     */
    fun updateAppFitWorkoutFull(
        workoutId: Long, progress: ((Workout, Long, Long) -> Unit)? = null,
        onSuccess: ((Workout) -> Unit)? = null,
        onFailure: ((Int, String) -> Unit)? = null
    ) {
        // Captured before execute starts the work, so the later requireOwner and isCurrent calls
        // all refer to this one snapshot rather than to whatever session exists when the coroutine
        // resumes.
        val sessionGuard = SessionGuard.capture()
        execute({
            tLog("updateAppFitWorkoutFull start: workoutId=$workoutId")
            val workout = withContext(Dispatchers.IO) {
                WorkoutDatabaseHelper.queryWorkoutById(workoutId)
            }
            // A missing workout and one without a server ID are reported straight through
            // onFailure with -1 and return without throwing, unlike the checks further down, which
            // throw out of the block instead.
            if (workout == null) {
                tLog("updateAppFitWorkoutFull abort: workout not found, workoutId=$workoutId")
                onFailure?.invoke(-1, "未找到对应的运动数据")
                return@execute
            }
            if (workout.serverId <= 0) {
                tLog("updateAppFitWorkoutFull abort: serverId invalid, workoutId=${workout.id}, serverId=${workout.serverId}")
                onFailure?.invoke(-1, "运动未上传，无法更新")
                return@execute
            }
            // Sign-in is checked before ownership, and the local status and merge checks run
            // before isWorkoutUploadActive, so a workout still recording or merged is refused
            // without consulting the sync manager.
            if (sessionGuard.userId <= 0L) {
                throw IllegalStateException("Sign in before uploading")
            }
            sessionGuard.requireOwner(workout.userId)
            if (workout.workStatus != Workout.STATUS_STOPED) {
                throw IllegalStateException("请先结束运动再上传")
            }
            if (AiAsteroidAnalysisHelper.isMergedWorkout(workout)) {
                throw IllegalStateException("合并轨迹请从轨迹列表重试上传")
            }
            if (WorkoutSyncManager.isWorkoutUploadActive(workoutId)) {
                throw IllegalStateException("轨迹正在上传，请稍候")
            }

            // The count only feeds the log line below; it does not gate the update.
            val trackpointCount = withContext(Dispatchers.IO) {
                WorkoutDatabaseHelper.countTackPoint(workout.id)
            }
            tLog(
                "updateAppFitWorkoutFull loaded: workoutId=${workout.id}, serverId=${workout.serverId}, " +
                        "workStatus=${workout.workStatus}, uploadStatus=${workout.uploadStatus}, " +
                        "locSource=${workout.locSource}, trackpointCount=$trackpointCount"
            )

            recordUmengEvent(workout)

            // The rematch gets the same guard plus an ownership callback, and the returned
            // workout's owner is checked once more before onSuccess, so a result belonging to
            // another user is not handed back.
            val updated = WorkoutFullFit.rematch(
                workout = workout,
                repository = workoutRepository,
                sessionGuard = sessionGuard,
                requireOwner = { userId -> sessionGuard.requireOwner(userId) },
            )
            sessionGuard.requireOwner(updated.userId)
            onSuccess?.invoke(updated)

        }, { code, msg ->
            if (sessionGuard.isCurrent()) {
                // The code is nullable here and a null becomes -1; nothing is reported if the
                // session captured at the start is no longer current.
                onFailure?.invoke(code ?: -1, msg)
            }
        })
    }


    /**
     * 上传App端的FIT文件
     */
    fun uploadAppFitWorkout(
        workoutId: Long, progress: ((Workout, Long, Long) -> Unit)? = null,
        onSuccess: ((Workout) -> Unit)? = null,
        onFailure: ((Int, String) -> Unit)? = null
    ) {
        val sessionGuard = SessionGuard.capture()
        execute({
            // Declared outside try so the catch can log against the loaded workout and the finally
            // can remove the file; workout stays null until every check passes, so earlier
            // failures are rethrown without the exception log.
            var fitFile: File? = null
            var workout: Workout? = null
            try {
                tLog("uploadAppFitWorkout start: workoutId=$workoutId")

                val localWorkout = withContext(Dispatchers.IO) {
                    WorkoutDatabaseHelper.queryWorkoutById(workoutId)
                }
                if (localWorkout == null) {
                    tLog("uploadAppFitWorkout abort: workout not found, workoutId=$workoutId")
                    onFailure?.invoke(-1, "未找到对应的运动数据")
                    return@execute
                }
                if (sessionGuard.userId <= 0L) {
                    throw IllegalStateException("Sign in before uploading")
                }
                sessionGuard.requireOwner(localWorkout.userId)
                if (localWorkout.workStatus != Workout.STATUS_STOPED) {
                    throw IllegalStateException("请先结束运动再上传")
                }
                if (AiAsteroidAnalysisHelper.isMergedWorkout(localWorkout)) {
                    throw IllegalStateException("合并轨迹请从轨迹列表重试上传")
                }
                if (WorkoutSyncManager.isWorkoutUploadActive(workoutId)) {
                    throw IllegalStateException("轨迹正在上传，请稍候")
                }

                val trackpointCount = withContext(Dispatchers.IO) {
                    WorkoutDatabaseHelper.countTackPoint(localWorkout.id)
                }
                workout = localWorkout

                tLog(
                    "uploadAppFitWorkout loaded: workoutId=${localWorkout.id}, serverId=${localWorkout.serverId}, " +
                            "workStatus=${localWorkout.workStatus}, uploadStatus=${localWorkout.uploadStatus}, " +
                            "locSource=${localWorkout.locSource}, trackpointCount=$trackpointCount"
                )

                tLog("uploadAppFitWorkout step: recordUmengEvent start, workoutId=${localWorkout.id}")
                recordUmengEvent(localWorkout)
                tLog("uploadAppFitWorkout step: recordUmengEvent end, workoutId=${localWorkout.id}")

                tLog("uploadAppFitWorkout step: generateFitFileFull start, workoutId=${localWorkout.id}")
                // Encoding and writing the file happen on the IO dispatcher through
                // generateFitFileFull, which delegates to WorkoutFullFit.create.
                fitFile = withContext(Dispatchers.IO) {
                    generateFitFileFull(localWorkout)
                }
                tLog(
                    "uploadAppFitWorkout step: generateFitFileFull end, workoutId=${localWorkout.id}, " +
                            "fitPath=${fitFile?.absolutePath}, exists=${fitFile?.exists()}, length=${fitFile?.length() ?: -1}"
                )
                // A null or missing file is reported through onFailure rather than thrown; the
                // finally block still runs on this return.
                if (fitFile == null || !fitFile.exists()) {
                    tLog("uploadAppFitWorkout abort: fitFile invalid, workoutId=${localWorkout.id}")
                    onFailure?.invoke(-1, "生成 FIT 文件失败")
                    return@execute
                }

                tLog("uploadAppFitWorkout step: uploadFitFile start, workoutId=${localWorkout.id}, file=${fitFile.absolutePath}, length=${fitFile.length()}")
                // uploadFitFile suspends for the network call and returns the parsed result, whose
                // workout_id becomes the server ID.
                val uploadResult = uploadFitFile(
                    workout = localWorkout, file = fitFile, progress = progress,
                    sessionGuard = sessionGuard,
                )
                val serverWorkoutId = uploadResult.workout_id
                tLog("uploadAppFitWorkout step: uploadFitFile end, workoutId=${localWorkout.id}, serverWorkoutId=$serverWorkoutId")

                tLog("uploadAppFitWorkout step: handleUploadSuccess start, workoutId=${localWorkout.id}")
                // Ownership is re-checked on the IO thread right before the database write, so a
                // session change during the upload stops persistence; handleUploadSuccess throws
                // if workout_id is not positive.
                withContext(Dispatchers.IO) {
                    sessionGuard.requireOwner(localWorkout.userId)
                    handleUploadSuccess(localWorkout, uploadResult)
                }
                // The serverId and uploadStatus logged here are the values handleUploadSuccess set
                // on this in-memory object, including on its duplicate path where the row itself
                // was deleted.
                tLog(
                    "uploadAppFitWorkout step: handleUploadSuccess end, workoutId=${localWorkout.id}, " +
                            "serverId=${localWorkout.serverId}, uploadStatus=${localWorkout.uploadStatus}"
                )

                tLog("uploadAppFitWorkout step: onResult invoke, workoutId=${localWorkout.id}")
                sessionGuard.requireOwner(localWorkout.userId)
                onSuccess?.invoke(localWorkout)

                // deleted is true when the file is already gone or deletion succeeds; the finally
                // block still passes the file to WorkoutFullFit.delete either way.
                val deleted = !fitFile.exists() || fitFile.delete()
                tLog("uploadAppFitWorkout step: deleteTempFile, workoutId=${localWorkout.id}, deleted=$deleted, path=${fitFile.absolutePath}")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // If requireOwner throws here, that exception propagates in place of e; otherwise
                // the stack trace is logged and e is rethrown unchanged.
                workout?.let { localWorkout ->
                    sessionGuard.requireOwner(localWorkout.userId)
                    tLog(
                        "uploadAppFitWorkout exception: workoutId=${localWorkout.id}, " +
                                "message=${e.message}, stack=${Log.getStackTraceString(e)}"
                    )
                }
                throw e
            } finally {
                // Runs on success, failure, cancellation and the early return above, so any file
                // that was created is handed to WorkoutFullFit.delete.
                if (fitFile != null) {
                    WorkoutFullFit.delete(fitFile)
                }
            }
        }, { code, msg ->
            if (sessionGuard.isCurrent()) {
                onFailure?.invoke(code ?: -1, msg)
            }
        })
    }

    /**
     * Maps the sport type to an analytics event ID, sending any unlisted type to the other bucket,
     * and reports it with a value of 1 and no attributes.
     */
    private fun recordUmengEvent(workout: Workout) {
        val eventId = when (workout.sport) {
            Workout.TYPE_CYCLING -> "v30_workout_upload_cycling"
            Workout.TYPE_RUNNING -> "v30_workout_upload_running"
            Workout.TYPE_WALKING -> "v30_workout_upload_walking"
            Workout.TYPE_TRAINING -> "v30_workout_upload_training"
            Workout.TYPE_SWIMMING -> "v30_workout_upload_swimming"
            Workout.TYPE_SKIING -> "v30_workout_upload_skiing"
            else -> "v30_workout_upload_other"
        }
        MobclickAgent.onEventValue(App.getContext(), eventId, null, 1)
    }

    /**
     * The callback passed to uploadFitWorkout re-runs the ownership check each time the repository
     * invokes it, so ownership can be validated during the upload; the raw response is then
     * converted by WorkoutFitUpload.parse.
     */
    private suspend fun uploadFitFile(
        workout: Workout, file: File,
        progress: ((Workout, Long, Long) -> Unit)?,
        sessionGuard: SessionGuard,
    ): WorkoutUploadResult {
        tLog(
            "uploadFitFile request: workoutId=${workout.id}, name=${workout.title.orEmpty()}, sport=${workout.sport}, " +
                    "fileSource=${workout.locSource}, filename=${file.name}, length=${file.length()}"
        )
        val uploadResult = workoutRepository.uploadFitWorkout(
            workout, file,
            {
                sessionGuard.requireOwner(workout.userId)
            },
        )
        return WorkoutFitUpload.parse(uploadResult)
    }

    /**
     * Reads, deletes and saves rows directly, so the caller wraps it in Dispatchers.IO; a
     * workout_id of zero or less counts as a failed upload and throws before anything is written.
     */
    private fun handleUploadSuccess(localWorkout: Workout, uploadResult: WorkoutUploadResult) {
        val serverWorkoutId = uploadResult.workout_id
        if (serverWorkoutId <= 0L) {
            throw IllegalStateException("上传结果缺少轨迹编号，请重试")
        }
        tLog("handleUploadSuccess: workoutId=${localWorkout.id}, newServerId=$serverWorkoutId")
        val duplicateWorkout = WorkoutDatabaseHelper.getWorkoutByServerId(serverWorkoutId)
        // If another local row already holds this server ID, the local copy is deleted and the
        // method returns early. localWorkout then carries the new serverId and uploadStatus in
        // memory only, and onSuccess still receives it.
        if (duplicateWorkout != null && duplicateWorkout.id != localWorkout.id) {
            WorkoutDatabaseHelper.delete(localWorkout)
            localWorkout.serverId = serverWorkoutId
            localWorkout.uploadStatus = Enums.UploadStatus.Uploaded
            localWorkout.uploadTime = System.currentTimeMillis()
            tLog("handleUploadSuccess: duplicate serverId detected, deleted workoutId=${localWorkout.id}, duplicateWorkoutId=${duplicateWorkout.id}, serverId=$serverWorkoutId")
            return
        }

        localWorkout.serverId = serverWorkoutId
        localWorkout.uploadStatus = Enums.UploadStatus.Uploaded
        localWorkout.uploadTime = System.currentTimeMillis()
        // Response metadata is applied only on this path, and the row is then saved once with the
        // new server ID, status and upload time together.
        WorkoutFitUpload.applyMetadata(localWorkout, uploadResult)
        WorkoutDatabaseHelper.save(localWorkout)
        tLog("handleUploadSuccess: saved workoutId=${localWorkout.id}, serverId=${localWorkout.serverId}")
    }

    /**
     * Builds a FIT file from the trackpoints not covered by earlier uploads. The uploaded count
     * from Segment sets the starting offset, queryUnUploadPoint caps or samples the points at
     * UPLOAD_TRACK_POINT_SIZE, and FitEncoder writes the file into the work directory. Each
     * failure, including any exception, is logged and returned as null instead of propagating.
     */
    private fun generateFitFile(workout: Workout): File? {
        try {
            syncLog(
                "UploadWorkout",
                "generateFitFile start: workoutId=${workout.id}, sport=${workout.sport}, userId=${workout.userId}, startTime=${workout.startTime}"
            )
            val lastUploadedTracPointSize = Segment.getUploadedCount(workout.id)
            val trackpoints = queryUnUploadPoint(
                workout.id, UPLOAD_TRACK_POINT_SIZE.toLong(), lastUploadedTracPointSize
            )

            if (trackpoints.isNullOrEmpty()) {
                Log.w("UploadWorkout", "No trackpoints found for workout ${workout.id}")
                syncLog("UploadWorkout", "generateFitFile: no trackpoints for workoutId=${workout.id}, lastUpload=$lastUploadedTracPointSize")
                return null
            }

            syncLog(
                "UploadWorkout",
                "generateFitFile: trackpointsSize=${trackpoints.size}, firstTime=${trackpoints.first().time}, lastTime=${trackpoints.last().time}"
            )

            // Generate FIT file
            val workDirPath = DeviceHelper.getWorkDir(41)
            if (workDirPath == null) {
                Log.e("UploadWorkout", "Work directory path is null")
                syncLog("UploadWorkout", "generateFitFile: workDirPath is null for workoutId=${workout.id}")
                return null
            }

            // Ensure directory exists
            val workDir = File(workDirPath)
            if (!workDir.exists()) {
                Log.i("UploadWorkout", "Work directory does not exist, creating: $workDirPath")
                syncLog("UploadWorkout", "generateFitFile: workDir not exists, creating. path=$workDirPath")
                val created = workDir.mkdirs()
                if (!created) {
                    Log.e("UploadWorkout", "Failed to create work directory: $workDirPath")
                    syncLog("UploadWorkout", "generateFitFile: failed to create workDir, path=$workDirPath")
                    return null
                }
                Log.i("UploadWorkout", "Work directory created successfully")
                syncLog("UploadWorkout", "generateFitFile: workDir created successfully, path=$workDirPath")
            }

            // The name joins userId and startTime with no separator; for example, user 12 with
            // start time 345 gives "12345".
            val filename = "${workout.userId}${workout.startTime}"
            syncLog("UploadWorkout", "generateFitFile: start encode, workDirPath=$workDirPath, filename=$filename, trackpointsSize=${trackpoints.size}")
            val fitFile = FitEncoder(workDirPath, filename)
                .encode(workout, trackpoints)
            syncLog(
                "UploadWorkout",
                "generateFitFile: encode finished, workoutId=${workout.id}, fitFile=${fitFile?.absolutePath}, exists=${fitFile?.exists()}, length=${fitFile?.length() ?: -1}"
            )
            return fitFile
        } catch (e: Exception) {
            Log.e("UploadWorkout", "Generate FIT file failed", e)
            syncLog("UploadWorkout", "generateFitFile exception for workoutId=${workout.id}: ${Log.getStackTraceString(e)}")
            return null
        }
    }

    internal fun generateFitFileFull(workout: Workout): File? {
        return WorkoutFullFit.create(workout)
    }

    /**
     * Returns the trackpoints that follow the first uploadedCount rows of the workout. When the
     * remaining count fits within limit, they are read with a single offset query; otherwise every
     * step-th ID is kept, where step is the remaining count divided by limit, rounded up.
     */
    private fun queryUnUploadPoint(workoutId: Long, limit: Long, uploadedCount: Long): List<Trackpoint>? {
        val totalCount = WorkoutDatabaseHelper.countTackPoint(workoutId)
        val uploadSize = totalCount - uploadedCount
        tLog("queryUnUploadPoint: workoutId=$workoutId, totalCount=$totalCount, uploadedCount=$uploadedCount, uploadSize=$uploadSize, limit=$limit")

        val projection = arrayOf(
            "ACCURACY", "ALTITUDE", "BEARING", "LATITUDE", "LONGITUDE",
            "SPEED", "TIME", "ID", "WORKOUT_ID", "CADENCE",
            "WHEEL_RPM", "HEARTRATE", "PRESSURE", "TEMPERATURE", "POWER",
            "POWER_EXT", "DISTANCE_EACH", "DURATION_EACH", "POINT_TYPE",
            "DISTANCE", "DURATION", "ELEVATION_GAIN", "ELEVATION_LOSS"
        )
        return if (uploadSize > limit) {
            // 点数超出上限时按步长取样
            val firstPointList =
                WorkoutDatabaseHelper.queryTrackPoint(workoutId, 1, uploadedCount)
            // firstPointList is the single row at offset uploadedCount, and lastPointList is the
            // single row at offset totalCount minus one; if either lookup comes back empty, the
            // method returns null.
            if (firstPointList.isNullOrEmpty()) {
                tLog("queryUnUploadPoint abort: firstPointList empty, workoutId=$workoutId")
                return null
            }
            val firstPoint = firstPointList[0]
            val lastPointList = WorkoutDatabaseHelper.queryTrackPoint(workoutId, 1, totalCount - 1)
            if (lastPointList.isNullOrEmpty()) {
                tLog("queryUnUploadPoint abort: lastPointList empty, workoutId=$workoutId")
                return null
            }
            val lastPoint = lastPointList[0]

            // sample
            val step = ceil(uploadSize.toFloat() / limit).toInt()
            // Example: 450,000 remaining points with a limit of 200,000 gives 2.25, rounded up to
            // a step of 3. A first ID of 1001 then gives key 2, so IDs 1001, 1004, 1007 and so on
            // are kept, about 150,000 rows if the IDs are consecutive.
            val key = (firstPoint.id % step).toInt()
            tLog("queryUnUploadPoint sampling: workoutId=$workoutId, step=$step, key=$key, firstId=${firstPoint.id}, lastId=${lastPoint.id}")
            // Taking the key from the first ID's remainder makes the first remaining point match,
            // and the OR ID = ? term adds the last point even when it falls between steps, so the
            // sample keeps both endpoints.
            val selection = "WORKOUT_ID = ? AND ID >= ? AND (ID % ? = $key OR ID = ?)"
            val selectionArgs = arrayOf(workoutId.toString(), firstPoint.id.toString(), step.toString(), lastPoint.id.toString())
            val result = WorkoutDatabaseHelper.queryTrackPoint(projection, selection, selectionArgs, null, 0, 0)
            tLog(
                "queryUnUploadPoint result(sampling): workoutId=$workoutId, resultSize=${result?.size ?: 0}, " +
                        "firstTime=${result?.firstOrNull()?.time ?: -1}, lastTime=${result?.lastOrNull()?.time ?: -1}"
            )
            result
        } else {
            // Reads uploadSize rows starting at offset uploadedCount.
            val result = WorkoutDatabaseHelper.queryTrackPoint(workoutId, projection, uploadSize, uploadedCount)
            tLog(
                "queryUnUploadPoint result(full): workoutId=$workoutId, resultSize=${result?.size ?: 0}, " +
                        "firstTime=${result?.firstOrNull()?.time ?: -1}, lastTime=${result?.lastOrNull()?.time ?: -1}"
            )
            result
        }
    }

    private fun syncLog(tag: String, message: String) {
        syncLogger.log(tag, message)
    }

    /**
     * Sends every message of this class through the shared SyncLogger under one tag, while
     * generateFitFile calls syncLog directly with its own tag.
     */
    private fun tLog(message: String) {
        syncLog("UploadWorkoutTool", message)
    }
}
