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

@Route(path = "/routes/detail")
open class LordeVioDetailActivity(
    private val layoutId: Int = R.layout.activity_route_book_detail
) : BaseDBActivity<ActivityLordeVioDetailBinding>() {

    companion object {
        private const val TAG = "LordeVioDetailActivity"
        private const val LORDEVIO_DATA_STATUS_NOT_COMPLETE = 0
        private const val LORDEVIO_DATA_STATUS_COMPLETE = 1
        private const val LORDEVIO_DATA_STATUS_FAILED = 2
        private const val EXTRA_ROUTE_BOOK = "EXTRA_ROUTE_BOOK"
        const val EXTRA_ROUTE_SERVER_ID = "extra_route_id"
        const val EXTRA_ROUTE_TYPE = "extra_route_type"

        private const val EDIT_CODE = 12345
        private const val EDIT_TYPE = "EDIT_TYPE"
        private const val EDIT_TYPE_EDIT = "EDIT_TYPE_EDIT"
        private const val EDIT_TYPE_DELETE = "EDIT_TYPE_DELETE"
        private const val EDIT_TYPE_NONE = "EDIT_TYPE_NONE"

        private const val VERSION_TAG = "2"

        private const val ACTION_VIEW = 1
        private const val ACTION_IMPORT = 2
        private const val ACTION_DOWNLOAD=3
        private const val ACTION_UPDATE = 4

        private const val REQUEST_CODE_IMPORT = 1999

        private const val DEFAULT_MODE = 0
        private const val DEFAULT_PAGE = 1

        private const val KMH_PER_MS = 3.6
        private const val KMH_UNIT = "km/h"
    }

    @JvmField
    @Autowired(name = "rid")
    var routeId: String? = null

    private var forecastTimeSeconds = 0

    val lordeVioFileViewModel: LordeVioFileViewModel by viewModels()

    val viewModel: LordeVioDetailViewModel by viewModels()

    private var downloadProgress = 0

    private var commentPage = DEFAULT_PAGE

    private val comments: MutableList<Comment> = ArrayList()

    private var isLoading = false

    private var dialogShown = false

    private var lordeVio: LordeVio? = null

    private var photoBanner: WorkoutPhotoBanner? = null

    private var lastRefreshTime: Long = 0

    private var dataLoaded = false

    private var selectedIndex = 0

    private var resultIntent: Intent? = null

    private var optionsMenu : Menu? = null

    private var isSelriRelChecked = false

    private var lordeVioId: Long = 0

    private var pendingAction: (() -> Unit)? = null

    /** While set, the check-only click does nothing. */
    private var clickLocked = false

    private var downloaded = false

    private var isMenuReady = false

    private var chartPointData: ChartPointData? = null

    private var pendingLoginAction: (() -> Unit)? = null

    private var loadJob: Job? = null

    private var hasSlopeAccess = false

    private var membershipChecked = false

    private var lastClickTime: Long = 0

    private var membershipJob: Job? = null

    private var progressDrawable: ClipDrawable? = null
    private var downloadInProgress = false

    private var deviceName: String? = null
    private var deviceAddress: String? = null
    private var deviceInitialized = false
    private var progressDialog: AlertDialog? = null
    private var progressText: TextView? = null
    private var donutProgress: DonutProgress? = null

    private var bottomDialog: BottomDialog? = null
    private var bottomDialog2: BottomDialog? = null

    private var accountDevices: List<LordevioImportTarget>? = null
    private var accountAuthorized: Boolean? = null
    private var awaitingWatchSync = false

    /** Downloads the route book file for the device and reports failure on the UI thread. */
    private fun downloadLordeVioForDevice() {
        // The device file path is computed before the download starts, so the success callback
        // hands on the device file rather than the bundle's JSON file.
        val absolutePath = LordevioFileUtil.lordeVioDeviceFile(lordeVioId).absolutePath
        initProgressDialog()
        showProgressDialog()
        // A null bundle means the download failed. Both flags are reset so another download can
        // start, and the snack and dialog dismissal are posted to the UI thread.
        lordeVioFileViewModel.downloadLordevioForDevice(this, lordeVioId) { bundle ->
            if (bundle != null) {
                // The record is saved to the database only if the detail has already loaded.
                // Without it, only the device file step runs.
                lordeVio?.let { viewModel.saveLordeVioToDB(it, bundle.jsonFile.absolutePath) }
                onDeviceFileDownloaded(absolutePath)
            } else {
                downloaded = false
                downloadInProgress = false
                runOnUiThread {
                    snack(getString(R.string.str_sync_device_download_fail) + " id:" + lordeVioId)
                    dismissProgressDialog()
                }
            }
        }
    }

    private fun onThumbnailClick(view: View) {
        MobclickAgent.onEventValue(context, "route2.0_detail_thumbnail", null, 1)
        runAfterCheck { openRouteMap() }
    }

    private fun avatarMedalUrl(it: UserAvatarMedal): CharSequence {
        // A missing medal URL becomes an empty string.
        return it.url ?: ""
    }

    private fun updateProgress(progress: Float, state: ProgressState) {
        donutProgress?.setProgress(progress)
        // The pattern keeps at most two decimals and drops trailing zeros. For example, 33.333
        // shows as "33.33%" and 50.0 as "50%".
        donutProgress?.setText(MessageFormat.format("{0,number,#.##}%", progress))
        if (state == ProgressState.STATE_SYNC) {
            // Syncing shows whole-number progress out of 100, while downloading passes the raw
            // float to its string.
            progressText?.text = context?.getString(R.string.device_sprint_nav_importing, progress.toInt(), 100)
        } else if (state == ProgressState.STATE_DOWNLOAD) {
            progressText?.text = context?.getString(R.string.str_sync_device_downloading, progress)
        }
    }

    private fun onDownloadClick(view: View) {
        runAfterLogin {
            // If the detail has not loaded yet, nothing happens after login.
            lordeVio?.let { downloadLordeVio(it) }
        }
    }

    private fun showDownloadedState() {
        // Each show*State posts to the UI thread and does nothing without a binding. They differ
        // only in the button label and icon.
        runOnUiThread {
            val binding = this.binding
            if (binding != null) {
                binding.llDownloaded.visibility = View.VISIBLE
                binding.llImportDevice.visibility = View.VISIBLE
                binding.llNavi.visibility = View.VISIBLE
                binding.llDownloadProgress.visibility = View.GONE
                updateDownloadButton(R.string.str_dorrorix_downloaded, R.drawable.ic_download)
            }
        }
    }

    private fun formatSpeed(speed: Double): String {
        // This converts m/s to km/h using the default locale, with no space before the unit. For
        // example, 5.0 becomes "18.0km/h", or "18,0km/h" in locales that use a decimal comma.
        val s = String.format(Locale.getDefault(), "%.1f", speed * KMH_PER_MS)
        return s + KMH_UNIT
    }

    private fun onImportClick(view: View) {
        MobclickAgent.onEventValue(context, "route2.0_detail_import", null, 1)
        // An import tap before the detail has loaded only shows a loading message.
        if (lordeVio == null) {
            snack(R.string.loading)
            return
        }
        runAfterCheck { importToDevice() }
    }

    private fun showDownloadingState() {
        runOnUiThread {
            val binding = this.binding
            if (binding != null) {
                binding.llImportDevice.visibility = View.VISIBLE
                binding.llNavi.visibility = View.VISIBLE
                binding.llDownloaded.visibility = View.VISIBLE
                binding.llDownloadProgress.visibility = View.GONE
                updateDownloadButton(R.string.st_downloading, R.drawable.ic_download)
            }
        }
    }

    private fun openPhotoViewer(index: Int, urls: List<String>) {
        val intent = Intent(this, PhotoViewerActivity::class.java)
        intent.putExtra("cur_index", index)
        intent.putExtra("isLocalImage", false)
        // The viewer receives the URLs as an array, plus the index to open first.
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
                updateDownloadButton(R.string.map_offline_btn_download, R.drawable.ic_download)
            }
        }
    }

    private fun initDetailData(lordeVio: LordeVio) {
        // The route book is stored before the binding check, so the click handlers can see it even
        // when there is no binding.
        this.lordeVio = lordeVio
        val binding = this.binding
        if (binding != null) {
            // Statuses 0 and 2 both show the processing text and skip the thumbnail. Status 1 and
            // any unlisted value load it.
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
                        // The thumbnail is loaded 200 ms later on the main thread.
                        runOnMainThreadDelay(200L) {
                            Glide.with(this@LordeVioDetailActivity).load(thumbNailUrl).into(binding.imgThumbnail)
                        }
                    }
                }
            }

            // The stored time is in seconds and is widened to Long before multiplying.
            // 1,700,000,000 × 1000 would overflow Int.
            binding.txtCreateTime.text = lordeVio.create_time?.let { DateFormatUtils.format(it.toLong() * 1000L, 1) }
            val sport = lordeVio.sport
            if (sport != null) {
                binding.llSportType.visibility = View.VISIBLE
                binding.imgSportType.setImageResource(SportTypeResources.getSportSelectionIcon(sport))
            }

            binding.llSegmentIcon.isVisible = lordeVio.segment

            binding.lordevio = this.lordeVio
            // Elevation is truncated, not rounded, so 123.9 shows as "123".
            binding.txtElevation.text = lordeVio.elevation_gain.toInt().toString()
            binding.avgGrade.text = CommonUtils.roundDouble(lordeVio.avg_grade, 2, 4).toString()
            binding.txtDistance.text = CommonUtils.roundDouble(lordeVio.distance / 1000, 2, 4).toString()
            binding.imgLike.setImageResource(if (lordeVio.collect == true) R.drawable.ic_route_like else R.drawable.ic_route_book_dislike)

            // " 12 " parses to 12 and is formatted. "abc" shows "--". A null, blank, zero or
            // negative value shows "0".
            val likeCount = lordeVio.collect_num?.trim()?.toIntOrNull()
            val collectNum = lordeVio.collect_num

            // A like count that is set but not a number shows as "--"
            binding.txtLikeCount.text = if (likeCount == null && collectNum != null && !collectNum.isBlank()) {
                "--"
            } else if (likeCount != null && likeCount > 0) NumberFormatUtils.formatFriendCount(likeCount)
            else "0"

            // This runs on every detail load and replaces the previous listener rather than adding
            // one.
            this.binding?.imgForcastTimeInfo?.setOnClickListener {
                LordeVioForecastTimeTipsSheetFragment.newInstance(LordeVioForecastTimeTipsSheetFragment.TipsBean().apply {
                    title = R.string.st_forecast_time
                    des = R.string.st_about_forecast_time
                }).show(supportFragmentManager, "onGoQuestion")
            }
        }
        // This sits outside the binding check. The estimate card is shown only when sport is 3.
        this.binding?.estimateCard?.visibility = if (lordeVio.sport == 3) View.VISIBLE else View.GONE

        // The forecast is requested on every load, whatever the status, with the current sign-in
        // state.
        viewModel.loadForecastTime(lordeVio, App.getContext().isUserSignin)
    }

    private fun onCheckClick(view: View) {
        if (clickLocked) {
            return
        }
        // The empty body means this click runs the check step alone.
        runAfterCheck { }
    }

    private fun createProgressDialog() {
        // Only the first call builds and shows the dialog. Later calls only reset the donut to 0
        // and do not show it again.
        if (progressDialog == null) {
            // findViewById is called after show(), because an AlertDialog's content views do not
            // exist before then.
            val dialog = AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setView(R.layout.dialog_import_nav).setCancelable(false).show()
            progressDialog = dialog
            dialog.setOnCancelListener { }
            progressText = progressDialog?.findViewById(R.id.tv_progress)
            donutProgress = progressDialog?.findViewById(R.id.donut_progress)
            // With a max of 100, the progress values passed in are percentages.
            donutProgress?.setMax(100)
            return
        }
        donutProgress!!.setProgress(0.0f)
    }

    private fun onElevationClick(view: View) {
        MobclickAgent.onEventValue(context, "route2.0_detail_elevation", null, 1)
        // Login comes first, then the check, before the elevation analysis opens.
        runAfterLogin {
            runAfterCheck { openElevationAnalysis() }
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
                updateDownloadButton(R.string.label_dorrorix_update, R.drawable.ic_update_black)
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
                // This shares the downloading label with showDownloadingState and differs only in
                // the update icon.
                updateDownloadButton(R.string.st_downloading, R.drawable.ic_update_black)
            }
        }
    }

    private fun onAdBannerClicked(index: Int, item: DynamicAdvertisementItem) {
        MobclickAgent.onEventValue(
            applicationContext, "ad_click_route_detail_banner",
            EventTracker.params(index, item.linkType, null, null), 1
        )
    }

    private fun reloadLordeVioDetail() {
        // A reload refreshes both the server detail and the local download state for the same id.
        viewModel.requestLordeVioDetail(lordeVioId)
        viewModel.checkLocalDownload(lordeVioId)
    }

    private fun onRouteDataPairChanged(pair: Pair<*, *>) {
        // The pair's contents are ignored, and any change triggers a full data request.
        requestLordeVioData()
    }

    private fun onNavigationClick(view: View) {
        MobclickAgent.onEventValue(context, "route2.0_detail_nav", null, 1)
        runAfterCheck { startNavigation() }
    }
}
