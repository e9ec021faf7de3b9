/*
 * Edits a route's waypoints on a map, with the waypoint list in a RecyclerView driven by
 * LordeVioBuildAdapter, the map in LordeVioEditMapFragment and the route state in
 * LordeVioEditViewModel. User input from list taps, map drags, POI search results and the
 * add-waypoint paths goes to view model methods. The view model's LiveData observers, registered
 * in initView, push changes back into the adapter, the map and the preview stats and chart.
 * Preview mode is entered when lordeVioPreviewLiveData emits and left through onBackToEdit. The
 * screen ends with RESULT_OK and EXTRA_IS_QUIT_WITHOUT_SAVING set false on confirm, or true when
 * the user confirms the exit dialog.
 */
package im.xingzhe.lordevio.detail

import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator

import im.xingzhe.R
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.databinding.ActivityLordevioEditPointBinding
import im.xingzhe.databinding.unit.KilometerMile
import im.xingzhe.databinding.unit.MeterFeet
import im.xingzhe.databinding.utils.NumberFormatUtils
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.mvvm.base.viewmodel.ContextAction
import im.xingzhe.lordevio.bean.search.tips.Tip
import im.xingzhe.lordevio.create.PoiSearchActivity
import im.xingzhe.lordevio.create.LordeVioBuildActivity
import im.xingzhe.lordevio.create.adpaters.LordeVioBuildAdapter
import im.xingzhe.lordevio.detail.fragment.LordeVioEditMapFragment
import im.xingzhe.lordevio.util.RouteLineTypeSheetFragment
import im.xingzhe.lordevio.viewmodel.LordeVioEditViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState
import im.xingzhe.util.AppLog
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.GeneralLineItemDecoration

import kotlinx.coroutines.launch

/**
 * The layout resource defaults to activity_lordevio_edit_point and is returned unchanged by
 * getLayoutId.
 */
class LordeVioEditPointActivity(
    private val layoutResId: Int = R.layout.activity_lordevio_edit_point
) : BaseDBActivity<ActivityLordevioEditPointBinding>() {
    private var mapReady = false
    /**
     * Fallback position for new waypoints when the map reports no center. Written by
     * addLocationWayPoint and read by onMoveToMineLocation, which does nothing while it is null.
     */
    var currentLocation: Location? = null
    /**
     * Read from the "extra_route_id" intent extra in initView, and 0 when that extra is absent.
     */
    var serverId: Long = 0
    /**
     * Set true when a map drag starts while a waypoint is selected, and false when that drag ends.
     */
    var isDraging: Boolean = false
    /**
     * Mirrors lordeVioSaveEnableLiveData. It decides whether the preview button comes back after a
     * drag, and whether tapping another row may move the selection.
     */
    var isCanPreview: Boolean = false
    /**
     * When true, the next lordeVioWrapperLiveData emission lands the current point and then resets
     * this flag, so it is consumed once.
     */
    var isSearching: Boolean = false
    /**
     * Makes askForFinishEditIfNeed show the exit-without-saving dialog. In this class it is set
     * only by onBackToEdit.
     */
    var isNeedShowBackDialog: Boolean = false

    /**
     * Handles the result of PoiSearchActivity, started from onSearch.
     */
    private val requestPoiDataLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // A cancelled search or any other result code does nothing.
        if (it.resultCode == Activity.RESULT_OK) {
            val poi = it.data?.getSerializableExtra("RESULT_SEARCH_POI") as Tip?
            poi?.let { tip ->
                // Tip.location is "lng,lat"
                if (viewModel.currentSelectedIndex >= 0) {
                    // For example "116.4,39.9" gives lng 116.4 and lat 39.9. A missing part or a
                    // non-numeric part gives null, so no point is built and both the zoom and the
                    // waypoint update are skipped.
                    val lat = tip.location?.split(",")?.getOrNull(1)?.toDoubleOrNull()
                    val lng = tip.location?.split(",")?.getOrNull(0)?.toDoubleOrNull()
                    val pint: IGeoPoint? = if (lat != null && lng != null) {
                        GeoPoint(1, lat, lng)
                    } else null
                    pint?.let { g ->
                        lordeVioBuildMapFragment.zoomToLatLng(g, true)
                        // The update runs one second after the animated zoom starts.
                        // The index is taken when the result arrives, so the waypoint selected
                        // then is the one moved.
                        val index = viewModel.currentSelectedIndex
                        runOnMainThreadDelay(1000) {
                            viewModel.updateWayPoint(index) { it.latitude = g.latitude; it.longitude = g.longitude }
                        }
                    }
                } else {
                    // No waypoint is selected, so the map only zooms to the result and then the
                    // user is asked whether to add it. The dialog is shown even when parsing
                    // fails. In that case the map does not move, and a confirmed add uses the
                    // center the map already has.
                    val lat = tip.location?.split(",")?.getOrNull(1)?.toDoubleOrNull()
                    val lng = tip.location?.split(",")?.getOrNull(0)?.toDoubleOrNull()
                    val point = if (lat != null && lng != null) {
                        GeoPoint(1, lat, lng)
                    } else null
                    point?.let { p ->
                        lordeVioBuildMapFragment.zoomToLatLng(p, true)
                    }
                    showAddAsWaypointDialog()
                }
            }
        }
    }

    /**
     * Created on first access, which is the fragment transaction in initView. The callbacks for
     * map ready and marker landing are wired in createMapFragment.
     */
    val lordeVioBuildMapFragment: LordeVioEditMapFragment by lazy {
        createMapFragment()
    }

    val viewModel: LordeVioEditViewModel by viewModelWithScope("SCOPE_EDIT_ROUTE_BOOK")

    /**
     * Row clicks depend on the adapter's isPreview. In preview they only zoom to the tapped
     * waypoint. In edit mode with no selection they zoom and select it. With a selection, the
     * change is allowed only when the selected waypoint is no longer TYPE_INIT and isCanPreview is
     * true; otherwise a snack asks the user to confirm the current waypoint first.
     */
    val adapter: LordeVioBuildAdapter = LordeVioBuildAdapter().apply {
        onItemClickListener = { position: Int ->
            if (!isPreview) {
                if (viewModel.currentSelectedWayPoint != null) {
                    if (viewModel.currentSelectedWayPoint?.state != LordeVioWayPointState.TYPE_INIT && isCanPreview) {
                        val point = GeoPoint(
                            1,
                            viewModel.getWayPoints()[position].latitude,
                            viewModel.getWayPoints()[position].longitude
                        )
                        lordeVioBuildMapFragment.zoomToLatLng(point, false)

                        viewModel.setWayPointSelected(position)
                    } else {
                        snack(R.string.st_confirm_select_waypoint)
                    }
                } else {
                    val point = GeoPoint(
                        1,
                        viewModel.getWayPoints()[position].latitude,
                        viewModel.getWayPoints()[position].longitude
                    )
                    lordeVioBuildMapFragment.zoomToLatLng(point, false)
                    viewModel.setWayPointSelected(position)
                }
            } else {
                val point = GeoPoint(
                    1,
                    viewModel.getWayPoints()[position].latitude,
                    viewModel.getWayPoints()[position].longitude
                )
                lordeVioBuildMapFragment.zoomToLatLng(point, false)
            }
        }

        onGoEditPoint = {
            LordeVioEditWayPointInfoActivity.launch(context, it)
        }

        onItemDelete = {
            viewModel.removeWayPoint(it)
        }

        onAddNewWayPoint = {
            addWaypoint()
        }

        // Asks the view model for new directions, then rebinds only the row that triggered it.
        onItemReCalculate = {
            viewModel.requestDirection()
            notifyItemChanged(it)
        }

        getItemTitleCallback = {
            viewModel.getWaypointTitle(it, false)
        }

        // Shows the loading dialog before asking the map fragment to land the current point.
        onItemLandingClickListener = {
            showLoadingDialog(R.string.loading,false)
            lordeVioBuildMapFragment.landingCurrentPoint()
        }
    }

    private fun createMapFragment(): LordeVioEditMapFragment {
        // The ready callback records mapReady and posts the map state to the view model.
        return LordeVioEditMapFragment.getInstants(false).apply {
            mapReadyCallBack = {
                mapReady = true
                viewModel.postMapState(true, true)
            }
            // Inside apply, lifecycleScope resolves against the fragment, the innermost receiver.
            // The MarkerLandingObserver is therefore created in a coroutine on the fragment's
            // lifecycle scope, with the fragment and this activity.
            lifecycleScope.launch {
                MarkerLandingObserver(this@apply, this@LordeVioEditPointActivity)
            }
        }
    }

    override fun getLayoutId(): Int = layoutResId

    override fun initView(binding: ActivityLordevioEditPointBinding) {
        serverId = intent.getLongExtra("extra_route_id", 0)
        binding.apply {
            // The search bar stays hidden at the start and in preview. onBackToEdit makes it
            // visible again.
            llSearchLordeVio.visibility = View.INVISIBLE
            isPreview = false
            AppLog.debugTagged("routeLineType", "routeLineType is ${viewModel.routeType}")
            routeLineType = viewModel.routeType
            // This is the first access to the lazy map fragment. commitAllowingStateLoss lets the
            // commit go ahead even if the activity state has already been saved.
            supportFragmentManager.beginTransaction()
                .replace(R.id.map_container_route, lordeVioBuildMapFragment)
                .commitAllowingStateLoss()

            // One object serves both handler interfaces that the layout binds its click actions
            // to.
            actionHandler = object :
                LordeVioBuildActivity.ActionHandler2,
                LordeVioEditActionListener {
                override fun onPlanTypeQuestion() {
                    IntentUtils.gotoWebBrowser(
                        this@LordeVioEditPointActivity,
                        Constants.ROUTE_PLAN_TYPE_HELP,
                        null
                    )
                }

                override fun onLineTypeChoose() {
                    // The first tap ever only shows the straight-plan notice and clears the
                    // preference. The line-type sheet opens from the second tap on.
                    if (AppPreferences.getInstance().isFirstClickLineType()) {
                        AppPreferences.getInstance().setFirstClickLineType(false)
                        showStraightPlanNotice()
                    } else {
                        AppLog.debugTagged("routeLineType", "onLineTypeChoose show dialog : routeLineType is ${viewModel.routeType}");
                        RouteLineTypeSheetFragment.newInstance(viewModel.routeType,
                            RouteLineTypeListener(this@LordeVioEditPointActivity, binding)).show(supportFragmentManager, "line")
                    }
                }

                override fun onMoveToMineLocation() {
                    currentLocation?.let { loc ->
                        lordeVioBuildMapFragment.moveToMyLocation(loc)
                    }
                }

                override fun onLandingPoint() {

                }

                // Clearing the selection with -1 comes before fitting the map to the whole route.
                override fun onMoveToRouteBound() {
                    viewModel.setWayPointSelected(-1)
                    lordeVioBuildMapFragment.moveToRouteBounds()
                }

                override fun onGoQuestion() {
                    IntentUtils.gotoWebBrowser(
                        this@LordeVioEditPointActivity,
                        Constants.ROUTE_PLAN_HELP,
                        null
                    )
                }

                override fun onSearch() {
                    val intent = Intent(
                        this@LordeVioEditPointActivity,
                        PoiSearchActivity::class.java
                    )
                    requestPoiDataLauncher.launch(intent)
                }

                // The loading dialog is dismissed in the lordeVioPreviewLiveData observer when the
                // preview data arrives.
                override fun onPreview() {
                    showLoadingDialog(R.string.loading, false)
                    viewModel.requestLordeVioPreview()
                    llSearchLordeVio.visibility = View.INVISIBLE
                }

                // Undoes what the preview observer set up: edit mode, the adapter's preview state,
                // the chart and the map drawing. It then re-centers on the selected waypoint if
                // there is one, and arms the exit dialog.
                override fun onBackToEdit() {
                    isNeedShowBackDialog = true
                    binding?.apply {
                        isPreview = false
                        btnPreviewRoute?.isEnabled = true
                        llSearchLordeVio.visibility = View.VISIBLE
                        routeAltitudeChartView.clear()
                        adapter.setPreviewState(false)
                        lordeVioBuildMapFragment.drawLordeVio(viewModel.getWrapper())
                        val point = viewModel.currentSelectedWayPoint?.convertIGeoPoint()
                        point?.toCommon()?.let {
                            lordeVioBuildMapFragment
                                .moveToLatLng(it, false)
                        }
                    }
                }

                override fun onConfirmLordevio() {
                    // The extra is written onto the intent that launched this activity, and that
                    // same intent is returned as the result.
                    intent.putExtra(LordeVioEditActivity.EXTRA_IS_QUIT_WITHOUT_SAVING, false)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                override fun onNavBack() {
                    askForFinishEditIfNeed()
                }

                override fun onChangeMapTile() {
                    // The tile chooser is anchored to the llMapTile view.
                    lordeVioBuildMapFragment.showMapTileChoose(binding.llMapTile)
                }
            }

            // Preview stays disabled until lordeVioSaveEnableLiveData emits true.
            btnPreviewRoute.isEnabled = false

            recyclerView.adapter = adapter
            recyclerView.layoutManager = SmoothLinearLayoutManager(context)
            recyclerView.itemAnimator = DefaultItemAnimator()
            // A row divider using color_eb, with 12 dp padding converted to pixels.
            recyclerView.addItemDecoration(GeneralLineItemDecoration().apply {
                setDecorationColor(resources.getColor(R.color.color_eb))
                setPadding(DensityUtils.dp2px(12f))
            })

            // Every view model action is routed through ContextAction.handle with a
            // LoadingActionHandler bound to this activity and binding.
            viewModel.actionLiveData.observe(this@LordeVioEditPointActivity,
                Observer {
                    ContextAction.handle(it.action, LoadingActionHandler(
                        this@LordeVioEditPointActivity, binding))
                })

            // Each emission replaces the whole adapter list with the wrapper's waypoints.
            viewModel.lordeVioWrapperLiveData.observe(this@LordeVioEditPointActivity,
                Observer { wrapper ->
                    wrapper.wayPoints.let { points ->
                        adapter.setList(points)
                    }
                    if (isSearching) {
                        lordeVioBuildMapFragment.landingCurrentPoint()
                        isSearching = false
                    }
                })

            // This and the size-full observer below both set the footer's enabled state, so
            // whichever emits last wins.
            viewModel.lordeVioBuildEnableLiveData.observe(this@LordeVioEditPointActivity,
                Observer { enable: Boolean ->
                    adapter.setFooterEnable(enable)
                    lordeVioBuildMapFragment.setEnable(enable)

                })

            // The only observer that turns preview on. It also keeps isCanPreview in step for the
            // drag callback and the row-click checks.
            viewModel.lordeVioSaveEnableLiveData.observe(this@LordeVioEditPointActivity,
                Observer { enable: Boolean ->
                    binding?.btnPreviewRoute?.isEnabled = enable
                    isCanPreview = enable
                })

            // When the waypoint list is full, the footer shows its full text and is disabled.
            viewModel.lordeVioWayPointSizeFullLiveData.observe(this@LordeVioEditPointActivity,
                Observer { full: Boolean ->
                    adapter.setFooterViewActionText(full)
                    adapter.setFooterEnable(full.not())
                })

            // Finishes the screen without setting a result.
            viewModel.uploadLordeVioLiveData.observe(this@LordeVioEditPointActivity,
                Observer { upload: Boolean ->
                    if (upload) {
                        finish()
                    }
                })

            viewModel.moveToLordeVioBoundLiveData.observe(this@LordeVioEditPointActivity,
                Observer { move: Boolean ->
                    if (move) {
                        lordeVioBuildMapFragment.moveToRouteBounds()
                    }
                })
            // The pair carries the list index first and the map point second. The list scrolls to
            // that index 200 ms after the zoom is requested.
            viewModel.zoomToPointLiveData.observe(this@LordeVioEditPointActivity,
                Observer {
                    lordeVioBuildMapFragment.zoomToLatLng(it.second, false)
                    binding.recyclerView.postDelayed({
                        binding.recyclerView.layoutManager?.scrollToPosition(it.first)
                    }, 200)
                })

            // Switches to preview mode. It draws the preview route, clears the selection and fills
            // in distance, elevation gain and average grade.
            viewModel.lordeVioPreviewLiveData.observe(this@LordeVioEditPointActivity,
                Observer { data ->
                    binding?.apply {
                        dismissLoadingDialog()
                        isPreview = true

                        adapter.setPreviewState(true)
                        lordeVioBuildMapFragment.drawLordeVioPreview(viewModel.getWrapper())
                        viewModel.setWayPointSelected(-1)

                        val distance = KilometerMile(viewModel.distance.toString())
                        // A null metrics or elevation_gain shows as 0. The gain is cut to a whole
                        // number by toInt, so 12.9 shows as 12.
                        val ele = MeterFeet(data.metrics?.elevation_gain?.toString() ?: "0")
                        itemDistance.text = NumberFormatUtils
                            .getFormatDistance(distance.getValueBy("m"))
                        itemDistanceUnit.text = distance.getUnitString("m")
                        itemElevationGain.text = ele.getValueBy("m").toInt().toString()
                        itemElevationGainUnit.text = ele.getUnitString("m")
                        itemAvgGrade.text = data.metrics?.avg_grade?.toString() ?: "0"

                        // Altitude points are built by the view model and delivered through a
                        // callback. runOnMainThread makes sure the chart is set up on the main
                        // thread.
                        data.ele_array?.let {
                            viewModel.makeAltitudePoints(it) { point ->
                                runOnMainThread {
                                    setupAltitudeChart(binding, this@LordeVioEditPointActivity, data, point)
                                }
                            }
                        }
                    }
                })

            // Acts only while a waypoint is selected. When a drag starts, the selected row in the
            // adapter and the view model's selected waypoint are both reset to TYPE_INIT, and
            // preview is disabled. When the drag ends, preview comes back only if isCanPreview is
            // true.
            lordeVioBuildMapFragment.onMapDragingCallBack = {
                if (viewModel.hasSelectedItem()) {
                    if (it) {
                        if (adapter.getItem(viewModel.currentSelectedIndex).state != LordeVioWayPointState.TYPE_INIT) {
                            adapter.getItem(viewModel.currentSelectedIndex).state =
                                LordeVioWayPointState.TYPE_INIT
                            adapter.notifyItemChanged(viewModel.currentSelectedIndex)
                        }
                        if (viewModel.currentSelectedWayPoint?.state != LordeVioWayPointState.TYPE_INIT) {
                            viewModel.currentSelectedWayPoint?.let { wayPoint ->
                                wayPoint.state = LordeVioWayPointState.TYPE_INIT
                                // The block is empty. The call only pushes the TYPE_INIT state set
                                // just above through the view model.
                                viewModel.updateWayPoint(wayPoint) {
                                }
                            }
                        }
                        btnPreviewRoute.isEnabled = false
                        isDraging = true
                    } else {
                        isDraging = false
                        if (isCanPreview){
                            btnPreviewRoute.isEnabled = true
                        }
                    }
                }
            }

            // The guide is shown only while the first-run preference is unset or true, and only
            // when the binding has a viewTarget.
            if(AppPreferences.getInstance().getBoolean("KEY_FIRST_SHOW_ROUTE_BOOK_CREATE", true)) {
                val guideView: View? = viewTarget
                guideView?.let { targetView ->
                    // The guide shows once the target is measured; its dismiss callback clears the
                    // first-run flag.
                    targetView.viewTreeObserver.addOnGlobalLayoutListener(
                        GuideLayoutListener(targetView, this@LordeVioEditPointActivity, binding))
                }
            }
        }
    }

    /**
     * Shown once, on the first line-type tap. AlertDialog closes itself when the button is tapped,
     * so the click handler has nothing to do.
     */
    private fun showStraightPlanNotice() {
        val builder = AlertDialog.Builder(this@LordeVioEditPointActivity)
        builder.setTitle(getString(R.string.st_warning))
        builder.setMessage(getString(R.string.st_straight_plan_notice))
        builder.setPositiveButton(
            R.string.confirm
        ) { dialog, which ->
            ignoreDialogClick(dialog, which)
        }

        val dialog = builder.show()

        DialogUtil.adjustDialogGravityCenter(dialog)
    }

    private fun ignoreDialogClick(dialog: DialogInterface, which: Int) {

    }

    /**
     * The Location passed in is kept as currentLocation and has its coordinates overwritten from
     * mapPoint. It is then used to move the map, and a TYPE_INIT waypoint at the toCommon
     * coordinates is appended to the end of the list.
     */
    fun addLocationWayPoint(location: Location) {
        currentLocation = location
        val mapPoint = GeoPoint(
            0,
            location.latitude,
            location.longitude
        )
        val g = mapPoint.toCommon()

        location.latitude = mapPoint.latitude
        location.longitude = mapPoint.longitude
        lordeVioBuildMapFragment.moveToMyLocation(location)

        viewModel.addWayPoint(LordeVioWayPoint().apply {
            state = LordeVioWayPointState.TYPE_INIT
            latitude = g.latitude
            longitude = g.longitude
        }, false)
    }

    /**
     * Used only by the add-as-waypoint dialog. Unlike the footer overload, it leaves the
     * waypoint's state unset. With confirm, landing is scheduled 200 ms later even if neither a
     * center nor a location was available and nothing was added.
     */
    private fun addWaypoint(addToHead: Boolean, confirm: Boolean = false) {
        val centerLatLng = this.lordeVioBuildMapFragment.getCenterLocation()

        // Add at the map center, or at the current location when there is no center
        if (null != centerLatLng) {
            viewModel.addWayPoint(LordeVioWayPoint().apply {
                latitude = centerLatLng.latitude
                longitude = centerLatLng.longitude
            }, addToHead)
            // Scrolls the list down by 600 px, 200 ms after the add, so the new row comes into
            // view.
            runOnMainThreadDelay(200) {
                binding?.recyclerView?.smoothScrollBy(0, 600)
            }
        } else if (null != currentLocation) {
            // This fallback always appends, whatever addToHead is, because addLocationWayPoint
            // passes false.
            addLocationWayPoint(currentLocation!!)
        }
        if (confirm) {
            runOnMainThreadDelay(200) {
                lordeVioBuildMapFragment.landingCurrentPoint()
            }
        }
    }

    /**
     * Footer add-waypoint path. The new waypoint starts as TYPE_INIT and is appended to the end of
     * the list.
     */
    private fun addWaypoint() {
        val centerLatLng = this.lordeVioBuildMapFragment.getCenterLocation()

        // Add at the map center, or at the current location when there is no center
        if (null != centerLatLng) {
            viewModel.addWayPoint(LordeVioWayPoint().apply {
                state = LordeVioWayPointState.TYPE_INIT

                latitude = centerLatLng.latitude
                longitude = centerLatLng.longitude
            }, false)
            runOnMainThreadDelay(200) {
                binding?.recyclerView?.smoothScrollBy(0, 600)
            }
        } else if (null != currentLocation) {
            addLocationWayPoint(currentLocation!!)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch anywhere on the screen marks the next map movement as user-driven before the
        // event is dispatched.
        lordeVioBuildMapFragment.moveFromUser = true
        return super.dispatchTouchEvent(ev)
    }


    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val geo = GeoPoint.fromEarth(
                data?.getDoubleExtra("RESULT_PARAM_LAT", 0.0) ?: 0.0,
                data?.getDoubleExtra("RESULT_PARAM_LNG", 0.0) ?: 0.0
            )

            this.lordeVioBuildMapFragment.zoomToLatLng(geo, true)

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        askForFinishEditIfNeed()
    }

    /**
     * Without the flag, the screen finishes without setting a result. With it, a dialog the user
     * cannot dismiss either returns RESULT_OK with EXTRA_IS_QUIT_WITHOUT_SAVING true in a fresh
     * Intent, or stays on the screen.
     */
    fun askForFinishEditIfNeed() {
        if (isNeedShowBackDialog) {
            val dialog: Dialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.st_are_you_sure_to_exit_without_saving))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.st_exit)) { dialog, _ ->
                    dialog.dismiss()
                    val intent = Intent()
                    intent.putExtra(LordeVioEditActivity.EXTRA_IS_QUIT_WITHOUT_SAVING, true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
            dialog.show()
            DialogUtil.adjustDialogGravityCenter(dialog)
        } else {
            finish()
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Adapter state is restored from the same bundle that onSaveInstanceState writes it into.
        adapter.restoreStates(savedInstanceState)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        adapter.saveStates(outState)
    }

    /**
     * On confirm it shows a loading dialog and adds the map center as the first waypoint, then
     * lands it. Cancel only closes the dialog.
     */
    fun showAddAsWaypointDialog() {
        val builder = AlertDialog.Builder(this@LordeVioEditPointActivity)
        builder.setMessage(R.string.st_add_as_waypoint)
        builder.setPositiveButton(R.string.confirm
        ) { _, _ ->
            showLoadingDialog(getString(R.string.loading),true)

            addWaypoint(true, true)
        }
        builder.setNegativeButton(R.string.cancel
        ) { _, _ ->
        }
        DialogUtil.adjustDialogGravityCenter(builder.show())
    }

    /**
     * Callbacks for the edit screen's controls. The action handler in initView implements them
     * together with LordeVioBuildActivity.ActionHandler2.
     */
    interface LordeVioEditActionListener {

        fun onBackToEdit()

        fun onChangeMapTile()

        fun onConfirmLordevio()

        fun onGoQuestion()

        fun onLandingPoint()

        fun onLineTypeChoose()

        fun onMoveToMineLocation()

        fun onMoveToRouteBound()

        fun onNavBack()

        fun onPreview()

        fun onSearch()

    }
}
