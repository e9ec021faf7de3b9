/*
 * Shows a route's slope analysis over a map for the route id passed in the intent, and closes at
 * once when that id is missing or not positive. A panel is tied to the map fragment, and each
 * change in the panel's height moves the map insets and the map tools. Every view-model LiveData
 * change goes through refreshPanel, which rebinds the panel from the latest values of all of them.
 * When route JSON arrives, its points are turned into altitude points with running distances on a
 * background dispatcher, and then the panel is rebound and the map refitted.
 */
package im.xingzhe.lordevio.detail

import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import im.xingzhe.R
import im.xingzhe.databinding.ActivityRouteSlopeInsightBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.lordevio.detail.fragment.RouteSlopeMapFragment
import im.xingzhe.lordevio.viewmodel.LordeVioDetailViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.lordevio.slope.RouteAnalysisState

class RouteSlopeInsightActivity : BaseDBActivity<ActivityRouteSlopeInsightBinding>() {
    override fun getLayoutId(): Int = R.layout.activity_route_slope_insight

    /**
     * The scope key includes routeId, so the first access must come after initView sets it; the
     * observers at the end of initView are that first access.
     */
    private val viewModel: LordeVioDetailViewModel by lazy { createViewModel() }
    /**
     * After recreation this reuses the fragment the manager restored into map_container, and
     * otherwise makes a new one.
     */
    private val mapFragment: RouteSlopeMapFragment by lazy { findMapFragment() }
    private lateinit var panel: RouteSlopeInsightPanel
    private var routeId: Long = 0L
    private var loadJob: Job? = null
    private var altitudePoints: List<LordeVioAltitudePoint> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureEdgeToEdge(true, false, true, false, false)
    }

    override fun initView(binding: ActivityRouteSlopeInsightBinding) {
        // A missing extra yields the default 0, which counts as invalid below.
        routeId = intent.getLongExtra("extra_route_id", 0L)
        if (routeId <= 0L) {
            finish()
            return
        }

        // Example at density 2 with a 2000 px root and a 600 px panel: availableHeight is 1400,
        // and the top margin is max(224, (1400 - 216) / 2) = 592. With the tools 200 px tall, 592
        // + 216 + 8 = 816 fits, so they stay visible.
        panel = RouteSlopeInsightPanel(
            activity = this,
            binding = binding,
            map = mapFragment,
            onRetry = { viewModel.reloadAnalysis(routeId) },
            onViewportChanged = { height ->
                mapFragment.setContentInsets(
                    rightPaddingPx = dp(104),
                    bottomPaddingPx = dp(16) + height,
                )
                val availableHeight = binding.insightRoot.height - height
                val desiredTop = maxOf(dp(112), (availableHeight - dp(108)) / 2)
                val tools = binding.mapTools.layoutParams as ViewGroup.MarginLayoutParams
                if (tools.topMargin != desiredTop) {
                    // Only assigns the layout params when the margin changed, since assigning them
                    // asks for a new layout pass.
                    tools.topMargin = desiredTop
                    binding.mapTools.layoutParams = tools
                }
                // Hide the map tools when they no longer fit above the panel.
                val visible = dp(108).coerceAtLeast(binding.mapTools.measuredHeight)
                binding.mapTools.isInvisible =
                    desiredTop + visible + dp(4) > availableHeight
            },
        )
        binding.closeMapContainer.isVisible = true
        binding.mapTools.isVisible = true
        binding.closeMapContainer.setOnClickListener { finish() }
        binding.mapLayers.setOnClickListener { mapFragment.showLayers() }
        binding.mapOverview.setOnClickListener { panel.restoreOverview() }
        // Once the map is ready, the panel is rebound and the camera fits the route without
        // animation.
        mapFragment.setMapReadyCallBack {
            refreshPanel()
            mapFragment.fit(animate = false)
        }
        mapFragment.setOnMapTapped {
            binding.slopeProfile.clearInspection()
        }
        // Prevents adding a second fragment when the manager has already restored one.
        if (!mapFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.map_container, mapFragment)
                .commit()
        }

        // Each observer ignores its own value and rebuilds from all current values, so the order
        // in which these fire makes no difference.
        viewModel.analysisState.observe(this) { refreshPanel() }
        viewModel.chartPointLiveData.observe(this) { refreshPanel() }
        viewModel.chartLoading.observe(this) { refreshPanel() }
        viewModel.chartFailed.observe(this) { refreshPanel() }
        viewModel.lordevioJsonInitLiveData.observe(this) { data ->
            onLordeVioJsonInit(data)
        }
        viewModel.detailFailure.observe(this) { failure ->
            snack(failure.second)
        }
        panel.enableInsight()
        panel.setActive(true)
        viewModel.checkLocalDownload(routeId)
        viewModel.requestLordeVioDetail(routeId, false)
    }

    private fun createViewModel() =
        createViewModelFromScope("RouteSlopeInsight$routeId", LordeVioDetailViewModel::class.java)

    private fun findMapFragment(): RouteSlopeMapFragment =
        supportFragmentManager.findFragmentById(R.id.map_container)
            as? RouteSlopeMapFragment
            ?: RouteSlopeMapFragment()

    private fun refreshPanel() {
        // Returns without binding if the panel was never assigned, as happens when initView
        // finished early.
        if (!::panel.isInitialized) return
        // A missing state counts as Loading, and a null flag counts as false.
        panel.bind(
            state = viewModel.analysisState.value ?: RouteAnalysisState.Loading,
            chart = viewModel.chartPointLiveData.value,
            points = altitudePoints,
            enabled = viewModel.chartLoading.value == true,
            profileFailed = viewModel.chartFailed.value == true,
        )
    }

    private fun onLordeVioJsonInit(data: LordevioJsonData?) {
        // Cancels any running conversion so that older data cannot overwrite newer points.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            // The mapping runs on Default, while the assignment and the calls after it resume on
            // the lifecycle scope's main thread.
            altitudePoints = withContext(Dispatchers.Default) {
                val points = data?.getLordeVioPoints() ?: emptyList()
                // A single reused slot that receives each segment length in meters.
                val recorder = FloatArray(1)
                var fallbackDistance = 0.0
                // The first point gets 0, and segments of 100 m and 50 m give 0, 100 and 150.
                points.mapIndexed { index, point ->
                    if (index > 0) {
                        val previous = points[index - 1]
                        Location.distanceBetween(
                            previous.getLatitude(),
                            previous.getLongitude(),
                            point.getLatitude(),
                            point.getLongitude(),
                            recorder,
                        )
                        fallbackDistance += recorder[0]
                    }
                    // The index becomes the id, and the elevation from the JSON at the same index
                    // wins over the point's own altitude. A NaN or negative distance entry falls
                    // back to the summed value.
                    LordeVioAltitudePoint(
                        index.toLong(),
                        routeId,
                        point.getLatitude(),
                        point.getLongitude(),
                        data?.elevations?.getOrNull(index)?.toDouble() ?: point.getAltitude(),
                    ).apply {
                        // Prefer the route's own finite, non-negative distance; else the accumulated one.
                        distance = data?.distances
                            ?.getOrNull(index)
                            ?.toDouble()
                            ?.takeIf { abs(it) <= Double.MAX_VALUE && it >= 0.0 }
                            ?: fallbackDistance
                    }
                }
            }
            // Rebinds the panel with the new points and fits the map to them.
            refreshPanel()
            mapFragment.fit(animate = false)
        }
    }

    /**
     * The result is truncated, so dp(16) at density 2.75 gives 44.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
