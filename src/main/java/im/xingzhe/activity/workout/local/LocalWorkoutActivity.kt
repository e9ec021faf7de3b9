/*
 * Shows the signed-in user's finished workouts that are not yet uploaded, and lets each one be
 * uploaded, deleted or shared as a FIT file. initData loads the list off the main thread and seeds
 * progress for uploads that are already running. watchRecoveredUploads then polls those uploads
 * until they end. Every action goes through withPendingWorkout, which rereads the workout and
 * checks sport, sign-in and upload state before running it. Each async result carries the user id
 * and sign-in version it started under, and isStateCurrent drops results once the activity is gone
 * or that pair no longer matches signinState.
 */
package im.xingzhe.activity.workout.local

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.service.api.ProgressCallback2
import com.blankj.utilcode.util.ToastUtils
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.databinding.ActivityLocalWorkoutBinding
import im.xingzhe.model.database.Workout
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.sync.WorkoutSyncManager
import im.xingzhe.sync.WorkoutUploadFeedback
import im.xingzhe.util.Enums
import im.xingzhe.util.ShareUtils2
import im.xingzhe.workout.list.TrackLocalStore
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocalWorkoutActivity(private val layoutId : Int = R.layout.activity_local_workout) : BaseDBActivity<ActivityLocalWorkoutBinding>() {

    val localWorkoutAdapter = LocalWorkoutAdapter()
    /**
     * Ids of uploads recovered by initData that are still being watched; initData clears this set
     * whenever the sign-in pair changes.
     */
    private val pendingIds = mutableSetOf<Long>()
    private var dataJob: Job? = null
    private var watchJob: Job? = null
    /**
     * The (userId, signinStateVersion) pair the adapter contents belong to; null means nothing is
     * loaded for the current version yet.
     */
    private var signinState: Pair<Long, Long>? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LocalWorkoutActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the screen returns to the foreground, so uploads or sign-in changes
        // made elsewhere show up.
        initData()
    }

    override fun initView(binding: ActivityLocalWorkoutBinding) {
        setTitle(R.string.st_local_workout)
        setupActionBar(true)
        binding.recyclerView.adapter = localWorkoutAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.itemAnimator = DefaultItemAnimator()

        localWorkoutAdapter.exportCallBack = (fun(workout: Workout) {
            exportFit(workout)
        })

        // The user id and version are captured at tap time, so progress or results that arrive
        // after a sign-in change are ignored by isStateCurrent.
        localWorkoutAdapter.uploadCallBack = (fun(workout: Workout) {
            val requestUserId = App.getContext().userId_2
            val requestVersion = App.getContext().signinStateVersion
            withPendingWorkout(workout) { loaded ->
                if (loaded.locSource !in listOf(-1, 0, 1)) {
                    val path = loaded.fitPath
                    if (path.isNullOrBlank()) {
                        ToastUtils.showShort(R.string.track_abnormal_fit_missing)
                        return@withPendingWorkout
                    }
                }
                val workoutId = loaded.id!!
                // Shows 0% at once, so the row counts as uploading before the first progress
                // callback arrives.
                localWorkoutAdapter.setUploading(workoutId, 0)
                WorkoutSyncManager.syncWorkoutByIdManual(workoutId, object : ProgressCallback2<Workout, Workout> {
                    override fun onResult(result: Workout) {
                        notifyUploaded(result.id!!, requestUserId, requestVersion)
                    }

                    override fun onError(workout: Workout, e: Throwable) {
                        notifyUploadFailed(
                            workout.id!!,
                            WorkoutUploadFeedback.message(e, workout),
                            requestUserId,
                            requestVersion
                        )
                    }

                    override fun onProgress(input: Workout, progress: Long, total: Long) {
                        // A total of zero or less falls back to 100. For example, progress 50 of
                        // 200 gives 25, while 250 of 200 is clamped to 200 and gives 100.
                        val safeTotal = total.takeIf { it > 0 } ?: 100L
                        val clampedProgress = progress.coerceAtLeast(0L).coerceAtMost(safeTotal)
                        val pct = (clampedProgress * 100 / safeTotal).toInt()
                        notifyUploadProgress(input.id!!, pct.toDouble(), requestUserId, requestVersion)
                    }
                })
            }
        })

        localWorkoutAdapter.deleteCallBack = (fun(w: Workout) {
            // Unlike upload, the user id is read when the checked block runs rather than at tap
            // time; the delete runs on IO and the list is then reloaded.
            withPendingWorkout(w) { workout ->
                val userId = App.getContext().userId_2
                withContext(Dispatchers.IO) {
                    TrackLocalStore.deleteLocal(this@LocalWorkoutActivity, workout.id!!, userId)
                }
                initData()
            }
        })
    }

    private fun isStateCurrent(userId: Long, version: Long): Boolean {
        // All three conditions must hold: the activity is alive, the loaded pair matches, and the
        // app's current version has not moved past the one captured.
        return !isFinishing && !isDestroyed &&
            signinState == Pair(userId, version) &&
            App.getContext().signinStateVersion == version
    }

    private fun getFitFile(workout: Workout): File {
        val filePath = workout.fitPath
        val file = if (filePath.isNullOrBlank()) null else File(filePath)
        if (file == null || !file.isFile) {
            throw IllegalStateException(getString(R.string.track_abnormal_file_missing))
        }
        return file
    }

    private fun isSettled(workoutId: Long): Boolean {
        // An upload counts as settled when its row is gone, it has no progress entry, or it is
        // already marked failed; settled ids need no polling.
        return localWorkoutAdapter.getItemByWorkoutId(workoutId) == null ||
            !localWorkoutAdapter.progressValueMap.containsKey(workoutId) ||
            localWorkoutAdapter.failedValueMap.containsKey(workoutId)
    }

    private fun notifyUploadFailed(workoutId: Long, message: String, userId: Long, version: Long) {
        // Each notify method switches to the UI thread before checking state, so the adapter is
        // touched only there.
        runOnUiThread {
            if (isStateCurrent(userId, version)) {
                localWorkoutAdapter.setUploadFailed(workoutId, message)
            }
        }
    }

    private fun notifyUploaded(workoutId: Long, userId: Long, version: Long) {
        runOnUiThread {
            if (isStateCurrent(userId, version)) {
                localWorkoutAdapter.setUploaded(workoutId)
                // Reloads the list so the uploaded workout, which no longer matches the
                // not-uploaded query, drops out.
                initData()
            }
        }
    }

    private fun notifyUploadProgress(workoutId: Long, progress: Double, userId: Long, version: Long) {
        runOnUiThread {
            if (isStateCurrent(userId, version)) {
                localWorkoutAdapter.setUploading(workoutId, progress.toInt())
            }
        }
    }

    /**
     * 轮询仍在进行的上传，结束后更新对应条目的状态。
     */
    private fun watchRecoveredUploads(workoutIds: List<Long>, userId: Long, version: Long) {
        if (!isStateCurrent(userId, version)) return
        // Only one watcher runs at a time; the new call merges its ids with those still pending
        // from the cancelled watcher.
        watchJob?.cancel()
        pendingIds += workoutIds
        pendingIds.removeAll { isSettled(it) }
        if (pendingIds.isEmpty()) return

        watchJob = lifecycleScope.launch {
            val watchedIds = pendingIds.toMutableSet()
            // Polls every 1.5 s and stops once every id has settled or the sign-in state changes.
            while (watchedIds.isNotEmpty() && isStateCurrent(userId, version)) {
                delay(1500L)
                if (!isStateCurrent(userId, version)) return@launch
                watchedIds.removeAll { isSettled(it) }
                pendingIds.retainAll(watchedIds)
                val statuses = try {
                    withContext(Dispatchers.IO) {
                        // Only ids whose upload is no longer active are looked up. For example, if
                        // ids 5 and 7 are watched and only 7 is still active, only 5 is read from
                        // the database.
                        watchedIds.filterNot { WorkoutSyncManager.isWorkoutUploadActive(it) }
                            .associateWith { Workout.getById(it) }
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // A failed database read skips this round; the same ids are polled again after
                    // the next delay.
                    continue
                }
                if (!isStateCurrent(userId, version)) return@launch
                statuses.forEach { (id, workout) ->
                    if (!localWorkoutAdapter.progressValueMap.containsKey(id) || localWorkoutAdapter.failedValueMap.containsKey(id)) return@forEach
                    if (
                        workout == null ||
                        (workout.userId != 0L && workout.userId != userId) ||
                        workout.workStatus != Workout.STATUS_STOPED ||
                        workout.uploadStatus != Enums.UploadStatus.NotUpload
                    ) {
                        // The finished upload is treated as done when the record is gone, belongs
                        // to another user (0 counts as no owner), is no longer stopped, or has
                        // left NotUpload.
                        localWorkoutAdapter.setUploaded(id)
                    } else {
                        // Still stopped and NotUpload after the upload ended means the upload did
                        // not go through, so the row offers a retry.
                        localWorkoutAdapter.setUploadFailed(id, getString(R.string.track_abnormal_confirm_retry))
                    }
                }
                watchedIds.removeAll(statuses.keys)
                pendingIds.removeAll(statuses.keys)
            }
        }
    }

    private fun withPendingWorkout(workout: Workout, block: suspend (Workout) -> Unit) {
        // Ids that are null or not positive are ignored without any message.
        val id = workout.id?.takeIf { it > 0L } ?: return
        val userId = App.getContext().userId_2
        val version = App.getContext().signinStateVersion
        if (!App.getContext().isUserSignin) {
            initData()
            return
        }
        if (RemoteServiceManager.getInstance().isSporting) {
            ToastUtils.showShort(R.string.mine_history_toast_stop_sport_first)
            return
        }
        lifecycleScope.launch {
            try {
                // The workout is reread rather than trusting the row, because its status may have
                // changed since the list was drawn.
                val latest = withContext(Dispatchers.IO) { Workout.getById(id) }
                // The IO read can outlast a sign-in change, so state is checked again before
                // acting on the result.
                if (!isStateCurrent(userId, version)) return@launch
                val sportActive = RemoteServiceManager.getInstance().isSporting
                // Sporting is checked again because a sport may have started during the database
                // read.
                if (sportActive || latest == null || latest.workStatus != Workout.STATUS_STOPED) {
                    ToastUtils.showShort(R.string.track_abnormal_unfinished)
                    initData()
                    return@launch
                }
                if ((latest.userId != 0L && latest.userId != userId) ||
                    latest.uploadStatus != Enums.UploadStatus.NotUpload
                ) {
                    initData()
                    return@launch
                }
                // The block runs on the main dispatcher of lifecycleScope; any exception it
                // throws, such as the missing-file error from getFitFile, becomes a toast and a
                // reload below.
                block(latest)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancelling the scope is not reported as a load
                // failure.
                throw e
            } catch (e: Exception) {
                if (isStateCurrent(userId, version)) {
                    ToastUtils.showShort(e.localizedMessage ?: getString(R.string.load_failed))
                    initData()
                }
            }
        }
    }

    fun exportFit(workout: Workout) {
        val requestUserId = App.getContext().userId_2
        val requestVersion = App.getContext().signinStateVersion
        withPendingWorkout(workout) { loaded ->
            getFitFile(loaded)
            val items = arrayOf("微信", "QQ")

            AlertDialog.Builder(context)
                .setTitle("请选择分享到哪个平台")
                .setItems(items, DialogInterface.OnClickListener { dialog, which ->
                    if (!isStateCurrent(requestUserId, requestVersion)) return@OnClickListener
                    // The choice can come long after the dialog opened, so the workout and its
                    // file are checked again before sharing. Index 0 picks the PACKAGE_NAME_WX
                    // target and any other index picks PACKAGE_NAME_QQ.
                    withPendingWorkout(loaded) { fresh ->
                        val packageName = if (which == 0) ShareUtils2.PACKAGE_NAME_WX
                        else ShareUtils2.PACKAGE_NAME_QQ
                        ShareUtils2.shareFile(context, getFitFile(fresh), packageName)
                    }
                })
                .show()
        }
    }

    private fun initData() {
        // Cancels both jobs so an older load or watcher cannot write into the adapter after this
        // call.
        dataJob?.cancel()
        watchJob?.cancel()
        val requestVersion = App.getContext().signinStateVersion
        // A version change clears the list at once, before the user id is read, so the previous
        // account's rows never stay on screen.
        if (signinState?.second != requestVersion) {
            pendingIds.clear()
            localWorkoutAdapter.progressValueMap.clear()
            localWorkoutAdapter.failedValueMap.clear()
            localWorkoutAdapter.setList(emptyList())
            signinState = null
        }
        dataJob = lifecycleScope.launch {
            try {
                val userId = withContext(Dispatchers.IO) { App.getContext().userId_2 }
                if (requestVersion != App.getContext().signinStateVersion) {
                    // The version moved while the user id was being read, so loading restarts from
                    // the top with the new version.
                    initData()
                    return@launch
                }
                val currentState = Pair(userId, requestVersion)
                // The same version can pair with a different user id; the data is cleared in that
                // case too before signinState is set.
                if (signinState != currentState) {
                    pendingIds.clear()
                    localWorkoutAdapter.progressValueMap.clear()
                    localWorkoutAdapter.failedValueMap.clear()
                    localWorkoutAdapter.setList(emptyList())
                    signinState = currentState
                }
                // A user id of 0 leaves the list empty.
                if (userId == 0L) {
                    return@launch
                }
                val (workouts, activeIds) = withContext(Dispatchers.IO) {
                    val workouts = Workout.getFinishedUnUploadWorkouts(userId)
                    val activeIds = workouts
                        .mapNotNull { it.id }
                        .filter { WorkoutSyncManager.isWorkoutUploadActive(it) }
                    workouts to activeIds
                }
                if (!isStateCurrent(userId, requestVersion)) {
                    return@launch
                }
                activeIds.forEach { id ->
                    localWorkoutAdapter.progressValueMap.putIfAbsent(id, 0)
                }
                localWorkoutAdapter.setPendingWorkouts(workouts)
                // Recovered uploads are handed to the watcher, which reports their end state
                // because no callback from this screen is attached to them.
                watchRecoveredUploads(activeIds, userId, requestVersion)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The load error is shown only while the activity is alive and the version it was
                // loading for is still current.
                if (!isFinishing && !isDestroyed && requestVersion == App.getContext().signinStateVersion) {
                    ToastUtils.showShort(R.string.load_failed)
                }
            }
        }
    }
}
