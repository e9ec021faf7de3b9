package im.xingzhe.lordevio.detail

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.lzyzsd.circleprogress.DonutProgress
import com.umeng.analytics.MobclickAgent
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.common.comment.NewCommentActivity
import im.xingzhe.databinding.ActivityLordeVioDetailBinding
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.model.database.Device
import im.xingzhe.model.login.AuthorizedDeviceResult
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.bean.detail.comment.Comment
import im.xingzhe.lordevio.bean.detail.comment.ReplyInfo
import im.xingzhe.lordevio.detail.adapter.LordeVioDetailCommentAdapter
import im.xingzhe.lordevio.detail.model.LordevioImportDeviceKind
import im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.SelectDeviceData
import im.xingzhe.lordevio.list.SegmentRankListActivity
import im.xingzhe.lordevio.viewmodel.LordeVioDetailViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.LordeVioDetailData
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.ui.CustomLoadMoreView
import im.xingzhe.xlink.home.selrirel.lordevio.ImportPhase
import im.xingzhe.xlink.home.selrirel.lordevio.ImportProgressState
import kotlinx.coroutines.Job
import app.lordevio.slope.LordevioImportTarget
import app.lordevio.slope.TimeEstimateState
import java.io.File
import java.text.MessageFormat

@Route(path = "/routes/detail")
open class LordeVioDetailActivity : BaseDBActivity<ActivityLordeVioDetailBinding>() {

    companion object {
        private val TAG: String = LordeVioDetailActivity::class.java.simpleName
    }

    val viewModel: LordeVioDetailViewModel by lazy {
        // The scope key includes lordeVioId, so each route book gets its own view model.
        // lordeVioId must be set before the first access of viewModel.
        createViewModelFromScope(TAG + lordeVioId, LordeVioDetailViewModel::class.java)
    }

    private var loadJob: Job? = null
    private var commentPage: Int = 0
    private var commentPageSize: Int = 0

    private var pendingAction2: (() -> Unit)? = null

    private val comments: MutableList<Comment> = ArrayList()
    internal var lordeVioId: Long = 0
    private var lordeVio: LordeVio? = null

    private var dataLoaded: Boolean = false
    private var forceRefresh: Boolean = false
    private var downloading = false
    internal var isSelriRelChecked = false

    internal var importInProgress: Boolean = false
    private var accountAuthorized: Boolean? = null
    private var resultIntent: Intent? = null
    private var lastRefreshTime: Long = 0

    private var deviceAddress: String? = null
    private var deviceName: String? = null
    private var deviceInitialized: Boolean = false
    private var accountDevices: List<LordevioImportTarget>? = null
    private var progressDialog: AlertDialog? = null
    private var progressText: TextView? = null
    private var donutProgress: DonutProgress? = null

    private var pendingAction: (() -> Unit)? = null

    private fun createCommentAdapter(activity: LordeVioDetailActivity): LordeVioDetailCommentAdapter {
        return LordeVioDetailCommentAdapter().apply {
            loadMoreModule.setLoadMoreView(CustomLoadMoreView())
            loadMoreModule.setAutoLoadMore(true)
            loadMoreModule.setEnableLoadMoreIfNotFullPage(false)
            loadMoreModule.setOnLoadMoreListener { loadMoreComments(activity) }
            setOnReplyClick { onCommentReplyClick(this, activity, it) }
            setOnImageClick { onCommentImageClick(this, activity, it) }
            setOnMoreClick { onCommentMoreClick(this, activity, it) }
            setOnItemLongClickListener { quickAdapter, view, position ->
                onCommentLongClick(this, activity, quickAdapter, view, position)
            }
        }
    }

    internal fun updateImportProgress(state: ImportProgressState) {
        // Nothing is updated until the progress dialog views exist.
        val currentText = progressText ?: return
        val circle = donutProgress ?: return
        circle.progress = state.progress
        donutProgress?.let {
            // Up to two decimals are kept, so 33.333 shows as "33.33%" and 42.5 as "42.5%".
            it.text = MessageFormat.format("{0,number,#.##}%", state.progress)
        }
        when (state.phase) {
            ImportPhase.DOWNLOADING -> {
                currentText.text = getString(R.string.str_sync_device_downloading, state.progress)
            }
            ImportPhase.SENDING -> {
                currentText.text = getString(
                    R.string.device_sprint_nav_importing, state.progress.toInt(), 100
                )
            }
        }
    }

    private fun loadMoreComments(activity: LordeVioDetailActivity) {
        // The page is incremented before the request, so the offset skips pages already loaded.
        // With a page size of 20, the first load-more asks for offset 20 and the second for offset
        // 40.
        activity.commentPage++
        activity.viewModel.requestLordeVioComments(
            activity.lordeVioId,
            activity.commentPage * activity.commentPageSize,
            activity.commentPageSize
        )
    }

    private fun checkAuthorizedDevice(
        activity: LordeVioDetailActivity,
        result: AuthorizedDeviceResult
    ) {
        // Authorization needs at least one device whose device_type is "2". An empty device list
        // gives false.
        activity.accountAuthorized = result
            .devices
            .any { it.device_type == "2" }
        activity.refreshImportTargets()
    }

    private fun onCommentMoreClick(
        adapter: LordeVioDetailCommentAdapter,
        activity: LordeVioDetailActivity,
        position: Int
    ) {
        adapter.data.getOrNull(position)?.let { comment ->
            activity.requireSignIn { activity.showCommentMenu(comment, adapter, activity) }
        }
    }

    /**
     * Only one action waits for sign-in. A second request before sign-in finishes replaces the
     * first.
     */
    private fun requireSignIn(action: () -> Unit) {
        if (App.getContext().isUserSignin()) {
            action.invoke()
            return
        }
        // 登录完成后再执行
        pendingAction = action
        App.getContext().userSignin()
    }

    private fun handleDeviceEvent(activity: LordeVioDetailActivity, estimate: TimeEstimateState?) {
        // A null estimate throws here.
        activity.onTimeEstimateChanged(estimate!!)
    }

    private fun showCommentMenu(
        comment: Comment,
        adapter: LordeVioDetailCommentAdapter,
        activity: LordeVioDetailActivity
    ) {
        // The position is looked up again by id because the list may change while sign-in is
        // pending. A comment with no id, or one no longer listed, shows no menu.
        val commentId = comment.id?.toLong() ?: return
        val position = adapter.data.indexOfFirst { it.id?.toLong() == commentId }
        if (position < 0) return
        val isMine = comment.user?.id?.toLong() == App.getContext().userId_2
        activity.showCommentActions(isMine, commentId, position)
    }

    private fun initProgressDialog() {
        // Dialog setup is posted to the UI thread so callers on other threads can use it.
        runOnUiThread {
            setupProgressDialog(this)
        }
    }

    private fun onLordeVioChanged(activity: LordeVioDetailActivity, lordeVio: LordeVio?) {
        // While the route book is being edited, changes from the view model are ignored so the
        // edits are not overwritten.
        if (activity.viewModel.isEdited) {
            return
        }
        if (lordeVio != null) {
            activity.refreshLordeVioViews()
        } else if (!activity.downloading) {
            activity.dataLoaded = false
            activity.reloadLordeVio()
        }
    }

    private fun onCommentLongClick(
        adapter: LordeVioDetailCommentAdapter,
        activity: LordeVioDetailActivity,
        quickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        adapter.data.getOrNull(position)?.let { comment ->
            activity.requireSignIn {
                activity.showCommentMenuFromLongPress(comment, adapter, activity)
            }
        }
        return true
    }

    private fun onLordeVioDetailLoaded(
        activity: LordeVioDetailActivity,
        binding: ActivityLordeVioDetailBinding,
        detailData: LordeVioDetailData
    ) {
        val segmentLordeVio = detailData.lordeVio
        // Segment route books are shown by SegmentRouteDetailActivity, which gets the original
        // intent's extras plus the id. The `!is` check keeps that subclass from redirecting to
        // itself, and the early return skips binding in the activity that is finishing.
        if (segmentLordeVio?.segment == true && activity !is SegmentRouteDetailActivity) {
            activity.startActivity(
                Intent(activity.intent)
                    .setClass(activity, SegmentRouteDetailActivity::class.java)
                    .putExtra("extra_route_id", activity.lordeVioId)
            )
            activity.finish()
            return
        }

        binding.refreshLayout.isRefreshing = false
        activity.loadJob?.cancel()
        binding.detailLoading.visibility = View.GONE
        binding.detailError.visibility = View.GONE
        binding.refreshLayout.visibility = View.VISIBLE
        binding.routeBottomBar.visibility = View.VISIBLE
        activity.refreshLordeVioViews()

        binding.lordevio = detailData.lordeVio
        activity.bindOwner(detailData.lordeVio?.user)
        detailData.lordeVio
            ?.user
            ?.let { activity.loadOwnerInfo(it) }
        detailData.lordeVio?.let { activity.bindLordeVio(it) }
        binding.segmentSummary.render(detailData.segment) { onSegmentRankClick(activity) }

        // Paging restarts at page 0 and offset 0 whenever the detail is bound.
        activity.commentPage = 0
        activity.comments.clear()
        activity.viewModel.requestLordeVioComments(
            activity.lordeVioId,
            0,
            activity.commentPageSize
        )
        activity.onLordeVioDetailBound()
    }

    private fun showCommentMenuFromLongPress(
        comment: Comment,
        adapter: LordeVioDetailCommentAdapter,
        activity: LordeVioDetailActivity
    ) {
        // Same lookup as showCommentMenu: position comes from the comment id, and a missing id or
        // a comment no longer listed shows nothing.
        val commentId = comment.id?.toLong() ?: return
        val position = adapter.data.indexOfFirst { it.id?.toLong() == commentId }
        if (position < 0) return
        val isMine = comment.user?.id?.toLong() == App.getContext().userId_2
        activity.showCommentActions(isMine, commentId, position)
    }

    private fun applyDeviceList(
        activity: LordeVioDetailActivity,
        result: List<LordevioImportTarget>?
    ) {
        // A null result is stored as an empty list before the import targets are refreshed.
        activity.accountDevices = result ?: emptyList()
        activity.refreshImportTargets()
    }

    private fun onSegmentRankClick(activity: LordeVioDetailActivity) {
        activity.requireSignIn { openSegmentRank(activity) }
    }

    private fun onCommentReplyClick(
        adapter: LordeVioDetailCommentAdapter,
        activity: LordeVioDetailActivity,
        position: Int
    ) {
        adapter.data.getOrNull(position)?.let { comment ->
            comment.user?.let { user ->
                activity.requireSignIn { replyToComment(user, activity) }
            }
        }
    }

    private fun openSegmentRank(activity: LordeVioDetailActivity) {
        MobclickAgent.onEventValue(activity.context, "route2.0_detail_rank", null, 1)
        SegmentRankListActivity.goSegmentRankListActivity(activity, activity.lordeVioId)
    }

    /**
     * 路书数据就绪时直接执行，否则先下载路书，完成后再执行。
     */
    private fun runWhenReady(x: () -> Unit) {
        val lordeVio = this.lordeVio
        if (lordeVio == null) {
            snack(R.string.loading)
            return
        }
        if (dataLoaded && !forceRefresh) {
            x.invoke()
            return
        }
        if (downloading) {
            return
        }
        pendingAction2 = x
        downloadLordeVioForApp(this.forceRefresh)
    }

    private fun replyToComment(
        user: im.xingzhe.lordevio.bean.detail.comment.User,
        activity: LordeVioDetailActivity
    ) {
        // 回复自己时不带回复对象
        val reply = if (user.id?.toLong() == App.getContext().userId_2) null
        else ReplyInfo(user.id, user.username)

        NewCommentActivity.startComment(
            activity, reply?.user_name, ReplyCommentCallback(activity, reply)
        )
    }

    private fun onFileSyncResult(activity: LordeVioDetailActivity, result: Pair<*, *>) {
        // A null file list means reading the device failed. The flags are cleared and the dialog
        // closed so the user can retry. Otherwise the next step is the memory check.
        if (result.second == null) {
            activity.importInProgress = false
            activity.isSelriRelChecked = false
            activity.snack(activity.getString(R.string.str_sync_get_files_fail))
            activity.dismissProgressDialog()
        } else {
            activity.xossFGDeviceViewModel.getDeviceMemoryUsageOnce()
        }
    }

    private fun onCommentImageClick(
        adapter: LordeVioDetailCommentAdapter,
        activity: LordeVioDetailActivity,
        result: Pair<*, *>
    ) {
        // result.first is the comment position and result.second is the index of the tapped image.
        val comment = adapter.data[(result.first as Number).toInt()]
        comment.images?.let { activity.showCommentImages((result.second as Number).toInt(), it) }
    }

    private fun onConnectionChanged(activity: LordeVioDetailActivity, connected: Boolean?) {
        // The refresh is posted to the main thread whatever thread reports the connection change.
        runOnMainThread {
            activity.refreshImportTargets()
        }
    }

    private fun addSelectedDeviceToList(devices: MutableList<LordevioImportTarget>) {
        // A selected device is added only after it is fully chosen and initialised. A device whose
        // address is already listed is not added twice.
        if (!deviceInitialized || deviceAddress == null || deviceName == null) return
        val address = deviceAddress ?: return
        val name = deviceName ?: return
        if (devices.any { it.address == address }) return
        // Second-generation devices import as XOSS_NAV and all others as XOSS_SPRINT.
        val kind = if (Device.isSecondGenerationDevice(
                deviceType
            )
        ) {
            LordevioImportDeviceKind.XOSS_NAV
        } else {
            LordevioImportDeviceKind.XOSS_SPRINT
        }
        devices.add(
            LordevioImportTarget(
                name, address, kind, deviceType
            )
        )
    }

    private fun onSgDeviceSelected(it: SelectDeviceData) {
        // A selection with type 0, or with an empty address or name, is ignored.
        if (it.deviceType == 0 || it.deviceAddress.isNullOrEmpty() || it.deviceName.isNullOrEmpty())
            return

        deviceName = it.deviceName
        deviceAddress = it.deviceAddress
        deviceType = it.deviceType
        xossSGDeviceViewModel.init(it.deviceAddress!!, it.deviceName!!, it.deviceType)
        // The route book list is requested only when the device is idle. Otherwise the user is
        // told it is busy.
        if (xossSGDeviceViewModel.isDeviceFreeAndNotInTransmission()) {
            xossSGDeviceViewModel.getLordeVioList()
        } else {
            snack(R.string.st_device_is_busy)
        }
    }

    private fun checkStorageAndSend(
        activity: LordeVioDetailActivity,
        binding: ActivityLordeVioDetailBinding?,
        result: Pair<*, *>
    ) {
        // The pair is read as (free, total). If either is 0, nothing further happens.
        val totalSize = (result.second as Number).toLong()
        val freeSize = (result.first as Number).toLong()

        if (totalSize != 0L && freeSize != 0L) {
            val path = LordevioFileUtil.getSprintRoFilePath(activity.lordeVioId)
            val fileSize = FileUtils2.getFileOrFilesSize(path, 2)
            // The route is sent only if the device has more free space than the file size.
            if (freeSize > fileSize) {
                activity.initProgressDialog()
                activity.showProgressDialog()
                // The 200 ms delay lets the progress dialog appear before sending starts.
                binding?.llImportDevice?.postDelayed({
                    sendFileToDevice(activity, path)
                }, 200)
            } else {
                // Both flags are cleared so a later import attempt is not blocked.
                activity.importInProgress = false
                activity.isSelriRelChecked = false
                activity.snack(R.string.st_bike_computer_storate_is_full)
            }
        }
    }

    private fun sendFileToDevice(activity: LordeVioDetailActivity, path: String) =
        activity.sendLordevioToDevice(activity.lordeVioId, File(path))

    /**
     * 检查 ro 文件的步数，通过后开始导入流程
     */
    private fun checkAndSendRoute(roadBookFile: String?) {
        // Import starts only when the ro file's step count passes the check. A failure clears both
        // flags.
        if (lordeVioFileViewModel.checkRoStepsCountIsOk(roadBookFile)) {
            binding?.llImportDevice?.postDelayed({
                startRouteImport(this@LordeVioDetailActivity)
            }, 200)
        } else {
            importInProgress = false
            isSelriRelChecked = false
            runOnUiThread { onRoStepsCountExceeded(this@LordeVioDetailActivity) }
        }
    }

    private fun onFgDeviceSelected(it: SelectDeviceData) {
        // Same guard as onSgDeviceSelected: type 0 or an empty address or name is ignored.
        if (it.deviceType == 0 || it.deviceAddress.isNullOrEmpty() || it.deviceName.isNullOrEmpty())
            return

        deviceName = it.deviceName
        deviceAddress = it.deviceAddress
        deviceType = it.deviceType
        xossFGDeviceViewModel.init(it.deviceAddress!!, it.deviceName!!, it.deviceType)
        if (xossFGDeviceViewModel.isDeviceFreeAndNotInTransmission()) {
            xossFGDeviceViewModel.getLordeVioList()
        } else {
            snack(R.string.st_device_is_busy)
        }
    }
}
