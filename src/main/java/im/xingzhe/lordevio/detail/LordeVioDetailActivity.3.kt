package im.xingzhe.lordevio.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowInsetsCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import im.xingzhe.App
import im.xingzhe.activity.sport.SportActivity
import im.xingzhe.databinding.ActivityLordeVioDetailBinding
import im.xingzhe.databinding.LayoutLordevioAddedToNavBinding
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.lordevio.bean.upload.LordeVioPhotoUrls
import im.xingzhe.lordevio.detail.model.LordevioImportDeviceKind
import im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.LordevioSelectDevice
import im.xingzhe.lordevio.util.CollectLordeVioData
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.workout.detail.WorkoutPhotoBanner
import app.lordevio.slope.RouteAnalysisState
import app.lordevio.slope.LordevioImportTarget
import app.lordevio.slope.TimeEstimateState
import java.text.DecimalFormat

/**
 * 路书详情Activity
 */
@Route(path = "/routes/detail")
open class LordeVioDetailActivity : BaseDBActivity<ActivityLordeVioDetailBinding>() {

    @Autowired(name = "rid")
    @JvmField
    var rid: String? = null

    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val banner = photoBanner
        if (banner != null) {
            //横幅已存在：直接把查看器的返回结果交给横幅
            banner.viewerReturned(result.data)
        } else {
            //横幅尚未创建：暂存，待横幅创建后处理
            resultIntent = result.data
        }
    }
    //当前路书详情
    private var lordeVio: LordeVio? = null
    private var downloadProgress = 0
    //路书id
    internal var lordeVioId: Long = 0

    //路书照片对应的登录态版本
    private var lastSigninVersion = -1L
    // 路书照片轮播横幅
    private var photoBanner: WorkoutPhotoBanner? = null
    // 横幅创建时是否需要直接打开
    private var isMenuReady = false
    private var downloadProgress2 = 0
    // 横幅创建前暂存的照片查看器返回结果
    private var resultIntent: Intent? = null

    internal var forceRefresh = false
    private var forecastTimeSeconds: Int = 0

    private var dataLoaded = false
    private var dialogShown = false

    // 可导入路书的设备列表
    private var accountDevices: List<LordevioImportTarget>? = null

    // 账号授权设备是否已查询
    private var accountAuthorized: Boolean? = null

    internal var isSelriRelChecked = false

    private var downloading: Boolean = false
    private var awaitingWatchSync = false

    private fun startAppNavigation() {
        // The route book is marked for navigation before the confirmation dialog is shown.
        viewModel.setLordeVioSelectedForNav(lordeVioId)
        //提示路书已加入导航，可前往运动页
        runOnMainThread {
            val viewBinding = LayoutLordevioAddedToNavBinding.inflate(layoutInflater)
            val dialog = AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(viewBinding.root)
                .show()

            val window = dialog.window
            if (window != null) {
                // The window's current attributes are copied and only the size is changed, so the
                // dialog wraps its content. This runs after show() creates the window.
                val lp = WindowManager.LayoutParams()
                lp.copyFrom(window.attributes)
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.setAttributes(lp)
            }
            viewBinding.btnGo.setOnClickListener {
                dialog.dismiss()
                val intent = Intent(context, SportActivity::class.java)
                context.startActivity(intent)
                sendMessage(im.xingzhe.R.id.refreshView)
            }
        }
    }

    private fun onRefreshRequested(changed: Boolean?) {
        refreshDetail()
    }

    private fun queryDevices() {
        // Results are reset before querying. A null value means that query has not answered yet,
        // and each callback calls flushPendingDevices.
        isSelriRelChecked = false
        forceRefresh = false
        accountDevices = null
        accountAuthorized = null
        showLoadingDialog(im.xingzhe.R.string.dialog_loading, false)
        viewModel.querySupportSelriRel {
            accountDevices = emptyList()
            flushPendingDevices()
        }
        lordeVioFileViewModel.getAccountAuthorizedDevices {
            accountAuthorized = false
            flushPendingDevices()
        }
    }

    private fun applyToolbarInsets(toolbar: View,windowInsets: WindowInsetsCompat):WindowInsetsCompat{
        val top = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        //设置状态栏高度
        toolbar.setPadding(0, top, 0, 0)
        //设置工具栏高度为状态栏高度+44dp
        val newHeight = top + (44 * resources.displayMetrics.density).toInt()
        // The layout params are reassigned only when the height changes. Example: a 24px status
        // bar at density 3 gives 24 + 132 = 156px.
        if (toolbar.layoutParams.height != newHeight) {
            val params = toolbar.layoutParams
            params.height = newHeight
            toolbar.layoutParams = params
        }
        return windowInsets
    }

    //重新分析坡度
    private fun reloadAnalysisFor() {
        viewModel.reloadAnalysis(lordeVioId)
    }

    private fun handleRefreshResult(viewBinding: ActivityLordeVioDetailBinding, result: Pair<Boolean, String>) {
        val it = result.first
        var msg = result.second
        viewBinding.refreshLayout.isRefreshing = false

        //已有路书数据时刷新失败只提示
        if (!it && lordeVio != null) {
            // A blank failure message is replaced with the generic network error text.
            if (msg.isBlank()) {
                msg = getString(im.xingzhe.R.string.network_request_failed)
            }
            snack(msg)
        } else {
            // With no route book loaded yet, success and failure both go to the detail error
            // handling.
            showDetailError(it, msg)
        }
    }

    private fun updateEstimateViews(state: TimeEstimateState) {
        val viewBinding = binding ?: return
        // Each estimate state makes only its own view visible. The speed row follows the time row.
        viewBinding.estimateLoading.visibility = if (state is TimeEstimateState.Idle) View.VISIBLE else View.GONE
        viewBinding.llForcastTime.visibility = if (state is TimeEstimateState.Ready) View.VISIBLE else View.GONE
        viewBinding.llForcastSpeed.visibility = viewBinding.llForcastTime.visibility
        viewBinding.txtTimeNeedLogin.visibility = if (state is TimeEstimateState.Unavailable) View.VISIBLE else View.GONE
        viewBinding.txtDistanceTooLong.visibility = if (state is TimeEstimateState.Loading) View.VISIBLE else View.GONE
        viewBinding.llForcastError.visibility = if (state is TimeEstimateState.Failed) View.VISIBLE else View.GONE

        if (state is TimeEstimateState.Ready) {
            //骑行时间预估
            viewBinding.txtForcastEasyTime.text = secondsToHHmmss(state.estimate.easy?.duration ?: 0)
            viewBinding.txtForcastFastTime.text = secondsToHHmmss(state.estimate.best?.duration ?: 0)
            viewBinding.txtMinSpeed.text = getString(im.xingzhe.R.string.st_lordevio_detail_easy_mode_time_title)+" ${formatSpeedKmh(state.estimate.easy?.speed ?: 0.0)}"
            viewBinding.txtMaxSpeed.text = formatSpeedKmh(state.estimate.best?.speed ?: 0.0)+" ${getString(im.xingzhe.R.string.st_lordevio_detail_fast_mode_time_title)}"
        }
    }

    private fun showTipAction(it: TipAction) {
        it.msg?.let { msg ->
            snack(msg, it.isSuccess)
        }
    }

    /**
     * 展示当前可用的路书照片，照片变化时重建轮播横幅
     */
    private fun updateRoutePhotos() {
        val activity = this
        val viewBinding = binding ?: return
        if (isFinishing || isDestroyed) return

        // 登录态变化后不再使用旧的照片数据
        if (lastSigninVersion != App.getContext().getSigninStateVersion()) {
            return
        }

        // 只采用与当前登录态版本一致的照片
        val livePhotos = viewModel.lordeVioPhotos.value?.takeIf { it.first == lastSigninVersion }?.second
        // Without matching live photos, the photo list comes from the locally stored route book
        // JSON.
        val list: List<String> = livePhotos ?: LordeVioPhotoUrls.fromLocal(viewModel.lordevioJsonInitLiveData.value)
        val photoBannerObj = photoBanner
        // Lists compare by content, so an unchanged photo list keeps the existing banner instead
        // of rebuilding it.
        if (photoBannerObj?.photos == list) {
            return
        }
        // The old banner is released before any early return, so an empty list leaves no banner.
        releasePhotoBanner()
        if (list.isEmpty()) {
            // Only an empty live list cancels the pending open. An empty local list keeps it for a
            // later live result.
            if (livePhotos != null) {
                isMenuReady = false
            }
            return
        }

        val bannerObj = WorkoutPhotoBanner(
            context = this,
            photos = list,
            container = viewBinding.routeMapContainer,
            photoLauncher = activityResultLauncher,
            loadingProgress = if (isMenuReady) downloadProgress2 else 0,
            largePhotoEntry = { copyMapDrawable(viewBinding, activity) }
        )
        // The pending open is consumed once, and a viewer result saved before the banner existed
        // is delivered to it.
        if (isMenuReady) {
            isMenuReady = false
            bannerObj.open(false)
            resultIntent?.let { bannerObj.viewerReturned(it) }
        }
        // A saved viewer result is dropped whether or not it was delivered.
        resultIntent = null
        photoBanner = bannerObj
    }

    /**
     * 转换为选择设备列表使用的设备数据
     */
    private fun toSelectDevice(target: LordevioImportTarget): LordevioSelectDevice {
        // 各类设备对应的设备类型编号
        val deviceType = when (target.kind) {
            LordevioImportDeviceKind.XOSS_SPRINT -> 9
            LordevioImportDeviceKind.XOSS_NAV -> 28
            // XLINK devices carry their own type number, and the other kinds map to fixed numbers.
            LordevioImportDeviceKind.XLINK -> target.xlinkDeviceType
            LordevioImportDeviceKind.WEAR -> 4
        }
        return LordevioSelectDevice(target.name, target.address, deviceType, target.kind, target.xlinkDeviceType)
    }

    private fun updateCollectState(viewBinding: ActivityLordeVioDetailBinding, routeCollect: CollectLordeVioData) {
        // Updates for any other route book are ignored.
        if (lordeVio != null && lordeVio?.serverId == routeCollect.id) {
            //点赞相关
            val collectNum = routeCollect.collectNum
            if (collectNum != null) {
                val count = collectNum.toInt()
                // Counts of 1000 and above are shown in thousands with one decimal. For example,
                // 1234 becomes "1.2k" and 15678 becomes "15.7k", while 999 stays "999".
                if (count < 1000) viewBinding.txtLikeCount.text = count.toString() else {
                    val df = DecimalFormat("#0.0")
                    val dNum: Double = count.toDouble() / 1000
                    viewBinding.txtLikeCount.text = df.format(dNum) + "k"
                }
            }

            val isCollected = routeCollect.isCollected
            if (isCollected != null) {
                val likeLordeVio = isCollected
                //更新路书喜欢状态
                lordeVio?.isCollect = isCollected

                if (likeLordeVio) {
                    viewBinding.imgLike.setImageResource(im.xingzhe.R.drawable.ic_route_like)
                } else {
                    viewBinding.imgLike.setImageResource(im.xingzhe.R.drawable.ic_route_book_dislike)
                }
            }

            if (awaitingWatchSync && routeCollect.id == lordeVioId) {
                // The flag is cleared first, so only one result message is shown per sync request.
                awaitingWatchSync = false
                val imported = routeCollect.isCollected == true
                snack(if (imported) im.xingzhe.R.string.st_import_watch_success else im.xingzhe.R.string.str_sync_failed)
            }
        }
    }

    /**
     * 复制地图图片，供轮播横幅使用
     */
    private fun copyMapDrawable(viewBinding: ActivityLordeVioDetailBinding, activity: LordeVioDetailActivity): Drawable? {
        var imageDrawable = viewBinding.imgMap.drawable
        // For a TransitionDrawable, the last layer is the image the transition ends on.
        if (imageDrawable is TransitionDrawable) {
            imageDrawable = imageDrawable.getDrawable(imageDrawable.numberOfLayers - 1)
        }
        // A separate drawable instance is created from the shared constant state. The result is
        // null when the map has no drawable or no constant state.
        return imageDrawable?.constantState?.newDrawable(activity.resources)
    }

    internal fun dismissProgressDialog() {
        // The dialog is dismissed one second later, using whichever progressDialog is set at that
        // moment.
        runOnMainThreadDelay(1000) {
            progressDialog?.dismiss()
        }
    }

    private var progressDialog: AlertDialog? = null

    private var analysisState: RouteAnalysisState = RouteAnalysisState.Idle

    private var lastRefreshTime : Long = 0

    private fun removeCommentAt(it: Pair<Boolean, Number>) {
        if (it.first) {
            // An item is removed only on success, and the index must be inside the adapter data.
            lordevioCommentAdapter.data.removeAt(it.second.toInt())
            lordevioCommentAdapter.notifyDataSetChanged()
        }
    }

    //下载进度背景：底层为灰色背景，上层为按进度裁剪的橙色
    private var progressDrawable: ClipDrawable? = null
    internal fun updateDownloadProgress(progress: Int) {
        val viewBinding = binding ?: return
        // The layered background is built once and reused. Later calls only change the clip level,
        // so the gray base and the orange top layer keep their order.
        if (progressDrawable == null) {
            progressDrawable = ClipDrawable(
                ColorDrawable(Color.parseColor("#FFAF25")),
                Gravity.START,
                ClipDrawable.HORIZONTAL
            )
            viewBinding.llDownloadAction.background = LayerDrawable(
                arrayOf(
                    ColorDrawable(Color.parseColor("#F2F2F2")),
                    progressDrawable!!
                )
            )
        }
        // ClipDrawable levels run from 0 to 10000, so the clamped percent is scaled by 100. For
        // example, 37 becomes 3700 and shows the orange layer over 37% of the width from the start
        // edge. Values above 100 stop at full width.
        progressDrawable?.level = progress.coerceIn(0, 100) * 100
        viewBinding.txtDownloadAction.text = getString(im.xingzhe.R.string.route_detail_download_progress, progress.coerceIn(0, 100))

        // While slope analysis is in the Failed state, the slope views are redrawn on every
        // progress update.
        if (analysisState is RouteAnalysisState.Failed) {
            updateSlopeViews()
        }
    }

    private fun onDeleteResult(t: Boolean?) {
        // Only true counts as deleted. Null and false both show the failure message.
        if (t==true){
            val intent = Intent()
            intent.putExtra(EDIT_TYPE, EDIT_TYPE_DELETE)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }else{
            snack(im.xingzhe.R.string.toast_delete_failed)
        }
    }
}
