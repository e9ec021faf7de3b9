/*
 * Shows one route book's detail page and runs its actions: download for the app, import to a bike
 * computer, a watch or an XLink device, navigation, likes, comments, slope analysis and time
 * estimates. initView resolves the id, observes the view models and wires the clicks; companion
 * helpers and the trailing collector classes take the activity as a parameter and write its
 * fields. An app download saves the JSON, and the saved copy arriving on lordevioJsonInitLiveData
 * marks the data loaded and runs the action parked by runWhenReady. Device import joins two
 * asynchronous halves, then walks list query, file download, storage check and send while
 * isSelriRelChecked stays set.
 */
package im.xingzhe.lordevio.detail

import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.github.lzyzsd.circleprogress.DonutProgress
import com.kongzue.dialogx.dialogs.BottomDialog
import com.umeng.analytics.MobclickAgent
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.PhotoViewerActivity
import im.xingzhe.databinding.ActivityLordeVioDetailBinding
import im.xingzhe.databinding.utils.DateFormatUtils
import im.xingzhe.databinding.utils.NumberFormatUtils
import im.xingzhe.device.fgdevice.lordevio.ProgressState
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.dynamicad.DynamicAdvertisementItem
import im.xingzhe.fragment.LordeVioForecastTimeTipsSheetFragment
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.model.json.UserAvatarMedal
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.bean.detail.chartpoint.ChartPointData
import im.xingzhe.lordevio.bean.detail.comment.Comment
import im.xingzhe.lordevio.detail.analysis.SlopeTerrainCategory
import im.xingzhe.lordevio.viewmodel.LordeVioDetailViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.CommonUtils
import im.xingzhe.util.SportTypeResources
import im.xingzhe.workout.detail.WorkoutPhotoBanner
import app.analytics.EventTracker
import app.lordevio.slope.LordevioImportTarget
import java.text.MessageFormat
import java.util.Locale
import kotlinx.coroutines.Job
import androidx.lifecycle.lifecycleScope
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.comment.NewCommentActivity
import im.xingzhe.common.config.Constants
import im.xingzhe.common.config.NavProPromotionConfig
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.lordevio.detail.model.LordevioImportDeviceKind
import im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.LordevioNoAvailableDeviceDialog
import im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.LordevioSelectDeviceListDialog
import im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.SelectDeviceData
import im.xingzhe.lordevio.detail.view.RouteDetailMotion
import im.xingzhe.lordevio.detail.view.RouteSlopeDistributionView
import im.xingzhe.util.ReportHelper
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.view.BiciAlertDialogBuilder
import kotlinx.coroutines.launch
import app.lordevio.slope.RouteAnalysisState
import im.xingzhe.lordevio.detail.utils.CommentCallBack
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.Gravity
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowInsetsCompat
import im.xingzhe.activity.sport.SportActivity
import im.xingzhe.databinding.LayoutLordevioAddedToNavBinding
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.lordevio.bean.upload.LordeVioPhotoUrls
import im.xingzhe.lordevio.util.CollectLordeVioData
import app.lordevio.slope.TimeEstimateState
import java.text.DecimalFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import im.xingzhe.model.database.Device
import im.xingzhe.model.login.AuthorizedDeviceResult
import im.xingzhe.lordevio.bean.detail.comment.ReplyInfo
import im.xingzhe.lordevio.detail.adapter.LordeVioDetailCommentAdapter
import im.xingzhe.lordevio.list.SegmentRankListActivity
import im.xingzhe.storage.room.entity.lordevio.LordeVioDetailData
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.ui.CustomLoadMoreView
import im.xingzhe.xlink.home.selrirel.lordevio.ImportPhase
import im.xingzhe.xlink.home.selrirel.lordevio.ImportProgressState
import java.io.File
import android.util.Log
import com.blankj.utilcode.util.ToastUtils
import im.xingzhe.lordevio.bean.detail.comment.LordeVioCommentResponse
import im.xingzhe.lordevio.bean.detail.commontupload.CommentUploadData
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectUploadData
import im.xingzhe.lordevio.download.LordeVioDownloadManager
import im.xingzhe.lordevio.util.LordeVioExporter
import im.xingzhe.util.ui.GsonUtils
import im.xingzhe.util.wearengine.WEManager
import im.xingzhe.xlink.home.selrirel.lordevio.ImportResult
import im.xingzhe.xlink.home.selrirel.lordevio.XLinkLordeVioImportCoordinator
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import im.xingzhe.activity.web.ReArWebActivity
import im.xingzhe.storage.room.entity.lordevio.User
import im.xingzhe.util.AvatarMedals
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.lordevio.detail.utils.widget.LordeVioActionListener
import im.xingzhe.lordevio.detail.utils.widget.LordeVioDetailMoreDialog
import im.xingzhe.lordevio.viewmodel.LordeVioFileViewModel
import im.xingzhe.util.ShareUtil
import im.xingzhe.util.ShareUtils
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import im.xingzhe.lib.devices.sgsettingentity.lordevio.LordevioStruct
import android.annotation.SuppressLint
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import im.xingzhe.dynamicad.DynamicAdPlacement
import im.xingzhe.dynamicad.bindAdvertisementCache

/**
 * Open so a subclass can reuse the page with another layout, which getLayoutId returns. Every
 * constructor parameter has a default, so Kotlin also emits the no-argument constructor the
 * platform uses to create the activity. A SegmentRouteDetailActivity is treated specially: detail
 * loading redirects segment routes to it, and it skips the photo observers.
 */
@Route(path = "/routes/detail")
open class LordeVioDetailActivity(
    private val layoutId: Int = R.layout.activity_route_book_detail
) : BaseDBActivity<ActivityLordeVioDetailBinding>() {
    /**
     * Helpers here take the activity, and usually its binding, as parameters and reach its private
     * fields, so they act as its private methods; the observers in initView call them with this.
     */
    companion object {
        private const val TAG = "LordeVioDetailActivity"
        /**
         * Processing status read by initDetailData: NOT_COMPLETE and FAILED show the processing
         * text, and any other value, COMPLETE included, hides it and loads the thumbnail.
         */
        private const val LORDEVIO_DATA_STATUS_NOT_COMPLETE = 0
        private const val LORDEVIO_DATA_STATUS_COMPLETE = 1
        private const val LORDEVIO_DATA_STATUS_FAILED = 2
        private const val EXTRA_ROUTE_BOOK = "EXTRA_ROUTE_BOOK"
        /**
         * Same key as the "extra_route_id" literal used when starting this page, the preview, the
         * slope insight and the segment redirect; initView reads it when the router gave no "rid".
         */
        const val EXTRA_ROUTE_SERVER_ID = "extra_route_id"
        const val EXTRA_ROUTE_TYPE = "extra_route_type"

        private const val EDIT_CODE = 12345
        private const val EDIT_TYPE_NONE = "EDIT_TYPE_NONE"

        private const val VERSION_TAG = "2"

        private const val ACTION_VIEW = 1
        private const val ACTION_IMPORT = 2
        private const val ACTION_DOWNLOAD=3
        private const val ACTION_UPDATE = 4

        private const val REQUEST_CODE_IMPORT = 1999

        private const val DEFAULT_MODE = 0
        private const val DEFAULT_PAGE = 1

        /**
         * Converts metres per second to kilometres per hour for formatSpeed: 5.0 m/s × 3.6 = 18.0
         * km/h.
         */
        private const val KMH_PER_MS = 3.6
        private const val KMH_UNIT = "km/h"

        private const val CHANNEL_ID = "2"


        /**
         * Asks the second-generation device for its storage once; the answer comes back on
         * xossSGDeviceViewModel.storageUsageLiveData and is handled by checkDeviceStorage, which
         * sends the file when it fits.
         */
        private fun requestSgDeviceMemory(activity: LordeVioDetailActivity) {
            activity.xossSGDeviceViewModel.getDeviceMemoryUsageOnce()
        }

        /**
         * Observer of lordevioJsonInitLiveData, the saved route JSON. A null value means no usable
         * local copy: dataLoaded is cleared, and if a download had reached its save step the
         * button returns to the download state with a failure message. A non-null value finishes a
         * download: the flags reset, the downloaded state shows and the action parked by
         * runWhenReady runs once.
         */
        private fun onLordeVioDownloaded(
            activity: LordeVioDetailActivity,
            binding: ActivityLordeVioDetailBinding,
            jsonData: LordevioJsonData?
        ) {
            if (jsonData == null) {
                activity.dataLoaded = false
                if (activity.downloadInProgress) {
                    activity.downloadInProgress = false
                    activity.downloading = false
                    activity.pendingAction2 = null
                    activity.progressDrawable = null
                    binding.llDownloadAction.setBackgroundResource(R.drawable.shape_4dp_round_f2)
                    activity.showDownloadState()
                    activity.snack(R.string.str_sync_device_download_fail)
                }
                return
            }
            // While a download runs but has not reached its save step, downloading is true and
            // downloadInProgress false; an emission then is an older copy and must not mark the
            // data loaded or run the parked action early.
            if (activity.downloading && !activity.downloadInProgress) return
            // dialogShown means the server copy is newer than the local one, so the local JSON
            // does not count as loaded and the update button stays until a new download clears the
            // flag.
            if (activity.dialogShown) return

            activity.downloadInProgress = false
            activity.viewModel.endRouteDownload()
            activity.downloading = false
            activity.progressDrawable = null
            binding.llDownloadAction.setBackgroundResource(R.drawable.shape_4dp_round_f2)
            activity.dataLoaded = true
            activity.showDownloadedState()
            // The slot is cleared before invoking, so an action that itself calls runWhenReady can
            // park a new one without it being wiped afterwards.
            activity.pendingAction2?.apply {
                activity.pendingAction2 = null
                invoke()
            }
        }

        /**
         * Success callback of the watch file transfer; runOnUiThread runs the UI work at once when
         * already on the UI thread and posts it otherwise.
         */
        private fun onFileSent(activity: LordeVioDetailActivity) {
            activity.runOnUiThread { showWatchImportSuccess(activity) }
        }

        private fun showWatchImportSuccess(activity: LordeVioDetailActivity) {
            activity.dismissLoadingDialog()
            ToastUtils.showLong(R.string.st_import_watch_success)
        }

        /**
         * Stores the profile points and redraws the altitude chart, which also depends on
         * chartLoading, chartFailed and the slope analysis state.
         */
        private fun onChartPointData(
            activity: LordeVioDetailActivity,
            data: ChartPointData?
        ) {
            activity.chartPointData = data
            activity.updateProfileChart()
        }

        /**
         * Observer of lordevioCommentsLiveData. Each page is appended to comments and the whole
         * list is handed to the adapter again, while the load-more footer learns whether another
         * page may exist. With commentLimit 10, a page of 10 completes loading, so scrolling to
         * the end calls loadMoreComments; a page of 7 or an empty page ends loading. An empty
         * first page clears the list. A response whose data is null changes nothing, not even the
         * count.
         */
        private fun onCommentsLoaded(
            activity: LordeVioDetailActivity,
            binding: ActivityLordeVioDetailBinding,
            response: LordeVioCommentResponse,
        ) {
            var commentSize = 0
            response.data?.let { data ->
                val commentList = data.comments
                if (!commentList.isNullOrEmpty()) {
                    commentSize = commentList.size
                    // A page shorter than commentLimit is taken as the last page, so load-more
                    // is ended.
                    if (commentSize < activity.commentLimit) {
                        activity.lordevioCommentAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        activity.lordevioCommentAdapter.loadMoreModule.loadMoreComplete()
                    }
                    activity.comments.addAll(commentList)
                    activity.lordevioCommentAdapter.setList(activity.comments)
                } else {
                    activity.lordevioCommentAdapter.loadMoreModule.loadMoreEnd(false)
                    if (activity.commentPage == 0) {
                        activity.comments.clear()
                        activity.lordevioCommentAdapter.setList(activity.comments)
                        activity.lordevioCommentAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        activity.lordevioCommentAdapter.loadMoreModule.loadMoreEnd(false)
                    }
                }
                // The count comes from the server's total, not from the number of comments loaded
                // so far.
                binding.txtCommentCount.text = activity.getString(
                    R.string.st_comment_times,
                    data.total_number
                )
            }
        }

        private fun onNeedUpdateResult(
            activity: LordeVioDetailActivity,
            isNeedUpdate: Int
        ) {
            // Only the value 1 means an update is needed. Setting dialogShown makes
            // onLordeVioDownloaded ignore later results.
            if (isNeedUpdate == 1) {
                activity.dialogShown = true
                // With the update state shown, onDownloadClick passes dialogShown as isUpdate, so
                // the next download asks the download manager for a forced refresh.
                activity.showUpdateState()
            }
        }

        /**
         * Second-generation storage reply, read as (free, total): the first half is compared with
         * the file size. A zero in either half is ignored, as is a missing device file. Enough
         * room shows the progress dialog and sends the file 200 ms later; too little clears
         * forceRefresh and isSelriRelChecked and reports full storage. With 5000 free and a file
         * of 1200 the file is sent; with 800 free it is not.
         */
        private fun checkDeviceStorage(
            activity: LordeVioDetailActivity,
            binding: ActivityLordeVioDetailBinding?,
            storageInformation: Pair<Long, Long>
        ) {
            if (storageInformation.second == 0L || storageInformation.first == 0L) return
            val lordeVioDeviceFile = LordevioFileUtil.lordeVioDeviceFile(activity.lordeVioId)
            val path = lordeVioDeviceFile.absolutePath
            if (File(path).exists()) {
                // The size is read with the same helper and unit argument as in
                // checkStorageAndSend, so both comparisons use that helper's unit.
                val lordevioSize = FileUtils2.getFileOrFilesSize(path, 2)
                if (storageInformation.first > lordevioSize) {
                    activity.initProgressDialog()
                    activity.showProgressDialog()
                    // The send is posted on a view, so it runs on the UI thread 200 ms after the
                    // dialog is shown; without a binding nothing is posted.
                    binding?.llImportDevice?.postDelayed(
                        { sendRouteFileLater(activity, path) },
                        200,
                    )
                } else {
                    activity.forceRefresh = false
                    activity.isSelriRelChecked = false
                    activity.snack(R.string.st_bike_computer_storate_is_full)
                }
            }
        }

        /**
         * Used when the route file fails the step-count check; the id is appended to the message,
         * and the dialog closes after the delay in dismissProgressDialog.
         */
        private fun resetTransferState(activity: LordeVioDetailActivity) {
            activity.snack(activity.getString(R.string.st_lordevio_import_too_long) + " id:" + activity.lordeVioId)
            activity.dismissProgressDialog()
        }

        private fun sendRouteFileLater(activity: LordeVioDetailActivity, path: String) {
            activity.sendLordevioToDevice(activity.lordeVioId, File(path))
        }






        /**
         * Result extras read by the caller: EDIT_TYPE_DELETE after a successful delete,
         * EDIT_TYPE_EDIT when the page closes after an edit or after a delete noticed in onResume.
         */
        val EDIT_TYPE = "edit_type"
        val EDIT_TYPE_EDIT = "edit"       // 显示编辑按钮
        val EDIT_TYPE_DELETE = "delete"   // 显示删除按钮

        val TYPE_GOOGLE = 1
        val TYPE_XZ = 2
        val TYPE_UPLOAD = 3
        val TYPE_COMMON = 4

        val VM_SCOPE: String = LordeVioDetailActivity::class.java.simpleName

        val TYPE_DRAW = 0x100

        val REQUEST_SHARE_FILE_CODE = 1233

        /**
         * Entry point from other screens: logs the open event and passes the numeric id, which
         * initView uses only when the router did not inject "rid".
         */
        fun goLordeVioDetailActivity(context: Context, routeId: Long) {
            MobclickAgent.onEventValue(context, "route2.0_detail", null, 1)
            val intent = Intent(context, LordeVioDetailActivity::class.java)
            intent.putExtra("extra_route_id", routeId)
            context.startActivity(intent)
        }

    }

    /**
     * Filled by ARouter.inject in initView and parsed as a Long there; text that is not a number
     * gives 0, which closes the page with a message.
     */
    @JvmField
    @Autowired(name = "rid")
    var routeId: String? = null

    var forecastTimeSeconds = 0

    /**
     * Both view models come from viewModels(), so they are scoped to this activity and survive
     * configuration changes with it.
     */
    val lordeVioFileViewModel: LordeVioFileViewModel by viewModels()

    val viewModel: LordeVioDetailViewModel by viewModels()

    private var downloadProgress = 0

    /**
     * Offset counter for comment pages. It is reset to 0 when the detail loads; loadMoreComments
     * increments it first, so the second page is requested at offset 1 × 10 = 10.
     */
    var commentPage = DEFAULT_PAGE

    /**
     * Comments loaded so far across pages; removeCommentAt removes from both this list and the
     * adapter's data.
     */
    private val comments: MutableList<Comment> = ArrayList()

    /**
     * Whether the last membership check in onResume saw a signed-in user. A change reloads the
     * forecast time, and a change from false to true runs the action left by requireSignIn.
     */
    private var isLoading = false

    /**
     * Set when the server copy is newer than the local one. It turns the download button into an
     * update, makes onLordeVioDownloaded ignore saved copies, and is cleared after a successful
     * download.
     */
    private var dialogShown = false

    /**
     * Current route book, from the local copy or the server detail; null until the first arrives,
     * and most actions only show the loading message until then.
     */
    private var lordeVio: LordeVio? = null

    private var photoBanner: WorkoutPhotoBanner? = null

    /**
     * Sign-in state version returned with the last membership result. Slope content counts as
     * unlocked only while this equals the app's current version, so a sign-in change relocks it
     * until the next check in onResume.
     */
    private var lastRefreshTime: Long = 0

    /**
     * True once a saved route JSON has arrived; runWhenReady runs actions at once only while this
     * is true and forceRefresh is false.
     */
    private var dataLoaded = false

    private var selectedIndex = 0

    /**
     * Photo viewer result that came back before any banner existed; updateRoutePhotos hands it to
     * a reopened banner, and it is dropped on a sign-in change or once a banner is built.
     */
    private var resultIntent: Intent? = null

    /**
     * Captured in onPrepareOptionsMenu; onShareClick relies on it, so share does nothing before
     * the menu is first prepared.
     */
    private var optionsMenu : Menu? = null

    /**
     * Marks that the user picked a device for import and the chain is still running. The device
     * list collectors and the send steps act only while it is true, and each failure step clears
     * it.
     */
    internal var isSelriRelChecked = false

    /**
     * Set once in initView from the router or the intent; a value of 0 or less closes the page
     * before anything else is wired.
     */
    var lordeVioId: Long = 0

    /**
     * Single slot: a later requireSignIn replaces an earlier unrun action. onResume runs it when
     * the user has just signed in and drops it whenever the user is signed out.
     */
    private var pendingAction: (() -> Unit)? = null

    /** While set, the check-only click does nothing. */
    private var clickLocked = false

    private var downloaded = false

    /**
     * Whether the photo banner should reopen when next built. onCreate restores it from
     * "route_photo_mode"; updateRoutePhotos consumes it by opening the new banner at
     * selectedPhotoIndex, and a sign-in change or an empty server photo list clears it.
     */
    private var isMenuReady = false

    private var chartPointData: ChartPointData? = null

    private var pendingLoginAction: (() -> Unit)? = null

    /**
     * Job started for the hidden-route error; cancelled whenever a new error is shown or the
     * detail loads.
     */
    private var loadJob: Job? = null

    private var hasSlopeAccess = false

    private var membershipChecked = false

    private var lastClickTime: Long = 0

    /**
     * Relaunched on each onResume after cancelling the previous one, so only the latest membership
     * result is applied.
     */
    private var membershipJob: Job? = null

    /**
     * Clip layer drawn over a plain background layer on the download button; its level follows the
     * progress. It is reset to null after each download, so the next one builds a fresh layer
     * pair.
     */
    private var progressDrawable: ClipDrawable? = null

    /**
     * Set once a download has finished and its JSON is being saved; tells onLordeVioDownloaded
     * that the next emission completes that download, or reports its failure if null.
     */
    private var downloadInProgress = false

    /**
     * Name and address of the device to import to: from the launching intent's extras or from the
     * last device picked.
     */
    var deviceName: String? = null

    var deviceAddress: String? = null

    /**
     * True only when initView found a device in the launching intent; addSelectedDeviceToList adds
     * that device to the targets only then.
     */
    private var deviceInitialized = false

    /**
     * Progress dialog, built once by createProgressDialog and reused; progressText and
     * donutProgress are its views and stay null until it exists.
     */
    private var progressDialog: AlertDialog? = null

    private var progressText: TextView? = null

    private var donutProgress: DonutProgress? = null

    /**
     * At most one device sheet and one no-device sheet are on screen: each is dismissed before a
     * new one is assigned.
     */
    private var bottomDialog: BottomDialog? = null

    private var bottomDialog2: BottomDialog? = null

    /**
     * The two halves of a device query, each null until it arrives; showAccountDeviceTargets
     * proceeds only when both are set and then nulls them again.
     */
    private var accountDevices: List<LordevioImportTarget>? = null

    private var accountAuthorized: Boolean? = null

    /**
     * Set when a watch import had to like the route first; updateCollectState then reports the
     * import result from that like's outcome.
     */
    private var awaitingWatchSync = false

    /** Downloads the route book file for the device and reports failure on the UI thread. */
    internal fun downloadLordeVioForDevice() {
        // The device file's path is fixed before the download, so onDeviceFileDownloaded gets it
        // whatever the bundle holds; the bundle's JSON is saved separately.
        val absolutePath = LordevioFileUtil.lordeVioDeviceFile(lordeVioId).absolutePath
        initProgressDialog()
        showProgressDialog()
        lordeVioFileViewModel.downloadLordevioForDevice(this, lordeVioId) { bundle ->
            if (bundle != null) {
                lordeVio?.let { viewModel.saveLordeVioToDB(it, bundle.jsonFile.absolutePath) }
                onDeviceFileDownloaded(absolutePath)
            } else {
                // On failure the flags are reset here, while the message and the dialog dismissal
                // go through runOnUiThread.
                downloaded = false
                downloadInProgress = false
                runOnUiThread {
                    snack(getString(R.string.str_sync_device_download_fail) + " id:" + lordeVioId)
                    dismissProgressDialog()
                }
            }
        }
    }

    /**
     * The map thumbnail and the expand button open the route preview, downloading the route data
     * first if needed.
     */
    private fun onThumbnailClick(view: View) {
        MobclickAgent.onEventValue(context, "route2.0_detail_thumbnail", null, 1)
        runWhenReady { openRoutePreview() }
    }

    /**
     * A medal without a URL gives an empty entry, so the joined string keeps one slot per medal:
     * URLs a, null and c join to "a;;c".
     */
    private fun avatarMedalUrl(medal: UserAvatarMedal): CharSequence {
        return medal.url ?: ""
    }

    /**
     * The ring text uses MessageFormat with at most two decimals: 42.567 shows as "42.57%". During
     * sync the label shows the whole percent out of 100 (42), during download it gets the raw
     * value, and any other state leaves the label unchanged.
     */
    private fun updateProgress(progress: Float, state: ProgressState) {
        donutProgress?.setProgress(progress)
        donutProgress?.setText(MessageFormat.format("{0,number,#.##}%", progress))
        if (state == ProgressState.STATE_SYNC) {
            progressText?.text = context?.getString(R.string.device_sprint_nav_importing, progress.toInt(), 100)
        } else if (state == ProgressState.STATE_DOWNLOAD) {
            progressText?.text = context?.getString(R.string.str_sync_device_downloading, progress)
        }
    }

    /**
     * Needs sign-in. dialogShown is passed as isUpdate, so when the server copy is newer the
     * download forces a refresh.
     */
    private fun onDownloadClick(view: View) {
        requireSignIn {
            lordeVio?.let { downloadLordeVioForApp(dialogShown) }
        }
    }

    /**
     * Each of the state methods shows the same three rows and hides the progress row; they differ
     * only in the button's title and icon, and they go through runOnUiThread, so download
     * callbacks may call them.
     */
    private fun showDownloadedState() {
        runOnUiThread {
            val binding = this.binding
            if (binding != null) {
                binding.llDownloaded.visibility = View.VISIBLE
                binding.llImportDevice.visibility = View.VISIBLE
                binding.llNavi.visibility = View.VISIBLE
                binding.llDownloadProgress.visibility = View.GONE
                setTitleAndIcon(R.string.str_dorrorix_downloaded, R.drawable.ic_download)
            }
        }
    }

    /**
     * One decimal in the default locale, so the decimal separator follows the locale: 5.0 m/s
     * gives "18.0km/h", with no space before the unit.
     */
    private fun formatSpeed(speed: Double): String {
        val s = String.format(Locale.getDefault(), "%.1f", speed * KMH_PER_MS)
        return s + KMH_UNIT
    }

    /**
     * Logs the tap, waits for the route book, then makes sure its data is downloaded before
     * querying import targets.
     */
    private fun onImportClick(view: View) {
        MobclickAgent.onEventValue(context, "route2.0_detail_import", null, 1)
        if (lordeVio == null) {
            snack(R.string.loading)
            return
        }
        runWhenReady { queryDevices() }
    }

    private fun showDownloadingState() {
        runOnUiThread {
            val binding = this.binding
            if (binding != null) {
                binding.llImportDevice.visibility = View.VISIBLE
                binding.llNavi.visibility = View.VISIBLE
                binding.llDownloaded.visibility = View.VISIBLE
                binding.llDownloadProgress.visibility = View.GONE
                setTitleAndIcon(R.string.st_downloading, R.drawable.ic_download)
            }
        }
    }

    /**
     * Extras read by the photo viewer: the starting index, that the images are remote, and their
     * URLs as an array.
     */
    private fun openPhotoViewer(index: Int, urls: List<String>) {
        val intent = Intent(this, PhotoViewerActivity::class.java)
        intent.putExtra("cur_index", index)
        intent.putExtra("isLocalImage", false)
        intent.putExtra("photo_url_array", urls.toTypedArray<String>())
        startActivity(intent)
    }

    private fun showDownloadState() {
        runOnUiThread {
            val binding = this.binding
            if (binding != null) {
                binding.llDownloaded.visibility = View.VISIBLE
                binding.llImportDevice.visibility = View.VISIBLE
                binding.llNavi.visibility = View.VISIBLE
                binding.llDownloadProgress.visibility = View.GONE
                setTitleAndIcon(R.string.map_offline_btn_download, R.drawable.ic_download)
            }
        }
    }

    /**
     * Renders the route book's own fields and stores it as the current one; called both for the
     * local copy and for the server detail.
     */
    private fun initDetailData(lordeVio: LordeVio) {
        this.lordeVio = lordeVio
        val binding = this.binding
        if (binding != null) {
            when (lordeVio.status) {
                LORDEVIO_DATA_STATUS_NOT_COMPLETE -> {
                    binding.txtProcessing.isVisible = true
                }

                LORDEVIO_DATA_STATUS_FAILED -> {
                    binding.txtProcessing.isVisible = true
                }

                else -> {
                    binding.txtProcessing.isVisible = false
                    val thumbNailUrl = lordeVio.thumbnail_url
                    if (thumbNailUrl != null) {
                        // The thumbnail loads 200 ms later through runOnMainThreadDelay.
                        runOnMainThreadDelay(200L) {
                            Glide.with(this@LordeVioDetailActivity).load(thumbNailUrl).into(binding.imgMap)
                        }
                    }
                }
            }

            // create_time is in seconds and is scaled to milliseconds before formatting: 1000
            // becomes 1000000.
            binding.txtCreateTime.text = lordeVio.create_time?.let { DateFormatUtils.format(it.toLong() * 1000L, 1) }
            val sport = lordeVio.sport
            if (sport != null) {
                binding.llSportType.visibility = View.VISIBLE
                binding.imgSportType.setImageResource(SportTypeResources.getSportSelectionIcon(sport))
            }

            binding.llSegmentIcon.isVisible = lordeVio.segment

            binding.lordevio = this.lordeVio
            // Elevation gain is cut to whole metres (123.9 shows 123); grade is rounded to two
            // decimals, and distance in metres is divided by 1000 first, so 12340 m shows 12.34.
            binding.txtElevation.text = lordeVio.elevation_gain.toInt().toString()
            binding.txtAvgGrade.text = CommonUtils.roundDouble(lordeVio.avg_grade, 2, 4).toString()
            binding.txtDistance.text = CommonUtils.roundDouble(lordeVio.distance / 1000, 2, 4).toString()
            binding.imgLike.setImageResource(if (lordeVio.collect == true) R.drawable.ic_route_like else R.drawable.ic_route_book_dislike)

            // The like count text is trimmed before parsing: " 12 " shows 12 through
            // formatFriendCount, and 0 or a null count shows "0".
            val likeCount = lordeVio.collect_num?.trim()?.toIntOrNull()
            val collectNum = lordeVio.collect_num

            // A like count that is set but not a number shows as "--"
            binding.txtLikeCount.text = if (likeCount == null && collectNum != null && !collectNum.isBlank()) {
                "--"
            } else if (likeCount != null && likeCount > 0) NumberFormatUtils.formatFriendCount(likeCount)
            else "0"

            this.binding?.imgForcastTimeInfo?.setOnClickListener {
                LordeVioForecastTimeTipsSheetFragment.newInstance(LordeVioForecastTimeTipsSheetFragment.TipsBean().apply {
                    title = R.string.st_forecast_time
                    des = R.string.st_about_forecast_time
                }).show(supportFragmentManager, "onGoQuestion")
            }
        }
        this.binding?.estimateCard?.visibility = if (lordeVio.sport == 3) View.VISIBLE else View.GONE

        // The sign-in state decides which estimate is asked for; the result comes back on
        // estimateState and is drawn by updateEstimateViews.
        viewModel.loadForecastTime(lordeVio, App.getContext().isUserSignin)
    }

    /**
     * With the lock clear, the empty action makes runWhenReady only ensure the route data is
     * downloaded.
     */
    private fun onCheckClick(view: View) {
        if (clickLocked) {
            return
        }
        runWhenReady { }
    }

    /**
     * The first call builds and shows a non-cancelable dialog and caches its ring and label, with
     * the ring's maximum at 100; later calls only reset the ring to 0, since showProgressDialog
     * shows the kept dialog again.
     */
    private fun createProgressDialog() {
        if (progressDialog == null) {
            val dialog = AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setView(R.layout.dialog_import_nav).setCancelable(false).show()
            progressDialog = dialog
            dialog.setOnCancelListener { }
            progressText = progressDialog?.findViewById(R.id.tv_progress)
            donutProgress = progressDialog?.findViewById(R.id.donut_progress)
            donutProgress?.setMax(100)
            return
        }
        donutProgress!!.setProgress(0.0f)
    }

    /**
     * The altitude block needs sign-in and the downloaded data before the slope insight opens.
     */
    private fun onElevationClick(view: View) {
        MobclickAgent.onEventValue(context, "route2.0_detail_elevation", null, 1)
        requireSignIn {
            runWhenReady { openSlopeInsight() }
        }
    }

    private fun showUpdateState() {
        runOnUiThread {
            val binding = this.binding
            if (binding != null) {
                binding.llDownloaded.visibility = View.VISIBLE
                binding.llNavi.visibility = View.VISIBLE
                binding.llImportDevice.visibility = View.VISIBLE
                binding.llDownloadProgress.visibility = View.GONE
                setTitleAndIcon(R.string.label_dorrorix_update, R.drawable.ic_update_black)
            }
        }
    }

    private fun onAdBannerShown() {
        MobclickAgent.onEventValue(applicationContext, "ad_show_route_detail_banner", null, 1)
    }

    private fun showUpdatingState() {
        runOnUiThread {
            val binding = this.binding
            if (binding != null) {
                binding.llImportDevice.visibility = View.VISIBLE
                binding.llNavi.visibility = View.VISIBLE
                binding.llDownloaded.visibility = View.VISIBLE
                binding.llDownloadProgress.visibility = View.GONE
                setTitleAndIcon(R.string.st_downloading, R.drawable.ic_update_black)
            }
        }
    }

    /**
     * Logs which banner position was tapped and its link type.
     */
    private fun onAdBannerClicked(index: Int, item: DynamicAdvertisementItem) {
        MobclickAgent.onEventValue(
            applicationContext, "ad_click_route_detail_banner",
            EventTracker.params(index, item.linkType, null, null), 1
        )
    }

    /**
     * Asks for the server detail and checks for a local copy again; used by pull-to-refresh and
     * when the local copy disappears.
     */
    private fun reloadLordeVioDetail() {
        viewModel.requestLordeVioDetail(lordeVioId)
        viewModel.checkLocalDownload(lordeVioId)
    }

    private fun onRouteDataPairChanged(pair: Pair<*, *>) {
        reloadLordeVioDetail()
    }

    private fun onNavigationClick(view: View) {
        MobclickAgent.onEventValue(context, "route2.0_detail_nav", null, 1)
        runWhenReady { startAppNavigation() }
    }

    @Autowired(name = "rid")
    @JvmField
    var rid: String? = null

    /**
     * Lazy, so lordeVioId is read when the view model is first used and must be set before that.
     */
    private var slopeUnlocked = false

    private var slopePreviewAvailable = false

    private var analysisState: RouteAnalysisState = RouteAnalysisState.Loading

    /**
     * The author of a comment can only delete it and others can only report it. The tapped item is
     * recognised by comparing its label with those strings, and the position is kept for
     * removeCommentAt.
     */
    private fun showCommentOptionsDialog(isMine: Boolean, commentId: Long, position: Int) {
        val items = if (isMine) {
            arrayOf(getString(R.string.comment_delete))
        } else {
            arrayOf(getString(R.string.comment_report))
        }
        BiciAlertDialogBuilder(this).setItems(items) { _, which ->
            if (items[which] == getString(R.string.comment_delete)) {
                deleteComment2(commentId, position)
            }
            if (items[which] == getString(R.string.comment_report)) {
                ReportHelper.report(this, 2, commentId)
            }
        }.show()
    }

    private fun onRouteJsonDataLoaded(data: LordevioJsonData) {
        updateRoutePhotos()
    }

    private fun onRefreshRequested() {
        reloadLordeVioDetail()
    }

    /**
     * Keeps the slope preview card at a 375:175 aspect: a width of 750 px gives a height of 350. A
     * zero width is skipped, and the params are reassigned only when the height differs, which
     * stops the relayout from calling this listener again without end.
     */
    private fun adjustCoverHeight(view: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
        val coverHeight = ((r - l) * 175f / 375f).toInt()
        if (coverHeight <= 0) return
        if (view.layoutParams.height != coverHeight) {
            view.layoutParams = view.layoutParams.apply { height = coverHeight }
        }
    }

    /**
     * Goes through onBackPressed, so an open photo banner closes first instead of the page.
     */
    private fun onCloseClick(view: View) {
        onBackPressed()
    }

    /**
     * Confirm shows a loading dialog and deletes; the outcome arrives on deleteLordeVioLiveData
     * and is handled by onDeleteResult.
     */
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
        requireSignIn {
            runWithPro { openSlopeInsight() }
        }
    }

    private fun onSigninRequested(view: View) {
        App.getContext().userSignin()
    }

    /**
     * Called when the first-generation device's list arrives after a pick; the bound route is
     * prepared, and the file path comes back on parseSprintLordevioFilePathLiveData, which leads
     * to checkAndSendRoute.
     */
    internal fun prepareSprintRoute() {
        initProgressDialog()
        showProgressDialog()
        binding?.lordevio?.let { lordeVioFileViewModel.prepareSprintRouteForDevice(it) }
    }

    /**
     * Replaces the content and bottom bar with the error view. A hidden route shows the deleted
     * message and a close action; any other failure shows the message, or a network failure text
     * when it is blank, with a retry that asks for the detail again. The retry's outcome comes
     * back through lordevioDetailLiveData or detailFailure.
     */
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
        loadJob?.cancel()
        if (isHidden) {
            binding.detailErrorAction.setOnClickListener { finish() }
            loadJob = lifecycleScope.launch { showDetailError(binding) }
        } else {
            binding.detailErrorAction.setText(R.string.route_detail_retry)
            binding.detailErrorAction.setOnClickListener {
                binding.detailError.visibility = View.GONE
                binding.detailLoading.visibility = View.VISIBLE
                viewModel.requestLordeVioDetail(lordeVioId)
            }
        }
    }

    /**
     * In the Failed state the retry requires membership; in any other state the analysis reloads
     * at once.
     */
    private fun onAnalysisRetryClick(view: View) {
        if (analysisState is RouteAnalysisState.Failed) {
            runWithPro { viewModel.reloadAnalysis(lordeVioId) }
            return
        }
        viewModel.reloadAnalysis(lordeVioId)
    }

    /**
     * A top-level comment, with no reply target.
     */
    private fun showCommentInput() {
        NewCommentActivity.startComment(this, null, object : CommentCallBack {
            override fun onCommentClick(content: String, images: List<String>, uploadCallBack: (Boolean) -> Unit) {
                uploadComment(content, images, uploadCallBack, null)
            }
        })
    }

    private fun editLordeVio() {
        lordeVio?.let {
            LordeVioEditActivity.goLordeVioEditActivity(this, lordeVioId, it.type)
        }
    }

    /**
     * After sign-in the forecast is requested as for a signed-in user, without waiting for
     * onResume to see the new state.
     */
    private fun onForecastClick(view: View) {
        requireSignIn {
            lordeVio?.let { viewModel.loadForecastTime(it, true) }
        }
    }

    /**
     * 需要用户选择码表、手表、X-LinkRX
     */
    private fun showDeviceSelectDialog(pendingList: List<LordevioImportTarget>) {
        // Targets are converted first, and the previous sheet is dismissed so only one is on
        // screen.
        val data = pendingList.map { toSelectDevice(it) }.toMutableList()
        bottomDialog?.dismiss()
        bottomDialog = LordevioSelectDeviceListDialog.show(this, object : LordevioSelectDeviceListDialog.OnDeviceClickListener {
            override fun onNaviClick(device: SelectDeviceData) {
                isSelriRelChecked = true
                onSgDeviceSelected(device)
            }

            override fun onSprintClick(device: SelectDeviceData) {
                isSelriRelChecked = true
                onFgDeviceSelected(device)
            }

            override fun onWearClick(device: SelectDeviceData) {
                // The watch path does not read the import chain's flag, so it is cleared here.
                isSelriRelChecked = false
                selectWear(device)
            }

            override fun onXLinkClick(device: SelectDeviceData) {
                isSelriRelChecked = true
                selectXLink(device)
            }

        }, data)
    }

    /**
     * An empty list shows the no-device sheet, whose banner, behind a config switch, opens a web
     * page. Exactly one target that is not the watch is imported to directly. Anything else shows
     * the pick sheet. So [XOSS_NAV] goes straight to onSgDeviceSelected, while [WEAR] alone or
     * [XOSS_NAV, XOSS_SPRINT] shows the sheet.
     */
    private fun handleDeviceList(pendingList: List<LordevioImportTarget>) {
        if (pendingList.isEmpty()) {
            isSelriRelChecked = false
            bottomDialog2?.dismiss()
            bottomDialog2 = LordevioNoAvailableDeviceDialog.show(this, NavProPromotionConfig.isLordevioNoDeviceBannerEnabled) {
                GenericJSActivity.launch(this, "https://mall.example/h5/trade/mall/580/index/")
            }
        } else if (pendingList.size <= 1 && pendingList[0].kind != LordevioImportDeviceKind.WEAR) {
            val device = pendingList[0]
            val firstDevice = toSelectDevice(device)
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

    /**
     * Only a positive author id is used; the avatar is pointed at that user and clicked, so the
     * author row behaves like the avatar.
     */
    private fun onAuthorClick(binding: ActivityLordeVioDetailBinding, view: View) {
        lordeVio?.user?.id?.takeIf { it.toLong() > 0L }?.let {
            binding.userAvatar.goToUserInfo(it.toLong())
            binding.userAvatar.performClick()
        }
    }

    /**
     * Forgets the banner after releasing it, so updateRoutePhotos builds a new one on its next
     * run.
     */
    private fun releasePhotoBanner() {
        photoBanner?.release()
        photoBanner = null
    }

    /**
     * The new state is stored before rendering, since both render methods read analysisState
     * rather than the argument.
     */
    private fun onAnalysisStateChanged(binding: ActivityLordeVioDetailBinding, state: RouteAnalysisState?) {
        // 分析从加载中切换到结果时播放展开动画
        val shouldReveal = analysisState is RouteAnalysisState.Loading && state !is RouteAnalysisState.Loading
        analysisState = state!!
        renderSlopeAnalysis()
        updateSlopeViews()
        if (shouldReveal) {
            RouteDetailMotion.reveal(arrayOf<View>(binding.slopeDistributionTitle, binding.slopeDistribution))
        }
    }

    /**
     * Renders the slope card from analysisState. The lock badge is dropped only while access holds
     * for the current sign-in version. The summaries are emptied first and refilled only for
     * Ready, so other states show none. Ready maps to Data when the distribution covers more than
     * 0 m and to Empty at 0 m; with no distribution it maps to Unavailable or Empty depending on
     * distributionUnavailable.
     */
    private fun renderSlopeAnalysis() {
        val binding = binding ?: return
        val state = analysisState
        val lockedBadge: Int? = if (slopeUnlocked && lastRefreshTime == App.getContext().signinStateVersion) {
            null
        } else {
            R.drawable.ic_track_map_slope_locked
        }
        binding.routeAltitudeChart.setLockedSlopeBadge(lockedBadge?.let { getDrawable(it) })
        binding.routeAltitudeChart.invalidate()
        binding.climbSummary.setSlopes(emptyList())
        binding.descentSummary.setSlopes(emptyList(), true)
        val distributionState = when (state) {
            RouteAnalysisState.Loading -> RouteSlopeDistributionView.DisplayState.Loading
            RouteAnalysisState.Idle -> RouteSlopeDistributionView.DisplayState.Unavailable
            RouteAnalysisState.Failed -> if (slopePreviewAvailable) {
                RouteSlopeDistributionView.DisplayState.LockedPreview
            } else {
                RouteSlopeDistributionView.DisplayState.Locked
            }
            is RouteAnalysisState.Ready -> {
                binding.climbSummary.setSlopes(state.climbs, markerRes = lockedBadge)
                binding.descentSummary.setSlopes(state.descents, true, markerRes = lockedBadge)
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
        val unlocked = slopeUnlocked && lastRefreshTime == App.getContext().signinStateVersion
        binding.slopeDistribution.render(distributionState, unlocked, ::openSlopeGoPro, ::onSlopeDistributionClick)
    }

    /**
     * Join point of the device query: returns until both the target list and the watch
     * authorization are known. The launching intent's device is added unless its address is
     * listed, and a watch target is added when authorized and none is present. Example: [A at
     * addr1], intent device at addr2, authorized gives [A, intent device, watch]. Both halves are
     * then nulled, so later calls return early until queryDevices runs again.
     */
    private fun showAccountDeviceTargets() {
        val devices = accountDevices ?: return
        val authorized = accountAuthorized ?: return
        val pendingList = devices.toMutableList()
        addSelectedDeviceToList(pendingList)
        if (authorized && pendingList.none { it.kind == LordevioImportDeviceKind.WEAR }) {
            pendingList.add(
                LordevioImportTarget(getString(R.string.st_import_to_watch), "wearengine", LordevioImportDeviceKind.WEAR)
            )
        }
        accountDevices = null
        accountAuthorized = null
        dismissLoadingDialog()
        handleDeviceList(pendingList)
    }

    private fun onSlopeAccessChanged(value: Boolean?) {
        updateSlopeViews()
    }

    // The slope preview's header, its distribution and each category row open the slope insight.
    private fun onSlopePreviewHeaderClick(activity: LordeVioDetailActivity, view: View) = activity.openSlopeInsight()

    private fun onSlopeDistributionEntryClick(activity: LordeVioDetailActivity, view: View) = activity.openSlopeInsight()

    private fun onSlopeDistributionClick(category: SlopeTerrainCategory) = openSlopeInsight()

    /**
     * Reached whenever a non-member hits a members-only slope feature: from runWithPro and from
     * the slope distribution's upgrade action.
     */
    private fun openSlopeGoPro() {
        IntentUtils.gotoWebBrowser(this, Constants.SLOPE_GO_PRO, "", true, "slope_gopro")
    }

    /**
     * Registered in a field initializer, as registerForActivityResult must be called before the
     * activity is started.
     */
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

    //路书照片对应的登录态版本
    private var lastSigninVersion = -1L

    private var downloadProgress2 = 0

    /**
     * When true, runWhenReady downloads again even if data is loaded and passes true as isUpdate;
     * queryDevices and the full-storage path in checkDeviceStorage reset it.
     */
    var forceRefresh = false

    /**
     * Set while a download for the app or the watch runs; runWhenReady, selectWear and
     * onLordeVioDownloaded read it so a download is not started or finished twice.
     */
    private var downloading: Boolean = false

    /**
     * Marks the route for navigation, then shows a dialog sized to its content; its button opens
     * the sport screen and sends the refreshView message.
     */
    private fun startAppNavigation() {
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
        reloadLordeVioDetail()
    }

    /**
     * Clears the previous query and both halves before asking again. Results also arrive through
     * connecedSelriRelListLiveData and authorizedDevices; each lambda here fills its half with a
     * fallback (an empty list, not authorized) and tries the join too.
     */
    private fun queryDevices() {
        isSelriRelChecked = false
        forceRefresh = false
        accountDevices = null
        accountAuthorized = null
        showLoadingDialog(im.xingzhe.R.string.dialog_loading, false)
        viewModel.querySupportSelriRel {
            accountDevices = emptyList()
            showAccountDeviceTargets()
        }
        lordeVioFileViewModel.getAccountAuthorizedDevices {
            accountAuthorized = false
            showAccountDeviceTargets()
        }
    }

    /**
     * Pads the toolbar below the status bar and sets its height to that inset plus 44 dp: at
     * density 3 with a 72 px inset, 72 + 132 = 204 px.
     */
    private fun applyToolbarInsets(toolbar: View,windowInsets: WindowInsetsCompat):WindowInsetsCompat{
        val top = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        //设置状态栏高度
        toolbar.setPadding(0, top, 0, 0)
        //设置工具栏高度为状态栏高度+44dp
        val newHeight = top + (44 * resources.displayMetrics.density).toInt()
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

    /**
     * Observer of detailFailure, read as (hidden, message). Refreshing stops in every case. Only a
     * failure that is not hidden, with a route already shown, stays on the page with a snack; a
     * hidden route or a failure without data shows the error view.
     */
    private fun handleRefreshResult(viewBinding: ActivityLordeVioDetailBinding, result: Pair<Boolean, String>) {
        val it = result.first
        var msg = result.second
        viewBinding.refreshLayout.isRefreshing = false

        //已有路书数据时刷新失败只提示
        if (!it && lordeVio != null) {
            if (msg.isBlank()) {
                msg = getString(im.xingzhe.R.string.network_request_failed)
            }
            snack(msg)
        } else {
            showDetailError(it, msg)
        }
    }

    /**
     * Each state shows one view: Idle the loading view, Ready the time and speed rows, Unavailable
     * the sign-in prompt, Loading the distance-too-long text, and Failed the error row, which
     * retries on tap.
     */
    private fun updateEstimateViews(state: TimeEstimateState) {
        val viewBinding = binding ?: return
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
            viewBinding.txtMinSpeed.text = getString(im.xingzhe.R.string.st_lordevio_detail_easy_mode_time_title)+" ${formatSpeed(state.estimate.easy?.speed ?: 0.0)}"
            viewBinding.txtMaxSpeed.text = formatSpeed(state.estimate.best?.speed ?: 0.0)+" ${getString(im.xingzhe.R.string.st_lordevio_detail_fast_mode_time_title)}"
        }
    }

    /**
     * A tip with no message shows nothing.
     */
    private fun showTipAction(tip: TipAction) {
        tip.msg?.let { msg ->
            snack(msg, tip.isSuccess)
        }
    }

    /**
     * 展示当前可用的路书照片，照片变化时重建轮播横幅
     */
    private fun updateRoutePhotos() {
        val activity = this
        val viewBinding = binding ?: return
        // A late emission after the page started closing is ignored.
        if (isFinishing || isDestroyed) return

        // 登录态变化后不再使用旧的照片数据
        if (lastSigninVersion != App.getContext().getSigninStateVersion()) {
            return
        }

        // 只采用与当前登录态版本一致的照片
        val livePhotos = viewModel.lordeVioPhotos.value?.takeIf { it.first == lastSigninVersion }?.second
        // Server photos win when present for the current version; otherwise the photos in the
        // saved route JSON are used.
        val list: List<String> = livePhotos ?: LordeVioPhotoUrls.fromLocal(viewModel.lordevioJsonInitLiveData.value)
        val photoBannerObj = photoBanner
        // An unchanged list keeps the current banner and its state.
        if (photoBannerObj?.photos == list) {
            return
        }
        releasePhotoBanner()
        if (list.isEmpty()) {
            // An empty server list cancels a pending reopen, while an empty local list leaves it
            // for a later emission.
            if (livePhotos != null) {
                isMenuReady = false
            }
            return
        }

        // With a pending reopen the new banner starts at the saved photo index, otherwise at 0;
        // the large photo entry is a copy of the map image.
        val bannerObj = WorkoutPhotoBanner(
            context = this,
            photos = list,
            container = viewBinding.routeMapContainer,
            photoLauncher = activityResultLauncher,
            loadingProgress = if (isMenuReady) selectedPhotoIndex else 0,
            largePhotoEntry = { copyMapDrawable(viewBinding, activity) }
        )
        if (isMenuReady) {
            isMenuReady = false
            bannerObj.open(false)
            resultIntent?.let { bannerObj.viewerReturned(it) }
        }
        resultIntent = null
        photoBanner = bannerObj
    }

    /**
     * 转换为选择设备列表使用的设备数据
     */
    private fun toSelectDevice(target: LordevioImportTarget): SelectDeviceData {
        // 各类设备对应的设备类型编号
        val deviceType = when (target.kind) {
            LordevioImportDeviceKind.XOSS_SPRINT -> 9
            LordevioImportDeviceKind.XOSS_NAV -> 28
            LordevioImportDeviceKind.XLINK -> target.xlinkDeviceType
            LordevioImportDeviceKind.WEAR -> 4
        }
        return SelectDeviceData(target.name, target.address, deviceType, target.kind, target.xlinkDeviceType)
    }

    private fun updateCollectState(viewBinding: ActivityLordeVioDetailBinding, routeCollect: CollectLordeVioData) {
        // Only a result for the route on screen is applied, matched by serverId.
        if (lordeVio != null && lordeVio?.serverId == routeCollect.id) {
            //点赞相关
            val collectNum = routeCollect.collectNum
            if (collectNum != null) {
                // Counts below 1000 show as they are, larger ones in thousands with one decimal:
                // 999 shows "999", 1234 shows "1.2k", 15000 shows "15.0k".
                val count = collectNum.toInt()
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
                lordeVio?.collect = isCollected

                if (likeLordeVio) {
                    viewBinding.imgLike.setImageResource(im.xingzhe.R.drawable.ic_route_like)
                } else {
                    viewBinding.imgLike.setImageResource(im.xingzhe.R.drawable.ic_route_book_dislike)
                }
            }

            // A watch import that had to like the route first reports here: success when the route
            // ended up liked, failure otherwise.
            if (awaitingWatchSync && routeCollect.id == lordeVioId) {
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
        if (imageDrawable is TransitionDrawable) {
            imageDrawable = imageDrawable.getDrawable(imageDrawable.numberOfLayers - 1)
        }
        return imageDrawable?.constantState?.newDrawable(activity.resources)
    }

    /**
     * Dismissal is deferred by 1000 ms through runOnMainThreadDelay; since the dialog is reused,
     * one shown again within that time is dismissed too.
     */
    internal fun dismissProgressDialog() {
        runOnMainThreadDelay(1000) {
            progressDialog?.dismiss()
        }
    }

    /**
     * Result of deleteComment2, read as (success, adapter position). The entry at that position is
     * removed from the adapter and the same object from comments, then the list is redrawn; a
     * failure changes nothing.
     */
    private fun removeCommentAt(result: Pair<Boolean, Number>) {
        if (result.first) {
            val removed = lordevioCommentAdapter.data.removeAt(result.second.toInt())
            comments.remove(removed)
            lordevioCommentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Draws progress as a clipped fill over the button and writes the percent. The value is
     * clamped to 0..100 and scaled to the ClipDrawable level range of 0..10000: 37 gives 3700, a
     * fill 37% wide, and 150 gives a full one.
     */
    internal fun updateDownloadProgress(progress: Int) {
        val viewBinding = binding ?: return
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
        progressDrawable?.level = progress.coerceIn(0, 100) * 100
        viewBinding.txtDownloadAction.text = getString(im.xingzhe.R.string.route_detail_download_progress, progress.coerceIn(0, 100))

        // While the analysis is Failed, each progress step also redraws the slope card and the
        // profile chart.
        if (analysisState is RouteAnalysisState.Failed) {
            updateSlopeViews()
        }
    }

    /**
     * Success returns RESULT_OK with EDIT_TYPE_DELETE and closes; null or false shows a failure
     * message.
     */
    private fun onDeleteResult(t: Boolean?) {
        if (t==true){
            val intent = Intent()
            intent.putExtra(EDIT_TYPE, EDIT_TYPE_DELETE)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }else{
            snack(im.xingzhe.R.string.toast_delete_failed)
        }
    }

    private var commentPageSize: Int = 0

    /**
     * The action runWhenReady parks until the app download's saved copy arrives;
     * onLordeVioDownloaded runs and clears it, and a failed download drops it.
     */
    private var pendingAction2: (() -> Unit)? = null

    internal var importInProgress: Boolean = false

    /**
     * Load-more starts by itself at the end of the list, but not when the first page does not fill
     * the screen. Item callbacks get adapter positions, and the long-click handler returns true so
     * the click is consumed.
     */
    private fun createCommentAdapter(activity: LordeVioDetailActivity): LordeVioDetailCommentAdapter {
        return LordeVioDetailCommentAdapter().apply {
            loadMoreModule.setLoadMoreView(CustomLoadMoreView())
            loadMoreModule.setAutoLoadMore(true)
            loadMoreModule.setEnableLoadMoreIfNotFullPage(false)
            loadMoreModule.setOnLoadMoreListener { loadMoreComments(activity) }
            onReplyClick = { onCommentReplyClick(this, activity, it) }
            onImageClick = { onCommentImageClick(this, activity, it) }
            onMoreClick = { onCommentMoreClick(this, activity, it) }
            setOnItemLongClickListener { quickAdapter, view, position ->
                onCommentLongClick(this, activity, quickAdapter, view, position)
            }
        }
    }

    /**
     * Progress of the XLink import. Returns unless both dialog views exist. Downloading shows the
     * raw percent; sending shows the whole percent out of 100.
     */
    internal fun updateImportProgress(state: ImportProgressState) {
        val currentText = progressText ?: return
        val circle = donutProgress ?: return
        circle.progress = state.progress
        donutProgress?.let {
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

    /**
     * The page is advanced before the request, so offset = page × limit: from page 0 the next
     * request asks for 10 comments at offset 10.
     */
    private fun loadMoreComments(activity: LordeVioDetailActivity) {
        activity.commentPage++
        activity.viewModel.requestLordeVioComments(
            activity.lordeVioId,
            activity.commentPage * activity.commentLimit,
            activity.commentLimit
        )
    }

    /**
     * Fills the authorization half of the device query, true when any listed device has type "2",
     * then tries the join.
     */
    private fun checkAuthorizedDevice(
        activity: LordeVioDetailActivity,
        result: AuthorizedDeviceResult
    ) {
        activity.accountAuthorized = result
            .devices
            .any { it.device_type == "2" }
        activity.showAccountDeviceTargets()
    }

    /**
     * An out-of-range position is ignored; the menu itself needs sign-in.
     */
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
     * Runs at once when signed in; otherwise parks the action and opens sign-in, and onResume runs
     * it once the next membership check shows a new login.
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
        activity.updateEstimateViews(estimate!!)
    }

    /**
     * The comment is found again by id, since positions can shift after removals; a comment
     * without id, or no longer listed, shows no menu. Ownership compares the author id with the
     * signed-in user's id.
     */
    private fun showCommentMenu(
        comment: Comment,
        adapter: LordeVioDetailCommentAdapter,
        activity: LordeVioDetailActivity
    ) {
        val commentId = comment.id?.toLong() ?: return
        val position = adapter.data.indexOfFirst { it.id?.toLong() == commentId }
        if (position < 0) return
        val isMine = comment.user?.id?.toLong() == App.getContext().userId_2
        activity.showCommentOptionsDialog(isMine, commentId, position)
    }

    /**
     * Creation goes through runOnUiThread, so a call from another thread posts it instead of
     * building the dialog at once.
     */
    private fun initProgressDialog() {
        runOnUiThread {
            createProgressDialog()
        }
    }

    /**
     * Observer of lordevioLocalLiveData. While an edit is pending the update is skipped. A present
     * copy is rendered and compared with the server; a missing one clears dataLoaded and reloads,
     * unless a download is running.
     */
    private fun onLordeVioChanged(activity: LordeVioDetailActivity, lordeVio: LordeVio?) {
        if (activity.viewModel.isEdited) {
            return
        }
        if (lordeVio != null) {
            activity.initDetailData(lordeVio)
            // A local copy: is the one on the server newer?
            activity.checkNeedUpdate()
        } else if (!activity.downloading) {
            activity.dataLoaded = false
            activity.reloadLordeVioDetail()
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

    /**
     * Observer of lordevioDetailLiveData. A segment route is reopened in
     * SegmentRouteDetailActivity with the same extras and this page closes; the subclass itself is
     * not redirected, so this does not loop. Otherwise the content replaces the loading and error
     * views, the route, author, medals and segment summary are bound, the update check runs and
     * the first comment page is requested afresh.
     */
    private fun onLordeVioDetailLoaded(
        activity: LordeVioDetailActivity,
        binding: ActivityLordeVioDetailBinding,
        detailData: LordeVioDetailData
    ) {
        val segmentLordeVio = detailData.lordeVio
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
        activity.updateRoutePhotos()

        binding.lordevio = detailData.lordeVio
        activity.bindMedals(detailData.lordeVio?.user)
        detailData.lordeVio
            ?.user
            ?.let { activity.bindUserAvatar(it) }
        detailData.lordeVio?.let { activity.initDetailData(it) }
        activity.checkNeedUpdate()
        binding.segmentSummary.render(detailData.segment) { onSegmentRankClick(activity) }

        // Comments restart from offset 0 on each detail load, so a refresh does not append
        // duplicates.
        activity.commentPage = 0
        activity.comments.clear()
        activity.viewModel.requestLordeVioComments(
            activity.lordeVioId,
            0,
            activity.commentLimit
        )
        activity.onDataLoaded()
    }

    /**
     * Same lookup and ownership rule as showCommentMenu, for a long press.
     */
    private fun showCommentMenuFromLongPress(
        comment: Comment,
        adapter: LordeVioDetailCommentAdapter,
        activity: LordeVioDetailActivity
    ) {
        val commentId = comment.id?.toLong() ?: return
        val position = adapter.data.indexOfFirst { it.id?.toLong() == commentId }
        if (position < 0) return
        val isMine = comment.user?.id?.toLong() == App.getContext().userId_2
        activity.showCommentOptionsDialog(isMine, commentId, position)
    }

    /**
     * Fills the target half of the device query, a null list counting as empty, then tries the
     * join.
     */
    private fun applyDeviceList(
        activity: LordeVioDetailActivity,
        result: List<LordevioImportTarget>?
    ) {
        activity.accountDevices = result ?: emptyList()
        activity.showAccountDeviceTargets()
    }

    private fun onSegmentRankClick(activity: LordeVioDetailActivity) {
        activity.requireSignIn { openSegmentRank(activity) }
    }

    /**
     * Needs a listed comment with a user; sign-in is asked for before the reply screen opens.
     */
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
        // A route not yet loaded only shows the loading message. While a download runs, a new
        // action is dropped rather than parked, so only the action that started the download runs
        // when it ends. Otherwise the action is parked in pendingAction2 and a download starts,
        // forced when forceRefresh is set.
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

        // The reply target's name, or null when replying to oneself, goes to the comment screen
        // with a callback that posts the reply.
        NewCommentActivity.startComment(
            activity, reply?.user_name, ReplyCommentCallback(activity, reply)
        )
    }

    private fun onFileSyncResult(activity: LordeVioDetailActivity, result: Pair<*, *>) {
        if (result.second == null) {
            activity.importInProgress = false
            activity.isSelriRelChecked = false
            activity.snack(activity.getString(R.string.str_sync_get_files_fail))
            activity.dismissProgressDialog()
        } else {
            activity.xossFGDeviceViewModel.getDeviceMemoryUsageOnce()
        }
    }

    /**
     * The pair is (comment position, image index); the viewer opens that comment's images at the
     * tapped one.
     */
    private fun onCommentImageClick(
        adapter: LordeVioDetailCommentAdapter,
        activity: LordeVioDetailActivity,
        result: Pair<*, *>
    ) {
        val comment = adapter.data[(result.first as Number).toInt()]
        comment.images?.let { activity.openPhotoViewer((result.second as Number).toInt(), it) }
    }

    private fun onConnectionChanged(activity: LordeVioDetailActivity, connected: Boolean?) {
        runOnMainThread {
            activity.showAccountDeviceTargets()
        }
    }

    /**
     * Adds the launching intent's device as a target unless its address is already listed; its
     * generation decides the kind.
     */
    private fun addSelectedDeviceToList(devices: MutableList<LordevioImportTarget>) {
        if (!deviceInitialized || deviceAddress == null || deviceName == null) return
        val address = deviceAddress ?: return
        val name = deviceName ?: return
        if (devices.any { it.address == address }) return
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

    /**
     * Rejects a pick without type, address or name. The device is remembered for
     * sendLordevioToDevice and its view model set up; when the device is idle its route book list
     * is requested, and that list arrives in initView24Block1.
     */
    private fun onSgDeviceSelected(selection: SelectDeviceData) {
        if (selection.deviceType == 0 || selection.deviceAddress.isNullOrEmpty() || selection.deviceName.isNullOrEmpty())
            return

        deviceName = selection.deviceName
        deviceAddress = selection.deviceAddress
        deviceType = selection.deviceType
        xossSGDeviceViewModel.init(selection.deviceAddress!!, selection.deviceName!!, selection.deviceType)
        if (xossSGDeviceViewModel.isDeviceFreeAndNotInTransmission()) {
            xossSGDeviceViewModel.getLordeVioList()
        } else {
            snack(R.string.st_device_is_busy)
        }
    }

    /**
     * First-generation storage reply, read as (free, total). A zero in either is ignored. Enough
     * room sends the file 200 ms later with the progress dialog shown; too little clears the
     * import flags and reports full storage. 5000 free with a 1200 file sends it; 800 free does
     * not.
     */
    private fun checkStorageAndSend(
        activity: LordeVioDetailActivity,
        binding: ActivityLordeVioDetailBinding?,
        result: Pair<*, *>
    ) {
        val totalSize = (result.second as Number).toLong()
        val freeSize = (result.first as Number).toLong()

        if (totalSize != 0L && freeSize != 0L) {
            val path = LordevioFileUtil.getSprintRoFilePath(activity.lordeVioId)
            val fileSize = FileUtils2.getFileOrFilesSize(path, 2)
            if (freeSize > fileSize) {
                activity.initProgressDialog()
                activity.showProgressDialog()
                binding?.llImportDevice?.postDelayed({
                    sendFileToDevice(activity, path)
                }, 200)
            } else {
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
        // A null path is checked as an empty string. On success the device's storage is requested
        // 200 ms later, and the reply reaches checkStorageAndSend.
        if (lordeVioFileViewModel.checkRoStepsCountIsOk(roadBookFile ?: "")) {
            binding?.llImportDevice?.postDelayed({
                xossFGDeviceViewModel.getDeviceMemoryUsageOnce()
            }, 200)
        } else {
            importInProgress = false
            isSelriRelChecked = false
            runOnUiThread { resetTransferState(this@LordeVioDetailActivity) }
        }
    }

    /**
     * Same checks as onSgDeviceSelected for a first-generation device; its list arrives in
     * LordeVioListCollector.
     */
    private fun onFgDeviceSelected(selection: SelectDeviceData) {
        if (selection.deviceType == 0 || selection.deviceAddress.isNullOrEmpty() || selection.deviceName.isNullOrEmpty())
            return

        deviceName = selection.deviceName
        deviceAddress = selection.deviceAddress
        deviceType = selection.deviceType
        xossFGDeviceViewModel.init(selection.deviceAddress!!, selection.deviceName!!, selection.deviceType)
        if (xossFGDeviceViewModel.isDeviceFreeAndNotInTransmission()) {
            xossFGDeviceViewModel.getLordeVioList()
        } else {
            snack(R.string.st_device_is_busy)
        }
    }

    open val currentState = 0

    /**
     * Activity-scoped, and shared with the companion helpers and the collector classes, which read
     * their flows.
     */
    val xossFGDeviceViewModel: XossFGDeviceViewModel by viewModels()

    val xossSGDeviceViewModel: XossSGDeviceViewModel by viewModels()

    /**
     * Downloads the route book without progress, saves its JSON and imports it to the watch. The
     * downloading flag blocks a second start and is cleared before the outcome is handled; a
     * failure is logged and reported.
     */
    private fun selectWear(device: SelectDeviceData) {
        val book = lordeVio ?: return
        if (downloading) return
        downloading = true
        showLoadingDialog(R.string.st_downloading, false)
        lifecycleScope.launch {
            val prepared = LordeVioDownloadManager.download(
                this@LordeVioDetailActivity,
                book.serverId,
            )
            downloading = false
            dismissLoadingDialog()
            val result = prepared.getOrNull()
            if (result == null) {
                Log.e("LordeVioDetail", "Failed to prepare route book for Wear", prepared.exceptionOrNull())
                snack(R.string.str_sync_device_download_fail)
                return@launch
            }
            viewModel.saveLordeVioToDB(book, result.jsonFile.absolutePath)
            importToWatch(book, result.jsonFile)
        }
    }

    /**
     * Runs the XLink import in one coroutine with the progress dialog shown. A pick without
     * address does nothing. Whatever the result, the dialog is dismissed and the import flag
     * cleared.
     */
    private fun selectXLink(device: SelectDeviceData) {
        device.deviceAddress?.let { deviceAddress ->
            lifecycleScope.launch {
                initProgressDialog()
                showProgressDialog()
                val result = XLinkLordeVioImportCoordinator.importLordeVio(
                    context = this@LordeVioDetailActivity,
                    deviceId = deviceAddress,
                    routeId = lordeVioId
                ) { state ->
                    // Progress arrives off the main thread; the page shows it on the main one.
                    lifecycleScope.launch { selectXLinkResult(state) }
                }
                dismissProgressDialog()
                isSelriRelChecked = false
                when (result) {
                    // The coordinator reports a sent file as Cancelled (its result models only
                    // cancellation and failure), as XLinkLordeVioViewModel reads it too.
                    ImportResult.Cancelled -> snack(R.string.st_import_success)

                    is ImportResult.Failure -> snack(result.message)
                }
            }
        }
    }

    /**
     * The generation of deviceType, set at launch or by the last pick, decides which view model
     * sends; both paths set the import flag.
     */
    private fun sendLordevioToDevice(routeNo: Long, routeFile: File) {
        if (Device.isSecondGenerationDevice(deviceType)) {
            isSelriRelChecked = true
            xossSGDeviceViewModel.sendLordevioFile(routeNo, routeFile)
        } else {
            isSelriRelChecked = true
            xossFGDeviceViewModel.sendLordevioFile(routeNo, routeFile)
        }
    }

    /**
     * Skipped until the progress dialog's views exist; the update itself runs on the UI thread.
     */
    internal fun setProgress(percent: Float, state: ProgressState) {
        if (null != donutProgress && null != progressText) {
            runOnUiThread { updateProgress(percent, state) }
        }
    }

    /**
     * Shows the kept dialog again at 0% sync progress.
     */
    private fun showProgressDialog() {
        if (null != progressDialog) {
            setProgress(0f, ProgressState.STATE_SYNC)
            progressDialog?.show()
        }
    }

    /**
     * The answer goes to onNeedUpdateResult.
     */
    private fun checkNeedUpdate() {
        viewModel.isNeedUpdate {
            onNeedUpdateResult(this, it)
        }
    }

    /**
     * Importing to the watch goes with liking the route. Without a watch connection, an unliked
     * route is liked and updateCollectState reports the outcome; an already liked one reports
     * success at once. With a connection the route is liked if needed, exported once per server
     * id, an existing export being reused as it is, and sent, with sendFile's callbacks reporting
     * the result.
     */
    private fun importToWatch(book: LordeVio, jsonFile: File) {
        val collected = book.collect == true
        val shouldCollect = !collected
        if (WEManager.isConnected() != true) {
            awaitingWatchSync = shouldCollect
            if (shouldCollect) collectLordeVio2(book) else snack(R.string.st_import_watch_success)
            return
        }
        if (shouldCollect) {
            collectLordeVio2(book)
        }
        val watchFile = File(LordevioFileUtil.getWearLordeVioOutputFilePath(book.serverId))
        if (!watchFile.exists()) {
            LordeVioExporter.create(
                watchFile,
                book,
                GsonUtils.getInstance().fromJson(jsonFile.readText(), LordevioJsonData::class.java),
            )
        }
        showLoadingDialog(R.string.dialog_sending, false)
        WEManager.sendFile(
            watchFile.absolutePath,
            successCallback = { onFileSent(this) },
            failCallback = { onSyncFailed(it) });

    }

    /**
     * The like request body; distance is cut to whole metres (12345.6 gives 12345). The outcome
     * arrives on collectLordeVioLiveData.
     */
    private fun collectLordeVio2(book: LordeVio) {
        val data = LordeVioCollectUploadData(
            book.desc.orEmpty(),
            book.distance.toInt(),
            book.sport,
            book.title,
            book.type,
            book.uuid
        )
        viewModel.collectLordeVio(book.serverId, data)
    }

    /**
     * Posts a comment or a reply. Image URLs are joined with ';', so ["a", "b", "c"] gives
     * "a;b;c", and a reply target becomes a one-element JSON array. The outcome reaches the
     * comment screen's callback on the main thread.
     */
    fun uploadComment(commentString: String, imgList: List<String>, callback: (Boolean) -> Unit, replyInfo: ReplyInfo?) {
        val commentData = CommentUploadData()
        commentData.content = commentString
        val imgSb = StringBuffer()
        if (imgList.isNotEmpty()) {
            // Image URLs are joined with ';'
            val list = ArrayList<StringBuffer>(imgList.size)
            var index = 0
            for (element in imgList) {
                val item = element
                if (index == 0) {
                    imgSb.append(item)
                } else {
                    imgSb.append(";").append(item)
                }
                list.add(imgSb)
                index++
            }
            commentData.images = imgSb.toString()
        }
        if (replyInfo != null) {
            val reply = ArrayList<ReplyInfo>()
            reply.add(replyInfo)
            commentData.reply_infos = GsonUtils.getInstance().toJson(reply)
        }
        viewModel.uploadComments(lordeVioId, commentData) {
            postCommentResult(callback, it)
        }
        Log.d("content", commentString)
        for (item in imgList) {
            Log.d("img", item)
        }
    }

    /**
     * The address is formatted with Locale.ENGLISH, so the id keeps ASCII digits in any locale.
     */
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

    /**
     * The failure text from the watch is not shown; a generic message replaces it on the UI
     * thread.
     */
    private fun onSyncFailed(message: String) {
        runOnUiThread {
            showSyncFailedToast()
        }
    }

    private fun postCommentResult(callback: (Boolean) -> Unit, success: Boolean) {
        runOnMainThread { callback(success) }
    }

    /**
     * Wired to the create-comment row: after sign-in it opens the comment input.
     */
    private fun onRetryDownloadClick(view: View) {
        requireSignIn { showCommentInput() }
    }

    private fun showSyncFailedToast() {
        dismissLoadingDialog()
        ToastUtils.showLong(R.string.str_sync_failed)
    }

    /**
     * The index travels with the request and comes back in the delete result for removeCommentAt.
     */
    private fun deleteComment2(commentID: Long, commentIndex: Int) {
        viewModel.deleteComment(commentID, commentIndex)
    }

    /**
     * A positive author id opens that user's page on tap; otherwise the avatar gets no click
     * listener. The frame and title show only for a member.
     */
    private fun bindUserAvatar(user: User) {
        binding?.run {
            userAvatar.setAvatarMode(3)
            user.avatar?.let { userAvatar.setAvatarForUrl(it) }
            user.ulevel?.let { userAvatar.setUserLevelText(it) }
            val userId = user.id?.toLong()?.takeIf { it > 0 }
            if (userId != null) {
                userAvatar.goToUserInfo(userId)
            } else {
                userAvatar.setOnClickListener(null)
            }
            if (user.is_pro == true) {
                userAvatar.isShowAvatarFrame(true)
                userAvatar.setProTitle(user.pro_name)
            } else {
                userAvatar.isShowAvatarFrame(false)
                userAvatar.setProTitle(null)
            }
        }
    }

    /**
     * Downloads the route book for the app. Flags and button state are set first, and progress is
     * drawn on the main thread. endRouteDownload sits in finally, so it runs even when the
     * download throws or the coroutine is cancelled. On failure the parked action is dropped and
     * the update or download state comes back; on success the update flag clears, both modify
     * times take the downloaded version's value, and the save starts.
     */
    private fun downloadLordeVioForApp(isUpdate: Boolean) {
        val binding = this.binding ?: return
        val currentLordeVio = lordeVio ?: return

        downloading = true
        dataLoaded = false
        viewModel.beginRouteDownload()
        if (isUpdate) {
            showUpdatingState()
        } else {
            showDownloadingState()
        }
        updateDownloadProgress(0)

        lifecycleScope.launch {
            val result = try {
                LordeVioDownloadManager.download(
                    context = this@LordeVioDetailActivity,
                    serverId = currentLordeVio.serverId,
                    forceRefresh = isUpdate,
                ) { progress ->
                    runOnMainThread { updateDownloadProgress(progress) }
                }
            } finally {
                viewModel.endRouteDownload()
            }

            downloading = false
            progressDrawable = null
            binding.llDownloadAction.setBackgroundResource(R.drawable.shape_4dp_round_f2)

            val download = result.getOrNull()
            if (download == null) {
                Log.e("LordeVioDetail", "Failed to download route book $lordeVioId", result.exceptionOrNull())
                pendingAction2 = null
                snack(R.string.str_sync_device_download_fail)
                if (dialogShown) {
                    showUpdateState()
                } else {
                    showDownloadState()
                }
                return@launch
            }

            dialogShown = false
            currentLordeVio.modify_time?.toLongOrNull()?.let { modifyTime ->
                viewModel.onlineModifyTime = modifyTime
                viewModel.localModifyTime = modifyTime
            }
            // Both flags must be set before the save, so the copy it produces passes the checks in
            // onLordeVioDownloaded and finishes the download.
            downloadInProgress = true
            downloading = true
            viewModel.saveLordeVioToDB(currentLordeVio, download.jsonFile.absolutePath)
        }
    }

    private fun triggerDownloadButton(binding: ActivityLordeVioDetailBinding, view: View) {
        binding.imgMap.performClick()
    }

    /**
     * Medal fields missing from the server default to 0; the joined URL string and the objects go
     * to the medal row together with the user's license data.
     */
    private fun bindMedals(user: User?) {
        binding?.run {
            val medals = user?.medal_small.orEmpty().filterNotNull().map { medal ->
                UserAvatarMedal().apply {
                    url = medal.url
                    medalId = medal.mid?.toLong() ?: 0L
                    medalLevel = medal.mlevel ?: 0
                }
            }
            val medalsString = medals.joinToString(separator = ";") { avatarMedalUrl(it) }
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

    /**
     * Hooks for subclasses: the chart's dark mode, a call after each detail load, and the pages
     * opened for preview and slope insight.
     */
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

    /**
     * Draws the altitude profile from the stored points. A point needs a finite distance of 0 or
     * more and a finite altitude; at least two must remain and loading must be over before
     * anything is drawn. The status text takes the first case that applies: analysis failed,
     * loading, chart failed, analysis idle, or empty. Example: loading with a Failed analysis
     * shows the download text.
     */
    protected fun updateProfileChart() {
        val binding = this.binding ?: return
        val points = chartPointData?.points.orEmpty().filter { point ->
            val distance = point.distance?.toDouble()
            val altitude = point.altitude
            distance != null && distance.isFinite() && distance >= 0.0 &&
                altitude != null && altitude.isFinite()
        }
        val loading = viewModel.chartLoading.value == true

        binding.llAltitude.visibility = if (points.size >= 2 && !loading) View.VISIBLE else View.GONE
        binding.txtSlopeStatus.visibility =
            if (loading || points.size < 2 ||
                analysisState is RouteAnalysisState.Failed ||
                analysisState is RouteAnalysisState.Idle
            ) View.VISIBLE else View.GONE
        binding.txtSlopeStatus.setText(
            when {
                analysisState is RouteAnalysisState.Failed -> R.string.route_detail_analysis_download
                loading -> R.string.route_detail_analysis_loading
                viewModel.chartFailed.value == true -> R.string.route_detail_profile_failed
                analysisState is RouteAnalysisState.Idle -> R.string.route_detail_analysis_failed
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

    /**
     * Open so a subclass can draw the download button its own way; without a binding both views
     * are skipped.
     */
    protected open fun setTitleAndIcon(titleRes: Int, iconRes: Int) {
        binding?.txtDownloadAction?.setText(titleRes)
        binding?.imgDownloadAction?.setImageResource(iconRes)
    }

    /**
     * Created on first access, which happens in initView.
     */
    val lordevioCommentAdapter: LordeVioDetailCommentAdapter by lazy { createCommentAdapter(this) }

    val commentList = mutableListOf<Comment>()

    private var pageInitialized: Boolean = false

    /**
     * Page size for comment requests; a shorter page ends load-more.
     */
    var commentLimit: Int = 10

    private var selectedPhotoIndex = 0

    /**
     * Delegates.notNull, so reading before initView assigns it throws IllegalStateException; a
     * launch without the type extra gives 0.
     */
    var deviceType: Int by Delegates.notNull()

    var isFromDevice: Boolean = false

    /**
     * Set in onResume after an edit or a delete; closing the page then returns RESULT_OK with
     * EDIT_TYPE_EDIT.
     */
    private var isDeviceConnected: Boolean = false

    /**
     * Only the import request code shows the share message; other results are only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("onActivityResult", "requestCode=$requestCode resultCode=$resultCode")
        if (requestCode == REQUEST_CODE_IMPORT) {
            toast(R.string.toast_share_success)
        }
    }

    /**
     * An open photo banner is closed and the page stays. Otherwise the page finishes, with the
     * edit result when that flag is set.
     */
    override fun onBackPressed() {
        if (photoBanner?.isOpen() == true) {
            photoBanner?.close()
            return
        }

        if (isDeviceConnected) {
            val intent = Intent()
            intent.putExtra(EDIT_TYPE, EDIT_TYPE_EDIT)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            finish()
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The photo banner's open state and index are read back before super.onCreate.
        val savedPhotoMode = savedInstanceState?.getBoolean("route_photo_mode") ?: false
        isMenuReady = savedPhotoMode
        selectedPhotoIndex = if (savedInstanceState != null) {
            savedInstanceState.getInt("route_photo_index")
        } else {
            0
        }
        super.onCreate(savedInstanceState)

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_route_book_detail, menu)
        return true
    }

    /**
     * Only the author of a route that is not a segment can edit it. Each action closes the sheet
     * first. The copied link is built from BiciHttpClient.DOMAIN_BASE and the server id; the GPX
     * file is shared under "<id>.gpx", or a failure is shown.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.route_book_detail_more -> {
                val isSegment = lordeVio?.segment ?: false
                val referencedUserId = lordeVio?.user?.id
                val currentUserId = App.getContext().userId_2

                val isOwnedRoute = referencedUserId != null && referencedUserId == currentUserId
                val isCanEdit = isOwnedRoute && !isSegment

                LordeVioDetailMoreDialog.show(this, isCanEdit, isSegment,
                        object : LordeVioActionListener {
                            override fun clickEdit() {
                                LordeVioDetailMoreDialog.dismiss()
                                runWhenReady {
                                    editLordeVio()
                                }
                            }

                            override fun clickDelete() {
                                LordeVioDetailMoreDialog.dismiss()
                                showDeleteConfirmDialog()
                            }

                            override fun clickCopyLink() {
                                lifecycleScope.launch { this@LordeVioDetailActivity.clickCopyLink() }
                                LordeVioDetailMoreDialog.dismiss()
                                val url = "https://" + BiciHttpClient.DOMAIN_BASE
                                val pathForWeb = url + "/routes/${lordeVio?.serverId}/?from=app"
                                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, pathForWeb))
                                toast(R.string.toast_link_copy)
                            }

                            override fun clickDownloadGPX() {
                                lifecycleScope.launch { clickDownloadGpx() }
                                LordeVioDetailMoreDialog.dismiss()
                                viewModel.downloadGpx(this@LordeVioDetailActivity, lordeVioId) {
                                    if (it != null) {
                                        ShareUtils.shareFile(context, ShareUtils.FileIntentBuilder().putFile(context, File(it)), "$lordeVioId.gpx")
                                    } else {
                                        toast(R.string.toast_download_failed)
                                    }
                                }
                            }

                            override fun shareToQQ() {
                                lifecycleScope.launch { shareToQq() }
                                LordeVioDetailMoreDialog.dismiss()
                                ShareUtil.shareNewLordeVio(this@LordeVioDetailActivity, lordeVio, 0)
                            }

                            override fun shareToWeChat() {
                                lifecycleScope.launch { this@LordeVioDetailActivity.shareToWeChat() }
                                LordeVioDetailMoreDialog.dismiss()
                                ShareUtil.shareNewLordeVio(this@LordeVioDetailActivity, lordeVio, 2)
                            }

                            override fun shareToWeChatCircle() {
                                lifecycleScope.launch { this@LordeVioDetailActivity.shareToWeChatCircle() }
                                LordeVioDetailMoreDialog.dismiss()
                                ShareUtil.shareNewLordeVio(this@LordeVioDetailActivity, lordeVio, 3)
                            }
                        }
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        optionsMenu = menu
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The photo state resets when the sign-in version changed. The membership check runs on the IO
     * dispatcher, and its result is dropped when the session guard is stale or the page is
     * finishing. The detail is requested again on each resume, unless a delete was recorded, which
     * closes the page.
     */
    override fun onResume() {
        super.onResume()
        // 登录状态变化后重置照片与结果 Intent 状态
        val signinStateVersion = App.getContext().signinStateVersion
        if (lastSigninVersion != signinStateVersion) {
            lastSigninVersion = signinStateVersion
            releasePhotoBanner()
            isMenuReady = false
            resultIntent = null
        }
        membershipJob?.cancel()
        membershipJob = lifecycleScope.launch {
            // 在 IO 线程查询会员信息，会话已失效或页面结束时丢弃结果
            val (guard, slopeAccess, refreshTime) = withContext(Dispatchers.IO) {
                membership()
            } ?: return@launch
            if (!guard.isCurrent || isFinishing) return@launch
            hasSlopeAccess = slopeAccess
            lastRefreshTime = refreshTime
            binding?.userId = guard.userId
            updateSlopeViews()
            // 登录状态改变时重新加载预计用时
            val isNewLogin = guard.userId > 0
            // Example: signed out then signed in reloads the forecast and runs the parked action;
            // signed in then out reloads the forecast; whenever the user is signed out, the parked
            // action is dropped.
            if (isLoading != isNewLogin) {
                lordeVio?.let { viewModel.loadForecastTime(it, isNewLogin) }
            }
            if (!isNewLogin) pendingAction = null
            // 刚登录时执行登录前挂起的操作
            if (!isLoading && isNewLogin) {
                val action = pendingAction
                pendingAction = null
                action?.invoke()
            }
            isLoading = isNewLogin
        }
        if (viewModel.isEdited) {
            isDeviceConnected = true
        }
        if (viewModel.isDelete) {
            isDeviceConnected = true
            val intent = Intent()
            intent.putExtra(EDIT_TYPE, EDIT_TYPE_EDIT)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            viewModel.requestLordeVioDetail(lordeVioId, viewModel.isEdited)
            viewModel.checkLocalDownload(lordeVioId)
        }
        updateSlopeViews()
    }

    /**
     * Saves whether the banner is open and its index, falling back to the pending values when no
     * banner exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("route_photo_mode", photoBanner?.isOpen() ?: isMenuReady)
        outState.putInt("route_photo_index", photoBanner?.selectedIndex ?: selectedPhotoIndex)
        super.onSaveInstanceState(outState)
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, with hours not wrapped: 3725 gives
     * "01:02:05" and 90000 gives "25:00:00".
     */
    fun secondsToHHmmss(seconds: Int): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60

        return String.format("%02d:%02d:%02d", h, m, s)
    }

    private var signinStateVersion: Long = 0L

    /**
     * Wires the page in order: ad banner and device extras, router injection and the id check,
     * observers, then clicks. The id check returns before any observer is registered, so a page
     * without an id closes with nothing wired.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun initView(binding: ActivityLordeVioDetailBinding) {
        bindAdvertisementCache(
            binding.imgDynamicLordeVioMiddleBanner,
            DynamicAdPlacement.ROUTE_BOOK_MIDDLE_BANNER,
            { onAdBannerShown() }
        ) { index, ad -> onAdBannerClicked(index, ad) }

        deviceAddress = activity?.intent?.getStringExtra("EXTRA_DEVICE_ADDRESS")
        deviceType = activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 0)!!
        deviceName = activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME")

        // Injection must run before routeId is read below.
        ARouter.getInstance().inject(this)
        // The route id comes either from the router ("rid") or from the launching intent
        val rid = routeId
        lordeVioId = if (rid != null) {
            rid.toLongOrNull() ?: 0L
        } else {
            intent.getLongExtra("extra_route_id", 0L)
        }
        if (lordeVioId <= 0L) {
            toast(R.string.st_lordevio_no_id)
            finish()
            return
        }
        signinStateVersion = App.getContext().signinStateVersion

        // The segment subclass skips these. In this class lordevioJsonInitLiveData gets a second
        // observer further down, so both callbacks run on each emission.
        if (this !is SegmentRouteDetailActivity) {
            viewModel.lordeVioPhotos.observe(this) { updateRoutePhotos() }
            viewModel.lordevioJsonInitLiveData.observe(this) { updateRoutePhotos() }
        }

        binding.slopePreviewCard.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            adjustCoverHeight(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
        binding.slopePreviewHeader.setOnClickListener { onSlopePreviewHeaderClick(this, it) }
        binding.slopeDistribution.setOnClickListener { onSlopeDistributionEntryClick(this, it) }
        binding.loginPrompt.setOnClickListener { onSigninRequested(it) }
        binding.authorInfo.setOnClickListener { onAuthorClick(binding, it) }

        viewModel.analysisState.observe(this) { onAnalysisStateChanged(binding, it) }
        viewModel.chartLoading.observe(this) { updateProfileChart() }
        viewModel.chartFailed.observe(this) { updateProfileChart() }
        viewModel.detailFailure.observe(this) { handleRefreshResult(binding, it) }

        setupActionBar(false)
        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar) { view, insets ->
            applyToolbarInsets(view, insets)
        }
        ViewCompat.requestApplyInsets(binding.toolbar)
        title = "#$lordeVioId"

        val address = deviceAddress
        val name = deviceName
        // A device named in the launching intent is set up at once on the view model of its
        // generation.
        if (Device.isSecondGenerationDevice(deviceType)) {
            if (address != null && name != null) {
                xossSGDeviceViewModel.init(address, name, deviceType)
                deviceInitialized = true
            }
        } else if (address != null && name != null) {
            xossFGDeviceViewModel.init(address, name, deviceType)
            deviceInitialized = true
        }

        viewModel.tipsMutableLiveData.observe(this) { showTipAction(it) }
        viewModel.collectLordeVioLiveData.observe(this) { updateCollectState(binding, it) }
        viewModel.deleteCommentLiveData.observe(this) { removeCommentAt(it) }
        viewModel.deleteLordeVioLiveData.observe(this) { onDeleteResult(it) }
        viewModel.connecedSelriRelListLiveData.observe(this) { applyDeviceList(this, it) }
        lordeVioFileViewModel.authorizedDevices.observe(this) { checkAuthorizedDevice(this, it) }
        viewModel.estimateState.observe(this) { handleDeviceEvent(this, it) }
        viewModel.lordevioLocalLiveData.observe(this) { onLordeVioChanged(this, it) }
        viewModel.lordevioDetailLiveData.observe(this) { onLordeVioDetailLoaded(this, binding, it) }

        // repeatOnLifecycle runs the block each time the page reaches RESUMED and cancels it when
        // the page drops below, so whatever it collects runs only while resumed.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                InitView24Block(this@LordeVioDetailActivity, binding)(this)
            }
        }

        lordeVioFileViewModel.parseSprintLordevioFilePathLiveData.observe(this) {
            checkAndSendRoute(it.second)
        }
        lordeVioFileViewModel.routeNeedCompressLiveData.observe(this) { if (it) InitView26Block(this)() }
        // Storage replies lead to a send: the first-generation reply through checkStorageAndSend,
        // the second-generation one through checkDeviceStorage.
        xossFGDeviceViewModel.storageUsageLiveData.observe(this) { checkStorageAndSend(this, binding, it) }
        xossSGDeviceViewModel.storageUsageLiveData.observe(this) { checkDeviceStorage(this, binding, it) }
        viewModel.lordevioCommentsLiveData.observe(this) { onCommentsLoaded(this, binding, it) }
        viewModel.lordevioJsonInitLiveData.observe(this) { onLordeVioDownloaded(this, binding, it) }
        viewModel.chartPointLiveData.observe(this) { onChartPointData(this, it) }

        MobclickAgent.onEventValue(context, "route2.0_detail_rear", null, 1)

        binding.btnShare.setOnClickListener { onShareClick() }
        binding.rvComment.adapter = lordevioCommentAdapter
        binding.rvComment.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.llComment.setOnClickListener { requireSignIn { showCommentInput() } }
        binding.btnToggleTools.setOnClickListener { binding.routeBottomBar.isVisible = !binding.routeBottomBar.isVisible }
        binding.expandRouteMap.setOnClickListener { onThumbnailClick(it) }
        binding.llCollect.setOnClickListener { requireSignIn { lordeVio?.let { collectLordeVio2(it) } } }
        binding.llImportDevice.setOnClickListener { onImportClick(it) }
        binding.llDownloadAction.setOnClickListener { onDownloadClick(it) }
        binding.llAltitude.setOnClickListener { onElevationClick(it) }
        binding.refreshLayout.setOnRefreshListener { onRefreshRequested() }
        binding.btnImportSegments.setOnClickListener { onImportClick(it) }

        // Progress of the second and first generation devices, while resumed
        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.progressStateFlow.collect(ProgressCollector(this@LordeVioDetailActivity))
        }
        lifecycleScope.launchWhenResumed {
            xossFGDeviceViewModel.progressStateFlow.collect(ProgressLogCollector(this@LordeVioDetailActivity))
        }
        // The send results are collected for as long as the lifecycle scope lives, not only while
        // resumed.
        lifecycleScope.launch {
            xossSGDeviceViewModel.sendLordeVioSharedFlow.collect(ImportResultCollector44(this@LordeVioDetailActivity))
        }
        lifecycleScope.launch {
            xossFGDeviceViewModel.sendLordeVioSharedFlow.collect(ImportResultCollector45(this@LordeVioDetailActivity))
        }

        binding.btnSendToDevice.setOnClickListener { onImportClick(it) }
        binding.btnLogin.setOnClickListener { onSigninRequested(it) }
        // The layout's other controls, each to the handler of its name.
        binding.imgBack.setOnClickListener { onCloseClick(it) }
        binding.imgMap.setOnClickListener { onThumbnailClick(it) }
        binding.llNavi.setOnClickListener { onNavigationClick(it) }
        binding.btnRear.setOnClickListener { onReArClick(it) }
        binding.llForcastError.setOnClickListener { onForecastClick(it) }
        binding.txtTimeNeedLogin.setOnClickListener { onForecastClick(it) }
        binding.llCommentNeedLogin.setOnClickListener { onSigninRequested(it) }
        binding.llCreateComment.setOnClickListener { onRetryDownloadClick(it) }
    }

    override fun getLayoutId(): Int = layoutId

    /** Redraws the slope card and the profile chart from the current analysis and access. */
    private fun updateSlopeViews() {
        // Copies the access into slopeUnlocked before both renders read it.
        slopeUnlocked = hasSlopeAccess
        renderSlopeAnalysis()
        updateProfileChart()
    }

    /** Members-only actions run at once for a member; others are shown the membership page. */
    private fun runWithPro(action: () -> Unit) {
        if (App.getContext().isPro) action() else openSlopeGoPro()
    }

    /**
     * The device file is ready: a second-generation device reports its free storage first (then
     * checkDeviceStorage sends it); a first-generation one checks the file's steps and storage.
     */
    private fun onDeviceFileDownloaded(path: String) {
        downloaded = true
        downloadInProgress = false
        if (Device.isSecondGenerationDevice(deviceType)) requestSgDeviceMemory(this) else checkAndSendRoute(path)
    }

    /** Opens the same sheet as the toolbar's more button, where the share targets are. */
    private fun onShareClick() {
        optionsMenu?.findItem(R.id.route_book_detail_more)?.let { onOptionsItemSelected(it) }
    }

    /**
     * The first half of the resumed block (InitView24Block): the route book list of the chosen
     * second-generation device arrives after a device was picked; then its file is made and sent.
     */
    internal suspend fun initView24Block1(activity: LordeVioDetailActivity) {
        // Collection suspends until the calling scope is cancelled; a list is acted on only while
        // a device pick is pending, and a null list ends the pick with a message.
        activity.xossSGDeviceViewModel.lordeVioListFlow.collect { list ->
            if (!activity.isSelriRelChecked) return@collect
            if (list == null) {
                activity.isSelriRelChecked = false
                activity.snack(R.string.str_sync_get_files_fail)
            } else {
                activity.downloadLordeVioForDevice()
            }
        }
    }
}

/** The comment screen's callback for a reply: posted as a comment that names the replied user. */
private class ReplyCommentCallback(
    private val activity: LordeVioDetailActivity,
    private val reply: ReplyInfo?,
) : CommentCallBack {
    override fun onCommentClick(content: String, images: List<String>, uploadCallBack: (Boolean) -> Unit) =
        activity.uploadComment(content, images, uploadCallBack, reply)
}

/** The second half of the resumed block (InitView24Block): the first-generation device's route book list. */
internal class LordeVioListCollector(
    private val activity: LordeVioDetailActivity,
    private val binding: ActivityLordeVioDetailBinding,
) : FlowCollector<List<LordevioStruct>> {
    override suspend fun emit(value: List<LordevioStruct>) {
        // The list answers a device pick (isSelriRelChecked); the route file for it is made next.
        if (activity.isSelriRelChecked) activity.prepareSprintRoute()
    }
}
