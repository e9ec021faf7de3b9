package im.xingzhe.sync

import im.xingzhe.activity.workout.upload.WorkoutRepository
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.model.WorkoutContinuation
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.Trackpoint
import im.xingzhe.model.database.Workout
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.util.Enums
import im.xingzhe.util.sync.FitEncoder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The whole local track of a workout as one FIT file, and its upload over the server's copy of an
 * already uploaded workout (the fit rematch call), as the upload tool and the continuation repair
 * use it.
 */
object WorkoutFullFit {

    /**
     * Every local point of the workout, oldest first.
     */
    @JvmStatic
    fun readPoints(w: Workout): List<Trackpoint> =
        WorkoutDatabaseHelper.queryTrackPoint("WORKOUT_ID = ?", arrayOf(w.id.toString()), "TIME ASC", 0, 0).orEmpty()

    /**
     * The "minTime:maxTime:count" that WorkoutContinuation remembered at the upload, or null.
     */
    private fun uploadPrefix(w: Workout): List<Long>? =
        w.continuationUploadPrefix?.split(":")?.mapNotNull { it.toLongOrNull() }?.takeIf { it.size == 3 }

    /**
     * True when points were recorded after the uploaded part: the local track reaches past the
     * remembered upload prefix.
     */
    @JvmStatic
    fun needsContinuationRematch(w: Workout): Boolean {
        val prefix = uploadPrefix(w) ?: return false
        if (w.serverId <= 0) return false
        val last = WorkoutDatabaseHelper.queryLastTrackPoint(w.id) ?: return false
        return last.time > prefix[1] || Trackpoint.getCountByWorkout(w.id) > prefix[2]
    }

    /**
     * Throws IllegalStateException unless the points cover the whole workout: its end, its point
     * count and the uploaded prefix.
     */
    @JvmStatic
    fun requireLocalCoverage(w: Workout, points: List<Trackpoint>) {
        check(points.isNotEmpty() && WorkoutContinuation.hasLocalData(w)) { "local track incomplete: workoutId=${w.id}" }
        check(points.size >= w.pointCounts && points.last().time / 1000 >= w.endTime / 1000) {
            "local track shorter than the workout: workoutId=${w.id}, points=${points.size}"
        }
        uploadPrefix(w)?.let { prefix ->
            check(points.first().time <= prefix[0] && points.count { it.time in prefix[0]..prefix[1] } >= prefix[2]) {
                "local track misses uploaded points: workoutId=${w.id}"
            }
        }
    }

    /**
     * Encodes all local points of the workout into a FIT file in the work directory; null when
     * there are no points or the file can't be written.
     */
    @JvmStatic
    fun create(workout: Workout): File? {
        return try {
            val points = readPoints(workout)
            val workDirPath = DeviceHelper.getWorkDir(41)
            if (points.isEmpty() || workDirPath == null) return null
            val workDir = File(workDirPath)
            if (!workDir.exists() && !workDir.mkdirs()) return null
            FitEncoder(workDirPath, "${workout.userId}${workout.startTime}").encode(workout, points)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun delete(fitFile: File) {
        fitFile.delete()
    }

    /**
     * Sends the whole workout as a FIT file in place of the server's copy and returns the workout
     * with the server's answer applied and saved. With evidence (ContinuationRepair), the file and
     * the cloud record are checked against it first.
     */
    suspend fun rematch(
        workout: Workout,
        repository: WorkoutRepository,
        sessionGuard: SessionGuard,
        evidence: ContinuationRepair.Evidence? = null,
        requireOwner: (Long) -> Unit,
    ): Workout {
        requireOwner(workout.userId)
        check(workout.serverId > 0) { "轨迹尚未上传" }
        val fitFile = withContext(Dispatchers.IO) { create(workout) } ?: error("生成 FIT 文件失败")
        try {
            evidence?.validateFileAndCloud(fitFile, workout, sessionGuard)
            requireOwner(workout.userId)
            val response = repository.updateFit(workout.serverId.toString(), fitFile, sessionGuard::requireCurrent)
            val result = response.result ?: error(response.message ?: "上传失败")
            requireOwner(workout.userId)
            WorkoutFitUpload.applyMetadata(workout, result)
            workout.setUploadStatus(Enums.UploadStatus.Uploaded)
            withContext(Dispatchers.IO) { workout.save() }
            return workout
        } finally {
            delete(fitFile)
        }
    }
}
