/*
 * Classifies how a stopped workout's local track relates to the server copy: an exact match, a
 * local-only leading segment, a pending continuation, or too weak to act on. inspect first gates
 * through canCheck and the upload check, then reads local points, the server summary and server
 * points through the session. It compares summary fields and lets compare classify the tracks,
 * packing everything into Evidence. Evidence.validateFileAndCloud then checks a FIT file against
 * that evidence and re-runs inspect, so inspect must come first and the track must stay unchanged
 * until validation.
 */
package im.xingzhe.sync

import com.garmin.fit.Decode
import com.garmin.fit.RecordMesg
import com.garmin.fit.SessionMesg
import im.xingzhe.model.WorkoutContinuation
import im.xingzhe.model.database.Workout
import im.xingzhe.model.workoutnew.AiAsteroidAnalysisHelper
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.util.Enums
import im.xingzhe.util.sync.FitEncoder
import im.xingzhe.workout.detail.PacePayload
import java.io.BufferedInputStream
import java.io.File
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import org.json.JSONArray

object ContinuationRepair {
    enum class Result {
        COMPLETE, MISSING_PREFIX, PENDING_CONTINUATION, INSUFFICIENT
    }

    data class Fix(val second: Long, val lat: Double, val lon: Double) {
        /**
         * A fix at second 0, out of range, or with latitude or longitude exactly 0.0 is rejected.
         */
        fun valid(): Boolean = second > 0 && lat in -90.0..90.0 && lon in -180.0..180.0 && lat != 0.0 && lon != 0.0
        /**
         * Seconds must be equal, while each coordinate may differ by up to 0.00001 degrees.
         */
        fun matches(other: Fix): Boolean =
            second == other.second && abs(lat - other.lat) <= 0.00001 && abs(lon - other.lon) <= 0.00001
    }

    /**
     * Data-class equality covers every field, including both lists and the signature, which the
     * final check in validateFileAndCloud depends on.
     */
    data class Evidence(
        val serverId: Long,
        val local: List<Fix>,
        val cloud: List<Fix>,
        val signature: String,
        val result: Result
    ) {
        suspend fun validateFileAndCloud(file: File, w: Workout, session: SessionGuard) {
            // Only the two repairable results, tied to this same server id, may be validated.
            check((result == Result.MISSING_PREFIX || result == Result.PENDING_CONTINUATION) && w.serverId == serverId)
            var sessions = 0
            var records = 0
            BufferedInputStream(file.inputStream()).use {
                val decoded = Decode().read(it) { message ->
                    // FIT session message
                    if (message.num == 18) {
                        sessions++
                        val aggregate = SessionMesg(message)
                        check(abs(aggregate.totalDistance.toFloat() - w.distance) <= 1 &&
                            abs(aggregate.totalMovingTime.toFloat() - w.duration) <= 2) { "文件中的运动汇总与原记录不一致" }
                    }
                    // FIT record message
                    if (message.num == 20) {
                        val record = RecordMesg(message)
                        val fix = Fix(record.timestamp.date.time / 1000,
                            record.positionLat.toInt() / FitEncoder.POWARC,
                            record.positionLong.toInt() / FitEncoder.POWARC)
                        // The records counter walks local in order, so the file's records must
                        // match local one by one; an extra record fails the size check instead of
                        // indexing past the end.
                        check(records < local.size && local[records++].matches(fix)) { "文件中的轨迹与检查结果不一致" }
                    }
                }
                // A failed decode, zero or several sessions, or fewer records than local all
                // reject the file.
                check(decoded && sessions == 1 && records == local.size) { "文件未包含完整轨迹" }
            }
            // Any change in local points, cloud points, signature or result since inspection makes
            // the fresh Evidence unequal.
            check(inspect(w, session) == this@Evidence) { "轨迹已变化，请重新检查" }
        }
    }

    @JvmStatic
    fun canCheck(w: Workout, session: SessionGuard): Boolean = session.isCurrent() &&
        session.userId > 0 && session.owns(w.userId) && w.serverId > 0 &&
        w.workStatus == Workout.STATUS_STOPED && w.uploadStatus != Enums.UploadStatus.Uploading &&
        WorkoutContinuation.isEligible(w) && !AiAsteroidAnalysisHelper.isMergedWorkout(w)

    fun compare(local: List<Fix>, cloud: List<Fix>, afterEnd: Boolean = false): Result {
        // For example, 2 cloud fixes against 1 local fix, or any invalid local fix, gives
        // INSUFFICIENT.
        if (cloud.size < 2 || local.size < cloud.size || !local.all { it.valid() }) return Result.INSUFFICIENT
        for (i in 1 until local.size) if (local[i].second < local[i - 1].second) return Result.INSUFFICIENT
        // With afterEnd, cloud matching local from index 0 means the cloud holds only the start of
        // the local track; this is tested before suffix alignment.
        if (afterEnd && cloud.indices.all { cloud[it].matches(local[it]) }) return Result.PENDING_CONTINUATION
        val prefixCount = local.size - cloud.size
        // Cloud must line up with the tail of local: with 10 local and 7 cloud fixes, prefixCount
        // is 3 and cloud[0] is compared to local[3].
        if (!cloud.indices.all { cloud[it].matches(local[it + prefixCount]) }) return Result.INSUFFICIENT
        if (prefixCount == 0) return Result.COMPLETE
        val start = local.first()
        val cloudStart = cloud.first()
        // The missing prefix must show movement away from the first point
        if (prefixCount >= 2 && cloudStart.second - start.second > 10 &&
            local[prefixCount - 1].second < cloudStart.second &&
            (1 until prefixCount).any { abs(local[it].lat - start.lat) > 0.0001 || abs(local[it].lon - start.lon) > 0.0001 }
        ) return Result.MISSING_PREFIX
        return Result.INSUFFICIENT
    }

    suspend fun inspect(w: Workout, session: SessionGuard): Evidence {
        check(canCheck(w, session) && WorkoutSyncManager.isWorkoutUploadActive(w.id.toLong()).not()) {
            "当前记录无法检查，请等待运动或正在进行的上传结束"
        }
        // afterEnd holds for any upload status other than Uploaded.
        val afterEnd = w.uploadStatus != Enums.UploadStatus.Uploaded
        check(!afterEnd || WorkoutFullFit.needsContinuationRematch(w)) { "此记录没有可核对的续骑分段" }
        val localPoints = WorkoutFullFit.readPoints(w)
        try {
            WorkoutFullFit.requireLocalCoverage(w, localPoints)
        } catch (e: IllegalStateException) {
            throw IllegalStateException("无法确认原手机上的轨迹点完整。请保留应用数据，并向客服提供轨迹编号。", e)
        }
        // Point times are milliseconds and are cut to whole seconds to match the cloud fixes.
        val local = localPoints.map { Fix(it.time / 1000, it.latitude, it.longitude) }
        val workoutResponse = PacePayload.parse(session.read { BiciHttpClient.lapInfo(w.serverId) }.toBlocking().single(), w.serverId)
        val cloudRecord = workoutResponse.legacyWorkout()
        // Start times are compared in whole seconds.
        val sameRecord = cloudRecord.get("user").asLong == session.userId &&
            cloudRecord.get("start_time").asLong / 1000 == w.startTime / 1000 &&
            cloudRecord.get("sport").asInt == w.sport && cloudRecord.get("category")?.asInt != 1 &&
            cloudRecord.get("map_hidden").asInt == 0 && (cloudRecord.get("title")?.asString.orEmpty() == w.title.orEmpty())
        check(sameRecord) { "本机与云端记录不一致，无法安全修复" }
        val endMatches = cloudRecord.get("end_time").asLong / 1000 == w.endTime / 1000 &&
            abs(cloudRecord.get("distance").asDouble - w.distance) <= 1 &&
            abs(cloudRecord.get("duration").asLong - w.duration) <= 2
        // beforeEnd allows a cloud record that ends earlier than the local one but not before its
        // start, with distance and duration no more than 1 and 2 units over local.
        val beforeEnd = afterEnd &&
            cloudRecord.get("end_time").asLong / 1000 < w.endTime / 1000 &&
            w.startTime / 1000 <= cloudRecord.get("end_time").asLong / 1000 &&
            cloudRecord.get("distance").asDouble <= w.distance + 1 &&
            cloudRecord.get("duration").asLong <= w.duration + 2
        check(endMatches || beforeEnd) { "本机与云端运动汇总不一致，无法安全修复" }
        val cloudArray = JSONArray(session.read { BiciHttpClient.downloadAllPoints(w.uuid, w.serverId) }.toBlocking().single())
        val cloud = ArrayList<Fix>(cloudArray.length())
        for (i in 0 until cloudArray.length()) {
            val p = cloudArray.getJSONObject(i)
            cloud += Fix(p.getLong("time") / 1000, p.getDouble("latitude"), p.getDouble("longitude"))
        }
        val counts = workoutResponse.pointCount
        // && binds tighter than ||, so either a reported point count that differs from the
        // downloaded count or fewer local points than w.pointCounts gives INSUFFICIENT.
        val result = if (counts != null && counts.toLong() != cloud.size.toLong() || local.size < w.pointCounts) Result.INSUFFICIENT
        else compare(local, cloud, afterEnd).let {
            // When only beforeEnd held, nothing but PENDING_CONTINUATION is accepted.
            if (beforeEnd && it != Result.PENDING_CONTINUATION) Result.INSUFFICIENT else it
        }
        return Evidence(w.serverId, local, cloud, workoutResponse.signature, result)
    }
}
