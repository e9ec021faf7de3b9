/*
 * Holds the editing state for one workout's photos and pushes it to the server. It loads the
 * server's photo list into `existing` and imports picked images into `pending`: each image is
 * copied to a private cache directory, its EXIF read and its place found on the workout track.
 * Deleting a photo only queues its poi id in `removed`. `save` then runs one Rx chain: field edit,
 * cache invalidation, deletions, uploads (at most three at a time), then one create call for all
 * pending photos. The busy/importing/loading flags keep these operations from overlapping, and
 * every step re-checks the captured session. The `changes` counter tells observers to re-read the
 * state.
 */
package im.xingzhe.workout.detail

import android.app.Application
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParser
import im.xingzhe.R
import im.xingzhe.model.database.Workout
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import im.xingzhe.network.AliyunOssPostToken
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.util.Enums
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min

class WorkoutPhotoEditor(app: Application) : AndroidViewModel(app) {
    /**
     * Captured once per editor. Every network step and list mutation checks it, so results that
     * arrive after the account session has changed are dropped or turned into errors.
     */
    val session = SessionGuard.capture()
    /**
     * The guard lambda turns the IllegalStateException from a stale session into an IOException
     * with a session-changed message.
     */
    private val service = XossRetrofitApiClient.instance.createGuarded(WorkoutDetailApi::class.java) {
        try {
            session.requireCurrent()
        } catch (e: IllegalStateException) {
            throw IOException("账号会话已变化", e)
        }
    }
    /**
     * Copy-on-write lists because they are read and changed both on IO threads (coroutine and Rx
     * io scheduler) and on the main thread. `existing` holds server photos, `pending` holds
     * imported photos not yet recorded, `removed` holds poi ids waiting for deletion on save.
     */
    internal val existing = CopyOnWriteArrayList<WorkoutPhoto>()
    internal val pending = CopyOnWriteArrayList<Pending>()
    private val removed = CopyOnWriteArrayList<Long>()
    /**
     * A random name gives each editor instance its own cache folder, which onCleared deletes with
     * everything in it.
     */
    private val directory = File(app.cacheDir, "workout-photo-${UUID.randomUUID()}")
    private var request: Subscription? = null
    /**
     * Values last accepted by the server's edit call. It is null until the first successful edit,
     * so the first save always sends the edit.
     */
    private var fields: Map<String, Any?>? = null
    /**
     * Zero means initialize has not run yet. After the first call the editor is bound to that
     * workout id.
     */
    private var initialId = 0L
    /**
     * Only the count changes. Observers treat each increment as a signal to re-read the editor's
     * fields.
     */
    val changes = MutableLiveData(0)
    var loaded = false
        private set
    var busy = false
        private set
    var completed = false
        private set
    var loading = false
        private set
    var importing = false
        private set
    internal var initialPickerOpened = false
    var changed = false
        private set
    var error: String? = null
        private set
    /**
     * Set just before the create request and cleared once the outcome is known. While it is true,
     * import and remove are refused and the next save first checks the server before creating
     * again.
     */
    val needsReconciliation get() = uncertainCreate
    private var uncertainCreate = false

    fun clearError() {
        error = null
    }

    /** Remaining photo slots under [PHOTO_LIMIT]. */
    fun room() = (PHOTO_LIMIT - existing.size - pending.size).coerceAtLeast(0)

    /**
     * Copies the picked images into the cache directory, reads their metadata
     * and matches them to the workout track. Duplicates and images beyond
     * [room] are skipped and reported through [error].
     */
    fun importPhotos(uris: List<Uri>, workout: Workout) {
        // Imports are refused during a save, during another import, before photos are loaded, or
        // while a create result is unknown.
        if (busy || importing || !loaded || uncertainCreate) return
        importing = true
        error = null
        notifyChange()
        viewModelScope.launch {
            try {
                // Example: 5 URIs with 1 repeated and 1 already pending, with room() = 2, give
                // unique 4, fresh 3 and admitted 2. The extra fresh image is reported as over the
                // limit.
                val unique = uris.distinctBy(Uri::toString)
                val fresh = unique.filter { uri -> pending.none { it.source == uri.toString() } }
                val admitted = fresh.take(room())
                // The blocking copy and decode work runs on IO and returns only the number of
                // images that failed.
                val failures = withContext(Dispatchers.IO) {
                    session.requireCurrent()
                    // Track points are loaded once and reused to match every admitted image.
                    val points = loadWorkoutChartPoints(workout).map {
                        PhotoTrackPoint(it.time, it.latitude, it.longitude, it.altitude)
                    }
                    directory.mkdirs()
                    var failures = 0
                    for (uri in admitted) {
                        // Checked per image and per buffer, so clearing the ViewModel (which
                        // cancels viewModelScope) stops a long import quickly.
                        ensureActive()
                        session.requireCurrent()
                        // The random file name also forms part of the upload key later, so two
                        // imports of the same picture never share a name.
                        val file = File(directory, "${UUID.randomUUID()}.jpg")
                        try {
                            getApplication<Application>().contentResolver.openInputStream(uri).use { input ->
                                requireNotNull(input)
                                file.outputStream().use { output ->
                                    var written = 0L
                                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                                    while (true) {
                                        ensureActive()
                                        val read = input.read(buffer)
                                        if (read < 0) break
                                        written += read
                                        /* 100 MiB per image */
                                        require(written <= 104_857_600L) { "图片过大" }
                                        output.write(buffer, 0, read)
                                    }
                                }
                            }
                            val metadata = readPhotoMetadata(file)
                            // Decoding bounds only checks that the copy is a readable image
                            // without allocating its pixels.
                            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                            BitmapFactory.decodeFile(file.path, bounds)
                            require(bounds.outWidth > 0 && bounds.outHeight > 0) { "无法读取图片" }
                            ensureActive()
                            session.requireCurrent()
                            val location = WorkoutPhotoMatcher.resolve(metadata, points)
                            pending.add(Pending(uri.toString(), file, metadata, location))
                        } catch (error: CancellationException) {
                            file.delete()
                            throw error
                        } catch (_: Exception) {
                            /* Count the failure and continue with the remaining images. */
                            file.delete()
                            failures++
                        }
                    }
                    failures
                }
                when {
                    failures > 0 -> error = "部分图片无法读取，请重新选择"
                    fresh.size > admitted.size ->
                        error = getApplication<Application>().getString(
                            R.string.workout_photo_over_limit,
                            PHOTO_LIMIT,
                            fresh.size - admitted.size
                        )
                    uris.size > fresh.size -> error = "已跳过重复照片"
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                this@WorkoutPhotoEditor.error = error.message ?: "照片导入失败"
            } finally {
                importing = false
                notifyChange()
            }
        }
    }

    /**
     * A second call with the same workout does nothing. A different id fails the require.
     */
    fun initialize(workout: Workout) {
        if (initialId != 0L) {
            require(initialId == workout.id)
            return
        }
        initialId = workout.id
        // A workout with no server id, or one not yet uploaded, has no server photos, so it counts
        // as loaded without a request.
        if (workout.serverId <= 0L || workout.uploadStatus != Enums.UploadStatus.Uploaded) {
            loaded = true
            return
        }
        reload(workout)
    }

    /**
     * Only the Rx subscription needs manual disposal here. The import coroutine ends with
     * viewModelScope.
     */
    override fun onCleared() {
        request?.unsubscribe()
        directory.deleteRecursively()
    }

    fun reload(workout: Workout) {
        // Ignored while a load or a save is running.
        if (loading || busy) return
        loading = true
        error = null
        notifyChange()
        request = service.detail(workout.serverId)
            .map { body ->
                val parsed = body.use { WorkoutDetailPayload.parse(it.string(), workout.serverId) }
                require(parsed.supplement().photosResolved) { "照片数据读取失败，请重试" }
                session.requireCurrent()
                parsed.supplement().photos
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A result that arrives after the session changed is ignored.
                if (session.isCurrent) {
                    existing.clear()
                    existing.addAll(it)
                    loaded = true
                    loading = false
                    notifyChange()
                }
            }, {
                // Any failure, including a stale session, clears `loading` and shows the
                // throwable's message.
                loading = false
                error = it.message
                notifyChange()
            })
    }

    fun remove(id: String) {
        // The id is matched against existing photo ids and against pending source URIs, so the
        // same call removes either kind.
        if (busy || importing || !session.isCurrent) return
        if (uncertainCreate) {
            error = "请先点击保存核对上次照片保存结果"
            notifyChange()
            return
        }
        // An existing photo is only dropped when it has a poiId, because deletion on the server
        // goes by poi id.
        existing.firstOrNull { it.id == id }?.let {
            val poiId = it.poiId
            if (poiId != null) {
                removed += poiId
                existing.remove(it)
            }
        }
        // A pending photo has no server record yet, so its cached copy is simply deleted.
        pending.firstOrNull { it.source == id }?.let {
            pending.remove(it)
            it.file.delete()
        }
        notifyChange()
    }

    /** Saves changed workout fields, deletes removed photos, then uploads queued photos and creates their records. */
    fun save(
        workout: Workout,
        values: Map<String, Any?>,
        persist: Runnable,
        fieldFailure: Func1<Throwable, String>,
    ) {
        // `completed` never resets, so an editor finishes at most one successful save.
        if (busy || importing || completed) return
        if (loading) {
            error = "正在加载照片，请稍候"
            notifyChange()
            return
        }
        busy = true
        error = null
        notifyChange()
        // A snapshot, so later changes to the caller's map cannot affect this save or the stored
        // `fields`.
        val requested = values.toMap()
        // The edit is skipped only after an earlier accepted edit, when every requested value
        // matches it. Example: fields {title=A} with request {title=A} or an empty request skips
        // the call, but {title=B} sends it.
        val unchanged = fields != null && (
            requested.isEmpty() || requested.all { (key, value) -> fields?.get(key) == value }
        )
        val locals = if (unchanged) Observable.just(true) else {
            // Null values are left out of the request body, yet `fields` keeps them for the next
            // comparison.
            service.edit(workout.serverId, requested.mapNotNull { (key, value) -> value?.let { key to it } }.toMap())
                .map {
                    it?.use { body -> checkWrite(body.string()) }
                    session.requireCurrent()
                    // The caller's local persistence runs on the io thread, only after the server
                    // accepted the write.
                    persist.run()
                    fields = requested
                    changed = true
                    true
                }
        }
        // The steps run strictly in order, each one starting after the previous one emits. Any
        // error skips the rest and reaches the error handler. A retry redoes only what is left:
        // matching fields skip the edit, uploaded photos keep their url, and `removed` keeps only
        // undeleted ids.
        request = locals
            .doOnNext { session.requireCurrent(); WorkoutDetailCache.invalidate(workout.serverId, session) }
            .flatMap { deleteRemoved(workout) }
            .flatMap { uploadPending() }
            .flatMap { createRecordOrReconcile(workout) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (session.isCurrent) {
                    busy = false
                    completed = true
                    notifyChange()
                }
            }, {
                busy = false
                // HTTP errors are turned into text by the caller's mapping. Other errors show
                // their own message.
                error = if (it is HttpException) {
                    fieldFailure.call(it)
                } else {
                    it.message ?: "保存失败，请重试"
                }
                notifyChange()
            })
    }

    private fun deleteRemoved(workout: Workout): Observable<Boolean> {
        if (removed.isEmpty()) return Observable.just(true)
        // The server list is fetched again first, so ids already deleted by an earlier attempt
        // whose reply was lost are not sent twice.
        return service.detail(workout.serverId)
            .flatMap { body ->
                val parsed = body.use { WorkoutDetailPayload.parse(it.string(), workout.serverId) }
                require(parsed.supplement().photosResolved) { "无法核对照片删除结果，请重试" }
                val serverIds = parsed.supplement().photos.mapNotNull { it.poiId }.toSet()
                session.requireCurrent()
                // Example: removed {4, 9} with the server holding 9 leaves {9}. If none remain,
                // the delete call is skipped.
                removed.retainAll(serverIds)
                if (removed.isEmpty()) return@flatMap Observable.just(true)
                service.deletePhotos(mapOf("ids" to removed.toList()))
                    .map {
                        it?.use { body -> checkWrite(body.string()) }
                        session.requireCurrent()
                        removed.clear()
                        changed = true
                        true
                    }
            }
    }

    /**
     * Only photos without a url are uploaded, at most 3 at once. mergeDelayError lets the rest
     * finish after one fails and reports the error at the end, and toList waits for all of them.
     */
    private fun uploadPending() =
        Observable.mergeDelayError(
            Observable.from(pending.filter { it.url == null }).map(::upload),
            3
        ).toList()

    /**
     * With a known previous outcome, it creates directly. Otherwise, pending photos whose url
     * already appears on the server are treated as saved and dropped, and only the rest are
     * created.
     */
    private fun createRecordOrReconcile(workout: Workout): Observable<Boolean> {
        if (pending.isEmpty()) return Observable.just(true)
        if (!uncertainCreate) return create(workout)
        return service.detail(workout.serverId)
            .flatMap { body ->
                val parsed = body.use { WorkoutDetailPayload.parse(it.string(), workout.serverId) }
                require(parsed.supplement().photosResolved) { "无法核对照片保存结果，请重试" }
                val saved = parsed.supplement().photos.mapTo(HashSet()) { it.url }
                session.requireCurrent()
                pending.filter { it.url in saved }.forEach {
                    pending.remove(it)
                    it.file.delete()
                    changed = true
                }
                uncertainCreate = false
                create(workout)
            }
    }

    private fun create(workout: Workout): Observable<Boolean> =
        Observable.defer {
            if (pending.isEmpty()) return@defer Observable.just(true)
            val items = pending.map {
                val location = it.location
                buildMap {
                    put("pic_url", requireNotNull(it.url))
                    // Photos without a matched location are sent with 0.0 coordinates.
                    put("latitude", location?.lat ?: 0.0)
                    put("longitude", location?.lon ?: 0.0)
                    // Elevation is sent only when it is a finite number.
                    location?.altitude?.let { altitude ->
                        if (altitude.toDouble().isFinite()) put("elevation", altitude.toDouble())
                    }
                    it.metadata.timeSeconds?.let { time -> put("create_time", time.toLong()) }
                    if (workout.hidden > 0) put("private", 1)
                }
            }
            session.requireCurrent()
            // Set before sending. If the reply is lost to a network error or a 5xx, the flag stays
            // set and the next save reconciles first.
            uncertainCreate = true
            service.createPhotos(mapOf("workout_id" to workout.serverId, "items" to items))
                .map {
                    it?.use { body -> checkWrite(body.string()) }
                    session.requireCurrent()
                    changed = true
                    uncertainCreate = false
                    pending.forEach { item -> item.file.delete() }
                    pending.clear()
                    true
                }
                .doOnError { error ->
                    if (error is PhotoWriteRejected) uncertainCreate = false
                    else if (error is HttpException && error.code() in 400..499) {
                        uncertainCreate = false
                    }
                }
        }

    /**
     * Deferred so the status changes when the merge subscribes, not when the stream is built. The
     * upload compresses to a sibling file, fetches a token, builds the key from the user id and
     * the cached name, and maps success to the public url. The compressed copy is deleted on
     * success and on failure.
     */
    private fun upload(photo: Pending): Observable<String> =
        Observable.defer {
            photo.status = "上传中"
            notifyChange()
            Observable.fromCallable {
                session.requireCurrent()
                compressPhoto(
                    photo.file,
                    File(directory, "${photo.file.name}.upload.jpg")
                )
            }
                .flatMap { compressed ->
                    session.read { BiciHttpClient.getAliyunStsToken("xingzhe-cdn", "pois") }
                        .flatMap {
                            val token = AliyunOssPostToken.fromResponse(it)
                            val key = token.keyFor("${session.userId}/${photo.file.name}")
                            session.read { BiciHttpClient.uploadFile2AliOss(token, key, compressed.path) }
                                .map { token.publicUrl(key) }
                        }
                        .doAfterTerminate { compressed.delete() }
                }
                .doOnNext {
                    session.requireCurrent()
                    photo.url = it
                    photo.status = "已上传"
                    notifyChange()
                }
                .doOnError { photo.status = "上传失败"; notifyChange() }
                .subscribeOn(Schedulers.io())
        }

    private fun notifyChange() {
        // postValue works from any thread, which suits calls from the io scheduler.
        changes.postValue((changes.value ?: 0) + 1)
    }

    /**
     * `url` and `status` are volatile because upload threads write them while the main thread
     * reads them.
     */
    data class Pending(
        val source: String,
        val file: File,
        val metadata: PhotoMetadata,
        val location: PhotoLocation?,
        @Volatile var url: String? = null,
        @Volatile var status: String = "",
    )

    companion object {
        const val PHOTO_LIMIT = 20

        /** Throws when a write response carries a `code` other than 0 or 200. */
        internal fun checkWrite(raw: String) {
            // An empty body or one without `code` counts as success. A non-numeric code is an
            // invalid response.
            if (raw.isBlank()) return
            val parsed = JsonParser.parseString(raw).asJsonObject
            if (!parsed.has("code")) return
            val code = parsed.number("code")
            require(code != null) { "无效的照片保存响应" }
            if (code == 0.0 || code == 200.0) return
            // Example: {"code":500,"msg":"x"} throws PhotoWriteRejected("x"). createPhotos treats
            // that as a definite rejection.
            throw PhotoWriteRejected(
                parsed["msg"]?.asString ?: parsed["message"]?.asString ?: "照片保存失败"
            )
        }
    }
}

/**
 * Decodes the source subsampled, scales the long edge down to 2048 px, writes a JPEG at quality 80
 * and copies selected EXIF tags. Example: 8000×6000 gives sample 2, decodes to 4000×3000, then
 * scales by 0.512 to 2048×1536.
 */
@Throws(IOException::class)
fun compressPhoto(source: File, output: File): File {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(source.path, bounds)
    require(bounds.outWidth > 0 && bounds.outHeight > 0)
    // Largest power-of-two subsampling that still keeps the long edge at 2048 px or more
    var sample = 1
    // A source whose long edge is under 4096 px keeps sample 1.
    while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 2048) sample *= 2

    val opaque: Bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().also {
        it.inSampleSize = sample
    }) ?: throw IllegalArgumentException("Required value was null.")

    var output_bmp: Bitmap = opaque
    try {
        // A scale of 1.0 or more means the image is already small enough and is written unscaled.
        val scale = min(1.0, 2048.0 / max(opaque.width, opaque.height))
        if (scale < 1.0) {
            val width = (opaque.width * scale).toInt().coerceAtLeast(1)
            val height = (opaque.height * scale).toInt().coerceAtLeast(1)
            output_bmp = Bitmap.createScaledBitmap(opaque, width, height, true)
        }
        output.outputStream().use {
            // A false result from compress fails the require, so no empty file is returned as
            // success.
            require(output_bmp.compress(Bitmap.CompressFormat.JPEG, 80, it))
        }
        // Carry the relevant EXIF tags over to the compressed copy
        val input = ExifInterface(source.path)
        val target = ExifInterface(output.path)
        arrayOf(ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME,
        ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME_DIGITIZED,
        ExifInterface.TAG_OFFSET_TIME_ORIGINAL, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
        ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
        ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
        ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
        ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_TIMESTAMP,
        ExifInterface.TAG_COLOR_SPACE).forEach { tag ->
            input.getAttribute(tag)?.let { target.setAttribute(tag, it) }
        }
        target.saveAttributes()
    } finally {
        // createScaledBitmap can return the same instance, so the scaled bitmap is recycled only
        // when it is a different object.
        if (output_bmp !== opaque) output_bmp.recycle()
        opaque.recycle()
    }
    return output
}

// Parses an EXIF date/time into epoch seconds, or null if it is missing or malformed
private fun parseExifDate(value: String?, zone: TimeZone): Long? = try {
    // Non-lenient parsing rejects out-of-range fields such as month 13. A null value, a bad format
    // or any other throwable gives null. Milliseconds are divided down to seconds.
    SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).apply {
        timeZone = zone
        isLenient = false
    }.parse(value!!.trim())!!.time / 1000
} catch (_: Throwable) { null }

@Throws(IOException::class)
fun readPhotoMetadata(file: File): PhotoMetadata {
    val exif = ExifInterface(file.path)
    // Uses the first of the original, digitized and plain date-time tags that is present.
    val raw = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
        ?: exif.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED)
        ?: exif.getAttribute(ExifInterface.TAG_DATETIME)
    val offset = exif.getAttribute(ExifInterface.TAG_OFFSET_TIME_ORIGINAL)
        ?.takeIf { Regex("[+-]\\d{2}:\\d{2}").matches(it) }
    val date = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP)
    val time = exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP)
    // Prefer the recorded offset, then the GPS timestamp (UTC), then the device time zone
    val takenAt = offset?.let { parseExifDate(raw, TimeZone.getTimeZone("GMT$it")) } ?: when {
        // Used only when the offset is missing or its parse fails. GPS date and time are joined
        // and read as UTC, and if that fails the plain date-time is read in the device zone.
        date != null && time != null ->
            parseExifDate("$date $time", TimeZone.getTimeZone("UTC")) ?: parseExifDate(raw, TimeZone.getDefault())
        else -> parseExifDate(raw, TimeZone.getDefault())
    }
    // No GPS data gives null coordinates. The NaN default turns a missing altitude into null.
    val gps = exif.latLong
    return PhotoMetadata(takenAt, gps?.get(0), gps?.get(1),
        exif.getAltitude(Double.NaN).takeIf { it.isFinite() })
}
