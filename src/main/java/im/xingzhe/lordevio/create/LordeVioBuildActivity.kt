/*
 * Runs the route book build screen by tying three parts together: the map fragment, the waypoint
 * list adapter and a LordeVioBuildViewModel shared through the SCOPE_BUILD_ROUTE_BOOK scope. View
 * model LiveData feeds the adapter list, the enabled state of the footer, map and preview button,
 * and the preview figures. Map drags and landings report back through the fragment's drag callback
 * and marker landing flow. Buttons arrive through ActionHandler2. The isPreview flag, mirrored in
 * binding.isPreview, switches between editing and preview, and onBackToEdit undoes what the
 * preview observer set. When the activity finishes, onDestroy saves the route book as a draft.
 */
package im.xingzhe.lordevio.create

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import im.xingzhe.R
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.databinding.ActivityLordevioBuildBinding
import im.xingzhe.databinding.unit.KilometerMile
import im.xingzhe.databinding.unit.MeterFeet
import im.xingzhe.databinding.utils.NumberFormatUtils
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.lordevio.bean.search.tips.Tip
import im.xingzhe.lordevio.create.adpaters.LordeVioBuildAdapter
import im.xingzhe.lordevio.create.fragment.AMapLordeVioBuildMapFragment
import im.xingzhe.lordevio.util.RouteLineTypeSheetFragment
import im.xingzhe.lordevio.viewmodel.LordeVioBuildViewModel
import im.xingzhe.lordevio.viewmodel.makeAltitudePoints
import im.xingzhe.manager.AppPreferences
import im.xingzhe.manager.SharedManager
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.mvvm.base.viewmodel.ContextAction
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState
import im.xingzhe.util.ui.DialogUtil
import kotlinx.coroutines.launch

/**
 * The route book build screen: waypoints are set by moving the map under the centre marker (or by
 * a POI search), the route between them is planned as they land, and the route book is previewed
 * here and then named and uploaded in LordeVioBuildPreviewActivity.
 */
class LordeVioBuildActivity(
    private val layoutResId: Int = R.layout.activity_lordevio_build
) : BaseDBActivity<ActivityLordevioBuildBinding>() {

    companion object {
        const val PARAM_ROUTE_ID = ""
        /**
         * The map fragment asks viewModelWithScope for the same literal text, so both resolve the
         * same LordeVioBuildViewModel; renaming one side alone splits them into two view models.
         */
        const val SCOPE_BUILD_ROUTE_BOOK = "SCOPE_BUILD_ROUTE_BOOK"
        /**
         * Extra keys for results handed back by other screens; RESULT_SEARCH_POI carries the
         * serialized Tip that requestPoiDataLauncher reads.
         */
        const val RESULT_PARAM_LAT = "RESULT_PARAM_LAT"
        const val RESULT_PARAM_LNG = "RESULT_PARAM_LNG"
        const val RESULT_SEARCH_POI = "RESULT_SEARCH_POI"

        /**
         * Read back in onMapReady with a default of 0 when the extra is absent.
         */
        private const val EXTRA_DRAFT_ID = "extra_draft_id"

        /**
         * draftId: the local id of the unfinished route book to go on with; 0 starts a new one.
         */
        @JvmStatic
        @JvmOverloads
        fun launch(context: Context, draftId: Long = 0) {
            context.startActivity(Intent(context, LordeVioBuildActivity::class.java).putExtra(EXTRA_DRAFT_ID, draftId))
        }
    }

    /**
     * The actions of the build layout's buttons (activity_lordevio_build, activity_lordevio_edit_point).
     */
    interface ActionHandler2 {
        fun onBackToEdit()
        fun onChangeMapTile()
        fun onConfirmLordevio()
        fun onGoQuestion()
        fun onLandingPoint()
        fun onLineTypeChoose()
        fun onMoveToRouteBound()
        fun onNavBack()
        fun onPlanTypeQuestion()
        fun onPreview()
        fun onSearch()
    }

    /**
     * Scoped rather than per-activity, so the map fragment reads and writes the same waypoints,
     * selection and wrapper.
     */
    val viewModel: LordeVioBuildViewModel by viewModelWithScope(SCOPE_BUILD_ROUTE_BOOK)

    /**
     * Mirrors lordeVioSaveEnableLiveData. It is used to re-enable the preview button after a drag
     * or after onBackToEdit, and it lets the list selection move even while the selected point is
     * still unplaced.
     */
    var isCanPreview: Boolean = false

    /**
     * Cleared by the wrapper observer as soon as it triggers a landing, so only the first route
     * emission after a search is affected.
     */
    private var isSearching: Boolean = false

    /**
     * True from the lordeVioPreviewLiveData emission until onBackToEdit. While it is set, list
     * clicks only move the camera, the selection is left alone and the placement guard is skipped.
     */
    private var isPreview: Boolean = false

    /**
     * After a POI search the next route emission lands the selected point at the found place.
     */
    fun setSearching(searching: Boolean) {
        isSearching = searching
    }

    /**
     * Registered as a property initializer because AndroidX requires result launchers to be
     * registered before the activity reaches STARTED.
     */
    private val requestPoiDataLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            // Tip.location is "lng,lat"
            val location = (it.data?.getSerializableExtra(RESULT_SEARCH_POI) as Tip?)?.location?.split(",")
            // For example, a location of "120.5,30.25" gives lat 30.25 and lng 120.5; a missing
            // part or a non-numeric part gives null and the result is ignored.
            val lat = location?.getOrNull(1)?.toDoubleOrNull()
            val lng = location?.getOrNull(0)?.toDoubleOrNull()
            if (lat != null && lng != null) {
                val point = GeoPoint(1, lat, lng)
                lordeVioBuildMapFragment.zoomToLatLng(point, true)
                applyPoiSearch(this, point)
            }
        }
    }

    /**
     * Created on first access, which is the fragment transaction in initView. The map-ready
     * callback is posted to the main thread. The landing collector runs in the fragment's own
     * lifecycleScope, since the fragment is the innermost receiver inside apply, so it stops with
     * the fragment.
     */
    val lordeVioBuildMapFragment: AMapLordeVioBuildMapFragment by lazy {
        AMapLordeVioBuildMapFragment.getInstants(false).apply {
            mapReadyCallBack = {
                runOnMainThread { onMapReady() }
            }
            lifecycleScope.launch {
                observeMarkerLanding(this@apply, this@LordeVioBuildActivity)
            }
        }
    }

    val adapter: LordeVioBuildAdapter = LordeVioBuildAdapter().apply {
        // While the selected point is still being placed, the selection does not move.
        onItemClickListener = { position: Int ->
            val selected = viewModel.currentSelectedWayPoint
            if (!isPreview && selected != null && selected.state == LordeVioWayPointState.TYPE_INIT && !isCanPreview) {
                snack(R.string.st_confirm_select_waypoint)
            } else {
                // getWayPoint returns a nullable point, and when it yields null the click does
                // nothing.
                viewModel.getWayPoint(position)?.let { point ->
                    lordeVioBuildMapFragment.zoomToLatLng(point.convertIGeoPoint(), false)
                    if (!isPreview) {
                        viewModel.setWayPointSelected(position)
                    }
                }
            }
        }
        onGoEditPoint = { LordeVioBuildWayPointEditActivity.launch(this@LordeVioBuildActivity, it) }
        onItemDelete = { viewModel.removeWayPoint(it) }
        onAddNewWayPoint = { addWayPoint() }
        // Asks for the directions again and refreshes only the clicked row.
        onItemReCalculate = {
            viewModel.requestDirection()
            notifyItemChanged(it)
        }
        getItemTitleCallback = { viewModel.getWaypointTitle(it, false) }
        // Same path as the landing button: the loading dialog is shown before the fragment places
        // the current point.
        onItemLandingClickListener = {
            showLoadingDialog(R.string.loading, false)
            lordeVioBuildMapFragment.landingCurrentPoint()
        }
    }

    override fun getLayoutId(): Int = layoutResId

    override fun initView(binding: ActivityLordevioBuildBinding) {
        binding.isPreview = false
        binding.routeLineType = viewModel.routeType
        // First use of the lazy map fragment, which creates it and puts it into
        // map_container_route; commitAllowingStateLoss does not throw if state was already saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.map_container_route, lordeVioBuildMapFragment)
            .commitAllowingStateLoss()

        binding.actionHandler = object : ActionHandler2 {
            override fun onPlanTypeQuestion() {
                IntentUtils.gotoWebBrowser(this@LordeVioBuildActivity, Constants.ROUTE_PLAN_TYPE_HELP, null)
            }

            override fun onLineTypeChoose() {
                RouteLineTypeSheetFragment.newInstance(viewModel.routeType, RouteTypeListener(this@LordeVioBuildActivity, binding))
                    .show(supportFragmentManager, "line")
            }

            override fun onLandingPoint() {
                showLoadingDialog(R.string.loading, false)
                lordeVioBuildMapFragment.landingCurrentPoint()
            }

            // Passing -1 clears the selection before the camera is fitted to the whole route.
            override fun onMoveToRouteBound() {
                viewModel.setWayPointSelected(-1)
                lordeVioBuildMapFragment.moveToRouteBounds()
            }

            override fun onGoQuestion() {
                IntentUtils.gotoWebBrowser(this@LordeVioBuildActivity, Constants.ROUTE_PLAN_HELP, null)
            }

            override fun onSearch() {
                requestPoiDataLauncher.launch(Intent(this@LordeVioBuildActivity, PoiSearchActivity::class.java))
            }

            // The loading dialog stays up until the lordeVioPreviewLiveData observer dismisses it.
            override fun onPreview() {
                showLoadingDialog(R.string.loading, false)
                viewModel.requestLordeVioPreview()
            }

            // Reverses the preview observer: leaves preview, restores the preview button from
            // isCanPreview, clears the altitude chart and redraws the editable route and markers.
            override fun onBackToEdit() {
                isPreview = false
                binding.isPreview = false
                binding.btnPreviewRoute.isEnabled = isCanPreview
                binding.routeAltitudeChartView.clear()
                adapter.setPreviewState(false)
                lordeVioBuildMapFragment.drawLordeVio(viewModel.wrapper)
            }

            override fun onConfirmLordevio() {
                startActivity(Intent(this@LordeVioBuildActivity, LordeVioBuildPreviewActivity::class.java))
            }

            override fun onNavBack() {
                askForFinish()
            }

            override fun onChangeMapTile() {
                lordeVioBuildMapFragment.showMapTileChoose(binding.llMapTile)
            }
        }

        // Starts disabled; only lordeVioSaveEnableLiveData or the end of a drag with isCanPreview
        // set can enable it.
        binding.btnPreviewRoute.isEnabled = false
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LordeVioLinearLayoutManager(this)
        binding.recyclerView.itemAnimator = DefaultItemAnimator()

        val actionHandler = LordeVioBuildActionHandler(this, binding)
        // Actions posted by the view model are dispatched to LordeVioBuildActionHandler, which
        // gets this activity and the binding.
        viewModel.actionLiveData.observe(this) { ContextAction.handle(it.action, actionHandler) }
        viewModel.tipsMutableLiveData.observe(this) { tip -> tip.msg?.let { toast(it) } }

        // Every route change replaces the adapter's list. Right after a POI search, the selected
        // point is also landed at the new map centre.
        viewModel.lordeVioWrapperLiveData.observe(this) { wrapper ->
            adapter.setList(wrapper.wayPoints)
            if (isSearching) {
                lordeVioBuildMapFragment.landingCurrentPoint()
                isSearching = false
            }
        }
        // Both this observer and the size-full observer set the footer's enabled state, so
        // whichever emits last decides it.
        viewModel.lordeVioBuildEnableLiveData.observe(this) { enable: Boolean ->
            adapter.setFooterEnable(enable)
            lordeVioBuildMapFragment.setEnable(enable)
        }
        viewModel.lordeVioSaveEnableLiveData.observe(this) { enable: Boolean ->
            binding.btnPreviewRoute.isEnabled = enable
            isCanPreview = enable
        }
        // When the waypoint list is full, the footer changes its text and is disabled; when it is
        // not full, it is enabled again.
        viewModel.lordeVioWayPointSizeFullLiveData.observe(this) { full: Boolean ->
            adapter.setFooterViewActionText(full)
            adapter.setFooterEnable(full.not())
        }
        // If the activity is finishing, the emission is dropped and the loading dialog is left as
        // it is. Otherwise the screen enters preview, the preview route is drawn, the selection is
        // cleared and the distance, gain and grade fields are filled.
        viewModel.lordeVioPreviewLiveData.observe(this) { data ->
            if (isFinishing) return@observe
            dismissLoadingDialog()
            isPreview = true
            binding.isPreview = true
            adapter.setPreviewState(true)
            lordeVioBuildMapFragment.drawLordeVioPreview(viewModel.wrapper)
            viewModel.setWayPointSelected(-1)
            val distance = KilometerMile(viewModel.distance.toString())
            // A missing metrics object or elevation_gain falls back to "0".
            val gain = MeterFeet(data.metrics?.elevation_gain?.toString() ?: "0")
            binding.itemDistance.text = NumberFormatUtils.getFormatDistance(distance.getValueBy("m"))
            binding.itemDistanceUnit.text = distance.getUnitString("m")
            // toInt truncates toward zero, so a gain of 123.9 is shown as 123.
            binding.itemElevationGain.text = gain.getValueBy("m").toInt().toString()
            binding.itemElevationGainUnit.text = gain.getUnitString("m")
            binding.itemAvgGrade.text = data.metrics?.avg_grade?.toString() ?: "0"
            data.ele_array?.let {
                // The callback is moved onto the main thread before the chart view is touched.
                viewModel.makeAltitudePoints(it) { list ->
                    runOnMainThread { updateAltitudeChart(binding, this@LordeVioBuildActivity, data, list) }
                }
            }
        }
        viewModel.uploadLordeVioLiveData.observe(this) {
            // The route book was made in the preview screen: this one is done too.
            if (it.first) {
                finishLordeVioBuild(this)
            }
        }

        // Dragging the map moves the selected point, which is placed again when the drag ends.
        lordeVioBuildMapFragment.onMapDragingCallBack = { dragging ->
            if (viewModel.hasSelectedItem()) {
                if (dragging) {
                    viewModel.currentSelectedWayPoint?.let { wayPoint ->
                        if (wayPoint.state != LordeVioWayPointState.TYPE_INIT) {
                            wayPoint.state = LordeVioWayPointState.TYPE_INIT
                            adapter.notifyItemChanged(viewModel.currentSelectedIndex)
                        }
                    }
                    // Preview is blocked while a point is unplaced; on release the button comes
                    // back only when the view model says the route can be saved.
                    binding.btnPreviewRoute.isEnabled = false
                } else if (isCanPreview) {
                    binding.btnPreviewRoute.isEnabled = true
                }
            }
        }

        // The guide overlay is attached only while this preference is unset or true; the default
        // is true.
        if (AppPreferences.getInstance().getBoolean("KEY_FIRST_SHOW_ROUTE_BOOK_CREATE", true)) {
            binding.viewTarget.viewTreeObserver.addOnGlobalLayoutListener(GuideLayoutListener(binding.viewTarget, this, binding))
        }
    }

    /**
     * A new route book starts at the user's last known position; a draft comes back with its
     * waypoints.
     */
    private fun onMapReady() {
        // When the view model already holds waypoints, they are redrawn and framed and initBuild
        // is not run again.
        if (viewModel.wayPoints.isNotEmpty()) {
            lordeVioBuildMapFragment.drawLordeVio(viewModel.wrapper)
            lordeVioBuildMapFragment.moveToRouteBounds()
            return
        }
        viewModel.initBuild(intent.getLongExtra(EXTRA_DRAFT_ID, 0)) { restored ->
            if (restored) {
                // The callback may run off the main thread, so camera work is posted to the main
                // thread.
                runOnMainThread { lordeVioBuildMapFragment.moveToRouteBounds() }
                return@initBuild
            }
            val here = SharedManager.getInstance().curIGeoPointWithMP
            // A position of exactly 0,0 is taken as unknown, and then no starting waypoint is
            // added.
            if (here.latitude != 0.0 || here.longitude != 0.0) {
                val common = here.toCommon()
                runOnMainThread {
                    lordeVioBuildMapFragment.zoomToLatLng(common, false)
                    viewModel.addWayPoint(LordeVioWayPoint().apply {
                        // Marks the first point as coming from the current location rather than
                        // from a map drag.
                        state = LordeVioWayPointState.TYPE_INIT_MY_LOCATION
                        latitude = common.latitude
                        longitude = common.longitude
                    })
                }
            }
        }
    }

    /**
     * Adds a waypoint at the map centre, to be placed by the landing button.
     */
    private fun addWayPoint() {
        // Before the map is ready there is no centre, and nothing is added.
        val center = lordeVioBuildMapFragment.centerLocation ?: return
        viewModel.addWayPoint(LordeVioWayPoint().apply {
            state = LordeVioWayPointState.TYPE_INIT
            latitude = center.latitude
            longitude = center.longitude
        }, requestGeoPoi = false)
        // After 200 ms the list scrolls down by 600 px so that the new row, just above the footer,
        // comes into view. binding is nullable, so a destroyed view skips the scroll.
        runOnMainThreadDelay(200) {
            binding?.recyclerView?.smoothScrollBy(0, 600)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch on the screen sets the fragment's moveFromUser back to true before normal
        // dispatch, so a drag that follows a camera move made by code is handled as a user drag.
        lordeVioBuildMapFragment.moveFromUser = true
        return super.dispatchTouchEvent(ev)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        askForFinish()
    }

    /**
     * With waypoints set, leaving asks first; the route book then stays as a draft.
     */
    private fun askForFinish() {
        // With 0 or 1 waypoints there is nothing worth confirming, and the screen leaves at once.
        if (viewModel.wayPoints.size < 2) {
            finishLordeVioBuild(this)
            return
        }
        val dialog: Dialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.st_are_you_sure_to_exit_without_saving))
            .setPositiveButton(getString(R.string.st_exit)) { d, _ ->
                d.dismiss()
                finishLordeVioBuild(this)
            }
            .setNegativeButton(R.string.cancel) { d, _ -> d.dismiss() }
            .create()
        dialog.show()
        // Called after show, because the dialog window only exists once it has been shown.
        DialogUtil.adjustDialogGravityCenter(dialog)
    }

    override fun onDestroy() {
        // Only a real finish saves the draft; a destroy for a configuration change does not.
        if (isFinishing) {
            viewModel.saveDraft()
        }
        super.onDestroy()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The adapter's own UI state travels in the same bundle as the activity's state.
        adapter.restoreStates(savedInstanceState)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        adapter.saveStates(outState)
    }
}
