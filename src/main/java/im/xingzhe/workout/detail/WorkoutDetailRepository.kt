/*
 * Fetches a workout's detail from the server, merges it with the stored workout row and saves the
 * result. It also keeps a per-session, per-server-id cache of the raw payload, of named sections
 * and of point-download markers. refresh runs fetchDetail on the IO scheduler, which parses the
 * response and rebuilds a snapshot inside a database transaction, writing the cache only after
 * commit. A fingerprint taken before the request is compared with the row re-read inside the
 * transaction, so edits made meanwhile abort the save. Session and cache guards are re-checked
 * around each blocking step. Full mode works on Workout rows and the other mode on WorkoutOther
 * rows.
 */
package im.xingzhe.workout.detail

import com.alibaba.fastjson.JSON
import com.orm.SugarRecord
import im.xingzhe.App
import im.xingzhe.model.WorkoutContinuation
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.Workout
import im.xingzhe.model.database.WorkoutOther
import im.xingzhe.model.json.ServerUser
import im.xingzhe.model.workoutnew.WorkoutDetailMetaUpdater
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import im.xingzhe.util.Enums
import org.json.JSONObject
import retrofit2.HttpException
import rx.Observable
import rx.schedulers.Schedulers
import java.io.File
import kotlin.math.max

/**
 * The default cache and API client are bound to the captured session, and the client receives
 * session::requireCurrent as its guard.
 */
class WorkoutDetailRepository(
    val serverId: Long,
    val session: SessionGuard = SessionGuard.capture(),
    val cache: WorkoutDetailCache = WorkoutDetailCache.create(serverId, session),
    private val service: WorkoutDetailApi = XossRetrofitApiClient.getInstance()
        .createGuarded(WorkoutDetailApi::class.java, session::requireCurrent)
) {
    /**
     * Returns null when there is no "detail" entry and also when parsing fails, because parse
     * errors are swallowed.
     */
    fun cachedPayload(): WorkoutDetailPayload? =
        cache.read("detail")?.let { runCatching { WorkoutDetailPayload.parse(it, serverId) }.getOrNull() }

    /**
     * Builds a snapshot from local data without any network call. A local recording wins even over
     * the "unavailable" marker. Otherwise that marker hides everything. Without a payload,
     * non-full mode gives null, while full mode returns the bare row only if startTime > 0.
     */
    fun cached(id: Long, full: Boolean): WorkoutDetailSnapshot? {
        session.requireCurrent()
        val workout = findWorkout(id, full) ?: return null
        if (isLocalRecording(workout)) return WorkoutDetailSnapshot(workout, null, null)
        if (cache.read("unavailable") != null) return null
        val payload = cachedPayload()
        if (!full && payload == null) return null
        if (payload == null) {
            return if (workout.startTime > 0) WorkoutDetailSnapshot(workout, null, null) else null
        }
        return buildSnapshot(payload, workout, full)
    }

    /**
     * defer runs fetchDetail on each subscription on the IO thread, not when refresh is called, so
     * the guards are checked at that moment.
     */
    fun refresh(workout: IWorkout?, full: Boolean): Observable<WorkoutDetailSnapshot> =
        Observable.defer { fetchDetail(workout, full) }.subscribeOn(Schedulers.io())

    private fun fetchDetail(baseline: IWorkout?, full: Boolean): Observable<WorkoutDetailSnapshot> {
        cache.requireCurrent()
        val baselineFingerprint = baseline?.fingerprint()
        return service.detail(serverId).map { body ->
            val raw = body.use { it.string() }
            cache.requireCurrent()
            val payload = WorkoutDetailPayload.parse(raw, serverId).preserving(cachedPayload())
            val db = SugarRecord.getSugarDb().db
            // Re-reading, checking and saving form one unit. Any error() throws out of the block,
            // and the finally ends the transaction without success, so nothing is committed.
            db.beginTransaction()
            val snapshot = try {
                // With no baseline the id is 0, so findWorkout looks the row up by serverId and no
                // fingerprint check is made.
                val current = findWorkout(baseline?.id ?: 0L, full)
                if (baseline != null && current?.fingerprint() != baselineFingerprint) error("Workout changed during refresh")
                cache.requireCurrent()
                val snapshot = buildSnapshot(payload, current, full)
                when (val value = snapshot.workout) {
                    is Workout -> {
                        // The check runs on the re-read row, so a row that turned into a local
                        // recording during the request is not overwritten.
                        if (isLocalRecording(current)) error("Recording changed during refresh")
                        val segments = value.segmentKM
                        // Pace points stored under this uuid are deleted before savePacePoint
                        // runs. segmentKM is then cleared so it is not saved on the workout row.
                        if (!segments.isNullOrBlank() && !value.uuid.isNullOrBlank()) {
                            WorkoutDatabaseHelper.deletePacePoint("WORKOUT_UUID=?", arrayOf(value.uuid))
                            value.savePacePoint()
                            value.segmentKM = null
                        }
                        if (WorkoutDatabaseHelper.save(value) <= 0) error("Cannot save workout")
                    }
                    else -> if ((value as WorkoutOther).save() <= 0) error("Cannot save workout")
                }
                cache.requireCurrent()
                db.setTransactionSuccessful()
                snapshot
            } finally {
                db.endTransaction()
            }
            // Cache writes follow the commit, so a rolled-back save leaves the cache untouched.
            // Removing "unavailable" lets cached() return data again.
            cache.write("detail", payload.toString())
            cache.remove("unavailable")
            snapshot
        }
    }

    fun <T> section(name: String, parse: (String) -> T): Observable<T> =
        Observable.defer { loadSection(name, parse) }.subscribeOn(Schedulers.io())

    /**
     * Points count as current when the "points" entry under the payload signature equals
     * pointCounts as text. For example, 1200 points with a cached "1200" gives true, and 0 points
     * always gives false. Without a payload, only local recordings count as current.
     */
    fun hasCurrentPoints(snapshot: WorkoutDetailSnapshot): Boolean {
        val payload = snapshot.payload ?: return isLocalRecording(snapshot.workout)
        return snapshot.workout.pointCounts > 0 &&
            cache.read("points", payload.signature) == snapshot.workout.pointCounts.toString()
    }

    fun requireCurrentPoints(snapshot: WorkoutDetailSnapshot) {
        cache.requireCurrent()
        // The full flag is derived from the snapshot's type, so the same table is read again.
        val current = findWorkout(snapshot.workout.id ?: 0L, snapshot.workout is Workout)
        if (current?.fingerprint() != snapshot.workout.fingerprint() || isLocalRecording(current)) {
            error("Workout changed during point download")
        }
    }

    /**
     * Snapshots without a payload pass the check but record nothing. A count of 0 is never
     * written.
     */
    fun markPoints(snapshot: WorkoutDetailSnapshot) {
        requireCurrentPoints(snapshot)
        val payload = snapshot.payload ?: return
        if (snapshot.workout.pointCounts > 0) cache.write("points", snapshot.workout.pointCounts.toString(), payload.signature)
    }

    /**
     * Full mode looks the row up by local id when id > 0 and by serverId otherwise, checks its
     * owner and recounts pointCounts from the stored points. A row whose serverId differs from a
     * positive serverId is rejected.
     */
    private fun findWorkout(id: Long, full: Boolean): IWorkout? {
        session.requireCurrent()
        return (if (full) {
            (if (id > 0) Workout.getById(id) else Workout.getByServerId(serverId))?.also { value ->
                session.requireOwner(value.userId)
                value.pointCounts = value.countByWorkout
            }
        } else WorkoutOther.getByServerId(serverId)?.also { it.pointCounts = it.countByWorkout })?.also {
            if (serverId > 0L && it.serverId != serverId) throw IllegalArgumentException("Wrong cached workout")
        }
    }

    /**
     * End times are compared in whole seconds, and a missing end_time counts as 0, so any positive
     * local end wins. For example, local 125_900 against remote 125_000 gives 125 vs 125, so the
     * server copy is used; local 126_000 gives 126 > 125, so a clone of the local row is returned.
     */
    private fun buildSnapshot(payload: WorkoutDetailPayload, baseline: IWorkout?, full: Boolean): WorkoutDetailSnapshot {
        // A local record that ended later than the server copy is kept as it is
        if (baseline is Workout && baseline.isFullData &&
            isLocalEndNewer(baseline.endTime, payload.workout.number("end_time")?.toLong() ?: 0L)
        ) return WorkoutDetailSnapshot(baseline.clone(), null, null)
        val json = payload.legacyWorkout()
        val supplement = payload.supplement()
        // Server fields fill the new object. In full mode, baseline values are kept for keys the
        // server omits, and device-side fields are always taken from the baseline.
        val workout: IWorkout = if (full) {
            Workout(JSONObject(json.toString()), true).also { value ->
                session.requireOwner(value.userId)
                // A server copy without a user id is assigned to the session user.
                if (value.userId == 0L) value.userId = session.userId
                value.id = baseline?.id
                value.isFullData = true
                // Stopped, uploaded and synchronised, so isLocalRecording treats the result as
                // remote whenever its serverId is positive.
                value.workStatus = Workout.STATUS_STOPED
                value.uploadStatus = Enums.UploadStatus.Uploaded
                value.isSynchronise = true
                (baseline as? Workout)?.let { existing ->
                    if (value.sportEditable == null) value.sportEditable = existing.sportEditable
                    value.continuationDataVersion = existing.continuationDataVersion
                    if (!json.has("credits")) value.credits = existing.credits
                    if (!json.has("slope_grade_max")) value.slopeGradeMax = existing.slopeGradeMax
                    if (!json.has("is_segment")) {
                        // A non-empty supplement list gives 1 and an empty one gives 0. A null
                        // list keeps the existing value.
                        value.matchedSegments = supplement.matchedSegments?.let { if (it.isNotEmpty()) 1 else 0 }
                            ?: existing.matchedSegments
                    }
                    if (!json.has("threed_workout")) value.threedWorkout = existing.threedWorkout
                    if (!json.has("category")) value.category = existing.category
                    if (!json.has("uuid")) value.uuid = existing.uuid
                    value.rightPedalBalance = existing.rightPedalBalance
                    value.avgLeftTorqueEffectiveness = existing.avgLeftTorqueEffectiveness
                    value.avgRightTorqueEffectiveness = existing.avgRightTorqueEffectiveness
                    value.avgLeftPedalSmoothness = existing.avgLeftPedalSmoothness
                    value.avgRightPedalSmoothness = existing.avgRightPedalSmoothness
                    value.avgCombinedPedalSmoothness = existing.avgCombinedPedalSmoothness
                    value.fitPath = existing.fitPath
                    // Taking the max means a refresh never lowers the local count.
                    value.typeChangeCount = max(existing.typeChangeCount, value.typeChangeCount)
                    if (existing.isFit) value.isFit = true
                    value.uploadTime = existing.uploadTime
                    value.lastUpload = existing.lastUpload
                    value.equipmentInfo = existing.equipmentInfo
                    if (value.thumbnail.isNullOrBlank()) value.thumbnail = existing.thumbnail
                }
                // Server equipment info replaces the copied value only when it is a JSON array.
                payload.workout["equipment_info"]?.takeIf { it.isJsonArray }?.let { value.equipmentInfo = it.toString() }
            }
        } else {
            // The server's "id" is removed so it cannot land in the local id, which is set from
            // the baseline just below.
            json.remove("id")
            JSON.parseObject(json.toString(), WorkoutOther::class.java).also { value ->
                value.id = baseline?.id
                value.serverId = serverId
                // The deep copy lets the key renaming below leave the payload's own tree
                // unchanged.
                payload.data["user"]?.takeIf { it.isJsonObject }?.asJsonObject?.deepCopy()?.let { user ->
                    // Copy server field names to the names ServerUser reads, unless already present
                    mapOf("skin" to "license_number_skin", "skin_color" to "license_number_color", "pic_url" to "avatar")
                        .forEach { (from, to) ->
                            if (!user.has(to)) user[from]?.let { user.add(to, it) }
                        }
                    value.user = ServerUser(JSONObject(user.toString())).also {
                        // Uses "userid" first, then "id", and falls back to 0.
                        it.userId = (user.number("userid") ?: user.number("id") ?: 0.0).toLong()
                    }
                }
            }
        }
        // pointCounts comes from the baseline row, as counted in findWorkout, or is 0 without one.
        // trackSegments falls back to the baseline when the supplement has none.
        when (workout) {
            is Workout -> {
                workout.pointCounts = baseline?.pointCounts ?: 0L
                workout.trackSegments = supplement.matchedSegments ?: baseline?.trackSegments
            }
            is WorkoutOther -> {
                workout.pointCounts = baseline?.pointCounts ?: 0L
                workout.trackSegments = supplement.matchedSegments ?: baseline?.trackSegments
            }
        }
        WorkoutDetailMetaUpdater.applyTo(workout, supplement)
        return WorkoutDetailSnapshot(workout, supplement, payload)
    }

    /**
     * Sections are keyed by the cached payload's signature, or an empty signature when no payload
     * is cached. A cached entry that fails validation or parsing falls through to the network.
     */
    private fun <T> loadSection(name: String, parse: (String) -> T): Observable<T> {
        cache.requireCurrent()
        val signature = cachedPayload()?.signature.orEmpty()
        val cached = cache.read(name, signature)
        if (cached != null) runCatching {
            WorkoutDetailPayload.validateSection(name, cached)
            parse(cached)
        }.getOrNull()?.let { return Observable.just(it) }
        return service.section(serverId, name).map { body ->
            val raw = body.use { it.string() }
            cache.requireCurrent()
            WorkoutDetailPayload.validateSection(name, raw)
            // The response is written only after validation and parsing succeed, so a bad body is
            // never cached.
            parse(raw).also { cache.write(name, raw, signature) }
        }
    }

    companion object {
        // Joins the fields whose change invalidates a running refresh or download
        private fun IWorkout.fingerprint(): String {
            // For WorkoutOther the Workout-only fields are null and join as "null", so
            // fingerprints of the two types stay distinct.
            val workout = this as? Workout
            return listOf(
                id, serverId, uuid, title, description, sport, startTime, endTime,
                distance, duration, uploadStatus, workout?.workStatus, workout?.modifyTime,
                workout?.sportEditable, workout?.continuationDataVersion
            ).joinToString("|")
        }

        /**
         * Only full-data Workout rows qualify, and any one of no server id, an unstopped status or
         * an upload status other than Uploaded marks them as local.
         */
        fun isLocalRecording(workout: IWorkout?): Boolean =
            workout is Workout &&
                workout.isFullData &&
                (workout.serverId <= 0L ||
                    workout.workStatus != Workout.STATUS_STOPED ||
                    workout.uploadStatus != Enums.UploadStatus.Uploaded)

        // Compares whole seconds
        internal fun isLocalEndNewer(localEndTime: Long, remoteEndTime: Long): Boolean =
            localEndTime / 1000L > remoteEndTime / 1000L

        /**
         * Walks the whole cause chain, and a 401, 403 or 404 at any level counts. Other throwables
         * map to 0 and never match.
         */
        fun unavailable(error: Throwable): Boolean = generateSequence(error) { it.cause }.any { item ->
            val code = when (item) {
                is WorkoutDetailUnavailable -> item.code
                is HttpException -> item.code()
                else -> 0
            }
            code in listOf(401, 403, 404)
        }

        @JvmStatic
        fun refreshContinuation(
            workout: Workout,
            session: SessionGuard,
            requireCurrent: Runnable
        ): Observable<Workout> =
            Observable.defer {
                // Combines the session check with the caller's check and is passed to both the
                // cache and the service, so every guarded step runs both.
                fun requireSession() = session.requireCurrent().also { requireCurrent.run() }
                requireSession()
                WorkoutContinuation.requireUnchanged(workout, session.userId)
                val cache = WorkoutDetailCache(
                    File(App.getContext().cacheDir, "workout_detail_v1"),
                    session.userId,
                    workout.serverId,
                    ::requireSession
                )
                val service = XossRetrofitApiClient.getInstance()
                    .createGuarded(WorkoutDetailApi::class.java, ::requireSession)
                // Uploaded workouts take the full refresh path. Otherwise only the sportEditable
                // permission is copied onto the local row, and the other server fields are
                // discarded.
                if (workout.uploadStatus == Enums.UploadStatus.Uploaded) {
                    return@defer WorkoutDetailRepository(workout.serverId, session, cache, service)
                        .refresh(workout, true)
                        .map { snapshot -> snapshot.workout as Workout }
                }
                service.detail(workout.serverId).map { body ->
                    val json = body.use { it.string() }
                    val full = WorkoutDetailPayload.parse(json, workout.serverId).legacyWorkout().toString()
                    val updated = Workout(JSONObject(full), true).also { value ->
                        session.requireOwner(value.userId)
                    }
                    val db = SugarRecord.getSugarDb().db
                    db.beginTransaction()
                    try {
                        requireSession()
                        WorkoutContinuation.requireUnchanged(workout, session.userId)
                        // The row is re-read by id inside the transaction after the unchanged
                        // check.
                        val target = Workout.getById(workout.id)
                            ?: error("Continuation target disappeared")
                        val permission = updated.sportEditable
                        // A null permission from the server leaves the local value untouched.
                        if (permission != null) target.sportEditable = permission
                        if (WorkoutDatabaseHelper.save(target) <= 0L) {
                            error("Cannot save continuation permission")
                        }
                        requireSession()
                        db.setTransactionSuccessful()
                        target
                    } finally {
                        db.endTransaction()
                    }
                }
            }.subscribeOn(Schedulers.io())
    }
}
