package im.xingzhe.sync

import android.os.Handler
import android.os.Looper
import app.service.api.ProgressCallback2
import im.xingzhe.App
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.Workout
import im.xingzhe.mvp.model.WorkoutUploader
import im.xingzhe.util.Enums
import im.xingzhe.util.debug.SyncLogger
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Uploads the signed-in user's workouts: all that wait (automatically or by hand) or one by its id.
 * Each workout goes to one of two queues, JSON (the phone's own recordings) or FIT (a device's
 * file, JsonUploadChecker decides), which upload one workout at a time through WorkoutUploader.
 * A workout is uploaded once however often it is asked for, and each asker hears the result. All
 * of it is tied to the sign-in session that asked for it (WorkoutUploadAccount): once the user
 * changes, nothing more is sent or reported for the earlier one. The queue work is in
 * EnqueueJsonBatch, EnqueueFitBatch, InternalSyncAllWorkouts, SilentSyncAllWorkouts and
 * WorkoutSyncById.
 */
object WorkoutSyncManager {

    private const val TAG = "WorkoutSyncManager"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    internal val mainHandler = Handler(Looper.getMainLooper())

    internal val jsonMutex = Mutex()
    internal val jsonQueue = WorkoutUploadQueue()
    internal val jsonListeners = HashMap<Long, MutableList<ProgressCallback2<Workout?, Workout?>>>()
    internal var jsonProcessing = false

    internal val fitMutex = Mutex()
    internal val fitQueue = WorkoutUploadQueue()
    internal val fitListeners = HashMap<Long, MutableList<ProgressCallback2<Workout?, Workout?>>>()
    internal var fitProcessing = false

    class JsonSyncTask(
        val workouts: List<Workout>,
        val account: WorkoutUploadAccount,
        val listener: ProgressCallback2<Workout?, Workout?>?
    )

    class FitSyncTask(
        val workouts: List<Workout>,
        val account: WorkoutUploadAccount,
        val listener: ProgressCallback2<Workout?, Workout?>?
    )

    /**
     * Uploads every waiting workout of the signed-in user, when signed in, not recording, online
     * and, with onlyWifi, on Wi-Fi.
     */
    fun syncAllWorkouts(onlyWifi: Boolean, callback: ProgressCallback2<Workout?, Workout?>?) {
        val userId = App.getContext().getUserId_2()
        scope.launch {
            silentSyncAllWorkouts(userId, onlyWifi, callback)
        }
    }

    /**
     * Uploads every waiting workout of the signed-in user now, on any network.
     */
    fun syncAllWorkoutsManual(callback: ProgressCallback2<Workout?, Workout?>?) {
        val userId = App.getContext().getUserId_2()
        scope.launch {
            val account = findAccount(userId) ?: return@launch
            runSyncAll(false, callback, account)
        }
    }

    /**
     * Uploads one workout; the callback (on the main thread) hears its result or why it can't be.
     */
    fun syncWorkoutById(workoutId: Long, callback: ProgressCallback2<Workout, Workout>?) {
        @Suppress("UNCHECKED_CAST")
        val listener = callback as ProgressCallback2<Workout?, Workout?>?
        val userId = App.getContext().getUserId_2()
        scope.launch {
            val account = findAccount(userId)
            if (account == null) {
                val workout = Workout().apply { setId(workoutId) }
                reportFailure(workout, listener?.let { guarded(null, it) }, IOException("请先登录"))
                return@launch
            }
            im.xingzhe.sync.syncWorkoutById(listener, workoutId, account)
        }
    }

    /**
     * The user asked for this upload (a retry); as syncWorkoutById.
     */
    fun syncWorkoutByIdManual(workoutId: Long, callback: ProgressCallback2<Workout, Workout>?) {
        SyncLogger.getInstance().log(TAG, "syncWorkoutByIdManual: workoutId=$workoutId")
        syncWorkoutById(workoutId, callback)
    }

    /**
     * Whether the workout waits in or is being uploaded by either queue.
     */
    suspend fun isWorkoutUploadActive(workoutId: Long): Boolean {
        return fitMutex.withLock { fitQueue.isActive(workoutId) } ||
            jsonMutex.withLock { jsonQueue.isActive(workoutId) }
    }

    /**
     * Whether the workout waits in or is being uploaded by the FIT queue.
     */
    @JvmStatic
    fun isFirstFitUploadActive(workoutId: Long): Boolean {
        return runBlocking { fitMutex.withLock { fitQueue.isActive(workoutId) } }
    }

    internal fun enqueueJson(task: JsonSyncTask) {
        val ids = task.workouts.mapNotNull { it.id }
        scope.launch { enqueueJsonBatch(ids, task) }
    }

    internal fun enqueueFit(task: FitSyncTask) {
        val ids = task.workouts.mapNotNull { it.id }
        scope.launch { enqueueFitBatch(ids, task) }
    }

    internal fun runSyncAll(
        onlyWifi: Boolean,
        callback: ProgressCallback2<Workout?, Workout?>?,
        account: WorkoutUploadAccount
    ) {
        SyncLogger.getInstance().log(TAG, "runSyncAll: userId=${account.userId}, onlyWifi=$onlyWifi")
        syncAllWorkoutsInternal(account, callback)
    }

    /**
     * The session of the signed-in user, when it is userId (above 0).
     */
    internal fun findAccount(userId: Long): WorkoutUploadAccount? {
        val app = App.getContext()
        if (userId <= 0 || !app.isUserSignin || app.getUserId_2() != userId) {
            return null
        }
        return WorkoutUploadAccount(userId, app.signinStateVersion)
    }

    /**
     * Throws when the account is no longer the signed-in session, or the workout (ownerId, 0 for
     * any) is someone else's.
     */
    @Throws(IOException::class)
    internal fun checkAccountSession(account: WorkoutUploadAccount, ownerId: Long) {
        val app = App.getContext()
        val currentUserId = if (app.isUserSignin) app.getUserId_2() else 0L
        account.requireCurrent(currentUserId, app.signinStateVersion, ownerId)
    }

    @Throws(IOException::class)
    internal fun prepareAccount(account: WorkoutUploadAccount, userId: Long) {
        checkAccountSession(account, userId)
    }

    /**
     * The callback, run on the main thread, and only while the account (when given) is still the
     * session of the workout's user.
     */
    private fun guarded(
        account: WorkoutUploadAccount?,
        callback: ProgressCallback2<Workout?, Workout?>
    ): ProgressCallback2<Workout?, Workout?> {
        return object : ProgressCallback2<Workout?, Workout?> {
            private fun current(workout: Workout?): Boolean {
                if (account == null) return true
                return try {
                    checkAccountSession(account, workout?.userId ?: 0L)
                    true
                } catch (e: IOException) {
                    false
                }
            }

            override fun onProgress(r: Workout?, workoutId: Long, progress: Long) {
                mainHandler.post { if (current(r)) callback.onProgress(r, workoutId, progress) }
            }

            override fun onResult(r: Workout?) {
                mainHandler.post { if (current(r)) callback.onResult(r) }
            }

            override fun onError(p: Workout?, error: Throwable) {
                mainHandler.post { if (current(p)) callback.onError(p, error) }
            }
        }
    }

    internal fun resultCallback(
        account: WorkoutUploadAccount,
        callback: ProgressCallback2<Workout?, Workout?>
    ): ProgressCallback2<Workout?, Workout?> = guarded(account, callback)

    internal fun createProgressCallback(
        account: WorkoutUploadAccount,
        listener: ProgressCallback2<Workout?, Workout?>
    ): ProgressCallback2<Workout?, Workout?> = guarded(account, listener)

    /**
     * Logs the failure and tells the listener, on the main thread.
     */
    internal fun reportError(workout: Workout, listener: ProgressCallback2<Workout?, Workout?>?, error: Throwable) {
        SyncLogger.getInstance().log(TAG, "upload refused: workoutId=${workout.id}, ${error.message}", error)
        listener?.let { guarded(null, it).onError(workout, error) }
    }

    /**
     * Logs the failure and tells the callback (already made by resultCallback).
     */
    internal fun reportFailure(workout: Workout, callback: ProgressCallback2<Workout?, Workout?>?, error: Throwable) {
        SyncLogger.getInstance().log(TAG, "sync failed: workoutId=${workout.id}, ${error.message}", error)
        callback?.onError(workout, error)
    }

    /**
     * Uploads the queue's workouts one after the other until it is empty, then lowers the
     * processing flag (resetProcessing) under the lock. The listeners of a workout hear its
     * progress, then its result or error; a workout leaves the queue and its listeners when done.
     */
    internal suspend fun processGenericQueue(
        queue: WorkoutUploadQueue,
        mutex: Mutex,
        listeners: MutableMap<Long, MutableList<ProgressCallback2<Workout?, Workout?>>>,
        resetProcessing: () -> Unit,
        uploadSingle: suspend (Long, WorkoutUploadAccount?, (Workout, Long, Long) -> Unit) -> Workout
    ) {
        while (true) {
            val next = mutex.withLock {
                val workoutId = queue.next()
                if (workoutId == null) {
                    resetProcessing()
                    null
                } else {
                    workoutId to queue.accountFor(workoutId)
                }
            } ?: return
            val (workoutId, account) = next
            val listenersNow = mutex.withLock { listeners[workoutId]?.toList().orEmpty() }
            var result: Workout? = null
            var failure: Throwable? = null
            try {
                result = uploadSingle(workoutId, account) { workout, current, total ->
                    listenersNow.forEach { it.onProgress(workout, current, total) }
                }
            } catch (e: CancellationException) {
                failure = e
            } catch (e: Exception) {
                failure = e
            }
            val finished = mutex.withLock {
                queue.finish(workoutId)
                listeners.remove(workoutId).orEmpty()
            }
            if (failure != null) {
                val workout = WorkoutDatabaseHelper.queryWorkoutById(workoutId) ?: Workout().apply { setId(workoutId) }
                SyncLogger.getInstance().log(TAG, "upload failed: workoutId=$workoutId, ${failure.message}", failure)
                finished.forEach { it.onError(workout, failure) }
            } else {
                finished.forEach { it.onResult(result) }
            }
        }
    }

    /**
     * The stored workout, when it can still be uploaded for this account.
     */
    private fun loadForUpload(workoutId: Long, account: WorkoutUploadAccount?): Workout {
        val workout = WorkoutDatabaseHelper.queryWorkoutById(workoutId) ?: throw IOException("轨迹已不存在")
        if (account != null) {
            checkAccountSession(account, workout.userId)
        }
        if (workout.workStatus != Workout.STATUS_STOPED) {
            throw IOException("请先结束运动再上传")
        }
        return workout
    }

    /**
     * Runs one WorkoutUploader upload of the workout and waits for its first result or error.
     */
    private suspend fun upload(
        workout: Workout,
        progress: (Workout, Long, Long) -> Unit,
        start: (WorkoutUploader, List<Workout>, ProgressCallback2<Workout, Workout>) -> Boolean
    ): Workout = suspendCancellableCoroutine { continuation ->
        val uploader = WorkoutUploader()
        continuation.invokeOnCancellation { uploader.cancelUpload() }
        val started = start(uploader, listOf(workout), object : ProgressCallback2<Workout, Workout> {
            override fun onProgress(r: Workout, workoutId: Long, progressValue: Long) {
                progress(r, workoutId, progressValue)
            }

            override fun onResult(r: Workout) {
                if (continuation.isActive) continuation.resume(r)
            }

            override fun onError(p: Workout, error: Throwable) {
                if (continuation.isActive) continuation.resumeWithException(error)
            }
        })
        if (!started && continuation.isActive) {
            continuation.resumeWithException(IOException("上传未开始"))
        }
    }

    internal suspend fun uploadSingleJsonWorkout(
        workoutId: Long,
        account: WorkoutUploadAccount?,
        progress: (Workout, Long, Long) -> Unit
    ): Workout {
        val workout = withContext(Dispatchers.IO) { loadForUpload(workoutId, account) }
        if (workout.uploadStatus == Enums.UploadStatus.Uploaded) {
            return workout
        }
        SyncLogger.getInstance().log(TAG, "uploadSingleJsonWorkout: workoutId=$workoutId")
        return upload(workout, progress) { uploader, workouts, callback ->
            uploader.uploadJsonWorkout(workouts, callback)
        }
    }

    internal suspend fun uploadSingleFitWorkout(
        workoutId: Long,
        account: WorkoutUploadAccount?,
        progress: (Workout, Long, Long) -> Unit
    ): Workout {
        val workout = withContext(Dispatchers.IO) { loadForUpload(workoutId, account) }
        if (workout.uploadStatus == Enums.UploadStatus.Uploaded) {
            return workout
        }
        SyncLogger.getInstance().log(TAG, "uploadSingleFitWorkout: workoutId=$workoutId, fitPath=${workout.fitPath}")
        return upload(workout, progress) { uploader, workouts, callback ->
            uploader.uploadFitWorkout(workouts, callback)
        }
    }
}
