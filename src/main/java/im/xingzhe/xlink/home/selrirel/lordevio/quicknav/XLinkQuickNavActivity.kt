/*
 * Hosts a quick-navigation page: a map fragment sits behind a draggable bottom sheet, and the page
 * moves through destination search, destination details and route preview before a route is sent
 * to a device. The view model holds uiState (phase, start, destination, route package).
 * applyPhaseLayout turns a uiState plus the local inputActive flag into panel visibility, sheet
 * size, map control placement and route drawing. Search mode lives only in this activity, through
 * inputActive and searchSubmitted, and inputActive must be set before applyPhaseLayout runs. Picks
 * from favorites, recents, search tips and map pins all go through selectPoint. The start point
 * comes from fused location updates, which begin only after the permission and location-service
 * checks pass.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.text.Editable
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.kongzue.dialogx.dialogs.PopTip
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXlinkQuickNavBinding
import im.xingzhe.device.sgdevcie.tool.PermissionConstants
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.manager.FusionLocationManager
import im.xingzhe.manager.LocationListener2
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.IPermissionInspector
import im.xingzhe.lordevio.bean.search.tips.Tip
import im.xingzhe.lordevio.create.adpaters.TipsSearchAdapter
import im.xingzhe.lordevio.util.ChartPaddingUtil
import im.xingzhe.util.LocationEnableHelper
import im.xingzhe.util.ui.InputHelper
import im.xingzhe.util.ui.LocationPermissionDialog
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment.ChoiceBean
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment.ChoiceBottomSheetFragmentActionHandler
import java.io.Serializable
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * The layout id has a default, so Kotlin also generates a no-argument constructor for the
 * activity; getLayoutId hands this id to the base class.
 */
class XLinkQuickNavActivity(
    private val layoutResId: Int = R.layout.activity_xlink_quick_nav
) : BaseDBActivity<ActivityXlinkQuickNavBinding>() {

    companion object {
        /**
         * Outline shadow colors exist from this API level on; applyShadowColors returns early
         * below it.
         */
        private const val SHADOW_COLOR_MIN_SDK = 28
        /**
         * Dp values used by buildMapPadding; each goes through dpToPx, so the pixel result scales
         * with screen density.
         */
        private const val TOP_PADDING_DP = 30
        private const val MAP_PADDING_SIDE_DP = 70
        private const val MAP_PADDING_BOTTOM_DP = 88
        /**
         * A fix passes isLocationFresh only when it reports an accuracy no larger than this
         * radius; a fix with no accuracy always fails.
         */
        private const val MAX_ACCURACY_METERS = 50f // 最大接受的定位精度（米）
        /**
         * A fix older than 60 s against the current wall-clock time fails the freshness check; a
         * fix time of zero or below also fails.
         */
        private const val MAX_FIX_AGE_MS = 60 * 1000L // 最大接受的定位时间（毫秒）

        /**
         * Starts the page from another activity and passes the device address as an extra under a
         * fixed key.
         */
        fun launch(activity: Activity, deviceAddress: String) {
            val intent = Intent(activity, XLinkQuickNavActivity::class.java)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            activity.startActivity(intent)
        }
    }

    /**
     * Holds the uiState read throughout this class; it is internal, so other code in this package
     * can reach it.
     */
    internal val mainViewModel: XLinkQuickNavViewModel by viewModels()

    /**
     * Created with the activity and attached in initView, where its callbacks are wired back to
     * this activity.
     */
    private val mapFragment = XLinkQuickNavMapFragment()
    /**
     * Local copies of the stored favorites and recents; item clicks look points up here by adapter
     * position, so refreshLists must refill each list together with its adapter.
     */
    private val favoritePoints = mutableListOf<QuickNavPoint>()
    private val recentPoints = mutableListOf<QuickNavPoint>()
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * True while search input mode is open; QuickNavStateMapper reads it together with the phase,
     * so set it before calling applyPhaseLayout.
     */
    private var inputActive = false
    /**
     * Set when a non-blank query is submitted and cleared whenever the query turns blank; it lets
     * an empty result list show the no-data hint.
     */
    internal var searchSubmitted = false
    /**
     * Reset on every text change; while true, the no-data hint stays hidden even after a submitted
     * search with no results.
     */
    internal var noDataHintDisabled = false
    /**
     * Absolute path of the route package that was last drawn successfully; null forces the next
     * route package to be drawn.
     */
    private var drawnRoutePath: String? = null
    /**
     * Path plus phase for which the map was last fitted to the route; null lets
     * updatePreviewBounds fit again.
     */
    private var previewKey: String? = null
    /**
     * Lazy, so ViewConfiguration is read only when first needed, once the activity has a context.
     */
    private val touchSlop by lazy { ViewConfiguration.get(this).scaledTouchSlop }
    private val locationEnableLauncher = LocationEnableHelper.createLocationEnableLauncher(this)
    private var permissionDialogFragment: ConfirmBottomSheetFragment? = null
    private var locationServiceDialogFragment: ConfirmBottomSheetFragment? = null
    /**
     * Lazy, so it is built on first use; its callback cancels an ongoing send and closes.
     * onDestroy calls dispose on it, which creates it if it was never used.
     */
    private val mapRenderer by lazy {
        QuickNavStatusDialogController(this) { mainViewModel.cancelSendingAndClose() }
    }
    /**
     * The last received fix; used for the quality check before planning and for the my-location
     * marker.
     */
    private var myLocation: Location? = null
    /**
     * Key of the fix that was last warned about, so one stale fix gives one warning; cleared when
     * a new fix arrives.
     */
    private var lastQualityWarningKey: String? = null

    /**
     * Builds a point from each fix's raw latitude and longitude and hands both to
     * onLocationUpdated.
     */
    private val locationListener = object : LocationListener2 {
        override fun onLocationReceived(geoPoint: IGeoPoint, location: Location) {
            onLocationUpdated(GeoPoint(0, location.latitude, location.longitude), location)
        }
    }

    override fun getLayoutId(): Int = layoutResId

    /**
     * Order matters: an open search closes first, then the phase may step back, and only when
     * neither applies does the default back handling run.
     */
    override fun onBackPressed() {
        val dialogBinding = binding
        if (dialogBinding != null && inputActive) {
            exitSearch(dialogBinding)
        } else if (handleBackAction()) {
            // QuickNav 自己消化返回事件。
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        mapRenderer.dispose()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // 页面不可见时移除定位监听。
        FusionLocationManager.getInstance().removeListener(locationListener)
    }

    override fun initView(binding: ActivityXlinkQuickNavBinding) {
        configureEdgeToEdge(true, false, true, false, false)
        // State loss is allowed on this commit, so a commit after state saving does not throw; the
        // first location request waits for mapReadyCallBack.
        supportFragmentManager.beginTransaction()
            .replace(R.id.quick_nav_map_container, mapFragment, "XLinkQuickNavMap")
            .commitAllowingStateLoss()
        mapFragment.mapReadyCallBack = { checkPermissionAndGetLocation() }
        // A map tap clears the remembered route drawing, then selects the tapped point with
        // fitPreview set and without planning a route.
        mapFragment.onMapDestinationClick = { point ->
            clearPendingRoute()
            selectPoint(point, fitPreview = true)
        }
        // The sheet is set up before the lists are filled and before collection starts, so
        // applyBottomSheetState finds bottomSheetBehavior already initialized.
        setupBottomSheet(binding)
        setupClickListeners(binding)
        refreshLists(binding)

        binding.btnClose.setOnClickListener { finish() }
        binding.topSearchBar.setOnClickListener { 
            enterSearchMode(binding, showKeyboard = true)
        }
        // Top back and preview cancel share handleBack, which finishes the page when no back step
        // is left.
        binding.btnTopBack.setOnClickListener { handleBack() }
        binding.btnPreviewCancel.setOnClickListener { handleBack() }
        binding.btnQuickNav.setOnClickListener { startRoutePlanning() }
        binding.btnSendToDevice.setOnClickListener { mainViewModel.sendToDevice(this) }
        binding.btnFavorite.setOnClickListener { toggleFavorite(binding) }
        binding.btnMapTile.setOnClickListener { mapFragment.showMapTileChoose(binding.btnMapTile) }
        binding.btnLocate.setOnClickListener { checkPermissionAndGetLocation() }
        // Collection is cancelled when the page stops and restarts each time it returns to
        // STARTED, in the same way onStop removes the location listener.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launchQuickNavCollectors(this@XLinkQuickNavActivity, binding)
            }
        }
    }

    private fun setupBottomSheet(binding: ActivityXlinkQuickNavBinding) {
        // The sheet cannot be hidden and does not fit its content, so it rests at the 306 dp peek
        // or expands to 86 dp below the top; applyBottomSheetState later changes the peek for each
        // layout.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.quickNavBottomSheet)
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.isFitToContents = false
        bottomSheetBehavior.expandedOffset = dpToPx(86)
        bottomSheetBehavior.peekHeight = dpToPx(306)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging the sheet hides the keyboard; collapsing it during search leaves search
                // mode, which also reapplies the phase layout.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    hideKeyboardIfFocused(binding)
                }
                if (newState == BottomSheetBehavior.STATE_COLLAPSED && inputActive) {
                    exitSearch(binding)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
        })
    }

    private fun setupClickListeners(binding: ActivityXlinkQuickNavBinding) {
        // The adapters are lazy, so these assignments create them; favorites scroll horizontally,
        // while recents and search tips scroll vertically.
        applyShadowColors(binding)
        binding.rvFavoritePoints.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvFavoritePoints.adapter = favoriteAdapter
        binding.rvRecentPoints.layoutManager = LinearLayoutManager(this)
        binding.rvRecentPoints.adapter = recentAdapter
        binding.rvSearchLocation.layoutManager = LinearLayoutManager(this)
        binding.rvSearchLocation.adapter = searchAdapter
        configureScrolling(binding)
        attachScrollListeners(binding)

        binding.searchInputContainer.setOnClickListener {
            enterSearchMode(binding, showKeyboard = true)
        }
        binding.etSearch.setOnClickListener {
            enterSearchMode(binding, showKeyboard = true)
        }
        // Focus gained in any other way also opens search mode; the inputActive check prevents
        // re-entering while search is already open.
        binding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && !inputActive) {
                enterSearchMode(binding, showKeyboard = true)
            }
        }
        binding.etSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit. Only a blank query clears results, so typing a new query
                // keeps the last results until the next submit.
                val query = s?.toString()?.trim().orEmpty()
                noDataHintDisabled = false
                setSearchEnabled(binding, query.isNotBlank())
                if (query.isBlank()) {
                    // A blank query clears the view model, the tips, the submitted flag and the
                    // no-data hint, so the panel falls back to favorites and recents while search
                    // mode stays open.
                    searchViewModel.clear()
                    searchSubmitted = false
                    searchAdapter.setList(emptyList())
                    binding.llNoData.visibility = View.GONE
                    updateSearchVisibility(binding, emptyList())
                }
            }
        })
        // Only the keyboard search action submits; other actions return false and are handled by
        // the system.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch(binding)
                true
            } else {
                false
            }
        }
        binding.imgDeleteKeyWord.setOnClickListener {
            // Clearing the text runs the watcher's blank-query branch, which resets the search
            // state.
            binding.etSearch.setText("")
        }
        binding.txtSearch.setOnClickListener { 
            // The button is enabled only while the query is non-blank, as the watcher sets through
            // setSearchEnabled.
            if (binding.txtSearch.isEnabled) {
                submitSearch(binding)
            }
        }
        binding.btnSearchBack.setOnClickListener {
            exitSearch(binding)
        }
        binding.txtClearRecent.setOnClickListener {
            // Deletes the stored recents for the current user, then reloads both lists so the
            // recent section hides.
            QuickNavPointStore.clearRecents(getCurrentUserId())
            refreshLists(binding)
        }
    }

    /** 统一处理最近地点、收藏、搜索结果和地图扎点选择后的页面状态更新。 */
    private fun selectPoint(point: QuickNavPoint, planRoute: Boolean = false, fitPreview: Boolean = false) {
        // The flags are reset before the text is cleared, so the watcher's blank-query branch
        // empties the tips while inputActive is already false, and the stored lists show again.
        clearPendingRoute()
        inputActive = false
        searchSubmitted = false
        binding?.etSearch?.setText("")
        binding?.etSearch?.let(InputHelper::hideSoftInput)
        // The point is stored as a recent before refreshLists, so it appears in the list at once.
        QuickNavPointStore.addRecent(getCurrentUserId(), point)
        binding?.let { refreshLists(it) }
        // The destination goes to the view model before its marker is drawn; planning, asked for
        // by favorite and recent taps, starts last with the new destination.
        mainViewModel.selectDestination(point)
        mapFragment.drawDestination(point, fitPreview)
        if (planRoute) {
            startRoutePlanning()
        }
    }

    /** 根据页面阶段和搜索状态展示或隐藏各区域。 */
    internal fun applyPhaseLayout(binding: ActivityXlinkQuickNavBinding, uiState: QuickNavUiState) {
        // The mapper is the single source of panel visibility, sheet size and control placement;
        // text, favorite state and route drawing below come from uiState directly.
        val layout = QuickNavStateMapper.layoutFor(uiState.phase, inputActive)

        // 顶部区域
        binding.topNavigationPanel.visibility = if (layout.topNavigationPanelVisible) View.VISIBLE else View.GONE
        binding.btnTopBack.visibility = if (layout.topBackVisible) View.VISIBLE else View.GONE
        binding.topSearchBar.visibility = if (layout.topSearchBarVisible) View.VISIBLE else View.GONE
        binding.navigationTopSpacer.visibility = if (layout.topNavigationSpacerVisible) View.VISIBLE else View.GONE
        binding.btnClose.visibility = if (layout.topCloseVisible) View.VISIBLE else View.GONE

        // 搜索面板
        binding.searchPanel.visibility = if (layout.searchPanelVisible) View.VISIBLE else View.GONE

        // 目的地面板
        binding.destinationPanel.visibility = if (layout.destinationPanelVisible) View.VISIBLE else View.GONE

        // 预览面板
        binding.previewPanel.visibility = if (layout.previewPanelVisible) View.VISIBLE else View.GONE
        binding.quickNavBottomSheet.setBackgroundResource(
            if (layout.searchPanelBackground) R.drawable.quick_nav_search_panel_bg else R.drawable.quick_nav_bottom_panel_bg
        )
        // Map pins react to taps only in the layouts that allow it.
        mapFragment.destinationClickEnabled = layout.destinationClickEnabled

        // 路线规划按钮
        binding.btnQuickNav.isEnabled = uiState.start != null && uiState.destination != null

        // 搜索栏目的地名称
        binding.tvTopSearchText.text = QuickNavSearchHint.topSearchPlaceholder(uiState.destination?.name, getString(R.string.quick_nav_select_destination))
        binding.tvDestinationPanelName.text = uiState.destination?.name ?: getString(R.string.quick_nav_select_destination)
        updateDestinationSubtitle(binding, uiState)
        updateFavoriteState(binding, uiState.destination)

        // 更新搜索头部
        updateSearchHeader(binding)

        // 更新发送状态和底部面板
        mapRenderer.render(uiState)
        // The sheet and the map controls use the same layout object, so they change together with
        // the panels above.
        applyBottomSheetState(binding, layout)
        applyMapControlMargin(binding, layout)

        // The my-location marker is hidden while a route package exists; otherwise it is shown
        // with the last fix.
        updateMyLocationOnMap(uiState)

        // 路线包更新
        uiState.routePackage?.let { drawRoutePackage(binding, uiState, it) }
    }

    /** 刷新目的地第二行内容，有起点时显示距离，有地址时附加地址。 */
    private fun updateDestinationSubtitle(binding: ActivityXlinkQuickNavBinding, uiState: QuickNavUiState) {
        // Cases: start, destination and address give distance plus address; without an address,
        // only the distance; with no start but an address, only the address; otherwise the line is
        // empty and hidden. A blank address counts as none.
        val distanceText = if (uiState.start != null && uiState.destination != null) {
            QuickNavFormatter.straightDistance(computeDistanceMeters(uiState.start, uiState.destination).toDouble())
        } else null
        val addressText = uiState.destination?.address?.takeIf(String::isNotBlank)
        val subtitle = when {
            distanceText != null && addressText != null -> getString(R.string.quick_nav_destination_subtitle, distanceText, addressText)
            distanceText != null -> getString(R.string.quick_nav_destination_distance, distanceText)
            addressText != null -> addressText
            else -> ""
        }
        binding.tvDestinationSubtitle.text = subtitle
        binding.tvDestinationSubtitle.visibility = if (subtitle.isNotBlank()) View.VISIBLE else View.GONE
    }

    /** 根据本地收藏状态刷新预览面板收藏按钮。 */
    private fun updateFavoriteState(binding: ActivityXlinkQuickNavBinding, point: QuickNavPoint?) {
        // isFavorite may receive a null point; when it returns false, the unselected star and the
        // collect text are shown.
        val isFavorite = QuickNavPointStore.isFavorite(getCurrentUserId(), point)
        binding.ivDestinationFavorite.setImageResource(if (isFavorite) R.drawable.ic_star_sel else R.drawable.ic_star_nor)
        binding.tvDestinationFavorite.setText(if (isFavorite) R.string.collect_already else R.string.collect)
    }

    private fun bindRouteSummary(binding: ActivityXlinkQuickNavBinding, routePackage: QuickNavRoutePackage) {
        val routeData = routePackage.lordevioJsonData
        val preparedChart = QuickNavChartBuilder.from(routeData)
        // Distance prefers the chart's total, then the route's own distance, then 0; for example,
        // no chart and a distance of 12500.0 give 12500 m to routeDistance. Duration is estimated
        // from this same distance.
        val totalDistanceMeters = preparedChart?.totalDistanceMeters?.toDouble() ?: routeData.distance ?: 0.0
        // Gain defaults to 0 and is shown truncated, so 123.9 m reads 123.
        val elevationGainMeters = (routeData.elevation_gain ?: 0f).toDouble()
        val distance = QuickNavFormatter.routeDistance(totalDistanceMeters)
        binding.tvDistanceValue.text = distance.value
        binding.tvDistanceUnit.text = distance.unit
        binding.tvDistanceLabel.text = getString(R.string.quick_nav_distance_label_with_unit, distance.unit)
        val duration = QuickNavFormatter.estimatedDuration(totalDistanceMeters)
        binding.tvDurationValue.text = duration.value
        binding.tvDurationLabel.setText(getDurationFormatRes(duration))
        binding.tvElevationValue.text = elevationGainMeters.toInt().toString()

        // Missing chart data clears the chart, so the previous route's profile does not remain.
        if (preparedChart == null) {
            binding.routeElevationChart.clear()
        } else {
            // Empty point lists give 0.0 for both bounds; the top of the chart range is the
            // highest altitude plus the padding suggested for the span.
            val minAltitude = preparedChart.points.minByOrNull { it.altitude }?.altitude ?: 0.0
            val maxAltitude = preparedChart.points.maxByOrNull { it.altitude }?.altitude ?: 0.0
            binding.routeElevationChart.setRightOffSet(dpToPx(5).toFloat())
            binding.routeElevationChart.setPointData(
                preparedChart.totalDistanceMeters,
                maxAltitude + ChartPaddingUtil.getSuggestPadding(maxAltitude, minAltitude),
                minAltitude,
                preparedChart.points,
                preparedChart.distances,
                "m",
                preparedChart.climbs,
                null,
                false
            )
        }
    }

    private fun getDurationFormatRes(duration: QuickNavDurationText): Int {
        // Covers both duration units, so adding a unit also needs a string here.
        return when (duration.unit) {
            QuickNavDurationUnit.MINUTE_SECOND -> R.string.quick_nav_estimated_time_minute_second
            QuickNavDurationUnit.HOUR_MINUTE -> R.string.quick_nav_estimated_time_hour_minute
        }
    }

    /** 搜索列表按结果状态决定展示搜索结果、空状态或收藏和最近列表。 */
    internal fun updateSearchVisibility(binding: ActivityXlinkQuickNavBinding, tips: List<Tip>) {
        // 只有在搜索激活时才考虑搜索结果的显示
        val showSearch = inputActive && (searchSubmitted || tips.isNotEmpty())
        // Trace: search open, query submitted, zero tips, hint not disabled shows the result
        // container and no-data hint and hides the list and stored content. Search open, not
        // submitted and no tips shows only the stored favorites and recents.
        binding.llSearchResult.visibility = if (showSearch) View.VISIBLE else View.GONE
        binding.rvSearchLocation.visibility = if (showSearch && tips.isNotEmpty()) View.VISIBLE else View.GONE
        binding.llNoData.visibility = if (showSearch && tips.isEmpty() && searchSubmitted && !noDataHintDisabled) View.VISIBLE else View.GONE
        binding.searchStoredContent.visibility = if (!showSearch) View.VISIBLE else View.GONE

        // Each stored section follows only its own list; with both lists empty, one empty hint
        // replaces them.
        val hasFavorites = favoritePoints.isNotEmpty()
        val hasRecents = recentPoints.isNotEmpty()
        binding.favoriteSection.visibility = if (hasFavorites) View.VISIBLE else View.GONE
        binding.recentSection.visibility = if (hasRecents) View.VISIBLE else View.GONE
        binding.searchEmptyHint.visibility = if (!hasFavorites && !hasRecents) View.VISIBLE else View.GONE

        updateScrollingState(binding, showSearch = showSearch, hasRecents = hasRecents)
    }

    /** 搜索模式下显示搜索头部，并刷新搜索结果区域。 */
    private fun updateSearchHeader(binding: ActivityXlinkQuickNavBinding) {
        // The back arrow and search button appear only in search mode; the result area is then
        // recomputed with the tips currently in the adapter.
        val navigationPanelVisible = inputActive
        binding.btnSearchBack.visibility = if (navigationPanelVisible) View.VISIBLE else View.GONE
        binding.txtSearch.visibility = if (navigationPanelVisible) View.VISIBLE else View.GONE

        // 更新搜索结果显示
        updateSearchVisibility(binding, searchAdapter.data)
    }

    /**
     * Favorites and recents are stored per this user id, read from the app context as a string.
     */
    private fun getCurrentUserId(): String = App.getContext().getUserId_2().toString()

    internal fun setSearchEnabled(binding: ActivityXlinkQuickNavBinding, enabled: Boolean) {
        binding.txtSearch.isEnabled = enabled
    }

    private fun onLocationUpdated(point: IGeoPoint, location: Location) {
        // Storing the fix and clearing the warning key lets a later poor fix warn again.
        myLocation = location
        lastQualityWarningKey = null
        // Every fix replaces the start point and moves the map to it.
        mainViewModel.setStart(QuickNavPoint.fromEarth(
            getString(R.string.st_start_point),
            point
        ))
        mapFragment.updateMyLocation(location)
        mapFragment.moveToMyLocation(location)
        // Rebinds the tip rows, whose distance text is computed from the start point.
        searchAdapter.notifyDataSetChanged()
    }

    private fun computeDistanceMeters(a: QuickNavPoint, b: QuickNavPoint): Float {
        // distanceBetween writes the distance in meters into the first slot of the array.
        val result = FloatArray(1)
        Location.distanceBetween(a.earthLat, a.earthLon, b.earthLat, b.earthLon, result)
        return result[0]
    }

    private fun isLocationFresh(location: Location, now: Long): Boolean {
        // Example: accuracy 30 m reported 90 s ago passes accuracy but fails age, so the fix is
        // not fresh; accuracy 60 m fails regardless of age.
        val accuracyOK = location.hasAccuracy() && location.accuracy <= MAX_ACCURACY_METERS
        val timeOK = location.time > 0 && now - location.time <= MAX_FIX_AGE_MS
        return accuracyOK && timeOK
    }

    private fun checkLocationQuality(location: Location?, now: Long) {
        // No fix gives no warning, and a fresh fix also returns here.
        if (location == null || isLocationFresh(location, now)) return

        val accuracyBad = !location.hasAccuracy() || location.accuracy > MAX_ACCURACY_METERS
        val timeBad = location.time <= 0 || now - location.time > MAX_FIX_AGE_MS
        if (!accuracyBad && !timeBad) return

        // The key combines position, time and accuracy; the same fix seen again after a warning is
        // skipped until onLocationUpdated clears the key.
        val key = "${location.latitude}:${location.longitude}:${location.time}:${location.accuracy}"
        if (key == lastQualityWarningKey) return
        lastQualityWarningKey = key
        // The warning is only a tip; startRoutePlanning goes on to plan afterwards.
        PopTip(getString(R.string.quick_nav_location_quality_warning)).showLong()
    }

    private fun checkLocationAndStart() {
        // With location service on, updates start directly; with it off, a dialog offers to open
        // settings.
        if (LocationEnableHelper.isLocationEnabled(this)) {
            startLocationUpdates()
        } else {
            showLocationServiceDialog()
        }
    }

    private fun showLocationServiceDialog() {
        // Any earlier dialog is dismissed first, so only one is on screen.
        locationServiceDialogFragment?.dismiss()
        val data = ChoiceBean().apply {
            icon = R.drawable.ic_location
            pageTitle = R.string.st_location_permission_title
            title = R.string.quick_nav_location_service_title
            des = R.string.quick_nav_location_service_des
            positiveBt = R.string.dialog_btn_goto_setting
            negativeBt = R.string.dialog_btn_cancel
            // Cancel shows that the service is required; the positive button asks
            // LocationEnableHelper to enable location, then starts updates on success or shows the
            // same tip on failure.
            handler = (object : ChoiceBottomSheetFragmentActionHandler, Serializable {
                override fun onNegativeBtnClick(fragment: BottomSheetDialogFragment) {
                    fragment.dismiss()
                    PopTip(getString(R.string.quick_nav_location_service_required)).showLong()
                }

                override fun onPositiveBtnClick(fragment: BottomSheetDialogFragment) {
                    fragment.dismiss()
                    LocationEnableHelper.checkLocationEnable(
                        this@XLinkQuickNavActivity,
                        locationEnableLauncher,
                        { startLocationUpdates() },
                        { PopTip(getString(R.string.quick_nav_location_service_required)).showLong() }
                    )
                }
            })
        }
        locationServiceDialogFragment = ConfirmBottomSheetFragment.newInstance(data).also {
            // Not cancelable, so back presses and outside touches do not close it. show can throw
            // once the fragment manager has saved its state; that failure is only logged.
            it.isCancelable = false
            try {
                it.show(supportFragmentManager, "QuickNavLocationServiceDialog")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun startLocationUpdates() {
        val fusionLocationManager = FusionLocationManager.getInstance()
        // Removing before adding keeps one registration when locate is pressed repeatedly;
        // startOnce then starts the manager.
        fusionLocationManager.removeListener(locationListener)
        fusionLocationManager.addListener(locationListener)
        fusionLocationManager.startOnce()
    }

    private fun checkPermissionAndGetLocation() {
        // When ok is false, nothing more happens here; a later locate tap repeats the whole check.
        val ok = checkAndRequestPermissionsWithRationale(
            PermissionConstants.PERMISSIONS_ROUTE_BOOK_BUILD_REQUIRED,
            object : IPermissionInspector.PermissionRationaleCallback {
                override fun onRequestRationale(callback: IPermissionInspector.PermissionRationaleConfirmCallback) {
                    permissionDialogFragment?.dismiss()
                    // Replaces any open rationale dialog; the lambda hands back the base class's
                    // confirm callback.
                    permissionDialogFragment = LocationPermissionDialog.show(supportFragmentManager) { callback }
                }

                override fun onUnShowRationale() = Unit
            }
        )
        if (ok) {
            checkLocationAndStart()
        }
    }

    private fun updateMyLocationOnMap(uiState: QuickNavUiState) {
        if (uiState.routePackage != null) {
            mapFragment.hideMyLocation()
        } else {
            mapFragment.showMyLocation(myLocation)
        }
    }

    /** 目的地已收藏时取消收藏，未收藏时保存，刷新本地列表和收藏按钮状态。 */
    private fun toggleFavorite(binding: ActivityXlinkQuickNavBinding) {
        // Without a destination the tap does nothing; otherwise the stored state flips and both
        // the lists and the star are refreshed.
        val destination = mainViewModel.uiState.value.destination ?: return
        QuickNavPointStore.toggleFavorite(getCurrentUserId(), destination)
        refreshLists(binding)
        updateFavoriteState(binding, destination)
    }

    /** 从本地存储重新读取收藏和最近地点，并按搜索状态刷新两个区块的可见性。 */
    private fun refreshLists(binding: ActivityXlinkQuickNavBinding) {
        // Each mirror list is refilled before its adapter receives it, so click positions match
        // what is shown.
        favoritePoints.clear()
        favoritePoints.addAll(QuickNavPointStore.loadFavorites(getCurrentUserId()))
        favoriteAdapter.setList(favoritePoints)

        recentPoints.clear()
        recentPoints.addAll(QuickNavPointStore.loadRecents(getCurrentUserId()))
        recentAdapter.setList(recentPoints)
        updateSearchVisibility(binding, searchAdapter.data)
    }

    /** 进入搜索模式时隐藏其他区域，让底部面板扩展并按需聚焦输入框。 */
    private fun enterSearchMode(binding: ActivityXlinkQuickNavBinding, showKeyboard: Boolean) {
        // inputActive is set first so the mapper yields the search layout; the sheet is then
        // forced to expanded after the layout is applied.
        inputActive = true
        applyPhaseLayout(binding, mainViewModel.uiState.value)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        if (showKeyboard) {
            InputHelper.showSoftInput(binding.etSearch)
        }
    }

    /** 退出搜索模式，输入为空时清理搜索结果，并恢复当前阶段的底部面板布局。 */
    private fun exitSearch(binding: ActivityXlinkQuickNavBinding) {
        inputActive = false
        InputHelper.hideSoftInput(binding.etSearch)
        binding.etSearch.clearFocus()
        
        // 只有在输入框为空时才清空搜索结果
        val currentText = binding.etSearch.text
        // Text left in the box keeps the results, so reopening search shows them again; a blank
        // box drops them.
        if (currentText != null && currentText.isBlank()) {
            searchSubmitted = false
            searchViewModel.clear()
            searchAdapter.setList(emptyList())
        }
        applyPhaseLayout(binding, mainViewModel.uiState.value)
    }

    /** 清空输入和搜索结果，回到未搜索状态。 */
    private fun resetSearch(binding: ActivityXlinkQuickNavBinding) {
        // Unlike exitSearch, this always clears the text and only refreshes the search area; the
        // phase change that follows in BACK_TO_SEARCH updates the rest.
        inputActive = false
        searchSubmitted = false
        binding.etSearch.setText("")
        binding.etSearch.clearFocus()
        InputHelper.hideSoftInput(binding.etSearch)
        searchViewModel.clear()
        searchAdapter.setList(emptyList())
        updateSearchVisibility(binding, searchAdapter.data)
    }

    /** 清空旧路线预览标记，避免新路线或新终点沿用过期的绘制结果。 */
    private fun clearPendingRoute() {
        drawnRoutePath = null
        previewKey = null
    }

    /** 先检查定位质量并按需提示，再请求规划路线。 */
    private fun startRoutePlanning() {
        // Uses wall-clock time so it compares with the fix time on the same scale.
        checkLocationQuality(myLocation, System.currentTimeMillis())
        mainViewModel.planRoute(this)
    }

    /** 生成路线绘制和适配时使用的地图内边距。 */
    private fun buildMapPadding(): QuickNavRouteBoundsPadding {
        // In order: top padding, side padding, bottom padding and 316 dp, each converted to
        // pixels.
        return QuickNavRouteBoundsPadding(
            dpToPx(TOP_PADDING_DP),
            dpToPx(MAP_PADDING_SIDE_DP),
            dpToPx(MAP_PADDING_BOTTOM_DP),
            dpToPx(316)
        )
    }

    private fun formatTipDistanceText(tip: Tip): String? {
        // Returns null when there is no start point or the tip cannot become a point, so no
        // distance text is given for that row.
        val start = mainViewModel.uiState.value.start ?: return null
        val point = QuickNavPoint.fromTip(tip) ?: return null
        return QuickNavFormatter.searchDistance(computeDistanceMeters(start, point).toDouble())
    }

    /** 按路线包路径判断是否已绘制，避免重复绘制同一路线。 */
    private fun drawRoutePackage(
        binding: ActivityXlinkQuickNavBinding,
        uiState: QuickNavUiState,
        routePackage: QuickNavRoutePackage
    ) {
        // A new path resets the fit key and draws. The path is recorded only when drawRoute
        // returns true, and an exception counts as false, so the next uiState retries. A path
        // already drawn skips straight to the bounds check.
        val path = routePackage.roFile.absolutePath
        if (path != drawnRoutePath) {
            previewKey = null
            if (runCatching { mapFragment.drawRoute(routePackage.lordevioJsonData, buildMapPadding()) }.getOrDefault(false)) {
                drawnRoutePath = path
                updatePreviewBounds(uiState, path)
            }
        } else {
            updatePreviewBounds(uiState, path)
        }
        // The summary is rebound on every call, and any failure clears the chart.
        runCatching { bindRouteSummary(binding, routePackage) }.onFailure { binding.routeElevationChart.clear() }
    }

    /** 预览阶段同一路线只适配一次 bounds。 */
    private fun updatePreviewBounds(uiState: QuickNavUiState, path: String) {
        // Example: path /a/r.ro in PREVIEW gives the key /a/r.ro:PREVIEW. The first call fits and
        // records it, later calls with the same key return, and a failed fit leaves the key unset
        // so it is retried.
        if (uiState.phase != QuickNavPhase.PREVIEW) return
        val key = buildPreviewKey(path, uiState.phase)
        if (key == previewKey) return
        if (runCatching { mapFragment.fitRouteBounds(buildMapPadding()) }.isSuccess) {
            previewKey = key
        }
    }

    /** 用路线包和页面阶段生成预览绘制 key。 */
    private fun buildPreviewKey(path: String, phase: QuickNavPhase): String = "$path:${phase.name}"

    /** 根据页面状态判断返回行为：预览退回目的地，目的地退回搜索，其余状态由调用方退出页面。 */
    private fun handleBackAction(): Boolean {
        // Each stepping branch clears the remembered drawing and the map route before moving the
        // view model back, so a later route is drawn fresh; going back to the destination redraws
        // its marker.
        return when (QuickNavBackActionResolver.actionFor(mainViewModel.uiState.value.phase)) {
            QuickNavBackAction.BACK_TO_DESTINATION -> {
                clearPendingRoute()
                mapFragment.clearRoute()
                mainViewModel.backToDestination()
                mainViewModel.uiState.value.destination?.let { mapFragment.drawDestination(it) }
                true
            }
            QuickNavBackAction.BACK_TO_SEARCH -> {
                // Search is reset before the destination is cleared, so the search layout starts
                // empty.
                binding?.let(::resetSearch)
                clearPendingRoute()
                mapFragment.clearRoute()
                mainViewModel.clearDestination()
                true
            }
            QuickNavBackAction.EXIT_PAGE -> false
        }
    }

    /** 处理页面返回按钮，搜索模式下优先退出搜索。 */
    private fun handleBack() {
        val currentBinding = binding
        if (currentBinding != null && inputActive) {
            exitSearch(currentBinding)
        } else if (handleBackAction()) {
            // consumed
        } else {
            finish()
        }
    }

    /** 读取搜索输入框文本并调用地址搜索；空关键词只提示用户，不改变页面阶段。 */
    private fun submitSearch(binding: ActivityXlinkQuickNavBinding) {
        // searchSubmitted is set before enterSearchMode, so the layout refresh inside it already
        // treats the result area as active.
        val query = binding.etSearch.text?.toString()?.trim().orEmpty()
        if (query.isBlank()) {
            snack(R.string.dorrorix_toast_input_search)
            return
        }

        searchSubmitted = true
        enterSearchMode(binding, showKeyboard = true)
        searchViewModel.search(query)
        // 立即更新搜索结果显示，确保UI正确反映搜索状态
        updateSearchVisibility(binding, searchAdapter.data)
    }

    /** 输入框持有焦点时收起键盘并清除焦点。 */
    private fun hideKeyboardIfFocused(binding: ActivityXlinkQuickNavBinding) {
        if (!binding.etSearch.hasFocus()) return
        InputHelper.hideSoftInput(binding.etSearch)
        binding.etSearch.clearFocus()
    }

    /** 根据面板状态更新底部面板高度、可拖动能力和目标展开状态。 */
    private fun applyBottomSheetState(binding: ActivityXlinkQuickNavBinding, layout: QuickNavLayoutState) {
        // Guards against a call before setupBottomSheet has run. Peek and state are written only
        // when they differ, so repeated uiStates with the same layout leave the sheet alone.
        if (!::bottomSheetBehavior.isInitialized) return
        val targetPeekHeight = dpToPx(layout.bottomSheetPeekDp)
        if (bottomSheetBehavior.peekHeight != targetPeekHeight) {
            bottomSheetBehavior.peekHeight = targetPeekHeight
        }
        bottomSheetBehavior.isDraggable = layout.bottomSheetDraggable
        val targetState = if (layout.bottomSheetExpanded) {
            BottomSheetBehavior.STATE_EXPANDED
        } else {
            BottomSheetBehavior.STATE_COLLAPSED
        }
        if (bottomSheetBehavior.state != targetState) {
            bottomSheetBehavior.state = targetState
        }
        // Focus is dropped when the search panel is hidden, so it does not stay on a field that is
        // not shown.
        if (!layout.searchPanelVisible && binding.etSearch.hasFocus()) {
            binding.etSearch.clearFocus()
        }
    }

    /** 根据页面状态显示地图控制按钮并同步其底部间距。 */
    private fun applyMapControlMargin(binding: ActivityXlinkQuickNavBinding, layout: QuickNavLayoutState) {
        binding.mapControlPanel.visibility = if (layout.mapControlPanelVisible) View.VISIBLE else View.GONE
        // Reassigning layoutParams after a changed margin makes the view lay out again; an
        // unchanged margin skips this.
        val params = binding.mapControlPanel.layoutParams as ViewGroup.MarginLayoutParams
        val targetBottomMargin = dpToPx(layout.mapControlBottomMarginDp)
        if (params.bottomMargin != targetBottomMargin) {
            params.bottomMargin = targetBottomMargin
            binding.mapControlPanel.layoutParams = params
        }
    }

    /**
     * Favorite and recent taps select the point and plan a route at once; points are looked up in
     * the mirror lists, so an out-of-range position is ignored.
     */
    private val favoriteAdapter: QuickNavFavoritePointAdapter by lazy {
        QuickNavFavoritePointAdapter().apply {
            setOnItemClickListener { _, _, position ->
                favoritePoints.getOrNull(position)?.let { selectPoint(it, planRoute = true) }
            }
        }
    }

    private val recentAdapter: QuickNavPointRowAdapter by lazy {
        QuickNavPointRowAdapter().apply {
            setOnItemClickListener { _, _, position ->
                recentPoints.getOrNull(position)?.let { selectPoint(it, planRoute = true) }
            }
        }
    }

    internal val searchAdapter: TipsSearchAdapter by lazy {
        TipsSearchAdapter().apply {
            // Each row gets its distance from the current start point through
            // formatTipDistanceText.
            distanceTextProvider = { tip -> formatTipDistanceText(tip) }
            setOnItemClickListener { _, _, position ->
                val tip = searchAdapter.data.getOrNull(position) ?: return@setOnItemClickListener
                val point = QuickNavPoint.fromTip(tip)
                if (point == null) {
                    PopTip(getString(R.string.search_address_failed)).showShort()
                    return@setOnItemClickListener
                }
                selectPoint(point)
            }
        }
    }

    /**
     * Holds the query results; it is cleared whenever the query becomes blank or search is reset.
     */
    internal val searchViewModel: XLinkQuickNavSearchViewModel by viewModels()

    /** 列表可见性变化后重新测量 BottomSheet 内容，并让最近列表在无搜索结果时独立滚动。 */
    private fun updateScrollingState(binding: ActivityXlinkQuickNavBinding, showSearch: Boolean, hasRecents: Boolean) {
        // At most one vertical list nests scrolling: search results when shown, otherwise recents
        // if there are any; the favorites row never does. requestLayout makes the sheet measure
        // again after visibility changes.
        binding.rvFavoritePoints.isNestedScrollingEnabled = false
        // 最近列表仅在未显示搜索结果时允许嵌套滚动。
        binding.rvRecentPoints.isNestedScrollingEnabled = hasRecents && !showSearch
        binding.rvSearchLocation.isNestedScrollingEnabled = showSearch
        binding.quickNavBottomSheet.requestLayout()
    }

    /** 初始收藏横向列表不独立滚动，最近列表按是否有数据决定是否允许嵌套滚动。 */
    private fun configureScrolling(binding: ActivityXlinkQuickNavBinding) {
        binding.rvFavoritePoints.isNestedScrollingEnabled = false
        updateScrollingState(binding, showSearch = false, hasRecents = recentPoints.isNotEmpty())
    }

    /** 列表拖动超过系统触摸阈值后收起键盘，把滚动和输入需求分开处理。 */
    private fun attachScrollListeners(binding: ActivityXlinkQuickNavBinding) {
        // Each list gets its own listener, with its own start coordinates.
        listOf(binding.rvFavoritePoints, binding.rvRecentPoints, binding.rvSearchLocation).forEach { list ->
            list.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                private var startX = 0f
                private var startY = 0f

                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    when (e.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            startX = e.rawX
                            startY = e.rawY
                        }

                        MotionEvent.ACTION_MOVE -> {
                            // Example: with a touch slop of 16 px, a 20 px vertical move hides the
                            // keyboard and a 10 px move does not. Returning false below means the
                            // listener never takes the gesture from the list.
                            val dx = abs(e.rawX - startX)
                            val dy = abs(e.rawY - startY)
                            if (dx > touchSlop || dy > touchSlop) {
                                hideKeyboardIfFocused(binding)
                            }
                        }
                    }
                    return false
                }
            })
        }
    }

    /** 给顶部搜索区域和搜索按钮设置较浅的阴影颜色。 */
    private fun applyShadowColors(binding: ActivityXlinkQuickNavBinding) {
        // Below API 28 the default shadow colors stay.
        if (Build.VERSION.SDK_INT < SHADOW_COLOR_MIN_SDK) return
        // Black with alpha 14 and 24 out of 255 for the search bars, and the lighter 10 and 16 for
        // the search button.
        val topShadowAmbient = Color.argb(14, 0, 0, 0)
        val topShadowSpot = Color.argb(24, 0, 0, 0)
        listOf(binding.searchInputContainer, binding.topSearchBar).forEach {
            it.outlineAmbientShadowColor = topShadowAmbient
            it.outlineSpotShadowColor = topShadowSpot
        }
        binding.txtSearch.outlineAmbientShadowColor = Color.argb(10, 0, 0, 0)
        binding.txtSearch.outlineSpotShadowColor = Color.argb(16, 0, 0, 0)
    }

    internal fun handleEvent(event: QuickNavEvent) {
        // Toast events show as short tips, and ClosePage finishes the activity.
        when (event) {
            is QuickNavEvent.Toast -> PopTip(event.message).showShort()
            QuickNavEvent.ClosePage -> finish()
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Rounds to the nearest pixel: at density 2.75, 86 dp gives 236.5 + 0.5 = 237 px.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }
}
