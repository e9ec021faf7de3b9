package im.xingzhe.lordevio.detail

import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.lzyzsd.circleprogress.DonutProgress
import com.kongzue.dialogx.dialogs.BottomDialog
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.comment.NewCommentActivity
import im.xingzhe.common.config.Constants
import im.xingzhe.common.config.NavProPromotionConfig
import im.xingzhe.databinding.ActivityLordeVioDetailBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.getViewModel
import im.xingzhe.mvvm.base.getViewModelByFactory
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.lordevio.detail.model.LordevioImportDeviceKind
import im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.LordevioNoAvailableDeviceDialog
import im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.LordevioSelectDeviceListDialog
import im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.SelectDeviceData
import im.xingzhe.lordevio.detail.view.RouteDetailMotion
import im.xingzhe.lordevio.detail.view.RouteSlopeDistributionView
import im.xingzhe.lordevio.viewmodel.LordeVioDetailViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.ReportHelper
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.view.BiciAlertDialogBuilder
import im.xingzhe.workout.detail.WorkoutPhotoBanner
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.lordevio.slope.RouteAnalysisState
import app.lordevio.slope.LordevioImportTarget
import im.xingzhe.lordevio.detail.utils.CommentCallBack

/**
 * 路书详情
 */
@Route(path = "/routes/detail")
open class LordeVioDetailActivity : BaseDBActivity<ActivityLordeVioDetailBinding>() {
    @Autowired(name = "rid")
    @JvmField
    var rid: String? = null

    private var lordeVioId = 0L

    private var photoBanner: WorkoutPhotoBanner? = null

    private var lordeVio: LordeVio? = null

    /**
     * Lazy, so lordeVioId is read when the view model is first used and must be set before that.
     */
    private val commentViewModel: LordeVioCommentViewModel by lazy { getViewModelByFactory { _, savedStateHandle -> LordeVioCommentViewModel(lordeVioId, savedStateHandle) }}
    val viewModel: LordeVioDetailViewModel by lazy { getViewModel {
        val phone = App.getContext().user?.phone
        LordeVioDetailViewModel(LordeVioRepository(), UserRepository(), phone)
    } }
    val lordeVioFileViewModel: LordeVioFileViewModel by lazy { getViewModel { LordeVioFileViewModel(it) }}
    private val sportDeviceModel by viewModels<SportDeviceViewModel>()

    private var loadJob: Job? = null
    private var membershipJob: Job? = null
    private var bottomDialog: BottomDialog? = null
    private var bottomDialog2: BottomDialog? = null
    private var progressText: TextView? = null
    private var donutProgress: DonutProgress? = null
    private var commentPage = 0
    private var downloadProgress = 0

    /** 坡度分析已解锁时所对应的登录状态版本 */
    private var lastRefreshTime = 0L
    private var slopeUnlocked = false
    private var slopePreviewAvailable = false

    private var accountDevices: List<LordevioImportTarget>? = null
    private var accountAuthorized: Boolean? = null

    /** 选中的是码表类设备（而非手表） */
    private var isSelriRelChecked = false

    private var analysisState: RouteAnalysisState = RouteAnalysisState.Loading

    private fun showCommentOptionsDialog(isMine: Boolean, commentId: Long, position: Int) {
        val items = if (isMine) {
            arrayOf(getString(R.string.comment_delete))
        } else {
            arrayOf(getString(R.string.comment_report))
        }
        BiciAlertDialogBuilder(this).setItems(items) { _, which ->
            if (items[which] == getString(R.string.comment_delete)) {
                deleteComment(commentId, position)
            }
            if (items[which] == getString(R.string.comment_report)) {
                ReportHelper.report(this, 2, commentId)
            }
        }.show()
    }

    private fun onRouteJsonDataLoaded(data: LordevioJsonData) {
        refreshRouteInfo()
    }

    private fun onRefreshRequested() {
        refreshDetailPage()
    }

    private fun adjustCoverHeight(view: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
        // Keeps the cover at a 375:175 width-to-height ratio. For example, a width of 1080 gives a
        // height of 1080 × 175 / 375 = 504.
        val coverHeight = ((r - l) * 175f / 375f).toInt()
        // A zero width, as seen before the first layout, gives zero height and is skipped.
        if (coverHeight <= 0) return
        // Layout params are reassigned only on a change, since each assignment requests a new
        // layout pass and would otherwise repeat on every layout.
        if (view.layoutParams.height != coverHeight) {
            view.layoutParams = view.layoutParams.apply { height = coverHeight }
        }
    }

    private fun onCloseClick(view: View) {
        onBackPressed()
    }

    private fun showDeleteConfirmDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.dorrorix_edit_dialog_title_delete)
        builder.setMessage(R.string.dorrorix_edit_dialog_content_delete)
        builder.setPositiveButton(R.string.confirm) { _, _ ->
            showLoadingDialog(R.string.loading, false)
            viewModel.deleteLordeVio(lordeVioId)
        }
        builder.setNegativeButton(R.string.cancel) { _, _ -> }
        val dialog = builder.show()
        DialogUtil.adjustDialogGravityCenter(dialog)
    }

    private fun onProFeatureClick(view: View) {
        runWithSignin {
            runWithPro { startProFeature() }
        }
    }

    private fun onSigninRequested(view: View) {
        App.getContext().userSignin()
    }

    internal fun prepareSprintRoute() {
        initProgressDialog()
        showProgressDialog()
        binding?.lordevio?.let { lordeVioFileViewModel.prepareSprintRouteForDevice(it) }
    }

    private fun showDetailError(isHidden: Boolean, message: String) {
        val binding = binding ?: return
        binding.detailLoading.visibility = View.GONE
        binding.detailError.visibility = View.VISIBLE
        binding.refreshLayout.visibility = View.GONE
        binding.routeBottomBar.visibility = View.GONE
        binding.detailErrorMessage.text = when {
            isHidden -> getString(R.string.route_detail_deleted)
            message.isBlank() -> getString(R.string.network_request_failed)
            else -> message
        }
        // Any running error task is cancelled before a new one can take its place in loadJob.
        loadJob?.cancel()
        // For a deleted or hidden route, the action button closes the page. Otherwise it becomes a
        // retry that shows the loader and requests the detail again.
        if (isHidden) {
            binding.detailErrorAction.setOnClickListener { finish() }
            loadJob = lifecycleScope.launch { showDetailErrorTask(binding, this@LordeVioDetailActivity) }
        } else {
            binding.detailErrorAction.setText(R.string.route_detail_retry)
            binding.detailErrorAction.setOnClickListener {
                binding.detailError.visibility = View.GONE
                binding.detailLoading.visibility = View.VISIBLE
                viewModel.requestLordeVioDetail(lordeVioId)
            }
        }
    }

    private fun onAnalysisRetryClick(view: View) {
        // A locked analysis reloads only after the Pro check passes; any other state reloads at
        // once.
        if (analysisState is RouteAnalysisState.Locked) {
            runWithPro { viewModel.reloadAnalysis(lordeVioId) }
            return
        }
        viewModel.reloadAnalysis(lordeVioId)
    }

    private fun showCommentInput() {
        NewCommentActivity.startComment(this, null, object : CommentCallBack {
            override fun onCommentClick(content: String, images: List<String>, uploadCallBack: (Boolean) -> Unit) {
                sendComment(content, images, uploadCallBack, null)
            }
        })
    }

    private fun editLordeVio() {
        lordeVio?.let {
            LordeVioEditActivity.goLordeVioEditActivity(this, lordeVioId, it.type)
        }
    }

    private fun onForecastClick(view: View) {
        runWithSignin {
            lordeVio?.let { viewModel.loadForecastTime(it, true) }
        }
    }

    /**
     * 需要用户选择码表、手表、X-LinkRX
     */
    private fun showDeviceSelectDialog(pendingList: List<LordevioImportTarget>) {
        val data = pendingList.map { buildSelectDeviceItem(it) }.toMutableList()
        // The earlier selection dialog is dismissed so that only one stays on screen.
        bottomDialog?.dismiss()
        bottomDialog = LordevioSelectDeviceListDialog.show(this, object : LordevioSelectDeviceListDialog.OnDeviceClickListener {
            override fun onNaviClick(data: SelectDeviceData) {
                isSelriRelChecked = true
                onSgDeviceSelected(data)
            }

            override fun onSprintClick(data: SelectDeviceData) {
                isSelriRelChecked = true
                onFgDeviceSelected(data)
            }

            override fun onWearClick(data: SelectDeviceData) {
                isSelriRelChecked = false
                selectWear(data)
            }

            override fun onXLinkClick(data: SelectDeviceData) {
                isSelriRelChecked = true
                selectXLink(data)
            }

        }, data)
    }

    private fun handleDeviceList(pendingList: List<LordevioImportTarget>) {
        // With no device, the bike computer flag is reset and the no-device dialog replaces any
        // previous one.
        if (pendingList.isEmpty()) {
            isSelriRelChecked = false
            bottomDialog2?.dismiss()
            bottomDialog2 = LordevioNoAvailableDeviceDialog.show(this, NavProPromotionConfig.isLordevioNoDeviceBannerEnabled) {
                GenericJSActivity.launch(this, "https://mall.example/h5/trade/mall/580/index/")
            }
        } else if (pendingList.size <= 1 && pendingList[0].kind != LordevioImportDeviceKind.WEAR) {
            val device = pendingList[0]
            val firstDevice = buildSelectDeviceItem(device)
            isSelriRelChecked = device.kind != LordevioImportDeviceKind.WEAR
            when (device.kind) {
                LordevioImportDeviceKind.XOSS_NAV -> {
                    onSgDeviceSelected(firstDevice)
                }
                LordevioImportDeviceKind.XOSS_SPRINT -> {
                    onFgDeviceSelected(firstDevice)
                }
                LordevioImportDeviceKind.XLINK -> selectXLink(firstDevice)
                LordevioImportDeviceKind.WEAR -> selectWear(firstDevice)
            }
        } else {
            showDeviceSelectDialog(pendingList)
        }
    }

    private fun onAuthorClick(binding: ActivityLordeVioDetailBinding, view: View) {
        // Only a positive user id opens the author profile.
        lordeVio?.user?.id?.takeIf { it.toLong() > 0L }?.let {
            binding.userAvatar.goToUserInfo(it.toLong())
            binding.userAvatar.performClick()
        }
    }

    private fun releasePhotoBanner() {
        photoBanner?.release()
        photoBanner = null
    }

    private fun onAnalysisStateChanged(binding: ActivityLordeVioDetailBinding, state: RouteAnalysisState?) {
        // 分析从加载中切换到结果时播放展开动画
        val shouldReveal = analysisState is RouteAnalysisState.Loading && state !is RouteAnalysisState.Loading
        // The caller must pass a non-null state; a null here throws.
        analysisState = state!!
        renderSlopeAnalysis()
        refreshSlopeSection()
        if (shouldReveal) {
            RouteDetailMotion.reveal(arrayOf<View>(binding.slopeDistributionTitle, binding.slopeDistribution))
        }
    }

    private fun renderSlopeAnalysis() {
        val binding = binding ?: return
        val state = analysisState
        // The slope badge is hidden only while slopeUnlocked is set and lastRefreshTime still
        // matches the current sign-in state version, so any sign-in change shows the locked badge
        // again until the unlock is confirmed anew.
        val lockedBadge: Int? = if (slopeUnlocked && lastRefreshTime == App.getContext().signinStateVersion) {
            null
        } else {
            R.drawable.ic_track_map_slope_locked
        }
        binding.slopeChart.setLockedSlopeBadge(lockedBadge?.let { getDrawable(it) })
        binding.slopeChart.invalidate()
        // Both summaries are cleared first so that every state other than Success shows no slopes
        // from an earlier result.
        binding.climbSummary.setSlopes(emptyList())
        binding.descentSummary.setSlopes(emptyList(), true)
        val distributionState = when (state) {
            RouteAnalysisState.Loading -> RouteSlopeDistributionView.DisplayState.Loading
            RouteAnalysisState.Unavailable -> RouteSlopeDistributionView.DisplayState.Unavailable
            // The locked view shows a preview only when slopePreviewAvailable is set.
            RouteAnalysisState.Locked -> if (slopePreviewAvailable) {
                RouteSlopeDistributionView.DisplayState.LockedPreview
            } else {
                RouteSlopeDistributionView.DisplayState.Locked
            }
            is RouteAnalysisState.Success -> {
                binding.climbSummary.setSlopes(state.climbs, lockedBadgeRes = lockedBadge)
                binding.descentSummary.setSlopes(state.descents, true, lockedBadgeRes = lockedBadge)
                // A distribution with a positive total distance is drawn; one with zero distance
                // shows as empty. Without a distribution, the distributionUnavailable flag decides
                // between unavailable and empty.
                state.result.distribution?.let {
                    if (it.totalDistanceMeters > 0.0) {
                        RouteSlopeDistributionView.DisplayState.Data(it)
                    } else {
                        RouteSlopeDistributionView.DisplayState.Empty
                    }
                } ?: if (state.result.distributionUnavailable) {
                    RouteSlopeDistributionView.DisplayState.Unavailable
                } else {
                    RouteSlopeDistributionView.DisplayState.Empty
                }
            }
        }
        // Uses the same rule as lockedBadge above: an unlock recorded under an earlier sign-in
        // state version counts as locked.
        val unlocked = slopeUnlocked && lastRefreshTime == App.getContext().signinStateVersion
        binding.slopeDistribution.render(distributionState, unlocked, ::openSlopeGoPro, ::onSlopeDistributionClick)
    }

    private fun showAccountDeviceTargets() {
        // Runs only once both the device list and the authorization flag have arrived. Whichever
        // arrives second triggers the dialog.
        val devices = accountDevices ?: return
        val authorized = accountAuthorized ?: return
        val pendingList = devices.toMutableList()
        sortDeviceTargets(pendingList)
        // An authorized account gets a watch target added only if the list holds no WEAR entry
        // yet, so the watch is never listed twice.
        if (authorized && pendingList.none { it.kind == LordevioImportDeviceKind.WEAR }) {
            pendingList.add(
                LordevioImportTarget(getString(R.string.st_import_to_watch), "wearengine", LordevioImportDeviceKind.WEAR)
            )
        }
        // Both inputs are cleared so the same pair cannot show the device dialog a second time.
        accountDevices = null
        accountAuthorized = null
        dismissLoadingDialog()
        handleDeviceList(pendingList)
    }

    private fun onSlopeAccessChanged(value: Boolean?) {
        refreshSlopeSection()
    }

    private fun openSlopeGoPro() {
        IntentUtils.gotoWebBrowser(this, Constants.SLOPE_GO_PRO, "", true, "slope_gopro")
    }

    companion object {
        private const val CHANNEL_ID = "2"
    }
}
