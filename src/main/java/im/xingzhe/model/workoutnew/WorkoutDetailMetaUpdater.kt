/*
 * Turns a server workout-detail response, given as raw JSON or an already parsed result, into
 * either a WorkoutLapBean for display or field updates on local workout rows. Parsing accepts an
 * envelope with code and data, or a bare data object, and rejects any non-null code other than 0
 * or 200. Top-level meta fields and the nested workout object are merged, with nested values
 * winning, and the merged meta is copied onto the bean or onto the Workout and WorkoutOther rows
 * that match the server ID. A SessionGuard taken at call time is checked again before the row
 * lookup and before each save.
 */
package im.xingzhe.model.workoutnew

import com.google.gson.Gson
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.WorkoutLapBean
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.WorkoutOther
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.workout.detail.WorkoutPhoto

object WorkoutDetailMetaUpdater {
    private val gson = Gson()

    /** Merge workout meta into the local DB rows for the given server workout ID. */
    @JvmStatic
    fun updateLocalWorkouts(serverId: Long, json: String?) {
        // The session is captured here, before parsing, so that every later requireCurrent check
        // is made against the session as it was when this call started.
        val session = SessionGuard.capture()
        updateLocalWorkouts(serverId, json, session)
    }

    @JvmStatic
    fun updateLocalWorkouts(serverId: Long, json: String?, session: SessionGuard) {
        val data = parseData(json) ?: return
        updateLocalWorkouts(serverId, data, session)
    }

    @JvmStatic
    fun updateLocalWorkouts(serverId: Long, result: NewWorkoutResult?) {
        val code = result?.code
        // A missing code counts as success, and so do 0 and 200; a code of 401, for example,
        // returns without reading or writing any row.
        if (code != null && code != 0 && code != 200) return
        val data = result?.data ?: return
        val session = SessionGuard.capture()
        updateLocalWorkouts(serverId, data, session)
    }

    @JvmStatic
    fun buildLapBean(json: String?): WorkoutLapBean? {
        val data = parseData(json) ?: return null
        return buildLapBean(data)
    }

    @JvmStatic
    fun buildLapBean(result: NewWorkoutResult?): WorkoutLapBean? {
        val code = result?.code
        if (code != null && code != 0 && code != 200) return null
        return buildLapBean(result?.data ?: return null)
    }

    @JvmStatic
    fun applyTo(bean: WorkoutLapBean, workout: Workout?) {
        if (workout == null) return
        bean.manufacturer = workout.manufacturer
        bean.productId = workout.product
        bean.productName = workout.product_name
        // Only is_fit, avg_speed, workout_rating and is_ai_ready are guarded by null checks; the
        // manufacturer, product and name fields and aiShortAnalysis are copied even when null,
        // which clears any earlier value on the bean.
        if (workout.is_fit != null) bean.fit = workout.is_fit
        workout.avg_speed?.let { bean.avgSpeed = it.toDouble() }
        if (workout.workout_rating != null) bean.workoutRating = workout.workout_rating
        if (workout.is_ai_ready != null) bean.aiReady = workout.is_ai_ready
        bean.aiShortAnalysis = workout.ai_short_analysis
    }

    @JvmStatic
    fun applyTo(workout: im.xingzhe.model.database.Workout, meta: Workout?) {
        if (meta == null) return
        // The identity fields change only when manufacturer or product is present; see
        // applyDeviceIdentity.
        applyDeviceIdentity(workout, meta.manufacturer, meta.product, meta.product_name)
        meta.is_fit?.let { workout.isFit = it }
        if (meta.workout_rating != null) workout.workoutRating = meta.workout_rating
        meta.is_ai_ready?.let { workout.isAiReady = it }
    }

    @JvmStatic
    fun applyTo(workout: WorkoutOther, meta: Workout?) {
        if (meta == null) return
        applyDeviceIdentity(workout, meta.manufacturer, meta.product, meta.product_name)
        meta.is_fit?.let { workout.isFit = it }
        if (meta.workout_rating != null) workout.workoutRating = meta.workout_rating
        meta.is_ai_ready?.let { workout.isAiReady = it }
    }

    private fun buildLapBean(data: Data): WorkoutLapBean? {
        val laps = data.laps
        val workoutMeta = toMergedWorkoutMeta(data)
        val photoUrls = WorkoutPhotoUrls.fromPois(data.pois)
        // The nested workout value is preferred over the top-level one, and NaN or infinite values
        // become null.
        val maxAltitude = (data.workout?.max_altitude?.toDouble() ?: data.max_altitude)
            ?.takeIf { it.isFinite() }
        // The value is kept only when it lies strictly between 0 and 100, so 0 and 100 both become
        // null.
        val rightBalance = (data.workout?.right_balance ?: data.right_balance)
            ?.takeIf { it.isFinite() && it > 0 && it < 100 }
        val matchedSegments = WorkoutMatchedSegmentMapper.fromPayload(data)
        // The candidates are tried in order, and each must be finite, positive and within Int
        // range. toInt truncates, so a power_ftp of 0.5 becomes 0 and is skipped by firstOrNull; a
        // following other_info ftp of 250.0 then yields 250.
        val ftp = sequenceOf(
            data.workout?.power_ftp,
            data.workout?.other_info?.ftp,
            data.user?.ftp,
        )
            .mapNotNull { it?.takeIf { value -> value.isFinite() && value > 0 && value <= Int.MAX_VALUE } }
            .map { it.toInt() }
            .firstOrNull { it > 0 }
        val maxHr = data.user?.max_hr?.takeIf { it > 0 }
        // A bean is built if any single source carries data; photoUrls takes no part in this
        // check.
        if (
            laps == null &&
            workoutMeta == null &&
            data.pois == null &&
            maxAltitude == null &&
            rightBalance == null &&
            matchedSegments == null &&
            ftp == null &&
            maxHr == null
        ) {
            return null
        }
        // pois are serialized back to a JSON tree so that WorkoutPhoto.parse can read them, and
        // photosResolved tells a missing pois list apart from an empty one. The merged meta is
        // applied after construction.
        return WorkoutLapBean(
            laps,
            photoUrls = photoUrls!!,
            photos = WorkoutPhoto.parse(gson.toJsonTree(data.pois ?: emptyList<Any>()).asJsonArray),
            photosResolved = data.pois != null,
            maximumAltitudeMeters = maxAltitude,
            rightPedalBalancePercent = rightBalance,
            matchedSegments = matchedSegments,
            coloringFtpWatts = ftp,
            coloringMaximumHeartRate = maxHr,
        ).also { applyTo(it, workoutMeta) }
    }

    private fun toMergedWorkoutMeta(data: Data): Workout? {
        val base = toWorkoutMeta(data)
        val nested = data.workout ?: return base
        if (base == null) return nested
        // The three device fields move together as a group. If the nested manufacturer is "x" and
        // its product is null while the base product is 5, the result has product null, because
        // the nested object supplies the identity.
        val hasDeviceIdentity = nested.manufacturer != null || nested.product != null
        return nested.copy(
            manufacturer = if (hasDeviceIdentity) nested.manufacturer else base.manufacturer,
            product = if (hasDeviceIdentity) nested.product else base.product,
            product_name = if (hasDeviceIdentity) nested.product_name else base.product_name,
            avg_speed = nested.avg_speed ?: base.avg_speed,
            is_fit = nested.is_fit ?: base.is_fit,
            workout_rating = nested.workout_rating ?: base.workout_rating,
            is_ai_ready = nested.is_ai_ready ?: base.is_ai_ready,
            ai_short_analysis = nested.ai_short_analysis ?: base.ai_short_analysis,
        )
    }

    private fun toWorkoutMeta(data: Data): Workout? {
        // A product_name on its own does not produce a meta object.
        if (
            data.is_fit == null &&
            data.avg_speed == null &&
            data.workout_rating == null &&
            data.is_ai_ready == null &&
            data.manufacturer == null &&
            data.product == null &&
            data.ai_short_analysis == null
        ) {
            return null
        }
        return Workout(
            manufacturer = data.manufacturer,
            product = data.product,
            product_name = data.product_name,
            is_fit = data.is_fit,
            avg_speed = data.avg_speed,
            workout_rating = data.workout_rating,
            is_ai_ready = data.is_ai_ready,
            ai_short_analysis = data.ai_short_analysis,
        )
    }

    /**
     * This check is used only for bare objects without an envelope. An object that carries only
     * pois or user fields is not accepted as a payload.
     */
    private fun hasWorkoutDetailPayload(data: Data): Boolean =
        data.manufacturer != null || data.product != null || data.laps != null ||
            data.segments != null || data.workout != null ||
            data.is_fit != null || data.avg_speed != null || data.workout_rating != null ||
            data.is_ai_ready != null || data.ai_short_analysis != null ||
            data.max_altitude != null || data.right_balance != null

    private fun updateLocalWorkouts(serverId: Long, data: Data, session: SessionGuard) {
        // When the data carries no meta, no row is read or written.
        val meta = toMergedWorkoutMeta(data) ?: return
        session.requireCurrent()
        val dbWorkout = im.xingzhe.model.database.Workout.getByServerId(serverId)
        // The Workout row is changed only when the session owns its userId; the WorkoutOther row
        // below is updated without this owner check.
        if (dbWorkout != null && session.owns(dbWorkout.userId)) {
            applyTo(dbWorkout, meta)
            // The session is checked again after the fields are applied and just before the write.
            session.requireCurrent()
            WorkoutDatabaseHelper.save(dbWorkout)
        }
        WorkoutOther.getByServerId(serverId)?.let {
            applyTo(it, meta)
            session.requireCurrent()
            it.save()
        }
    }

    @JvmStatic
    fun applyTo(workout: IWorkout?, bean: WorkoutLapBean?) {
        if (workout == null || bean == null) return
        applyDeviceIdentity(workout, bean.manufacturer, bean.productId, bean.productName)
        // Only non-null bean values overwrite the workout, so absent flags leave stored values in
        // place.
        bean.fit?.let { workout.isFit = it }
        bean.workoutRating?.let { workout.workoutRating = it }
        bean.aiReady?.let { workout.isAiReady = it }
    }

    private fun applyDeviceIdentity(
        workout: IWorkout,
        manufacturer: String?,
        productId: Int?,
        productName: String?,
    ) {
        // When both manufacturer and productId are null, all three fields stay as they are.
        // Otherwise all three are overwritten, so a null productName clears the stored name.
        if (manufacturer == null && productId == null) return
        workout.manufacturer = manufacturer
        workout.productId = productId
        workout.productName = productName
    }

    private fun parseData(json: String?): Data? {
        if (json.isNullOrBlank()) return null
        try {
            // The JSON is read as an envelope first.
            val result = gson.fromJson(json, NewWorkoutResult::class.java)
            val code = result?.code
            if (code != null && code != 0 && code != 200) return null
            result?.data?.let { return it }
            // When the envelope yields no data, the same JSON is parsed again as a bare Data
            // object.
            val data = gson.fromJson(json, Data::class.java)
            if (data != null && hasWorkoutDetailPayload(data)) return data
        } catch (e: Exception) {
            // Malformed payloads are treated as having no detail data.
        }
        return null
    }
}
