/*
 * Shows stopped workouts that still await upload, grouped by month, and lets the user upload,
 * retry, export the FIT file or delete each one, or open local FIT folders. Every action first
 * captures the rules generation and the list user. After each suspension or callback it rechecks
 * them with rules.accepts, so work begun for one account is dropped once onResume switches user.
 * Upload state lives in uploadStates: beginUpload marks a row busy, starts the manual sync with a
 * SyncCallback, then reconcile polls the database every 15 seconds until the record is uploaded,
 * changes or sits idle. Adapter rows read workouts, recordFiles and uploadStates directly, so each
 * state change is followed by a notify call and updateStatus or updateAllButton.
 */
package im.xingzhe.workout.list

import android.content.ClipData
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.format.Formatter
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.service.api.ProgressCallback2
import com.orm.SugarRecord
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.BaseActivity
import im.xingzhe.activity.workout.WorkoutDetailActivity
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.fileimport.FitListActivity
import im.xingzhe.model.database.Workout
import im.xingzhe.sync.WorkoutSyncManager
import im.xingzhe.sync.WorkoutUploadFeedback
import im.xingzhe.util.DeviceIconResolver
import im.xingzhe.util.DialogXUtils
import im.xingzhe.util.Enums
import im.xingzhe.util.FileProviderUtils
import im.xingzhe.util.ShareImageHelper
import im.xingzhe.workout.detail.workoutIcon
import java.io.File
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackAbnormalActivity : BaseActivity() {
    internal lateinit var adapter: LocalAdapter
    internal lateinit var refresh: SwipeRefreshLayout
    internal lateinit var statusView: TextView
    private lateinit var allButton: TextView
    /**
     * Rows shown by the adapter; the shown code replaces this list by assignment rather than
     * editing it in place.
     */
    internal var workouts = emptyList<Workout>()
    /**
     * Keyed by a workout's fitPath; bind uses a match to show the file name and size instead of
     * the workout title.
     */
    internal var recordFiles = emptyMap<String, RecordFile>()
    /**
     * Stays -1 until saved state or onResume supplies an account; canAct refuses every action
     * while App's userId_2 differs from it.
     */
    internal var uploadUserId: Long = -1L
    /**
     * Per-workout upload UI: no entry means idle, an entry with a null error means busy, and an
     * entry with an error means failed and retryable.
     */
    internal val uploadStates = LinkedHashMap<Long, UploadUi>()
    /**
     * Holds at most one polling job per workout id, because reconcile cancels any previous job
     * before storing its new one.
     */
    internal val reconcileJobs = LinkedHashMap<Long, Job>()
    internal val rules = TrackListRules.UserGeneration()
    private var loadJob: Job? = null
    /**
     * Incremented by reload and by a user switch in onResume; reload hands the new value to
     * loadTracks as its request id.
     */
    internal var loadingId = 0
    /**
     * Set by reload; while true, canAct refuses every action and the row buttons and the All
     * button are disabled.
     */
    internal var refreshing = false
    /**
     * Ids restored from saved state whose uploads were still busy when the activity was saved.
     */
    internal var uploadingIds = LongArray(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved account is handed to rules.changeUser here, before onResume compares it with
        // the live userId_2.
        uploadUserId = savedInstanceState?.getLong("upload_user", -1L) ?: -1L
        rules.changeUser(uploadUserId)
        uploadingIds = savedInstanceState?.getLongArray("uploading") ?: longArrayOf()
        // Busy ids come back as UploadUi() with progress -1, so their rows show an indeterminate
        // bar and a disabled upload button.
        uploadingIds.forEach { uploadStates[it] = UploadUi() }
        val content = trackColumn(this).apply { setBackgroundColor(0xFFF7F7F7.toInt()) }
        content.addView(FrameLayout(this).apply {
            setBackgroundColor(Color.WHITE)
            addView(trackText(this@TrackAbnormalActivity, getString(R.string.track_abnormal_title), 18f).apply {
                gravity = Gravity.CENTER
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            }, FrameLayout.LayoutParams(-1, -1))
            addView(workoutIcon(this@TrackAbnormalActivity, R.drawable.action_bar_back_dark,
                getString(R.string.track_list_back)) { finish() },
                FrameLayout.LayoutParams(trackDp(48), -1, Gravity.START))
            // Starts disabled and dimmed; updateAllButton enables it once a loaded row is idle or
            // failed.
            allButton = trackAction(getString(R.string.track_abnormal_all)) { uploadAll() }.apply {
                isEnabled = false
                alpha = .4f
            }
            addView(allButton, FrameLayout.LayoutParams(-2, -1, Gravity.END))
        }, LinearLayout.LayoutParams(-1, trackDp(56)))
        // This one view serves as the loading text, the tap-to-reload target and the empty-list
        // message; the polite live region lets accessibility services announce each change.
        statusView = trackAction(getString(R.string.track_list_loading)) { reload() }.apply {
            gravity = Gravity.CENTER
            setPadding(trackDp(24), trackDp(24), trackDp(24), trackDp(24))
            ViewCompat.setAccessibilityLiveRegion(this, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE)
        }
        adapter = LocalAdapter()
        refresh = SwipeRefreshLayout(this).apply {
            setColorSchemeColors(0xFFFE4545.toInt())
            addView(RecyclerView(this@TrackAbnormalActivity).apply {
                layoutManager = LinearLayoutManager(this@TrackAbnormalActivity)
                this.adapter = this@TrackAbnormalActivity.adapter
            })
            setOnRefreshListener { reload() }
        }
        // statusView sits over the list in the same frame; updateStatus shows it only while
        // workouts is empty.
        content.addView(FrameLayout(this).apply {
            addView(refresh, FrameLayout.LayoutParams(-1, -1))
            addView(statusView, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER))
        }, LinearLayout.LayoutParams(-1, 0, 1f))
        content.addView(trackAction(getString(R.string.track_abnormal_local_files)) { openLocalFiles() }.apply {
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
        }, LinearLayout.LayoutParams(-1, trackDp(48)))
        setContentView(content)
    }

    override fun onDestroy() {
        // Stops the load and every polling job so none of them touches views after destruction.
        loadJob?.cancel()
        reconcileJobs.values.forEach(Job::cancel)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val userId = App.getContext().userId_2
        // When changeUser reports true, everything tied to the previous account is discarded
        // before reloading: jobs are cancelled, upload states and rows are cleared, and the status
        // is reset to a non-clickable loading text.
        if (rules.changeUser(userId)) {
            loadJob?.cancel()
            loadingId++
            reconcileJobs.values.forEach(Job::cancel)
            reconcileJobs.clear()
            uploadStates.clear()
            uploadingIds = longArrayOf()
            workouts = emptyList()
            recordFiles = emptyMap()
            adapter.notifyDataSetChanged()
            allButton.isEnabled = false
            allButton.alpha = .4f
            statusView.setText(R.string.track_list_loading)
            statusView.setTextColor(0xFF222222.toInt())
            statusView.isVisible = true
            statusView.setCompoundDrawables(null, null, null, null)
            statusView.isClickable = false
        }
        // Set on every resume, so uploadUserId captured by later actions matches the account
        // current at resume.
        uploadUserId = userId
        reload()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("upload_user", uploadUserId)
        // Only busy entries (error null) are saved, so failed rows are not restored as busy.
        // Example: states {5: busy, 9: failed} save [5].
        outState.putLongArray("uploading", uploadStates.filterValues { it.error == null }.keys.toLongArray())
        super.onSaveInstanceState(outState)
    }

    /**
     * Cancels any running load and starts a new one tagged with a fresh request id, the current
     * generation and the account; refreshing is set here, and notifyDataSetChanged rebinds the row
     * buttons as disabled.
     */
    internal fun reload() {
        loadJob?.cancel()
        val requestId = ++loadingId
        val requestUserId = uploadUserId
        val requestGeneration = rules.generation()
        refreshing = true
        refresh.isRefreshing = true
        adapter.notifyDataSetChanged()
        updateAllButton()

        loadJob = lifecycleScope.launch { loadTracks(requestId, requestGeneration, requestUserId) }
    }

    internal fun updateAllButton() {
        // Enabled only when not refreshing and at least one row is idle or failed. Example: rows 3
        // (busy) and 4 (failed) enable it; if both are busy it stays disabled.
        allButton.isEnabled = !refreshing && workouts.any {
            val state = uploadStates[it.id ?: 0L]
            state == null || state.error != null
        }
        allButton.alpha = if (allButton.isEnabled) 1f else .4f
    }

    internal fun updateStatus() {
        // Text, styling and icon are reset on every call because the same view may have just shown
        // the loading text.
        statusView.isVisible = workouts.isEmpty()
        statusView.text = SpannableString(getString(R.string.track_abnormal_empty)).apply {
            // Only the first line is styled as the headline
            val end = indexOf('\n').let { if (it < 0) length else it }
            setSpan(AbsoluteSizeSpan(18, true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(0xFF222222.toInt()), 0, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        statusView.textSize = 14f
        statusView.setLineSpacing(trackDp(8).toFloat(), 1f)
        statusView.setTextColor(0xFF666666.toInt())
        statusView.isClickable = false
        // The icon needs explicit bounds because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws with the bounds already set.
        statusView.setCompoundDrawables(null, AppCompatResources.getDrawable(
            this, R.drawable.ic_track_list_all_clear)?.apply {
            setBounds(0, 0, trackDp(48), trackDp(48))
        }, null, null)
        statusView.compoundDrawablePadding = trackDp(16)
        updateAllButton()
    }

    private fun createHeader(): TextView =
        trackText(this, size = 14f, color = 0xFF666666.toInt()).apply {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            setPadding(0, trackDp(14), 0, trackDp(4))
            ViewCompat.setAccessibilityHeading(this, true)
        }

    private fun formatMonth(time: Long): String {
        // Times of 0 or below share an unknown-date label, so adjacent rows with such times fall
        // under one header.
        if (time <= 0L) return getString(R.string.track_abnormal_unknown_date)
        val calendar = Calendar.getInstance().apply { timeInMillis = time }
        // Calendar.MONTH is zero-based, so a March time yields 2 and is shown as 3.
        return getString(R.string.track_abnormal_month_group,
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
    }

    private fun workoutIconAction(
        iconRes: Int,
        description: String,
        accent: Boolean = false,
        enabled: Boolean = true,
        action: () -> Unit
    ): View {
        // Builds a 48dp touch target holding a 36dp rounded badge with a 20dp tinted icon; accent
        // uses trackAccent with a white icon, otherwise a grey icon on light grey.
        val button = FrameLayout(this)
        button.contentDescription = description
        button.isFocusable = true
        button.isEnabled = enabled
        // Alpha .45 marks a disabled button, and the click listener checks isEnabled again before
        // running action.
        button.alpha = if (enabled) 1f else .45f
        button.setOnClickListener { if (button.isEnabled) action() }
        val badge = FrameLayout(this)
        badge.background = GradientDrawable().apply {
            setColor(if (accent) trackAccent else 0xFFF2F2F2.toInt())
            cornerRadius = trackDp(8).toFloat()
        }
        val icon = ImageView(this)
        icon.setImageResource(iconRes)
        icon.imageTintList = ColorStateList.valueOf(if (accent) Color.WHITE else 0xFF666666.toInt())
        // Hidden from accessibility so only the button's contentDescription is announced.
        icon.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        badge.addView(icon, FrameLayout.LayoutParams(trackDp(20), trackDp(20), Gravity.CENTER))
        button.addView(badge, FrameLayout.LayoutParams(trackDp(36), trackDp(36), Gravity.CENTER))
        button.layoutParams = LinearLayout.LayoutParams(trackDp(48), trackDp(48))
        return button
    }

    private fun openLocalFiles() {
        // Looks for a non-empty FIT folder under internal and external app storage. It opens the
        // folder directly when there is one and offers a chooser when there are two.
        if (!canAct(false)) return
        val requestGeneration = rules.generation()
        lifecycleScope.launch {
            try {
                val directories = withContext(Dispatchers.IO) {
                    // getExternalFilesDir can return null, which listOfNotNull drops; listFiles
                    // returns null on error, and isNullOrEmpty treats that as empty.
                    listOfNotNull(filesDir, getExternalFilesDir(null))
                        .map { File(it, "FIT") }
                        .filter { it.isDirectory && !it.listFiles().isNullOrEmpty() }
                }
                // Account and generation are rechecked after the disk read, since the user may
                // have switched while it ran.
                if (rules.accepts(App.getContext().userId_2, requestGeneration, uploadUserId) &&
                    canAct(false)) when {
                    directories.isEmpty() -> toast(R.string.track_abnormal_file_missing)
                    directories.size == 1 -> FitListActivity.Open(this@TrackAbnormalActivity,
                        directories.first().path)
                    else -> AlertDialog.Builder(this@TrackAbnormalActivity)
                        .setTitle(R.string.track_abnormal_local_files)
                        .setItems(directories.map {
                            // Labels by parent folder: an entry whose parent is filesDir is
                            // internal, and any other entry is external.
                            getString(if (it.parentFile == filesDir) R.string.track_abnormal_internal_storage
                            else R.string.track_abnormal_external_storage)
                        }.toTypedArray()) { _, i ->
                            if (rules.accepts(App.getContext().userId_2, requestGeneration,
                                    uploadUserId) && canAct(false))
                                FitListActivity.Open(this@TrackAbnormalActivity, directories[i].path)
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
            } catch (e: CancellationException) {
                // Rethrown so cancellation propagates instead of falling into the generic error
                // toast below.
                throw e
            } catch (e: Exception) {
                if (rules.accepts(App.getContext().userId_2, requestGeneration, uploadUserId))
                    toast(R.string.track_list_error)
            }
        }
    }

    /**
     * Starts an upload for each listed row under one generation; with forceRetry false,
     * beginUpload skips busy rows, so only idle and failed rows start.
     */
    private fun uploadAll() {
        if (!canAct(true)) return
        val requestGeneration = rules.generation()
        workouts.toList().forEach { beginUpload(it, requestGeneration, false) }
    }

    internal fun beginUpload(workout: Workout, requestGeneration: Long, forceRetry: Boolean) {
        // Runs one upload: it checks the guards, marks the row busy and re-reads the workout off
        // the main thread. It rechecks the record, then hands it to WorkoutSyncManager and starts
        // reconcile. forceRetry skips the busy check; every caller shown passes false.
        if (!isWorkoutListed(workout, requestGeneration) || !canAct(true)) return
        // A null id becomes 0 and is refused below with a toast.
        val workoutId = workout.id ?: 0L
        if (workoutId <= 0L) {
            toast(R.string.track_list_merge_unavailable)
            return
        }
        if (!forceRetry) {
            val state = uploadStates[workoutId]
            if (state != null && state.error == null) return
        }
        // Marked busy before the coroutine runs, so a second tap or uploadAll during the read is
        // skipped by the check above.
        setUploadState(workoutId, UploadUi())
        lifecycleScope.launch {
            try {
                val freshWorkout = withContext(Dispatchers.IO) {
                    SugarRecord.findById(Workout::class.java, workoutId)
                }
                // The row may have been removed, or the account changed, while the record was
                // being read.
                if (!isWorkoutListed(workout, requestGeneration)) return@launch
                // When actions are now blocked (refreshing, user changed or sport running), the
                // busy mark is dropped so the row turns idle again.
                if (!canAct(true)) {
                    uploadStates.remove(workoutId)
                    adapter.notifyDataSetChanged()
                    updateAllButton()
                    return@launch
                }
                // A deleted or already uploaded record has nothing left to upload, so its row is
                // removed.
                if (freshWorkout == null || freshWorkout.uploadStatus == Enums.UploadStatus.Uploaded) {
                    removeWorkout(workoutId)
                    return@launch
                }
                // Owner, stopped status and NotUpload status must all still hold; if any changed,
                // the list is stale and is reloaded instead of uploading.
                if (!rules.accepts(App.getContext().userId_2, requestGeneration, freshWorkout.userId) ||
                    freshWorkout.workStatus != Workout.STATUS_STOPED ||
                    freshWorkout.uploadStatus != Enums.UploadStatus.NotUpload) {
                    uploadStates.remove(workoutId)
                    reload()
                    return@launch
                }
                // Sources -1, 0 and 1 are the ones bind marks unsupported; any other source needs
                // a FIT path. Example: locSource 3 with a blank fitPath fails with the FIT-missing
                // message.
                val reason = if (freshWorkout.locSource !in listOf(-1, 0, 1) &&
                    freshWorkout.fitPath.isNullOrBlank()) {
                    getString(R.string.track_abnormal_fit_missing)
                } else null
                if (reason != null) {
                    setUploadState(workoutId, UploadUi(error = reason))
                    return@launch
                }
                // SyncCallback routes progress, errors and the result back to this row, and
                // reconcile starts polling right after this call.
                WorkoutSyncManager.syncWorkoutByIdManual(
                    workoutId,
                    SyncCallback(this@TrackAbnormalActivity, uploadUserId, requestGeneration, workoutId)
                )
                reconcile(workoutId, requestGeneration)
            } catch (e: CancellationException) {
                throw e
            } catch (failure: Exception) {
                // Errors are shown only if the row is still listed for this generation.
                if (isWorkoutListed(workout, requestGeneration)) {
                    setUploadState(workoutId, UploadUi(error = failure.localizedMessage
                        ?: getString(R.string.track_list_error)))
                }
            }
        }
    }

    // Polls the upload until it finishes; gives up after six idle polls in a row
    internal fun reconcile(workoutId: Long, reconcileGeneration: Long) {
        // Cancelling an earlier job first keeps one poller per workout.
        reconcileJobs.remove(workoutId)?.cancel()
        val job = lifecycleScope.launch {
            // Kept so the finally block can tell whether the map still points at this job.
            val self = coroutineContext[Job]
            var idlePolls = 0
            try {
                while (true) {
                    // Each loop waits first, so the first check comes 15 seconds after the sync
                    // starts.
                    delay(15000)
                    if (!rules.accepts(App.getContext().userId_2, reconcileGeneration, uploadUserId)) return@launch
                    // Stops once the row already shows an error, such as one set by
                    // SyncCallback.onError.
                    if (uploadStates[workoutId]?.error != null) return@launch
                    val freshWorkout = withContext(Dispatchers.IO) {
                        SugarRecord.findById(Workout::class.java, workoutId)
                    }
                    if (!rules.accepts(App.getContext().userId_2, reconcileGeneration, uploadUserId)) return@launch
                    when {
                        freshWorkout == null ||
                                freshWorkout.uploadStatus == Enums.UploadStatus.Uploaded -> {
                            removeWorkout(workoutId)
                            return@launch
                        }
                        !rules.accepts(App.getContext().userId_2, reconcileGeneration,
                            freshWorkout.userId) ||
                                freshWorkout.workStatus != Workout.STATUS_STOPED ||
                                freshWorkout.uploadStatus != Enums.UploadStatus.NotUpload -> {
                            uploadStates.remove(workoutId)
                            reload()
                            return@launch
                        }
                        // An active upload resets the idle count. Example: idle, idle, active,
                        // then six idle polls puts the error on poll nine, about 135 seconds in.
                        WorkoutSyncManager.isWorkoutUploadActive(workoutId) -> idlePolls = 0
                        // Six idle polls in a row, 90 seconds with no active upload, mark the row
                        // failed with the confirm-retry message.
                        ++idlePolls >= 6 -> {
                            setUploadState(workoutId, UploadUi(error =
                                getString(R.string.track_abnormal_confirm_retry)))
                            return@launch
                        }
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (failure: Exception) {
                if (rules.accepts(App.getContext().userId_2, reconcileGeneration, uploadUserId))
                    setUploadState(workoutId, UploadUi(error = failure.localizedMessage
                        ?: getString(R.string.track_list_error)))
            } finally {
                // Removes the entry only if it is still this job, so a replacement stored by a
                // later reconcile call stays in the map.
                if (reconcileJobs[workoutId] === self) reconcileJobs.remove(workoutId)
            }
        }
        reconcileJobs[workoutId] = job
    }

    private fun setUploadState(workoutId: Long, state: UploadUi) {
        // Ignored once the activity is finishing or when the id is not a listed row, so late
        // callbacks add no entries for removed workouts; only the affected row is redrawn.
        if (!isFinishing && !isDestroyed && workoutId > 0L &&
            workouts.any { it.id == workoutId }) {
            uploadStates[workoutId] = state
            val position = workouts.indexOfFirst { it.id == workoutId }
            if (position >= 0) adapter.notifyItemChanged(position)
            updateStatus()
        }
    }

    private fun removeWorkout(workoutId: Long) {
        // Drops a row whose upload finished or whose record vanished: it stops the poller, clears
        // the state and sets RESULT_OK for the caller of this activity.
        if (isFinishing || isDestroyed) return
        reconcileJobs.remove(workoutId)?.cancel()
        uploadStates.remove(workoutId)
        workouts = workouts.filterNot { it.id == workoutId }
        adapter.notifyDataSetChanged()
        updateStatus()
        setResult(RESULT_OK)
        // A load in flight is cancelled and restarted so it begins after this removal.
        if (refreshing) reload()
    }

    private fun canAct(requireLogin: Boolean): Boolean {
        // Refuses silently while refreshing or when the live account differs from uploadUserId.
        // With requireLogin it starts sign-in and refuses; during an active sport it shows a toast
        // and refuses.
        if (refreshing || App.getContext().userId_2 != uploadUserId) return false
        if (requireLogin && !App.getContext().isUserSignin) {
            App.getContext().userSignin()
            return false
        }
        if (RemoteServiceManager.getInstance().isSporting) {
            toast(R.string.mine_history_toast_stop_sport_first)
            return false
        }
        return true
    }

    internal fun isWorkoutListed(workout: Workout, requestGeneration: Long): Boolean =
        workout.id?.let {
            it > 0L && rules.accepts(App.getContext().userId_2, requestGeneration, workout.userId) &&
                workouts.any { item -> item.id == it }
        } == true

    private fun confirmDelete(workout: Workout, requestGeneration: Long) {
        if (!isWorkoutListed(workout, requestGeneration) || !canAct(false)) return
        // Rows with a serverId above 0 are not deleted here, and bind also leaves out their delete
        // button.
        if (workout.serverId > 0L) return
        // Captured now so the delete task is tied to the account that opened the dialog.
        val requestUserId = uploadUserId
        DialogXUtils.showBottomConfirmDialog(
            getString(R.string.track_abnormal_delete_title),
            getString(R.string.track_abnormal_delete_local),
            {
                // Rechecked on confirm, since the dialog may be answered after a reload or a user
                // switch.
                if (isWorkoutListed(workout, requestGeneration) && canAct(false)) {
                    lifecycleScope.launch {
                        deleteWorkoutTask(this@TrackAbnormalActivity, requestGeneration, workout, requestUserId)
                    }
                }
                false
            },
            confirmText = getString(R.string.delete), cancelText = getString(R.string.cancel),
            activity = this
        )
    }

    private fun exportFit(workout: Workout, requestGeneration: Long) {
        // Shares the workout's FIT file through the system chooser; a blank path, or a path that
        // is not a regular file, shows the file-missing toast.
        if (!isWorkoutListed(workout, requestGeneration) || !canAct(false)) return
        lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                workout.fitPath?.takeIf { it.isNotBlank() }?.let(::File)?.takeIf { it.isFile }
            }
            if (!isWorkoutListed(workout, requestGeneration) || !canAct(false)) return@launch
            if (file == null) {
                toast(R.string.track_abnormal_file_missing)
                return@launch
            }
            runCatching {
                val uri = FileProviderUtils.getUriForFile(this@TrackAbnormalActivity, file)
                // The read grant lets the receiving app open the content URI.
                val intent = Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                    .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Setting clipData as well carries the URI and its grant flag through the chooser
                // intent.
                intent.clipData = ClipData.newRawUri("FIT", uri)
                startActivity(Intent.createChooser(intent, getString(R.string.track_abnormal_share)))
            }.onFailure { toast(R.string.track_abnormal_file_missing) }
        }
    }

    private class SyncCallback(
        activity: TrackAbnormalActivity,
        private val listUserId: Long,
        private val ownerId: Long,
        private val workoutId: Long
    ) : ProgressCallback2<Workout, Workout> {
        /**
         * A weak reference lets a pending sync leave a destroyed activity collectable. The
         * constructor's ownerId receives the generation the upload started with, and each callback
         * runs on the UI thread only while the activity is alive and rules.accepts passes for
         * ownerId and listUserId.
         */
        private val activityRef = WeakReference(activity)

        private fun runOnActivity(l: (TrackAbnormalActivity) -> Unit) {
            val activity = activityRef.get() ?: return
            activity.runOnUiThread {
                if (!activity.isFinishing && !activity.isDestroyed &&
                    activity.rules.accepts(App.getContext().userId_2, ownerId, listUserId)) {
                    l(activity)
                }
            }
        }

        override fun onProgress(target: Workout, current: Long, total: Long) {
            // A total of 0 or less gives -1, an indeterminate bar; otherwise the percentage is
            // clamped to 0..100. Example: 30 of 120 gives 25, and 150 of 120 gives 100.
            val progress = if (total <= 0L) -1 else ((current.toDouble() / total) * 100)
                .toInt().coerceIn(0, 100)
            runOnActivity { it.setUploadState(workoutId, UploadUi(progress = progress)) }
        }

        override fun onError(input: Workout, e: Throwable) {
            runOnActivity {
                // WorkoutUploadFeedback builds the message from the throwable and the input
                // workout; the error also ends reconcile at its next poll.
                it.setUploadState(workoutId, UploadUi(error =
                    WorkoutUploadFeedback.message(e, input)))
            }
        }

        override fun onResult(result: Workout) {
            // A successful result removes the row, which also cancels its poller.
            runOnActivity { it.removeWorkout(workoutId) }
        }
    }

    internal inner class LocalAdapter : RecyclerView.Adapter<LocalHolder>() {
        /**
         * Reads workouts directly, so callers must notify it after replacing that list.
         */
        override fun getItemCount() = workouts.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LocalHolder(trackColumn(this@TrackAbnormalActivity).apply {
                layoutParams = RecyclerView.LayoutParams(-1, -2).apply {
                    setMargins(trackDp(16), 0, trackDp(16), trackDp(8))
                }
            })

        override fun onBindViewHolder(holder: LocalHolder, position: Int) {
            // The month is passed only to the first row of a run of equal months, and other rows
            // get null and hide the header. Example: March, March, April shows headers on rows 0
            // and 2; a month split by other rows gets its header again.
            val month = formatMonth(workouts[position].startTime)
            holder.bind(workouts[position], month.takeIf {
                position == 0 || formatMonth(workouts[position - 1].startTime) != month
            })
        }
    }

    internal inner class LocalHolder(column: LinearLayout) : RecyclerView.ViewHolder(column) {
        /**
         * Builds the row views once per holder; bind resets every view because holders are
         * recycled between workouts.
         */
        private val header = createHeader()
        private val nameView = trackText(this@TrackAbnormalActivity, size = 14f).apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
        private val detailView = trackText(this@TrackAbnormalActivity, size = 12f,
            color = 0xFF666666.toInt()).apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        /**
         * Height is fixed at 16dp with adjustViewBounds, so the width follows the drawable's
         * aspect ratio.
         */
        private val iconView = ImageView(this@TrackAbnormalActivity).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_START
        }
        private val contentLayout = LinearLayout(this@TrackAbnormalActivity).apply {
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = trackDp(48)
            addView(ImageView(this@TrackAbnormalActivity).apply {
                setImageResource(R.drawable.ic_track_list_warning)
            }, LinearLayout.LayoutParams(trackDp(18), trackDp(18)).apply { marginEnd = trackDp(8) })
            addView(trackColumn(this@TrackAbnormalActivity).apply {
                addView(nameView)
                addView(LinearLayout(this@TrackAbnormalActivity).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    addView(detailView, LinearLayout.LayoutParams(0, -2, 1f))
                    addView(iconView, LinearLayout.LayoutParams(-2, trackDp(16)).apply {
                        marginStart = trackDp(2)
                    })
                }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = trackDp(5) })
            }, LinearLayout.LayoutParams(0, -2, 1f))
            isFocusable = true
        }
        private val messageView = trackText(this@TrackAbnormalActivity, size = 12f,
            color = 0xFF666666.toInt()).apply {
            setPadding(trackDp(12), 0, trackDp(12), trackDp(8))
        }
        /**
         * Horizontal style with max 100 takes UploadUi.progress as a percentage directly.
         */
        private val progressBar = ProgressBar(this@TrackAbnormalActivity, null,
            android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        private val actionsLayout = LinearLayout(this@TrackAbnormalActivity).apply {
            gravity = Gravity.CENTER_VERTICAL
        }

        init {
            // The header sits above the card. Inside the card, a row holds the content and the
            // action buttons, followed by the message line and a 2dp progress bar.
            column.addView(header)
            column.addView(trackColumn(this@TrackAbnormalActivity).apply {
                trackCard(this)
                addView(LinearLayout(this@TrackAbnormalActivity).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(trackDp(12), trackDp(8), trackDp(6), trackDp(8))
                    addView(contentLayout, LinearLayout.LayoutParams(0, -2, 1f))
                    addView(actionsLayout, LinearLayout.LayoutParams(-2, -2).apply {
                        marginStart = trackDp(4)
                    })
                })
                addView(messageView)
                addView(progressBar, LinearLayout.LayoutParams(-1, trackDp(2)))
            })
        }

        fun bind(workout: Workout, month: String?) {
            // Captured at bind time so clicks on this row are checked against the generation it
            // was shown under.
            val requestGeneration = rules.generation()
            header.text = if (month == null) "" else month
            header.isVisible = month != null
            // Sources -1, 0 and 1 count as unsupported: they show the title and distance, with no
            // file name or device icon.
            val unsupported = workout.locSource in listOf(-1, 0, 1)
            // A recordFiles match by fitPath replaces the title with the file name and the detail
            // with the file size.
            val local = workout.fitPath?.let(recordFiles::get)
            nameView.text = when {
                unsupported -> workout.title?.takeIf { it.isNotBlank() }
                    ?: getString(R.string.track_list_untitled)
                local != null -> local.name
                else -> workout.title?.takeIf { it.isNotBlank() }
                    ?: getString(R.string.track_list_untitled)
            }
            detailView.text = when {
                // Distance is divided by 1000 for the km figure and passed to trackNumber with 2.
                unsupported -> "${trackNumber(workout.distance / 1000, 2)} km · ${
                    getString(R.string.track_abnormal_not_counted)
                }"
                // A RecordFile with null bytes shows the file-unavailable text instead of a size.
                local != null -> local.bytes?.let {
                    Formatter.formatShortFileSize(this@TrackAbnormalActivity, it)
                } ?: getString(R.string.track_abnormal_file_unavailable)
                else -> getString(R.string.track_abnormal_not_counted)
            }
            val deviceIcon = DeviceIconResolver.resolve(workout.manufacturer, workout.productId)
            // When the resolver returns null, a generated feature drawable for locSource is used.
            // A value of 0 gives no icon, and any other value is loaded as a drawable resource.
            iconView.setImageDrawable(when {
                unsupported -> null
                deviceIcon == null -> ShareImageHelper.generateWorkoutFeatures(this@TrackAbnormalActivity,
                    0, 0, workout.locSource, false, false, null, 16)
                deviceIcon != 0 -> AppCompatResources.getDrawable(this@TrackAbnormalActivity, deviceIcon)
                else -> null
            })
            // Hidden when no drawable was set, so the detail text takes the full width.
            iconView.isVisible = iconView.drawable != null
            contentLayout.contentDescription = "${nameView.text}, ${detailView.text}"
            // Disabled during refresh, and the click handler also checks refreshing and
            // isWorkoutListed.
            contentLayout.isEnabled = !refreshing
            contentLayout.setOnClickListener {
                if (!refreshing && isWorkoutListed(workout, requestGeneration)) {
                    // Only stopped workouts open the detail screen; others show the unfinished
                    // toast.
                    if (workout.workStatus != Workout.STATUS_STOPED) {
                        toast(R.string.track_abnormal_unfinished)
                    } else WorkoutDetailActivity.loadDetail(this@TrackAbnormalActivity, workout,
                        bindingAdapterPosition, 1, false)
                }
            }

            val state = uploadStates[workout.id ?: 0L]
            // busy means an entry with no error. Progress -1 gives the uploading text and an
            // indeterminate bar. Example: UploadUi(progress = 40) shows the progress text with 40
            // and a bar at 40.
            val busy = state != null && state.error == null
            messageView.text = when {
                state != null && busy && state.progress >= 0 ->
                    getString(R.string.track_abnormal_progress, state.progress)
                state != null && busy -> getString(R.string.track_abnormal_uploading)
                state?.error != null -> getString(R.string.track_abnormal_failed, state.error)
                else -> ""
            }
            messageView.isVisible = messageView.text.isNotEmpty()
            messageView.setTextColor(if (state?.error != null) 0xFFFE4545.toInt()
            else 0xFF666666.toInt())
            progressBar.isVisible = busy
            progressBar.isIndeterminate = state?.progress == -1
            // -1 is raised to 0 for the bar, which is indeterminate in that case anyway.
            progressBar.progress = state?.progress?.coerceAtLeast(0) ?: 0

            // Buttons are rebuilt on every bind, since which ones apply depends on this workout
            // and its state.
            actionsLayout.removeAllViews()
            if (!workout.fitPath.isNullOrBlank()) {
                actionsLayout.addView(workoutIconAction(R.drawable.ic_track_list_export,
                    getString(R.string.track_abnormal_export), enabled = !refreshing) { exportFit(workout, requestGeneration) })
            }
            // Delete is offered only when serverId is 0 or below, and is disabled while busy or
            // refreshing.
            if (workout.serverId <= 0L) {
                actionsLayout.addView(workoutIconAction(R.drawable.ic_track_list_delete,
                    getString(R.string.delete), enabled = !busy && !refreshing) { confirmDelete(workout, requestGeneration) })
            }
            // The upload button is always added, accented, and disabled while busy or refreshing.
            // Its label is reupload for a serverId above 0, retry after an error, and upload
            // otherwise.
            actionsLayout.addView(workoutIconAction(R.drawable.ic_track_list_upload, getString(
                when {
                    workout.serverId > 0L -> R.string.track_abnormal_reupload
                    state?.error != null -> R.string.track_abnormal_retry
                    else -> R.string.track_abnormal_upload }),
                true, !busy && !refreshing) { beginUpload(workout, requestGeneration, false) })
        }
    }

    /**
     * Progress -1 means no known percentage; a non-null error marks the upload failed, whatever
     * progress holds.
     */
    internal data class UploadUi(val progress: Int = -1, val error: String? = null)
    /**
     * bytes may be null, which bind shows as the file-unavailable text.
     */
    internal data class RecordFile(val name: String, val bytes: Long?)
}
