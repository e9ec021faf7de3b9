/*
 * Hosts a map child fragment for quick navigation. initView creates and attaches the map, and
 * OnMapReady stores the controller, wires tap handling and then calls mapReadyCallBack. The
 * drawing, location and camera methods do nothing until that controller exists, so the host should
 * wait for the callback. drawRoute remembers the route's points for fitRouteBounds, and clearRoute
 * or an empty route resets them. Map and POI taps reach onMapDestinationClick as QuickNavPoint
 * values only while destinationClickEnabled is true.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import android.location.Location
import android.view.View
import com.amap.api.maps.model.LatLng
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXlinkQuickNavMapBinding
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.map.AbsMapFragment
import im.xingzhe.map.MapController2
import im.xingzhe.map.MapFactory
import im.xingzhe.map.MapPoiEventListener
import im.xingzhe.map.MapReadyListener
import im.xingzhe.map.MapTileChooser2
import im.xingzhe.map.util.LordevioDrawUtil
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.lordevio.bean.upload.Waypoint
import im.xingzhe.view.WayPointIndicator

class XLinkQuickNavMapFragment : BaseDBFragment<FragmentXlinkQuickNavMapBinding>(
    R.layout.fragment_xlink_quick_nav_map
), MapReadyListener {
    private var mapFragment: AbsMapFragment? = null
    /**
     * Null until OnMapReady delivers a controller, and every map call below is skipped while it is
     * null.
     */
    private var map: MapController2<Any, Any>? = null
    private var tileChooser: MapTileChooser2? = null
    /**
     * Polyline points followed by waypoint coordinates from the last successful drawRoute, which
     * is what fitRouteBounds frames.
     */
    private var routePoints: List<IGeoPoint> = emptyList()

    /**
     * While false, dispatchMapClick drops every map and POI tap.
     */
    var destinationClickEnabled: Boolean = false
    var mapReadyCallBack: () -> Unit = {}
    /**
     * The default handler ignores the point, so taps have no effect until the host assigns a
     * handler.
     */
    var onMapDestinationClick: (QuickNavPoint) -> Unit =
        ::ignoreDestinationClick

    override fun initView(binding: FragmentXlinkQuickNavMapBinding) {
        // The map starts centred at 0,0 with zoom 15, and the remaining arguments are passed
        // through as they stand.
        val mapFragment = MapFactory.newAMap(
            0.0,
            0.0,
            true,
            true,
            15.0f,
            1,
            0
        )
        this.mapFragment = mapFragment
        mapFragment.setOnMapReadyListener(this)
        // commitAllowingStateLoss lets the transaction proceed even after the host's state is
        // saved, at the cost that this change may not be restored with that state.
        childFragmentManager.beginTransaction()
            .replace(R.id.map_container, mapFragment, "XLinkQuickNavAMap")
            .commitAllowingStateLoss()
        // The tile chooser is bound to the map fragment straight away, so showMapTileChoose works
        // before the map is ready.
        tileChooser = MapTileChooser2(mapFragment, 0, null)
    }

    /**
     * The host callback runs last, so by the time it fires the controller is stored and tap
     * handling is wired.
     */
    override fun <MARKER : Any, POLYLINE : Any> OnMapReady(map: MapController2<MARKER, POLYLINE>?) {
        this.map = map as? MapController2<Any, Any>
        this.map?.setCompassEnable(false)
        this.map?.setZoomButtonVisible(false)
        this.map?.setScaleEnable(false)
        this.map?.setOnMapEventListener(object : MapPoiEventListener<Any, Any> {
            override fun onMapPoiClick(map: MapController2<*, *>?, point: IGeoPoint?, title: String?) {
                // A null or blank POI title falls back to the stop-point string, so a title of "
                // " becomes st_stop_point.
                val pointTitle = title.orEmpty().ifBlank { getString(R.string.st_stop_point) }
                dispatchMapClick(point, pointTitle)
            }

            override fun onMapClick(map: MapController2<*, *>?, point: IGeoPoint?) {
                dispatchMapClick(point, getString(R.string.st_stop_point))
            }

            // All other map events are deliberately ignored.
            override fun onDragMap(map: MapController2<*, *>?, reload: Boolean) {}
            override fun onCameraChange(reload: Boolean) {}
            override fun onZoom(zoomLevel: Float) {}
            override fun onMapLongClick(map: MapController2<*, *>?, point: IGeoPoint?) {}
            override fun onMakerClick(marker: Any) {}
            override fun onPolylineClick(polyline: Any) {}
        })
        mapReadyCallBack()
    }

    /**
     * The location layer is switched on even for a null location, but only a non-null fix is
     * pushed to it.
     */
    fun showMyLocation(location: Location?) {
        map?.setShowMyLocation(true)
        location?.let { updateMyLocation(it) }
    }

    fun hideMyLocation() {
        map?.setShowMyLocation(false)
    }

    fun updateMyLocation(location: Location) {
        map?.updateMyLocation(location, false, -1)
    }

    fun moveToMyLocation(location: Location) {
        // Zoom 16 is one level closer than the initial zoom of 15.
        map?.zoomTo(16.0f, location)
    }

    /**
     * Returns true only when the controller, a context and at least one route point are all
     * present. Both overlays are cleared before the emptiness check, so an empty route still
     * erases the previous drawing.
     */
    fun drawRoute(
        data: LordevioJsonData,
        boundsPadding: QuickNavRouteBoundsPadding = QuickNavRouteBoundsPadding(),
    ): Boolean {
        val mapController = map ?: return false
        val context = context ?: return false
        // If reading lordeVioPoints throws, it is treated as no points.
        val points = runCatching { data.getLordeVioPoints().orEmpty() }.getOrDefault(emptyList())
        val waypoints = data.waypoints.orEmpty()
        // Overlay 1 holds the route, overlay 12 the destination marker
        mapController.clearOverlay(1)
        mapController.clearOverlay(12)
        if (points.isEmpty()) {
            routePoints = emptyList()
            return false
        }
        // Waypoints are appended so that framing also covers them. For example, 100 route points
        // and 2 valid waypoints give 102 bound points.
        routePoints = points + buildRoutePoints(waypoints)
        // Custom padding selects the overload with the trailing false argument, and the default
        // padding uses the shorter overload.
        if (boundsPadding.hasCustomPadding) {
            LordevioDrawUtil.drawLordeVio(
                context,
                data,
                points,
                waypoints,
                mapController,
                ROUTE_COLOR,
                false
            )
        } else {
            LordevioDrawUtil.drawLordeVio(
                context,
                data,
                points,
                waypoints,
                mapController,
                ROUTE_COLOR
            )
        }
        return true
    }

    fun fitRouteBounds(boundsPadding: QuickNavRouteBoundsPadding = QuickNavRouteBoundsPadding()) {
        val mapController = map ?: return
        val points = routePoints
        // Without custom padding this returns early, so routes drawn with default padding are
        // never framed here.
        if (points.isEmpty() || !boundsPadding.hasCustomPadding) {
            return
        }
        val latLngList = points.map { point ->
            val commonPoint = point.toCommon()
            LatLng(commonPoint.latitude, commonPoint.longitude)
        }
        // Posting defers the camera animation to the map view's message queue, after the work
        // currently running on it.
        mapController.mapView.post {
            animateToBounds(mapController, latLngList, boundsPadding)
        }
    }

    fun clearRoute() {
        // Resetting the points makes a later fitRouteBounds a no-op.
        routePoints = emptyList()
        map?.clearOverlay(1)
        map?.clearOverlay(12)
    }

    /**
     * Only one destination marker exists at a time because overlay 12 is cleared first. With move
     * set to true the camera pans at the current zoom, and otherwise it zooms to 16.
     */
    fun drawDestination(point: QuickNavPoint, move: Boolean = false) {
        val mapController = map ?: return
        val context = context ?: return
        mapController.clearOverlay(12)
        val marker = WayPointIndicator(context)
        marker.setSize(22f, 32f)
        marker.setUp(1, true, false, false, true)
        marker.setEnd()
        mapController.drawMarker(
            12,
            point.commonPoint(),
            marker.rootView,
            0.5f,
            1f
        )
        if (move) {
            moveToPointWithoutZoom(point)
        } else {
            moveToPoint(point)
        }
    }

    fun moveToPoint(point: QuickNavPoint) {
        map?.zoomTo(16.0f, point.commonPoint())
    }

    fun moveToPointWithoutZoom(point: QuickNavPoint) {
        map?.moveTo(point.commonPoint())
    }

    fun showMapTileChoose(anchor: View) {
        tileChooser?.show(anchor)
    }

    /**
     * Coordinates are read as [longitude, latitude]. A waypoint whose array is missing or has
     * fewer than two entries is dropped, so [120.1] yields no point.
     */
    private fun buildRoutePoints(waypoints: List<Waypoint>): List<IGeoPoint> {
        return waypoints.mapNotNull { waypoint ->
            val longitude = waypoint.coordinate?.getOrNull(0) ?: return@mapNotNull null
            val latitude = waypoint.coordinate?.getOrNull(1) ?: return@mapNotNull null
            GeoPoint(0, longitude, latitude)
        }
    }

    private fun dispatchMapClick(point: IGeoPoint?, title: String) {
        // Taps are dropped while disabled or when the map reports no point.
        if (!destinationClickEnabled || point == null) {
            return
        }
        onMapDestinationClick(QuickNavPoint.fromCommon(title, point))
    }

    private companion object {
        const val ROUTE_COLOR = "#2EA7FF"

        fun ignoreDestinationClick(destinationPoint: QuickNavPoint) {
        }

        /**
         * The padding is passed in left, right, top, bottom order.
         */
        fun animateToBounds(
            mapController: MapController2<Any, Any>,
            latLngList: List<LatLng>,
            padding: QuickNavRouteBoundsPadding,
        ) {
            mapController.animateToBound(
                latLngList,
                padding.left,
                padding.right,
                padding.top,
                padding.bottom,
                false
            )
        }
    }
}
