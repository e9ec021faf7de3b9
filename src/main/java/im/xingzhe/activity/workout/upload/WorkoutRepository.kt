/*
 * Builds and sends the server requests that upload, update and merge workout records, returning
 * either an Rx Observable or suspend-function results. Each upload method picks between a lazily
 * created shared API instance and a guarded one built per call when a requireSession callback is
 * given, and only the guarded client receives that callback. Multipart bodies are built here: FIT
 * uploads carry the file with its lowercase MD5, while the JSON upload flattens the workout's
 * fields into text parts and may attach a compressed file. Merging delegates to
 * mergeWorkoutRequest, handing it lambdas that read the current user, sign-in state version and
 * failure text from the App.
 */
package im.xingzhe.activity.workout.upload

import com.blankj.utilcode.util.FileUtils
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.web.GenericResponse
import im.xingzhe.activity.workout.upload.data.WorkoutMergeRequest
import im.xingzhe.activity.workout.upload.data.WorkoutMergeResponse
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.model.database.Workout
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import im.xingzhe.sync.WorkoutFitUpload
import im.xingzhe.util.logging.LogCategory
import im.xingzhe.util.logging.XLogManager
import java.io.File
import java.io.IOException
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import rx.Observable
import workout.WorkoutUploadResult
import kotlin.math.roundToInt

/**
 * Instances come from the companion SingletonHolder, which is given the no-argument constructor
 * reference.
 */
class WorkoutRepository {

    companion object : SingletonHolder<WorkoutRepository>(::WorkoutRepository) {

        private fun createApi(): WorkoutUploadApi {
            return XossRetrofitApiClient.getInstance().create(WorkoutUploadApi::class.java)
        }

        /**
         * Passed to mergeWorkoutRequest inside a lambda, so the id is read whenever that lambda
         * runs rather than once when mergeWorkouts is called; the same holds for the version and
         * message below.
         */
        private fun readUserId(app: App): Long {
            return app.userId_2
        }

        private fun readSigninStateVersion(app: App): Long {
            return app.signinStateVersion
        }

        private fun getMergeFailedMessage(app: App): String {
            return app.getString(R.string.workout_merge_failed)
        }

        /**
         * Unlike createApi, this goes through createGuarded with requireSession, and a new API
         * instance is built for every merge call.
         */
        private fun createMergeCall(request: WorkoutMergeRequest, requireSession: () -> Unit): Call<WorkoutMergeResponse> {
            return XossRetrofitApiClient.getInstance()
                .createGuarded(WorkoutUploadApi::class.java, requireSession)
                .mergeWorkouts(request)
        }

        /**
         * The filename is null, so the part is a plain form field with a text/plain body rather
         * than a file attachment.
         */
        private fun createTextPart(name: String, value: String): okhttp3.MultipartBody.Part {
            val body = value.toRequestBody("text/plain".toMediaTypeOrNull())
            return okhttp3.MultipartBody.Part.createFormData(name, null, body)
        }
    }

    /**
     * Created on first access and reused afterwards; the upload methods fall back to it only when
     * no requireSession callback is supplied.
     */
    private val api: WorkoutUploadApi by lazy {
        createApi()
    }

    /**
     * The context is captured once here, but the user id, sign-in version and fallback message are
     * read from it only when mergeWorkoutRequest invokes the lambdas.
     */
    fun mergeWorkouts(orderedServerIds: List<Long>): Observable<Long> {
        val context = App.getContext()
        return mergeWorkoutRequest(
            orderedServerIds = orderedServerIds,
            currentUser = { readUserId(context) },
            currentVersion = { readSigninStateVersion(context) },
            fallbackMessage = { getMergeFailedMessage(context) },
            createCall = { request, requireSession -> createMergeCall(request, requireSession) },
        )
    }

    suspend fun updateFit(
        serverId: String,
        fitFile: File,
        requireSession: (() -> Unit)? = null,
    ): GenericResponse<WorkoutUploadResult> {
        // A non-null requireSession yields a fresh guarded client; null falls back to the shared
        // lazy api, so updateFit(id, file) without a callback reuses the cached instance.
        val api = requireSession?.let {
            XossRetrofitApiClient.getInstance()
                .createGuarded(WorkoutUploadApi::class.java, it)
        } ?: this@WorkoutRepository.api
        // Sends three parts: the server id as text, the file always named workout.fit whatever its
        // real name, and the file's MD5 hex digest lowercased with Locale.ROOT so the result does
        // not depend on the device locale.
        return api.updateFit(
            serverId.toRequestBody("text/plain".toMediaTypeOrNull()),
            MultipartBody.Part.createFormData(
                "fit_file",
                "workout.fit",
                fitFile.asRequestBody("application/octet-stream".toMediaTypeOrNull()),
            ),
            FileUtils.getFileMD5ToString(fitFile).lowercase(Locale.ROOT)
                .toRequestBody("text/plain".toMediaTypeOrNull()),
        )
    }

    /**
     * Always uses the guarded client because requireSession is mandatory here; use { } closes the
     * returned body without reading it, so failures reach the caller only as exceptions.
     */
    suspend fun updateTitle(serverId: Long, title: String, requireSession: () -> Unit) {
        XossRetrofitApiClient.getInstance()
            .createGuarded(WorkoutUploadApi::class.java, requireSession)
            .updateTitle(serverId, mapOf("title" to title))
            .use { }
    }

    suspend fun uploadFitWorkout(
        workout: Workout,
        fitFile: File,
        requireSession: (() -> Unit)? = null,
    ): String {
        // All parts are built once, outside the retry block, so every attempt resends the same
        // values; a null title or description becomes an empty string, and fit_filename carries
        // the file's real name while the file part itself is named workout.fit.
        val requestName = okhttp3.MultipartBody.Part.createFormData("name", workout.title ?: "")
        val requestDesc = okhttp3.MultipartBody.Part.createFormData("detail", workout.description ?: "")
        val fitFileName = okhttp3.MultipartBody.Part.createFormData("fit_filename", fitFile.name)
        val md5Part = okhttp3.MultipartBody.Part.createFormData("md5", FileUtils.getFileMD5ToString(fitFile).lowercase(Locale.ROOT))
        val fitFilePart = okhttp3.MultipartBody.Part.createFormData(
            "fit_file",
            "workout.fit",
            fitFile.asRequestBody("application/octet-stream".toMediaTypeOrNull()),
        )
        // WorkoutFitUpload.retry receives requireSession and the block; the guarded client is
        // recreated inside the block on each attempt, and the response body is read fully as a
        // string and closed by use.
        return WorkoutFitUpload.retry(requireSession) {
            val api = requireSession?.let {
                XossRetrofitApiClient.getInstance()
                    .createGuarded(WorkoutUploadApi::class.java, it)
            } ?: this@WorkoutRepository.api
            api.uploadFitWorkout(
                listOf(requestName, requestDesc, fitFileName, md5Part, fitFilePart)
            ).use { response ->
                response.string()
            }
        }
    }

    /**
     * Appends one text part per field to the caller's list in a fixed order and returns nothing.
     * Distances, elevations and extra-info values are rounded to whole numbers, so 1234.5 is sent
     * as 1235 and 12.4 as 12, while durations, grades, speed and power metrics go through toString
     * unrounded.
     */
    private fun addWorkoutFields(workout: Workout, list: MutableList<okhttp3.MultipartBody.Part>) {
        val workoutId = workout.id
        // When this lookup returns null, the maxAltitude, avgAltitude and powerMax parts are left
        // out entirely rather than sent empty.
        val extraInfo = Workout.getWorkoutExtraInfo(workoutId)

        list.add(createTextPart("distance", roundDoubleToString(workout.distance)))
        list.add(createTextPart("downDistance", roundDoubleToString(workout.downDistance)))
        list.add(createTextPart("downDuration", workout.getDownDuration().toString()))
        list.add(createTextPart("duration", workout.getDuration().toString()))
        list.add(createTextPart("elevationGain", roundFloatToString(workout.elevationGain)))
        list.add(createTextPart("elevationLoss", roundFloatToString(workout.elevationLoss)))
        list.add(createTextPart("endTime", workout.endTime.toString()))
        list.add(createTextPart("flatDistance", roundDoubleToString(workout.flatDistance)))
        list.add(createTextPart("flatDuration", workout.flatDuration.toString()))
        list.add(createTextPart("hidden", workout.hidden.toString()))
        // clientId comes from getId(), the same id used for the extra-info lookup above, while
        // serverId below is sent as a separate field.
        list.add(createTextPart("clientId", workout.getId().toString()))
        list.add(createTextPart("lastUpload", workout.lastUpload.toString()))
        list.add(createTextPart("maxGrade", workout.getMaxGrade().toString()))
        list.add(createTextPart("minGrade", workout.getMinGrade().toString()))
        list.add(createTextPart("serverId", workout.getServerId().toString()))
        list.add(createTextPart("sport", workout.sport.toString()))
        list.add(createTextPart("startTime", workout.startTime.toString()))
        list.add(createTextPart("title", workout.title ?: ""))
        list.add(createTextPart("desc", workout.description ?: ""))
        list.add(createTextPart("upDistance", roundDoubleToString(workout.upDistance)))
        list.add(createTextPart("upDuration", workout.getUpDuration().toString()))
        list.add(createTextPart("uploadStatus", workout.uploadStatus.toString()))
        list.add(createTextPart("userId", workout.userId.toString()))
        list.add(createTextPart("uuid", workout.uuid ?: ""))

        list.add(createTextPart("maxCadence", workout.maxCadence.toString()))
        list.add(createTextPart("avgCadence", workout.avgCadence.toString()))
        list.add(createTextPart("startCadence", workout.startCadence.toString()))
        list.add(createTextPart("endCadence", workout.endCadence.toString()))

        list.add(createTextPart("maxHeartRate", workout.maxHeartrate.toString()))
        list.add(createTextPart("avgHeartRate", workout.avgHeartrate.toString()))

        list.add(createTextPart("startWheel", workout.startWheel.toString()))
        list.add(createTextPart("endWheel", workout.endWheel.toString()))
        list.add(createTextPart("maxWheelRpm", workout.maxWheelRevolution.toString()))

        list.add(createTextPart("locSource", workout.locSource.toString()))
        list.add(createTextPart("heartSource", workout.heartSource.toString()))
        list.add(createTextPart("cadenceSource", workout.cadenceSource.toString()))
        list.add(createTextPart("segmentIndex", workout.segmentIndex ?: ""))

        // The argument 350 is passed as is; the result goes straight into createTextPart, which
        // takes a non-null String, so it has no empty-string fallback like the fields below.
        val kmSample = workout.getSegmentKMSample(350)
        list.add(createTextPart("segmentsKm", kmSample))
        list.add(createTextPart("segmentsSport", workout.segmentSport ?: ""))
        list.add(createTextPart("segmentsHr", workout.segmentHr ?: ""))
        list.add(createTextPart("segmentsCa", workout.segmentCa ?: ""))

        list.add(createTextPart("step", workout.step.toString()))
        list.add(createTextPart("calories", workout.getCalorie().toString()))
        list.add(createTextPart("maxSpeed", workout.maxSpeed.toString()))
        list.add(createTextPart("encodingPoints", workout.getEncodingPoints() ?: ""))

        if (extraInfo != null) {
            list.add(createTextPart("maxAltitude", roundDoubleToString(extraInfo.maxAltitude)))
            list.add(createTextPart("avgAltitude", roundDoubleToString(extraInfo.avgAltitude)))
            list.add(createTextPart("powerMax", roundDoubleToString(extraInfo.maxPower)))
        }
        list.add(createTextPart("powerSource", workout.getPowerSource().toString()))
        list.add(createTextPart("powerNP", workout.getPowerNP().toString()))
        list.add(createTextPart("powerIF", workout.getPowerIF().toString()))
        list.add(createTextPart("powerVI", workout.getPowerVI().toString()))
        list.add(createTextPart("powerTSS", workout.getPowerTSS().toString()))
        list.add(createTextPart("powerFTP", workout.getPowerFTP().toString()))

        list.add(createTextPart("category", workout.getCategory().toString()))
        list.add(createTextPart("merge_record", workout.getMergeRecord() ?: ""))
    }

    /**
     * roundToInt rounds ties toward positive infinity, e.g. 2.5 becomes 3 and -2.5 becomes -2;
     * values beyond the Int range clamp to Int.MAX_VALUE or Int.MIN_VALUE, and NaN throws
     * IllegalArgumentException.
     */
    private fun roundDoubleToString(value: Double): String {
        return value.roundToInt().toString()
    }

    private fun roundFloatToString(value: Float): String {
        return value.roundToInt().toString()
    }

    /**
     * IOException from reading the file or the response propagates to the caller; the annotation
     * exposes it to Java callers.
     */
    @Throws(IOException::class)
    suspend fun uploadJsonWorkout(
        workout: Workout,
        xzFile: File?,
        md5: String?,
        requireSession: (() -> Unit)? = null,
    ): String {
        val list = ArrayList<okhttp3.MultipartBody.Part>()

        addWorkoutFields(workout, list)

        // The file is attached only when xzFile is non-null and md5 is non-null and non-empty;
        // otherwise the request carries only the field parts. The log below repeats the same check
        // for file_bytes.
        if (xzFile != null && md5 != null && md5.isNotEmpty()) {
            // The sent file name is the current time in milliseconds plus .xz, independent of
            // xzFile's own name, and the body is sent as application/x-gzip.
            val uploadFileName = "${System.currentTimeMillis()}.xz"
            list.add(
                okhttp3.MultipartBody.Part.createFormData(
                    "upload_file_name",
                    uploadFileName,
                    xzFile.asRequestBody("application/x-gzip".toMediaTypeOrNull()),
                ),
            )
            // A null filename makes md5File a plain form field holding the digest text.
            list.add(
                okhttp3.MultipartBody.Part.createFormData(
                    "md5File",
                    null,
                    md5.toRequestBody("text/plain".toMediaTypeOrNull()),
                ),
            )
        }

        // Logged after all parts are added, so field_count covers every part: 53 with no extra
        // info and no file, 56 when extra info exists, 58 when the file and md5 are attached as
        // well. file_bytes is the xz file's length, or 0 when nothing is attached.
        XLogManager.event(
            LogCategory.SYNC,
            "WorkoutRepository",
            "upload.request_prepared",
            mapOf(
                "workout_id" to workout.id,
                "field_count" to list.size,
                "file_bytes" to if (xzFile != null && md5 != null && md5.isNotEmpty()) {
                    xzFile.length()
                } else {
                    0L
                },
            ),
        )

        // The callback runs once directly before the request, in addition to being handed to the
        // guarded client created below.
        requireSession?.invoke()

        val api = requireSession?.let {
            XossRetrofitApiClient.getInstance()
                .createGuarded(WorkoutUploadApi::class.java, it)
        } ?: this@WorkoutRepository.api
        // string() reads the whole response body, which also closes it, so no use block is needed
        // here.
        return api.uploadJsonWorkout(list).string()
    }
}
