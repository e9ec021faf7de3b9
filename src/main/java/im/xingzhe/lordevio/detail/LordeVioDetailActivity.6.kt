package im.xingzhe.lordevio.detail

import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialogx.dialogs.BottomDialog
import com.umeng.analytics.MobclickAgent
import app.lordevio.slope.RouteAnalysisState
import im.xingzhe.R
import im.xingzhe.activity.web.ReArWebActivity
import im.xingzhe.common.config.Constants
import im.xingzhe.databinding.ActivityLordeVioDetailBinding
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.model.json.UserAvatarMedal
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.bean.detail.chartpoint.ChartPointData
import im.xingzhe.lordevio.download.LordeVioDownloadManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.User
import im.xingzhe.util.AvatarMedals
import im.xingzhe.workout.detail.WorkoutPhotoBanner
import java.util.Locale
import kotlinx.coroutines.launch

@Route(path = "/routes/detail")
open class LordeVioDetailActivity : BaseDBActivity<ActivityLordeVioDetailBinding>() {

    @JvmField
    @Autowired(name = "rid")
    var routeId: String? = null

    private var lordeVio: LordeVio? = null

    private var resultIntent: Intent? = null
    internal var lordeVioId: Long = 0

    // Action to run once the user has signed in
    private var pendingAction2: (() -> Unit)? = null

    private var downloading = false
    internal var forceRefresh = false
    private var downloadProgress = 0

    private var downloadInProgress = false
    private var dataLoaded = false
    private var dialogShown = false

    private var chartPointData: ChartPointData? = null
    private var progressDrawable: ClipDrawable? = null
    private var bottomDialog: BottomDialog? = null
    private var photoBanner: WorkoutPhotoBanner? = null

    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    private lateinit var analysisState: RouteAnalysisState

    private fun onReArClick(view: View) {
        Intent(activity, ReArWebActivity::class.java).also { intent ->
            var webUrl = String.format(Locale.ENGLISH, Constants.URL_ROUTE_BOOK_RE_AR, lordeVioId)
            intent.putExtra("web_url", webUrl)
            webUrl= String.format(Locale.ENGLISH, Constants.URL_ROUTE_BOOK_RE_AR, lordeVioId)
            Log.e("url",  webUrl)
            intent.putExtra("can_toolbar", false)
            intent.putExtra("title", getString(R.string.entry_challenge))
            startActivity(intent)
        }
    }

    private fun onSyncFailed(message: String) {
        runOnUiThread {
            showSyncFailedToast()
        }
    }

    private fun postCommentResult(callback: (Boolean) -> Unit, success: Boolean) {
        // The callback always runs on the main thread, so callers can touch views in it.
        runOnMainThread { callback(success) }
    }

    private fun onRetryDownloadClick(view: View) {
        requireSignIn { openCommentDialog() }
    }

    private fun showSyncFailedToast() {
        dismissLoadingDialog()
        ToastUtils.showLong(R.string.str_sync_failed)
    }

    private fun deleteComment2(commentID: Long, commentIndex: Int) {
        viewModel.deleteComment(commentID, commentIndex)
    }

    private fun bindUserAvatar(user: User) {
        binding?.run {
            userAvatar.setAvatarMode(3)
            user.avatar?.let { userAvatar.setAvatarForUrl(it) }
            user.ulevel?.let { userAvatar.setUserLevelText(it) }
            // A zero or negative id counts as no user: the avatar is not clickable, and any
            // earlier click listener is cleared.
            val userId = user.id?.toLong()?.takeIf { it > 0 }
            if (userId != null) {
                userAvatar.goToUserInfo(userId)
            } else {
                userAvatar.setOnClickListener(null)
            }
            // A null is_pro counts as not pro. Both branches set the frame and the title, so
            // rebinding never keeps the previous user's pro look.
            if (user.is_pro == true) {
                userAvatar.isShowAvatarFrame(true)
                userAvatar.setProTitle(user.pro_name)
            } else {
                userAvatar.isShowAvatarFrame(false)
                userAvatar.setProTitle(null)
            }
        }
    }

    private fun downloadLordeVioForApp(isUpdate: Boolean) {
        // Returns without touching any flag when there is no binding or no route book yet.
        val binding = this.binding ?: return
        val currentLordeVio = lordeVio ?: return

        downloading = true
        dataLoaded = false
        viewModel.beginRouteDownload()
        if (isUpdate) {
            showUpdatingDownloadState()
        } else {
            showDownloadingState()
        }
        // Progress restarts at 0 for both a first download and an update.
        updateDownloadProgress(0)

        lifecycleScope.launch {
            val result = try {
                // forceRefresh follows isUpdate. Progress callbacks are moved to the main thread
                // before they touch the views.
                LordeVioDownloadManager.download(
                    activity = this@LordeVioDetailActivity,
                    serverId = currentLordeVio.serverId,
                    forceRefresh = isUpdate,
                ) { progress ->
                    runOnMainThread { updateDownloadProgress(progress) }
                }
            } finally {
                // In finally, so the view model's download state is closed even if the download
                // throws or the coroutine is cancelled.
                viewModel.endRouteDownload()
            }

            downloading = false
            // Success and failure both drop the progress drawable and restore the plain button
            // background.
            progressDrawable = null
            binding.llDownloadAction.setBackgroundResource(R.drawable.shape_4dp_round_f2)

            val download = result.getOrNull()
            if (download == null) {
                Log.e("LordeVioDetail", "Failed to download route book $lordeVioId", result.exceptionOrNull())
                // A pending sign-in action is dropped so it does not run after a failed download.
                pendingAction2 = null
                snack(R.string.str_sync_device_download_fail)
                // After a failure the button falls back to the update state if the update dialog
                // was shown, and to the idle state otherwise.
                if (dialogShown) {
                    showUpdateState()
                } else {
                    showIdleState()
                }
                return@launch
            }

            dialogShown = false
            // Online and local times get the same value, so the saved copy counts as current. A
            // null or non-numeric modify_time leaves both unchanged.
            currentLordeVio.modify_time?.toLongOrNull()?.let { modifyTime ->
                viewModel.setOnlineModifyTime(modifyTime)
                viewModel.setLocalModifyTime(modifyTime)
            }
            // Both flags stay true while the downloaded file is saved to the database.
            downloadInProgress = true
            downloading = true
            viewModel.saveLordeVioToDB(currentLordeVio, download.jsonFile.absolutePath)
        }
    }

    private fun triggerDownloadButton(binding: ActivityLordeVioDetailBinding, view: View) {
        binding.imgMap.performClick()
    }

    private fun bindMedals(user: User?) {
        binding?.run {
            val medals = user?.medal_small.orEmpty().filterNotNull().map { medal ->
                UserAvatarMedal().apply {
                    url = medal.url
                    // A missing medal id or level becomes 0, and null medals are skipped.
                    medalId = medal.mid?.toLong() ?: 0L
                    medalLevel = medal.mlevel ?: 0
                }
            }
            // Mapped URLs are joined with ";", so two medals give "a;b".
            val medalsString = medals.joinToString(separator = ";") { mapMedalUrl(it) }
            AvatarMedals.showAvatarMedal(
                medalsString,
                root.findViewById<ViewGroup>(R.id.medal_container_layout),
                user?.license?.num,
                user?.is_pro == true,
                root.context,
                medals,
                user?.license?.pic_url,
                user?.license?.font_color
            )
        }
    }

    protected open fun isDarkProfile(): Boolean = false

    protected open fun onDataLoaded() {}

    protected open fun openRoutePreview() {
        MobclickAgent.onEventValue(context, "route2.0_preview", null, 1)
        val intent = Intent(this, LordeVioPreviewActivity::class.java)
        intent.putExtra("extra_route_id", lordeVioId)
        startActivity(intent)
    }

    protected open fun openSlopeInsight() {
        startActivity(
            Intent(this, RouteSlopeInsightActivity::class.java)
                .putExtra("extra_route_id", lordeVioId)
        )
    }

    protected fun updateProfileChart() {
        val binding = this.binding ?: return
        // Points with a missing, non-finite or negative distance, or a missing or non-finite
        // altitude, are dropped. At least two valid points are needed to draw a profile.
        val points = chartPointData?.points.orEmpty().filter { point ->
            val distance = point.distance?.toDouble()
            val altitude = point.altitude
            distance != null && distance.isFinite() && distance >= 0.0 &&
                altitude != null && altitude.isFinite()
        }
        val loading = viewModel.chartLoading.value == true

        binding.llAltitude.visibility = if (points.size >= 2 && !loading) View.VISIBLE else View.GONE
        // The status text can show together with the chart, for example when the analysis failed
        // but the points are valid.
        binding.txtProfileStatus.visibility =
            if (loading || points.size < 2 ||
                analysisState is RouteAnalysisState.NotDownloaded ||
                analysisState is RouteAnalysisState.Failed
            ) View.VISIBLE else View.GONE
        binding.txtProfileStatus.setText(
            when {
                analysisState is RouteAnalysisState.NotDownloaded -> R.string.route_detail_analysis_download
                loading -> R.string.route_detail_analysis_loading
                viewModel.chartFailed.value == true -> R.string.route_detail_profile_failed
                analysisState is RouteAnalysisState.Failed -> R.string.route_detail_analysis_failed
                else -> R.string.route_detail_analysis_empty
            }
        )
        if (points.size < 2 || loading) return

        // Without a ready analysis the profile is drawn without climbs, descents and grade bars.
        val ready = analysisState as? RouteAnalysisState.Ready
        binding.routeAltitudeChart.setProfile(
            points,
            ready?.climbs.orEmpty(),
            ready?.descents.orEmpty(),
            isDarkProfile(),
        )
        binding.routeAltitudeChart.setGradeBars(ready?.result?.gradeBars.orEmpty())
    }

    protected open fun setTitleAndIcon(titleRes: Int, iconRes: Int) {
        binding?.txtDownloadAction?.setText(titleRes)
        binding?.imgDownloadAction?.setImageResource(iconRes)
    }

    companion object {

        private const val DEFAULT_PAGE = 1
        private const val CHANNEL_ID = "2"
    }
}
