/*
 * Runs one of two flows, picked by the "checkContinuation" extra: uploading the full track of a
 * stopped workout, or checking and repairing a continued workout against its cloud copy. Both
 * flows share the `uploading` flag as a guard against starting twice, and the session captured
 * when the activity is built. Work runs on the IO dispatcher, and results reach the screen only
 * while `isAlive` holds. A single action button is wired again after each step, so its listener
 * always points at the next step in the flow.
 */
package im.xingzhe.activity.workout.upload

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.service.api.ProgressCallback2
import im.xingzhe.R
import im.xingzhe.databinding.ActivityUploadWorkoutToolBinding
import im.xingzhe.model.database.Workout
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.sync.ContinuationRepair
import im.xingzhe.sync.WorkoutFullFit
import im.xingzhe.sync.WorkoutSyncManager
import im.xingzhe.sync.WorkoutUploadFeedback
import im.xingzhe.workout.detail.WorkoutDetailCache
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 上传完整轨迹，或检查并修复继续运动的轨迹。 */
class UploadWorkoutToolActivity(
    private val layoutId: Int = R.layout.activity_upload_workout_tool
) : BaseDBActivity<ActivityUploadWorkoutToolBinding>() {

    private val viewModel by lazy {
        createViewModelFromScope("UploadWorkoutToolActivity", UploadWorkoutToolViewModel::class.java)
    }
    /**
     * Captured once, at construction; a later change of user makes `isAlive` false and stops all
     * further screen updates.
     */
    private val session = SessionGuard.capture()
    /**
     * Set when a flow starts. Cleared by `showError` and `showSuccess` in the upload flow, and by
     * the `finally` block in the check flow.
     */
    private var uploading = false

    override fun getLayoutId(): Int = layoutId

    override fun initView(binding: ActivityUploadWorkoutToolBinding) {
        setupActionBar(true)
        // The check mode starts at once with no evidence; the upload mode waits for a button
        // press.
        if (intent.getBooleanExtra("checkContinuation", false)) {
            title = "检查继续运动轨迹"
            checkContinuation(binding, null)
        } else {
            setTitle(R.string.workout_upload_repair)
            binding.tvMessage.text =
                "上传完整轨迹数据。已上传的轨迹将保留原编号；上传失败时，本地记录仍会保留。"
            binding.btnAction.setOnClickListener { startUpload(binding) }
        }
    }

    private fun startUpload(binding: ActivityUploadWorkoutToolBinding) {
        // Silently ignores a second press while a run is active, or a press after the session
        // changed.
        if (uploading || !session.isCurrent()) return
        uploading = true
        binding.btnAction.isEnabled = false
        binding.tvMessage.setText(R.string.workout_upload_preparing)

        lifecycleScope.launch {
            // A missing extra gives 0, which is passed to the lookup as is; a null result is
            // handled by the check below.
            val workoutId = intent.getLongExtra("workoutId", 0L)
            val workout = withContext(Dispatchers.IO) { Workout.getById(workoutId) }
            if (!isAlive()) return@launch
            // Uploads only workouts that are stopped and owned by the current session's user.
            if (workout == null || !session.owns(workout.userId) ||
                workout.workStatus != Workout.STATUS_STOPED
            ) {
                showError(binding, "当前记录无法上传，请返回轨迹列表检查。")
                return@launch
            }
            // A workout without a positive server id goes through manual sync. Otherwise the view
            // model updates the existing record, so its server id is kept.
            if (workout.serverId <= 0) {
                WorkoutSyncManager.syncWorkoutByIdManual(workout.id, object : ProgressCallback2<Workout, Workout> {
                    override fun onProgress(t: Workout, current: Long, total: Long) = Unit
                    override fun onError(input: Workout, error: Throwable) {
                        if (isAlive()) showError(binding, WorkoutUploadFeedback.message(error, input))
                    }
                    override fun onResult(result: Workout) { if (isAlive()) showSuccess(binding) }
                })
                return@launch
            }
            // The callbacks are wrapped in `runOnUiThread` before they touch views.
            viewModel.updateAppFitWorkout(workout.id, onSuccess = {
                runOnUiThread { if (isAlive()) showSuccess(binding) }
            }, onFailure = { _, _ ->
                runOnUiThread { if (isAlive()) {
                    showError(
                        binding,
                        getString(R.string.workout_upload_retry_message)
                    )
                } }
            })
        }
    }

    private fun onRetryClick(binding: ActivityUploadWorkoutToolBinding, @Suppress("UNUSED_PARAMETER") view: View) =
        checkContinuation(binding, null)

    private fun onFinishClick(@Suppress("UNUSED_PARAMETER") view: View) {
        setResult(Activity.RESULT_OK, Intent().putExtra("has_modify", true))
        finish()
    }

    /**
     * The `view` parameter only matches the click-listener shape; repair is the same check run
     * with the earlier inspection as evidence.
     */
    private fun onRepairClick(
        binding: ActivityUploadWorkoutToolBinding,
        evidence: ContinuationRepair.Evidence,
        @Suppress("UNUSED_PARAMETER") view: View,
    ) = checkContinuation(binding, evidence)

    private fun onRepairClickMissingPrefix(
        binding: ActivityUploadWorkoutToolBinding,
        evidence: ContinuationRepair.Evidence,
        @Suppress("UNUSED_PARAMETER") view: View,
    ) = checkContinuation(binding, evidence)

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) = finish()

    private fun checkContinuation(
        binding: ActivityUploadWorkoutToolBinding,
        evidence: ContinuationRepair.Evidence?,
    ) {
        // Unlike `startUpload`, this also refuses to start once the activity is finishing,
        // destroyed or out of session.
        if (uploading || !isAlive()) return
        uploading = true
        binding.btnAction.isEnabled = false
        binding.btnAction.text = if (evidence == null) "正在检查" else "正在修复"
        binding.tvMessage.text = if (evidence == null)
            "正在比对此手机和云端的轨迹点。"
        else "正在核对文件并更新原轨迹。"
        lifecycleScope.launch {
            // Set inside the IO block, and only after `rematch` returns. If inspection fails
            // afterwards, the messages can still say that a revision reached the server.
            var revisionSubmitted = false
            try {
                val result = withContext(Dispatchers.IO) {
                    val workoutId = intent.getLongExtra("workoutId", 0L)
                    val local = Workout.getById(workoutId)
                        ?: error("本机没有这条记录")
                    var workout = local
                    if (evidence != null) {
                        workout = WorkoutFullFit.rematch(
                            workout, WorkoutRepository.getInstance(), session,
                            evidence, session::requireOwner
                        )
                        revisionSubmitted = true
                    }
                    // Inspection runs after a repair as well, so success is judged from a fresh
                    // comparison. The detail cache is cleared, keyed by the local record's server
                    // id, only when the result is COMPLETE.
                    ContinuationRepair.inspect(workout, session).also { inspected ->
                        if (inspected.result == ContinuationRepair.Result.COMPLETE) {
                            WorkoutDetailCache.invalidate(local.serverId, session)
                        }
                    }
                }
                if (!isAlive()) return@launch
                when {
                    // When evidence was given, COMPLETE counts only if the fresh local points
                    // equal the evidence's local points. A change in local data between the check
                    // and the repair is then not reported as fixed.
                    result.result == ContinuationRepair.Result.COMPLETE &&
                        (evidence == null || result.local == evidence.local) -> {
                        binding.tvMessage.text = if (revisionSubmitted) "修复完成，已确认云端包含前后两段轨迹。" else "云端轨迹与本机一致。"
                        binding.btnAction.text = "刷新详情"
                        binding.btnAction.setOnClickListener { onFinishClick(it) }
                    }
                    // A submitted but unconfirmed repair offers a recheck, not a second repair.
                    revisionSubmitted -> showRetry(binding, "已提交，暂未确认云端恢复完整。请稍后重新检查。")
                    result.result == ContinuationRepair.Result.PENDING_CONTINUATION -> {
                        binding.tvMessage.text = "已核对本机续骑数据和云端已有轨迹点。修复将更新原来的云端记录。"
                        binding.btnAction.text = "修复这条轨迹"
                        // The inspection result itself becomes the evidence for the repair call.
                        binding.btnAction.setOnClickListener { onRepairClick(binding, result, it) }
                    }
                    result.result == ContinuationRepair.Result.MISSING_PREFIX -> {
                        val format = DateFormat.getDateTimeInstance(
                            DateFormat.SHORT, DateFormat.MEDIUM
                        )
                        // The second item of each pair is in seconds and is scaled to
                        // milliseconds; for example, 60 becomes `Date(60000)`. `first()` throws on
                        // an empty list, and the catch below turns that into the generic network
                        // message.
                        binding.tvMessage.text = "此手机从 ${format.format(Date(result.local.first().second * 1000))} " +
                            "开始记录，云端仅保留 ${format.format(Date(result.cloud.first().second * 1000))} 起的后段。" +
                            "修复将使用本机数据更新原轨迹。"
                        binding.btnAction.text = "修复这条轨迹"
                        binding.btnAction.setOnClickListener { onRepairClickMissingPrefix(binding, result, it) }
                    }
                    else -> {
                        binding.tvMessage.text =
                            "无法确认此手机有可补回的完整前段。请在当时记录运动的手机上检查。"
                        binding.btnAction.text = "完成"
                        binding.btnAction.setOnClickListener { onCloseClick(it) }
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation ends the job instead of showing a retry
                // message.
                throw e
            } catch (e: Exception) {
                if (isAlive()) showRetry(
                    binding,
                    when {
                        revisionSubmitted -> "已提交，暂未确认结果。请稍后重新检查。"
                        evidence != null -> "未确认修复结果，请重新检查云端记录。"
                        // 错误信息含中文时直接展示
                        e.message?.any { it.code in 0x4E00..0x9FFF } == true -> e.message!!
                        else -> "无法完成检查，请确认网络连接后重试。"
                    }
                )
            } finally {
                // Runs on every exit, including the early return when the activity died. The
                // button stays disabled once the activity is no longer alive.
                uploading = false
                binding.btnAction.isEnabled = isAlive()
            }
        }
    }

    /**
     * Leaves the click listener as it was, so in upload mode the button runs `startUpload` again.
     */
    private fun showError(binding: ActivityUploadWorkoutToolBinding, message: String) {
        uploading = false
        binding.tvMessage.text = message
        binding.btnAction.text = "重试上传"
        binding.btnAction.isEnabled = true
    }

    private fun showSuccess(binding: ActivityUploadWorkoutToolBinding) {
        uploading = false
        binding.tvMessage.text = "完整轨迹已上传"
        binding.btnAction.text = "完成"
        binding.btnAction.isEnabled = true
        // The result is set here, not on the click, so leaving by back navigation also reports the
        // change.
        setResult(Activity.RESULT_OK, Intent().putExtra("has_modify", true))
        binding.btnAction.setOnClickListener { finishOnClick(it) }
    }

    /**
     * Neither the flag nor the button state is touched here; the `finally` block in
     * `checkContinuation` resets both.
     */
    private fun showRetry(binding: ActivityUploadWorkoutToolBinding, message: String) {
        binding.tvMessage.text = message
        binding.btnAction.text = "重新检查"
        binding.btnAction.setOnClickListener { onRetryClick(binding, it) }
    }

    /**
     * Requires the current session, so a user switch silences pending callbacks as well as
     * finished screens.
     */
    private fun isAlive() = !isFinishing && !isDestroyed && session.isCurrent()
    private fun finishOnClick(@Suppress("UNUSED_PARAMETER") view: View) = finish()
}
