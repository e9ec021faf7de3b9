/*
 * Hosts a map created by MapFragmentFactory inside the child fragment manager. Once OnMapReady
 * hands over the adapter, the fragment draws the shared view model's route in one of three modes:
 * static, preview or edit. Route polylines go to overlay 1 and waypoint markers to overlay 2, and
 * each draw method clears both first. In edit mode a map drag moves the selected waypoint to the
 * map centre, and the release emits (index, waypoint) on onMarkerLandingStateFlow. The
 * moveFromUser flag marks camera moves made by code, so their drag events are skipped.
 */
package im.xingzhe.lordevio.create.fragment

import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.coroutineScope
import com.huawei.hms.maps.model.Marker
import com.huawei.hms.maps.model.Polyline
import im.xingzhe.R
import im.xingzhe.databinding.FragmentBuildLordeVioMapBinding
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.map.IMapAdapter
import im.xingzhe.map.MapFragmentFactory
import im.xingzhe.map.MapTileChooser2
import im.xingzhe.map.OnMapEventListener
import im.xingzhe.map.OnMapReadyListener
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.lordevio.viewmodel.LordeVioBuildViewModel
import im.xingzhe.lordevio.viewmodel.LordeVioWrapper
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirection
import im.xingzhe.util.DensityUtil
import im.xingzhe.util.map.GeoPoint
import im.xingzhe.view.WayPointIndicator
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch


/**
 * Same text as the literal key that getInstants writes and initView reads.
 */
const val EXTRA_ROUTE_BOOK_IS_STATIC = "EXTRA_ROUTE_BOOK_IS_STATIC"

/**
 * Open, and its draw methods are open, so subclasses can replace how each mode is drawn.
 */
open class LordeVioBuildMapFragment :
    BaseDBFragment<FragmentBuildLordeVioMapBinding>(R.layout.fragment_build_route_book_map),
    OnMapReadyListener {

    /**
     * Same scope text as the activity's SCOPE_BUILD_ROUTE_BOOK, so this fragment shares the
     * activity's view model.
     */
    val viewModel: LordeVioBuildViewModel by viewModelWithScope("SCOPE_BUILD_ROUTE_BOOK")

    /**
     * Null until OnMapReady, and every map call goes through ?., so calls made earlier do nothing.
     */
    private var mapAdapter: IMapAdapter<Marker, Polyline>? = null
    private var mapTileChooser: MapTileChooser2? = null
    /**
     * Invoked from OnMapReady right after the adapter is stored, before the wrapper observer and
     * the map event listener are attached.
     */
    var mapReadyCallBack: () -> Unit = {}

    /**
     * Set in drawLordeVio to the marker of the selected waypoint, removed from the map when a drag
     * starts, and reset to null by every draw method.
     */
    private var selectedMarker: Marker? = null      //路书预览，维护选中的poi——marker ，在滑动地图后 重绘以保证 不会被 点位碎片给遮盖
    /**
     * Read from the fragment arguments in initView. It also picks 20 dp instead of 50 dp of bounds
     * padding in moveToRouteBounds.
     */
    var isStatic: Boolean = false           //路书预览，绘制 静态路书
    /**
     * While false, onDragMap ignores drags, and setEnable also passes the state to the map
     * adapter.
     */
    var mapEnable: Boolean = true

    /**
     * Replay 0 with no extra buffer: an emission made while nobody collects is lost, and emit
     * suspends until every collector has taken it.
     */
    val onMarkerLandingStateFlow = MutableSharedFlow<Pair<Int, LordeVioWayPoint>>(0)
    /**
     * False marks the next camera movement as made by code. onDragMap skips drag events while it
     * is false and sets it back to true on the first release.
     */
    var moveFromUser = true

    override fun initView(binding: FragmentBuildLordeVioMapBinding) {
        val mapFragment = MapFragmentFactory.newMap(40.6974034, -74.1197638, false, false, 1.0f, 1, 0)
        // The inner map reports readiness to this fragment, which is how OnMapReady gets called.
        mapFragment.setOnMapReadyListener(this)
        // The map lives in the child fragment manager under a fixed tag. commitAllowingStateLoss
        // does not throw if state was already saved.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.map_container,
                mapFragment,
                "LordeVioMapFragment"
            )
            .commitAllowingStateLoss()
        // The tile chooser is bound to the inner map; showMapTileChoose shows it at the given
        // anchor view.
        mapTileChooser = MapTileChooser2(mapFragment, 0, null)
        val bundle = arguments
        // Without arguments the fragment draws in edit or preview mode, not static.
        isStatic = bundle?.getBoolean("EXTRA_ROUTE_BOOK_IS_STATIC") ?: false


    }

    fun showMapTileChoose(anchor: View) {
        mapTileChooser?.show(anchor)
    }

    fun moveToMyLocation(location: Location) {
        // Moves to the location at zoom 16.
        mapAdapter?.updateMyLocation(location, true,16 )
    }

    /**
     * The flag is set before the zoom, so the drag events the zoom causes are judged against it.
     */
    fun zomeToLatLng(iGeoPoint: IGeoPoint,moveFromUser:Boolean) {
        this.moveFromUser = moveFromUser
        mapAdapter?.zoomTo(16f, iGeoPoint)
    }

    fun moveToLatLng(iGeoPoint: IGeoPoint,moveFromUser:Boolean) {
        this.moveFromUser = moveFromUser
        mapAdapter?.moveTo(iGeoPoint)
    }

    fun moveToRouteBounds() {

        moveFromUser = false

        // The route's polyline points from overlay 1 are preferred. With no lines, the marker
        // positions from overlay 2 are used; for example, two markers and no route give a
        // two-point bound.
        val latLngList = mapAdapter?.getOverlay(1)
            ?.filterIsInstance<Polyline>()
            ?.flatMap { it.points } ?: emptyList()
        val newList = if (latLngList.isEmpty()) {
            mapAdapter?.getOverlay(2)?.filterIsInstance<Marker>()
                ?.map { it.position } ?: emptyList()
        } else {
            latLngList
        }

        // A single point has no bounds to fit, so the camera zooms to it at level 16 instead.
        if (newList.size == 1) {
            zomeToLatLng(
                GeoPoint.fromCommon(
                    newList.first().latitude,
                    newList.first().longitude
                ), false
            )
        } else {
            if (isStatic) {
                mapAdapter?.animateToBound(
                    newList,
                    DensityUtil.dp2px(20F)
                )
            } else {
                mapAdapter?.animateToBound(
                    newList,
                    DensityUtil.dp2px(50F)
                )
            }

        }

    }

    override fun <M, P> OnMapReady(mapAdapter: IMapAdapter<M, P>?) {
        // Unchecked cast: the draw code assumes the adapter works with Marker and Polyline.
        this.mapAdapter = mapAdapter as IMapAdapter<Marker, Polyline>
        this.mapAdapter?.setCompassEnable(false)
        this.mapAdapter?.setPolylineWidth(DensityUtil.dp2px(2F))
        mapReadyCallBack()


        // Bound to viewLifecycleOwner, so redraws stop when the fragment's view is destroyed.
        // Static mode takes precedence, then the isPreview flag that the last draw set.
        viewModel.lordeVioWrapperLiveData.observe(viewLifecycleOwner) {
            if (isStatic) {
                drawLordeVioStatic(it)
            } else {
                if (isPreview) {
                    drawLordeVioPreview(it)
                } else {
                    drawLordeVio(it)
                }
            }

        }

        mapAdapter.setOnMapEventListener(object : OnMapEventListener<M, P> {
            override fun onMakerClick(marker: M) {}

            override fun onMapClick(adapter: IMapAdapter<*, *>?, geoPoint: IGeoPoint?) {}

            override fun onMapLongClick(adapter: IMapAdapter<*, *>?, geoPoint: IGeoPoint?) {}

            override fun onPolylineClick(polyline: P) {}

            override fun onZoom(zoom: Float) {}

            override fun onDragMap(adapter: IMapAdapter<*, *>?, isUp: Boolean) {

                // A drag caused by code is skipped. Its release restores the flag, so only one
                // programmatic move is ignored; for example, after moveToRouteBounds the bounds
                // animation does not move the selected point.
                if (!moveFromUser) {
                    if (isUp) {
                        moveFromUser = true
                    }
                    return
                }

                if (!mapEnable) {
                    return
                }

                if (viewModel.hasSelectedItem()) {

                    // The centre indicator stands in for the selected waypoint while a selection
                    // exists; z = 10 keeps it above the map.
                    binding?.mapCenterIndicator?.visibility =
                        View.VISIBLE
                    binding?.mapCenterIndicator?.z = 10F
                    // isUp false is taken as the drag still going on. The indicator is drawn
                    // lifted and the selected marker is removed, so only the indicator marks the
                    // point.
                    if (!isUp) {
                        binding?.mapCenterIndicator?.setUp(
                            viewModel.currentSelectedIndex,
                            viewModel.currentSelectedIndex == viewModel.wayPoints.lastIndex,
                            true,
                            isActive = false
                        )
                        selectedMarker?.remove()
                    } else {
                        binding?.mapCenterIndicator?.setUp(
                            viewModel.currentSelectedIndex,
                            viewModel.currentSelectedIndex == viewModel.wayPoints.lastIndex,
                            false,
                            isActive = false
                        )
                        viewModel.currentSelectedWayPoint?.apply {
                            // The centre comes from the adapter passed with the event. When it is
                            // null, the waypoint keeps its old coordinates and no reverse geocode
                            // is requested, but the landing is still emitted.
                            adapter?.centerPosition?.let {
                                latitude = it.latitude
                                longitude = it.longitude
                                // Coordinates are sent as a "lng,lat" string; the waypoint object
                                // itself is changed in place before the request.
                                viewModel.requestGeoReversePoi("$longitude,$latitude", "1000")
                            }
                            // Launched in the fragment's lifecycle scope because emit suspends. In
                            // preview no landing is emitted.
                            lifecycle.coroutineScope.launch {
                                if (!isPreview) {
                                    onMarkerLandingStateFlow.emit(
                                        Pair(
                                            viewModel.currentSelectedIndex,
                                            this@apply
                                        )
                                    )
                                }
                            }
                        }

                    }
                } else {
                    binding?.mapCenterIndicator?.visibility = View.GONE
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Set to false by drawLordeVio and to true by drawLordeVioPreview. It picks the draw method in
     * the wrapper observer and blocks landing emissions.
     */
    var isPreview = false

    open fun drawLordeVio(lordeVioWrapper: LordeVioWrapper) {

        // Any exception during the draw is printed and swallowed, so a failed draw can leave the
        // overlays partly drawn.
        try {

            // Switches to edit mode, so the observer picks drawLordeVio on later updates until a
            // preview draw sets this back.
            isPreview = false

            binding?.mapCenterIndicator?.visibility = View.GONE

            selectedMarker = null

            mapAdapter?.clearOverlay(1)
            mapAdapter?.clearOverlay(2)

            val direction = (lordeVioWrapper.direction as LordeVioDirection?)
            // With no paths, only the markers are drawn.
            if (!direction?.paths.isNullOrEmpty()) {
                val path = direction?.paths!!
                Log.e("path-size", "paths.size ==" + path.size)
                for (i in 0 until path.size) {
                    Log.e("path-index", "index ==" + i)

                    val pathSegment = path[i]
                    val linePoints = mutableListOf<IGeoPoint>()
                    pathSegment.points?.let { it -> linePoints.addAll(it) }

                    //为了保证路线端点与途径点精确重叠，手动添加
                    if (linePoints.size > 2) {
                        if (i == 0) {
                            val startPoint = viewModel.getWayPoint(0)?.convertIGeoPoint()
                            val endPoint = viewModel.getWayPoint(1)?.convertIGeoPoint()
                            startPoint?.let { linePoints.add(0, it) }
                            endPoint?.let { linePoints.add(it) }
                        } else {

                            // The last segment (when it is not also the first) gets only the final
                            // waypoint appended, with no start point prepended. For example, with
                            // 3 waypoints and 2 paths, path 0 gets waypoints 0 and 1 and path 1
                            // gets only waypoint 2.
                            if (i == path.lastIndex) {
                                val lastPoint = viewModel.lastWayPoint?.convertIGeoPoint()
                                lastPoint?.let { linePoints.add(it) }
                            } else {
                                val startPoint = viewModel.getWayPoint(i)?.convertIGeoPoint()
                                val endPoint = viewModel.getWayPoint(i + 1)?.convertIGeoPoint()
                                startPoint?.let { linePoints.add(0, it) }
                                endPoint?.let { linePoints.add(it) }
                            }

                        }
                    }

                    // Segment types 0 and 2 are drawn red and every other type in
                    // empty_text_color. The context check keeps resources from being read while
                    // the fragment is detached.
                    when (pathSegment.type) {
                        0, 2 -> {
                            if (context != null) {
                                mapAdapter?.drawLine(
                                    1,
                                    linePoints,
                                    ResourcesCompat.getColor(
                                        resources,
                                        R.color.common_red,
                                        null
                                    ), false, 10
                                )
                            }

                        }
                        else -> {
                            if (context != null) {
                                mapAdapter?.drawLine(
                                    1,
                                    linePoints,
                                    ResourcesCompat.getColor(
                                        resources,
                                        R.color.empty_text_color,
                                        null
                                    ), false, 10
                                )
                            }
                        }
                    }
                }
            }

            // Each waypoint gets its own indicator view: 32x46 when selected and 16x23 otherwise.
            // The last flag is compared against viewModel.wayPoints, not against the wrapper's
            // list.
            for ((index, item) in lordeVioWrapper.wayPoints.withIndex()) {
                val wayPointIndicator = WayPointIndicator(requireContext())
                if (item.selected) {
                    wayPointIndicator.setSize(32F, 46F)
                } else {
                    wayPointIndicator.setSize(16F, 23F)
                }
                wayPointIndicator.setUp(index, index == viewModel.wayPoints.lastIndex, false, item.visible, false)
                val marker = mapAdapter?.drawMarker(
                    2,
                    GeoPoint(
                        1,
                        item.latitude,
                        item.longitude
                    ), wayPointIndicator.rootView, 0.5f, 1f
                )
                if (item.selected) {
                    selectedMarker = marker
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null until the map is ready.
     */
    fun getCenterLocation(): IGeoPoint? {
        return mapAdapter?.centerPosition
    }


    //绘制静态路书
    open fun drawLordeVioStatic(lordeVioWrapper: LordeVioWrapper) {
        binding?.mapCenterIndicator?.visibility = View.GONE
        selectedMarker = null

        mapAdapter?.clearOverlay(1)
        mapAdapter?.clearOverlay(2)

        // No camera move follows here, so the next drag event is skipped until a release restores
        // the flag.
        moveFromUser = false


        val direction = (lordeVioWrapper.direction as LordeVioDirection?)
        if (!direction?.paths.isNullOrEmpty()) {
            val path = direction?.paths!!
            val polylines = ArrayList<Polyline?>(path.size)
            for (i in path.indices) {
                val pathSegment = path[i]
                val linePoints = mutableListOf<IGeoPoint>()
                pathSegment.points?.let { it -> linePoints.addAll(it) }

                if (i == 0) {
                    val startPoint = viewModel.getWayPoint(0)?.convertIGeoPoint()
                    val endPoint = viewModel.getWayPoint(1)?.convertIGeoPoint()
                    startPoint?.let { linePoints.add(0, it) }
                    endPoint?.let { linePoints.add(it) }
                } else {
                    val startPoint = viewModel.getWayPoint(i )?.convertIGeoPoint()
                    val endPoint = viewModel.getWayPoint(i + 1)?.convertIGeoPoint()
                    startPoint?.let { linePoints.add(0, it) }
                    endPoint?.let { linePoints.add(it) }
                }
                polylines.add(
                    when (pathSegment.type) {
                        0, 2 -> {
                            if (context != null) {
                                mapAdapter?.drawLine(
                                    1,
                                    linePoints, ResourcesCompat.getColor(
                                        resources,
                                        R.color.common_red,
                                        null
                                    ), false, 10
                                )
                            } else {
                                null
                            }
                        }
                        else -> {
                            if (context != null) {
                                mapAdapter?.drawLine(
                                    1,
                                    linePoints, ResourcesCompat.getColor(
                                        resources,
                                        R.color.empty_text_color,
                                        null
                                    ), false, 10
                                )
                            } else {
                                null
                            }
                        }
                    }
                )
            }
        }

        // One indicator is configured again for each marker. All markers are small, and setEnd is
        // applied only at the wrapper's last index.
        val wayPointIndicator = WayPointIndicator(requireContext())
        wayPointIndicator.setSize(16F, 23F)
        for ((index, item) in lordeVioWrapper.wayPoints.withIndex()) {
            wayPointIndicator.setUp(index, index == viewModel.wayPoints.lastIndex, false, item.visible, true)
            if (index == lordeVioWrapper.wayPoints.lastIndex) {
                wayPointIndicator.setEnd()
            }
            mapAdapter?.drawMarker(
                2,
                GeoPoint(
                    1,
                    item.latitude,
                    item.longitude
                ), wayPointIndicator.rootView, 0.5f, 1f
            )
        }


    }

    //绘制路书预览
    open fun drawLordeVioPreview(lordeVioWrapper: LordeVioWrapper) {
        // Switches the wrapper observer to preview drawing and stops drags from emitting landings.
        isPreview = true
        binding?.mapCenterIndicator?.visibility = View.GONE
        selectedMarker = null

        mapAdapter?.clearOverlay(1)
        mapAdapter?.clearOverlay(2)

        val direction = (lordeVioWrapper.direction as LordeVioDirection?)
        if (!direction?.paths.isNullOrEmpty()) {
            val path = direction?.paths!!
            val polylines = ArrayList<Polyline?>(path.size)
            for (i in path.indices) {
                val pathSegment = path[i]
                val linePoints = mutableListOf<IGeoPoint>()
                pathSegment.points?.let { it -> linePoints.addAll(it) }

                // Same end-point rule as drawLordeVio, but applied regardless of how many points
                // a segment has.
                if (i == 0) {
                    val startPoint = viewModel.getWayPoint(0)?.convertIGeoPoint()
                    val endPoint = viewModel.getWayPoint(1)?.convertIGeoPoint()
                    startPoint?.let { linePoints.add(0, it) }
                    endPoint?.let { linePoints.add(it) }
                } else {
                    if (i == path.lastIndex) {
                        val lastPoint = viewModel.lastWayPoint?.convertIGeoPoint()
                        lastPoint?.let { linePoints.add(it) }
                    } else {
                        val startPoint = viewModel.getWayPoint(i)?.convertIGeoPoint()
                        val endPoint = viewModel.getWayPoint(i + 1)?.convertIGeoPoint()
                        startPoint?.let { linePoints.add(0, it) }
                        endPoint?.let { linePoints.add(it) }
                    }

                }
                polylines.add(
                    when (pathSegment.type) {
                        0, 2 -> {
                            if (context != null) {
                                mapAdapter?.drawLine(
                                    1,
                                    linePoints, ResourcesCompat.getColor(
                                        resources,
                                        R.color.common_red,
                                        null
                                    ), false, 10
                                )
                            } else {
                                null
                            }
                        }
                        else -> {
                            if (context != null) {
                                mapAdapter?.drawLine(
                                    1,
                                    linePoints, ResourcesCompat.getColor(
                                        resources,
                                        R.color.empty_text_color,
                                        null
                                    ), false, 10
                                )
                            } else {
                                null
                            }
                        }
                    }
                )
            }
        }

        // All markers are small and none is selected; the last marker gets setEnd.
        val wayPointIndicator = WayPointIndicator(requireContext())
        wayPointIndicator.setSize(16F, 23F)
        for ((index, item) in lordeVioWrapper.wayPoints.withIndex()) {
            wayPointIndicator.setUp(index, index == viewModel.wayPoints.lastIndex, false, item.visible, true)
            if (index == lordeVioWrapper.wayPoints.lastIndex) {
                wayPointIndicator.setEnd()
            }
            mapAdapter?.drawMarker(
                2,
                GeoPoint(
                    1,
                    item.latitude,
                    item.longitude
                ), wayPointIndicator.rootView, 0.5f, 1f
            )
        }

        // After 200 ms the camera fits the freshly drawn overlays, which moveToRouteBounds reads
        // back from overlays 1 and 2.
        runOnMainThreadDelay(200){
            moveToRouteBounds()
        }

    }

    fun setEnable(enable: Boolean) {
        // The flag gates onDragMap, while the adapter call sets the map's own enabled state.
        mapEnable = enable
        mapAdapter?.setEnable(enable)
    }


    companion object {

        /**
         * The isStatic choice travels as a fragment argument, so initView reads it back when the
         * fragment is recreated from arguments.
         */
        fun getInstants(isStatic: Boolean): LordeVioBuildMapFragment {
            val fragment = LordeVioBuildMapFragment()
            val bundle = Bundle()
            bundle.putBoolean("EXTRA_ROUTE_BOOK_IS_STATIC", isStatic)
            fragment.arguments = bundle
            return fragment
        }

    }

}
