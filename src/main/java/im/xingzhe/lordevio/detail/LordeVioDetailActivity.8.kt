package im.xingzhe.lordevio.detail

import android.annotation.SuppressLint
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.kongzue.dialogx.dialogs.BottomDialog
import com.umeng.analytics.MobclickAgent
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.databinding.ActivityLordeVioDetailBinding
import im.xingzhe.dynamicad.DynamicAdPlacement
import im.xingzhe.dynamicad.bindAdvertisementCache
import im.xingzhe.model.database.Device
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.workout.detail.WorkoutPhotoBanner
import kotlinx.coroutines.launch

@Route(path = "/routes/detail")
open class LordeVioDetailActivity : BaseDBActivity<ActivityLordeVioDetailBinding>() {

    @Autowired(name = "rid")
    @JvmField
    var routeId: String? = null

    @JvmField
    var lordeVioId: Long = 0L

    private var photoBanner: WorkoutPhotoBanner? = null
    private var bottomDialog: BottomDialog? = null
    private var deviceAddress: String? = null
    private var deviceName: String? = null
    private var deviceInitialized: Boolean = false
    private var pendingAction: (() -> Unit)? = null
    private var pendingAction2: (() -> Unit)? = null
    private var signinStateVersion: Long = 0L

    @SuppressLint("NotifyDataSetChanged")
    override fun initView(binding: ActivityLordeVioDetailBinding) {
        binding.imgDynamicLordeVioMiddleBanner.bindAdvertisementCache(
            DynamicAdPlacement.ROUTE_BOOK_MIDDLE_BANNER,
            onClose = { onMiddleBannerClose(this) }
        ) { index, ad -> onMiddleBannerAdEvent(this, index, ad) }

        deviceAddress = activity?.intent?.getStringExtra("EXTRA_DEVICE_ADDRESS")
        // Falls back to 0 when the extra is absent. The !! throws if activity or its intent is
        // null.
        deviceType = activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 0)!!
        deviceName = activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME")

        // Fills routeId from the router's "rid" argument, so it has to run before routeId is read
        // below.
        ARouter.getInstance().inject(this)
        // The route id comes either from the router ("rid") or from the launching intent
        val rid = routeId
        // A non-null "rid" wins even when it isn't a number: "abc" gives 0 and the
        // "extra_route_id" extra is never consulted.
        lordeVioId = if (rid != null) {
            rid.toLongOrNull() ?: 0L
        } else {
            intent.getLongExtra("extra_route_id", 0L)
        }
        // Both a missing id and an unparsable one end up as 0. Returning here skips every observer
        // and listener below, though the ad banner above is already bound.
        if (lordeVioId <= 0L) {
            toast(R.string.st_lordevio_no_id)
            finish()
            return
        }
        // Records the sign-in state version as it was when the screen was created.
        signinStateVersion = App.getContext().signinStateVersion

        // The segment subclass skips these. In this class lordevioJsonInitLiveData gets a second
        // observer further down, so both callbacks run on each emission.
        if (this !is SegmentRouteDetailActivity) {
            viewModel.lordeVioPhotos.observe(this) { onLordeVioPhotos(this, it) }
            viewModel.lordevioJsonInitLiveData.observe(this) { onPhotosLordevioJsonInit(this, it) }
        }

        binding.slopePreviewCard.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onSlopePreviewCardLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
        binding.slopePreviewHeader.setOnClickListener { onSlopePreviewHeaderClick(this, it) }
        binding.slopeDistributionEntry.setOnClickListener { onSlopeDistributionEntryClick(this, it) }
        binding.loginPrompt.setOnClickListener { onLoginPromptClick(this, it) }
        binding.authorInfo.setOnClickListener { onAuthorInfoClick(this, binding, it) }

        viewModel.analysisState.observe(this) { onAnalysisState(this, binding, it) }
        viewModel.chartLoading.observe(this) { onChartLoading(this, it) }
        viewModel.chartFailed.observe(this) { onChartFailed(this, it) }
        viewModel.detailFailure.observe(this) { onDetailFailure(binding, this, it) }

        setupActionBar(false)
        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar) { view, insets ->
            onApplyToolbarInsets(this, view, insets)
        }
        // The listener is attached after the toolbar may already have received insets, so a fresh
        // dispatch is requested to apply them now.
        ViewCompat.requestApplyInsets(binding.toolbar)
        // For example, id 42 shows as "#42".
        title = "#$lordeVioId"

        val address = deviceAddress
        val name = deviceName
        // Only one generation's view model is initialised, and only when both address and name
        // were passed. Otherwise deviceInitialized stays false.
        if (Device.isSecondGenerationDevice(deviceType)) {
            if (address != null && name != null) {
                xossSGDeviceViewModel.init(address, name, deviceType)
                deviceInitialized = true
            }
        } else if (address != null && name != null) {
            xossFGDeviceViewModel.init(address, name, deviceType)
            deviceInitialized = true
        }

        viewModel.tipsMutableLiveData.observe(this) { onTipAction(this, it) }
        viewModel.collectLordeVioLiveData.observe(this) { onCollectLordeVio(this, binding, it) }
        viewModel.deleteCommentLiveData.observe(this) { onDeleteComment(this, it) }
        viewModel.deleteLordeVioLiveData.observe(this) { onDeleteLordeVio(this, it) }
        viewModel.connecedSelriRelListLiveData.observe(this) { onConnectedSelriRelList(this, it) }
        lordeVioFileViewModel.authorizedDevices.observe(this) { onAuthorizedDevices(this, it) }
        viewModel.estimateState.observe(this) { onEstimateState(this, it) }
        viewModel.lordevioLocalLiveData.observe(this) { onLordevioLocal(this, it) }
        viewModel.lordevioDetailLiveData.observe(this) { onLordevioDetail(this, binding, it) }

        // Collection is cancelled on pause and restarted from scratch on each resume.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectOnResumed(binding)
            }
        }

        lordeVioFileViewModel.parseSprintLordevioFilePathLiveData.observe(this) {
            onParseSprintLordevioFilePath(this, it)
        }
        lordeVioFileViewModel.routeNeedCompressLiveData.observe(this) { onRouteNeedCompress(this, it) }
        xossFGDeviceViewModel.storageUsageLiveData.observe(this) { onFGStorageUsage(this, binding, it) }
        xossSGDeviceViewModel.storageUsageLiveData.observe(this) { onSGStorageUsage(this, binding, it) }
        viewModel.lordevioCommentsLiveData.observe(this) { onLordevioComments(this, binding, it) }
        viewModel.lordevioJsonInitLiveData.observe(this) { onLordevioJsonInit(this, binding, it) }
        viewModel.chartPointLiveData.observe(this) { onChartPoint(this, it) }

        // Counts one detail-page view per creation of this activity.
        MobclickAgent.onEventValue(context, "route2.0_detail_rear", null, 1)

        binding.btnShare.setOnClickListener { onShareClick(this, it) }
        binding.rvComments.adapter = lordevioCommentAdapter
        binding.rvComments.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.btnComment.setOnClickListener { onCommentClick(this, it) }
        binding.btnToggleTools.setOnClickListener { onToggleToolsClick(binding, it) }
        binding.btnMapExpand.setOnClickListener { onMapExpandClick(this, it) }
        binding.btnCollect.setOnClickListener { onCollectClick(this, it) }
        binding.btnImportDevice.setOnClickListener { onImportDeviceClick(this, it) }
        binding.btnDownload.setOnClickListener { onDownloadClick(this, it) }
        binding.btnAltitude.setOnClickListener { onAltitudeClick(this, it) }
        binding.refreshLayout.setOnRefreshListener { onRefresh(this) }
        binding.btnImportSegments.setOnClickListener { onImportSegmentsClick(this, it) }

        // Progress of the second and first generation devices, while resumed
        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.progressStateFlow.collect { onSGProgressState(it) }
        }
        lifecycleScope.launchWhenResumed {
            xossFGDeviceViewModel.progressStateFlow.collect { onFGProgressState(it) }
        }
        // Plain launch keeps these collectors active for the whole lifecycle scope, so send
        // results are handled even while paused.
        lifecycleScope.launch {
            xossSGDeviceViewModel.sendLordeVioSharedFlow.collect { onSGSendLordeVio(it) }
        }
        lifecycleScope.launch {
            xossFGDeviceViewModel.sendLordeVioSharedFlow.collect { onFGSendLordeVio(it) }
        }

        binding.btnSendToDevice.setOnClickListener { onSendToDeviceClick(this, it) }
        binding.btnLogin.setOnClickListener { onLoginClick(it) }
    }
}
