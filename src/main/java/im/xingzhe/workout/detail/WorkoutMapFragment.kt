package im.xingzhe.workout.detail

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BaseOverlay
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.lib.kt.model.geo.GeoCoorConverter
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lordevio.detail.analysis.RouteGradeColoring
import im.xingzhe.lordevio.detail.view.RouteSlopeHeatmap
import im.xingzhe.map.util.MapIconHelper
import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.Workout
import im.xingzhe.model.json.HeartRateProfile
import im.xingzhe.model.json.PowerProfile
import im.xingzhe.model.json.TrainingProfileZoneRules
import im.xingzhe.model.json.WorkoutSlopeBean
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The workout's track on the AMap map: the prepared track in its colours (grey where the hide start and end setting
 * keeps it from others), kilometre and slope markers, the heatmap for members, and the climb and point that the
 * climb panel selects. A track whose map its owner hid is drawn on a plain canvas instead.
 */
class WorkoutMapFragment : Fragment() {
    internal data class PreparedMap(
        val chartPoints: List<ITrackPoint>,
        val polylinePoints: List<LatLng>,
        val kilometerMarkerData: WorkoutKilometers,
        val kilometerPolylinePoints: List<Pair<Int, LatLng>>,
        val resolvedGradePercents: List<Double>,
        val hasGradeSamples: Boolean,
        val privacyGeometry: WorkoutPrivacyGeometry?,
        val chartTextSegmentGapMillis: Long,
    )

    private var mapView: TextureMapView? = null
    internal var aMap: AMap? = null
        private set
    /** Set at each bind; results of an older bind or heatmap load compare against it and are dropped. */
    internal var animationStart = 0L
        private set
    internal var heatmapUserId = 0L
    internal var heatmapSigninStateVersion = -1L
    /** Membership as last loaded: the heatmap and the slope categories on the badges are for members. */
    internal var dataLoaded = false
    /** Called once the membership layers were refreshed. */
    var callback: (() -> Unit)? = null
    var onMapTapped: (() -> Unit)? = null
    internal var hasSegmentResult = false
        private set
    private var workout: IWorkout? = null
    private var mapDestroyed = false
    private var routeHidden = false
    private var prepared: PreparedMap? = null
    private var slopes: WorkoutSlopeBean? = null
    private val slopeLoader = WorkoutSectionLoader()
    private var bindJob: Job? = null
    private var heatmapJob: Job? = null
    private val trackOverlays = mutableListOf<BaseOverlay>()
    private val slopeMarkers = mutableListOf<Marker>()
    private var rangeLine: Polyline? = null
    private var pointMarker: Marker? = null
    private var heatmapTiles: WorkoutHeatmapTiles? = null
    private var heatmapOverlay: TileOverlay? = null
    private var hiddenTrack: WorkoutHiddenTrackCanvas? = null
    private var locateMe: ImageView? = null
    private var viewportInset = 0
    private var restingInset = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        val view = TextureMapView(context).also { it.onCreate(savedInstanceState) }
        mapView = view
        mapDestroyed = false
        aMap = view.map.apply {
            uiSettings.isZoomControlsEnabled = false
            setOnMapClickListener { onMapTapped?.invoke() }
        }
        root.addView(view, FrameLayout.LayoutParams(-1, -1))
        hiddenTrack = WorkoutHiddenTrackCanvas(context).apply { isVisible = false }
        root.addView(hiddenTrack, FrameLayout.LayoutParams(-1, -1))
        locateMe = ImageView(context).apply {
            setImageResource(R.drawable.ic_my_location)
            isVisible = false
            setOnClickListener { locate() }
        }
        root.addView(locateMe, FrameLayout.LayoutParams(context.workoutDp(40), context.workoutDp(40), Gravity.BOTTOM or Gravity.END).apply {
            marginEnd = context.workoutDp(16)
        })
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A workout bound before the view was there (or before it was made again) is drawn now.
        workout?.let { bind(it, hasSegmentResult) }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        // Layers loaded for another account go at once; the reload below brings them back for this one.
        if (heatmapUserId != App.getContext().userId_2 || heatmapSigninStateVersion != App.getContext().signinStateVersion) {
            dataLoaded = false
            updateHeatmapOverlay()
            refreshSlopeMarkers()
        }
        // Membership may have changed on another screen (sign-in, purchase).
        if (view != null) {
            val generation = animationStart
            val userId = App.getContext().userId_2
            val signinVersion = App.getContext().signinStateVersion
            heatmapJob?.cancel()
            heatmapJob = viewLifecycleOwner.lifecycleScope.launch { refreshHeatmapIfCurrent(generation, userId, signinVersion) }
        }
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        bindJob?.cancel()
        heatmapJob?.cancel()
        slopeLoader.cancel()
        heatmapTiles?.active = false
        mapDestroyed = true
        mapView?.onDestroy()
        mapView = null
        aMap = null
        trackOverlays.clear()
        slopeMarkers.clear()
        rangeLine = null
        pointMarker = null
        heatmapOverlay = null
        super.onDestroyView()
    }

    /** Draws the workout; [segmentResult]: another rider's workout as a segment match gives it (its stretch only). */
    fun bind(workout: IWorkout, segmentResult: Boolean) {
        this.workout = workout
        hasSegmentResult = segmentResult
        val map = aMap ?: return
        bindJob?.cancel()
        slopeLoader.cancel()
        animationStart = SystemClock.elapsedRealtimeNanos()
        val generation = animationStart
        prepared = null
        slopes = null
        clearTrack()
        showRange(null, false)
        showPoint(null)
        refreshSlopeMarkers()
        // Own workouts keep their first and last stretch from others when the hide start and end setting is on.
        val applyPrivacy = workout is Workout && HideStartEndSettings.isEnabled()
        val hideRoute = workout.mapHidden == 1
        routeHidden = hideRoute
        val userId = App.getContext().userId_2
        val signinVersion = App.getContext().signinStateVersion
        bindJob = viewLifecycleOwner.lifecycleScope.launch {
            val (result, colors) = try {
                withContext(Dispatchers.IO) {
                    val result = BindWorkoutResult(this@WorkoutMapFragment, applyPrivacy, workout, hideRoute).load(this)
                    val reference = WorkoutMapColoringReference.resolve(
                        loadTrainingProfile(workout, null), WorkoutMapColoringReference(),
                        workout.powerFTP, workout.maxHeartrate, true, true
                    )
                    // No saved choice: grade colours where the track has grades.
                    val coloring = WorkoutMapColoring.resolve(null, result.chartPoints, result.hasGradeSamples)
                    result to TrackColorsLoader(this@WorkoutMapFragment, result.chartPoints, coloring, result.resolvedGradePercents, reference)()
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                Log.w("WorkoutMapFragment", "Loading the workout track failed", error)
                return@launch
            }
            if (generation != animationStart || isMapDestroyed()) return@launch
            prepared = result
            drawTrack(map, result, colors)
            fit()
            refreshHeatmapIfCurrent(generation, userId, signinVersion)
        }
        if (workout.serverId > 0L) {
            slopeLoader.get(workout.serverId, "slope/", ::parseSlopes, { bean ->
                if (generation == animationStart && !isMapDestroyed()) {
                    slopes = bean
                    refreshSlopeMarkers()
                }
            }, {})
        }
    }

    /** Room the climb panel takes at the bottom: [height] as shown now, [resting] where it rests. */
    fun setViewport(height: Int, resting: Int) {
        viewportInset = height
        restingInset = resting
        updateLocateMeAnchor()
    }

    /** Moves the camera onto the whole track. */
    fun fit() {
        val map = aMap ?: return
        val points = prepared?.polylinePoints?.takeIf { it.isNotEmpty() } ?: return
        moveCamera(map, points)
    }

    /** Draws the climb's stretch over the track and, with [moveCamera], moves onto it; null removes it. */
    fun showRange(points: List<ITrackPoint>?, moveCamera: Boolean = true) {
        rangeLine?.remove()
        rangeLine = null
        val map = aMap ?: return
        if (points == null || routeHidden) return
        val line = points.filter { TrackAxes.validCoordinate(it.latitude, it.longitude) }
            .map { toMapLatLng(it.latitude, it.longitude) }
        if (line.size < 2) return
        rangeLine = map.addPolyline(
            PolylineOptions().addAll(line).color(requireContext().getWorkoutAccent())
                .width(requireContext().workoutDp(7).toFloat()).zIndex(4f)
        )
        if (moveCamera) moveCamera(map, line)
    }

    /** Marks the point the profile inspects; null removes the mark. */
    fun showPoint(point: ITrackPoint?) {
        pointMarker?.remove()
        pointMarker = null
        val map = aMap ?: return
        if (point == null || routeHidden || !TrackAxes.validCoordinate(point.latitude, point.longitude)) return
        pointMarker = map.addMarker(
            MarkerOptions().position(toMapLatLng(point.latitude, point.longitude))
                .icon(BitmapDescriptorFactory.defaultMarker()).anchor(0.5f, 1f).zIndex(5f)
        )
    }

    /** Track points are WGS-84; the map shows GCJ-02. */
    internal fun toMapLatLng(latitude: Double, longitude: Double): LatLng {
        val common = GeoCoorConverter.earth2Common(GeoPoint(0, latitude, longitude))
        return LatLng(common.latitude, common.longitude)
    }

    internal fun isMapDestroyed(): Boolean = mapDestroyed

    /**
     * One colour a point: grade colours, speed in seven bands up to the track's top speed, heart rate and power in
     * the zones of the rider's maximum heart rate and FTP.
     */
    internal suspend fun buildTrackColors(
        points: List<ITrackPoint>,
        coloring: WorkoutMapColoring,
        grades: List<Double>,
        reference: WorkoutMapColoringReference,
    ): List<Int> = withContext(Dispatchers.Default) {
        val boundaries = when (coloring) {
            WorkoutMapColoring.POWER -> reference.ftpWatts?.let { TrainingProfileZoneRules.powerBoundaries(PowerProfile(), it.toDouble()) }
            WorkoutMapColoring.HEART -> reference.maximumHeartRate?.let { TrainingProfileZoneRules.heartRateBoundaries(HeartRateProfile(hr_max = it)) }
            else -> null
        }
        val topSpeed = if (coloring == WorkoutMapColoring.SPEED) points.mapNotNull { coloring.value(it) }.maxOrNull() ?: 0.0 else 0.0
        points.mapIndexed { index, point ->
            ensureActive()
            val value = coloring.value(point)
            when (coloring) {
                WorkoutMapColoring.DEFAULT -> TRACK_COLOR
                WorkoutMapColoring.GRADE -> grades.getOrNull(index)?.takeIf { it.isFinite() }
                    ?.let(RouteGradeColoring::colorForGrade) ?: TRACK_COLOR
                WorkoutMapColoring.SPEED -> workoutZoneColor(
                    WorkoutMetric.SPEED, if (value == null || topSpeed <= 0) 0 else (value / topSpeed * 7).toInt()
                )
                // Heart rate boundaries start with the floor below zone 1, so index 1 is zone 1.
                WorkoutMapColoring.HEART -> workoutZoneColor(
                    WorkoutMetric.HEART, zone(value, boundaries) - 1
                )
                WorkoutMapColoring.POWER -> workoutZoneColor(WorkoutMetric.POWER, zone(value, boundaries))
            }
        }
    }

    internal fun refreshSlopeMarkers() {
        slopeMarkers.forEach { it.remove() }
        slopeMarkers.clear()
        val map = aMap ?: return
        val result = prepared ?: return
        if (routeHidden || !isAdded) return
        // Under privacy only the badges on the public stretch show.
        val privacy = result.privacyGeometry
        workoutSlopeMarkers(slopes, privacy?.publicPoints ?: result.chartPoints, privacy != null).forEach { marker ->
            val icon = MapIconHelper.badge(marker.category, marker.downhill, dataLoaded)
            if (icon == 0) return@forEach
            slopeMarkers += map.addMarker(
                MarkerOptions().position(toMapLatLng(marker.latitude, marker.longitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(MapIconHelper.routeMarker(requireContext(), icon).bitmap))
                    .anchor(0.5f, 1f).zIndex(3f)
            )
        }
    }

    /** The heatmap shows to members, in the style chosen in the route maps' layer sheet. */
    internal fun updateHeatmapOverlay() {
        heatmapTiles?.active = false
        heatmapOverlay?.remove()
        heatmapTiles = null
        heatmapOverlay = null
        val map = aMap ?: return
        if (!dataLoaded || !isAdded) return
        val style = requireContext().getSharedPreferences("route_slope_map_layers", Context.MODE_PRIVATE)
            .getString("heatmap", null)
            ?.let { name -> RouteSlopeHeatmap.values().firstOrNull { it.name == name } } ?: return
        heatmapTiles = WorkoutHeatmapTiles(style).also {
            heatmapOverlay = map.addTileOverlay(TileOverlayOptions().tileProvider(it).zIndex(0f))
        }
    }

    /** The locate button comes with the heatmap (the riding around you), above the panel. */
    internal fun updateLocateMeAnchor() {
        val button = locateMe ?: return
        button.isVisible = heatmapOverlay != null
        val params = button.layoutParams as FrameLayout.LayoutParams
        val margin = viewportInset + button.context.workoutDp(16)
        if (params.bottomMargin != margin) {
            params.bottomMargin = margin
            button.layoutParams = params
        }
    }

    private fun locate() {
        val map = aMap ?: return
        map.isMyLocationEnabled = true
        map.myLocation?.let { map.animateCamera(CameraUpdateFactory.newLatLng(LatLng(it.latitude, it.longitude))) }
    }

    private fun drawTrack(map: AMap, result: PreparedMap, colors: List<Int>) {
        clearTrack()
        // Segment i takes the colour of point i; the stretches others don't see are grey.
        val shown = colors.mapIndexed { index, color ->
            if (result.privacyGeometry?.isPrivateSegment(index) == true) TrackColors.PRIVATE_TRACK_COLOR else color
        }
        hiddenTrack?.apply {
            isVisible = routeHidden
            bind(if (routeHidden) result.chartPoints else emptyList(), shown)
        }
        if (routeHidden || result.polylinePoints.size < 2) return
        val context = requireContext()
        trackOverlays += map.addPolyline(
            PolylineOptions().addAll(result.polylinePoints).colorValues(shown)
                .width(context.workoutDp(5).toFloat()).zIndex(1f)
        )
        val renderer = KilometerMarkerRenderer(context)
        result.kilometerPolylinePoints.filter { (km, _) -> km % result.kilometerMarkerData.interval == 0 }
            .forEach { (km, position) ->
                trackOverlays += map.addMarker(
                    MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(renderer.bitmap(km)))
                        .anchor(0.5f, 1f).zIndex(2f)
                )
            }
    }

    private fun clearTrack() {
        trackOverlays.forEach { it.remove() }
        trackOverlays.clear()
        hiddenTrack?.isVisible = false
    }

    private fun moveCamera(map: AMap, points: List<LatLng>) {
        val bounds = LatLngBounds.builder().apply { points.forEach { include(it) } }.build()
        val margin = requireContext().workoutDp(40)
        map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, margin, margin, margin, restingInset + margin))
    }

    private fun zone(value: Double?, boundaries: IntArray?): Int =
        if (value == null || boundaries == null) 0 else TrainingProfileZoneRules.zoneIndex(value.toInt(), boundaries)

    /** Accepts {"data":{...}} and the bare object. */
    private fun parseSlopes(raw: String): WorkoutSlopeBean {
        val root = JSON.parseObject(raw)
        return (root.getJSONObject("data") ?: root).toJavaObject(WorkoutSlopeBean::class.java)
    }

    private companion object {
        const val TRACK_COLOR = 0xFFF53029.toInt()
    }
}

/** Whether a snapshot asked for under [requestId] is still for the map the fragment shows. */
internal fun isCurrent(fragment: WorkoutMapFragment, map: AMap, requestId: Long): Boolean =
    fragment.aMap === map && fragment.animationStart == requestId && !fragment.isMapDestroyed()
