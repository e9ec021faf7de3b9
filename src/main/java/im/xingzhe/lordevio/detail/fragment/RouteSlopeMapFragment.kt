package im.xingzhe.lordevio.detail.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import com.amap.api.maps.AMap
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import app.lordevio.slope.InsightSlope
import app.lordevio.slope.RouteSlopeReadout
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.map.AbsMapFragment
import im.xingzhe.map.MapController2
import im.xingzhe.map.MapEventListener
import im.xingzhe.map.MapFactory
import im.xingzhe.map.MapReadyListener
import im.xingzhe.map.util.MapIconHelper
import im.xingzhe.lordevio.detail.analysis.RouteGradeColoring
import im.xingzhe.lordevio.detail.view.RouteSlopeHeatmap
import im.xingzhe.lordevio.detail.view.RouteSlopeMapLayersSheet
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint
import im.xingzhe.workout.detail.WorkoutHeatmapTiles

/**
 * Map of the slope insight screen: the route line (in grade colours when chosen), the slopes the
 * panel shows, their category badges and the inspected point. Its layer sheet choices (map type,
 * slope badges, heatmap, route colouring) are kept in the "route_slope_map_layers" preferences that
 * the preview map reads too.
 */
class RouteSlopeMapFragment : Fragment(), MapReadyListener {
    private var controller: MapController2<Any, Any>? = null
    private var mapReadyCallBack: () -> Unit = {}
    private var onMapTapped: () -> Unit = {}
    private var onBadgeAccessChanged: (Boolean) -> Unit = {}
    private var heatmapOverlay: TileOverlay? = null
    private var points: List<LordeVioAltitudePoint> = emptyList()
    private var slopes: List<InsightSlope> = emptyList()
    private var selected: InsightSlope? = null
    private var gradeBars: List<RouteGradeColoring.RouteBar> = emptyList()
    private var rightPadding = 0
    private var bottomPadding = 0
    private var logoBottom = -1

    /** Heatmap and slope categories on the badges are for members. */
    var hasHeatmapAccess: Boolean = App.getContext().isPro
        private set

    private val prefs get() = requireContext().getSharedPreferences("route_slope_map_layers", Context.MODE_PRIVATE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.route_slope_map }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A map restored after recreation is reused; its container keeps the same id.
        val map = childFragmentManager.findFragmentById(R.id.route_slope_map) as? AbsMapFragment
            ?: MapFactory.newAMap(40.6974034, -74.1197638, false, false, 17f, 1, 0).also {
                childFragmentManager.beginTransaction().replace(R.id.route_slope_map, it).commitAllowingStateLoss()
            }
        map.setOnMapReadyListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Membership may have changed on another screen (sign-in, purchase).
        val access = App.getContext().isPro
        if (access != hasHeatmapAccess) {
            hasHeatmapAccess = access
            redraw()
            updateHeatmap()
            onBadgeAccessChanged(access)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <MARKER, POLYLINE> OnMapReady(mapController: MapController2<MARKER, POLYLINE>?) {
        controller = mapController as MapController2<Any, Any>? ?: return
        mapController.setCompassEnable(false)
        mapController.changeLocationMode(1)
        (mapController.map as? AMap)?.mapType = prefs.getInt("map_type", AMap.MAP_TYPE_NORMAL)
        mapController.setOnMapEventListener(object : MapEventListener<MARKER, POLYLINE> {
            override fun onMapClick(controller: MapController2<*, *>?, position: IGeoPoint?) = onMapTapped()
            override fun onMapLongClick(controller: MapController2<*, *>?, geoPoint: IGeoPoint?) {}
            override fun onMakerClick(marker: MARKER) {}
            override fun onPolylineClick(polyline: POLYLINE) {}
            override fun onZoom(newZoom: Float) {}
            override fun onDragMap(controller: MapController2<*, *>?, changed: Boolean) {}
            override fun onCameraChange(isExpand: Boolean) {}
        })
        updateHeatmap()
        redraw()
        mapReadyCallBack()
    }

    fun setMapReadyCallBack(callback: () -> Unit) {
        mapReadyCallBack = callback
    }

    fun setOnMapTapped(callback: () -> Unit) {
        onMapTapped = callback
    }

    fun setOnBadgeAccessChanged(callback: (Boolean) -> Unit) {
        onBadgeAccessChanged = callback
    }

    /** Room the overlays take on the right and at the bottom; the next fit keeps the route clear of it. */
    fun setContentInsets(rightPaddingPx: Int, bottomPaddingPx: Int) {
        rightPadding = rightPaddingPx
        bottomPadding = bottomPaddingPx
        // The map (and so an attached fragment) is there only once it is ready.
        // Moved only when the inset changes: moving the logo lays the screen out again, and the panel reports its
        // insets after every layout.
        controller?.takeIf { logoBottom != bottomPaddingPx }?.let { logoBottom = bottomPaddingPx; it.setLogoMargin(dp(10), bottomPaddingPx + dp(10)) }
    }

    /** Draws the route, the given slopes (the selected one alone when set) and their badges. */
    fun render(
        points: List<LordeVioAltitudePoint>,
        slopes: List<InsightSlope>,
        selected: InsightSlope?,
        gradeBars: List<RouteGradeColoring.RouteBar>,
    ) {
        this.points = points
        this.slopes = slopes
        this.selected = selected
        this.gradeBars = gradeBars
        redraw()
    }

    /** Moves the camera onto the slope, or onto the whole route when none is given. */
    fun fit(slope: InsightSlope? = null, animate: Boolean = true) {
        val map = controller ?: return
        val geo = (slope?.let { slice(it) } ?: points).map { GeoPoint(0, it.latitude, it.longitude) as IGeoPoint }
        if (geo.isEmpty()) return
        map.animateToBound(geo, dp(30), dp(45), dp(30) + rightPadding, dp(30) + bottomPadding, animate, 0)
    }

    /** Marks the inspected point with its altitude and distance; null removes the mark. */
    fun showPoint(point: LordeVioAltitudePoint?, readout: RouteSlopeReadout? = null) {
        val map = controller ?: return
        map.clearOverlay(MapController2.OVERLAY_TYPE_DISTANCE)
        if (point == null || !isAdded) return
        val view = layoutInflater.inflate(R.layout.layout_lordevio_preview_indicator_point, null)
        val altitude = readout?.altitudeMeters ?: point.altitude
        val grade = readout?.gradeDisplay?.let { " $it%" } ?: ""
        view.findViewById<TextView>(R.id.txt_altitude).text =
            getString(R.string.map_tool_altitude_info, altitude.toInt().toString() + " m" + grade)
        view.findViewById<TextView>(R.id.txt_distance).text =
            getString(R.string.map_tool_distance_info, String.format("%.1f", point.distance / 1000.0) + " km")
        map.drawMarker(MapController2.OVERLAY_TYPE_DISTANCE, GeoPoint(0, point.latitude, point.longitude), view, 0.5f, 0.9f, 10)
    }

    fun showLayers() {
        val activity = activity ?: return
        val heatmap = prefs.getString("heatmap", null)?.let { name -> RouteSlopeHeatmap.values().firstOrNull { it.name == name } }
        RouteSlopeMapLayersSheet(
            activity,
            prefs.getInt("map_type", AMap.MAP_TYPE_NORMAL),
            heatmap,
            prefs.getBoolean("grade_colouring", false),
            gradeBars.isNotEmpty(),
            hasHeatmapAccess,
            onMapType = { type ->
                prefs.edit { putInt("map_type", type) }
                (controller?.map as? AMap)?.mapType = type
            },
            onHeatmap = { style ->
                prefs.edit { putString("heatmap", style?.name) }
                updateHeatmap()
            },
            onGrade = { on ->
                prefs.edit { putBoolean("grade_colouring", on) }
                redraw()
            },
            slopeMarkers = prefs.getBoolean("slope_markers", true),
            onSlopes = { on ->
                prefs.edit { putBoolean("slope_markers", on) }
                redraw()
            },
        )
    }

    private fun redraw() {
        val map = controller ?: return
        if (!isAdded) return
        map.clearOverlay(MapController2.OVERLAY_TYPE_ROUTE_BOOK)
        map.clearOverlay(MapController2.OVERLAY_TYPE_ALTITUDE)
        map.clearOverlay(MapController2.OVERLAY_TYPE_SLOPE_LEVEL)
        if (points.size < 2) return
        if (prefs.getBoolean("grade_colouring", false) && gradeBars.isNotEmpty()) {
            gradeBars.forEach { bar ->
                val part = points.filter { it.distance in bar.startDistance..bar.endDistance }
                if (part.size >= 2) map.drawLine(MapController2.OVERLAY_TYPE_ROUTE_BOOK, geo(part), bar.colorArgb, false, 0)
            }
        } else {
            // The route greys out behind the slopes that are shown on it.
            map.drawLine(MapController2.OVERLAY_TYPE_ROUTE_BOOK, geo(points),
                if (slopes.isEmpty()) Color.rgb(245, 48, 41) else Color.rgb(153, 153, 153), false, 0)
        }
        slopes.forEach { slope ->
            val part = slice(slope) ?: return@forEach
            map.drawLine(MapController2.OVERLAY_TYPE_ALTITUDE, geo(part),
                if (slope.downhill) Color.rgb(0, 151, 255) else Color.rgb(245, 48, 41), false, if (slope == selected) 12 else 11)
        }
        if (!prefs.getBoolean("slope_markers", true)) return
        slopes.forEach { slope ->
            val icon = MapIconHelper.badge(slope.slope.category, slope.downhill, hasHeatmapAccess)
            val latitude = slope.slope.end_latitude ?: return@forEach
            val longitude = slope.slope.end_longitude ?: return@forEach
            if (icon != 0 && latitude in -90.0..90.0 && longitude in -180.0..180.0) {
                map.drawMarker(MapController2.OVERLAY_TYPE_SLOPE_LEVEL, GeoPoint(0, latitude, longitude),
                    MapIconHelper.routeMarker(requireContext(), icon), 0.5f, 1f)
            }
        }
    }

    /** The heatmap tiles show only to members, in the style chosen in the layer sheet. */
    private fun updateHeatmap() {
        val map = controller?.map as? AMap ?: return
        heatmapOverlay?.remove()
        heatmapOverlay = null
        if (!hasHeatmapAccess) return
        val name = prefs.getString("heatmap", null) ?: return
        val style = RouteSlopeHeatmap.values().firstOrNull { it.name == name } ?: return
        heatmapOverlay = map.addTileOverlay(TileOverlayOptions().tileProvider(WorkoutHeatmapTiles(style)))
    }

    private fun slice(slope: InsightSlope): List<LordeVioAltitudePoint>? =
        slope.slope.takeIf { MapIconHelper.hasValidRange(it, points.size) }
            ?.let { points.slice(it.start_index!!..it.end_index!!) }

    private fun geo(part: List<LordeVioAltitudePoint>): List<IGeoPoint> = part.map { GeoPoint(0, it.latitude, it.longitude) }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
