/*
 * Shows and edits a route on an AMap map fragment that it places in a child container. It redraws
 * the route whenever the build view model publishes a new wrapper, but only after the map reports
 * ready. One of three draw methods runs, chosen by isStatic and isPreview. Each clears overlay 1,
 * which holds the lines, and overlay 12, which holds the markers. It then draws each direction
 * path as a coloured polyline, with way-point coordinates added at its ends, and places one
 * indicator marker per way point. The moveFromUser flag is shared: a programmatic camera move
 * clears it so that the drag handling ignores the drags that move causes. When a way point is
 * selected, dragging shows the centre indicator, and landingCurrentPoint then writes the map
 * centre into that way point and emits it.
 */
package im.xingzhe.lordevio.create.fragment

import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.coroutineScope
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import im.xingzhe.R
import im.xingzhe.databinding.FragmentBuildLordeVioMapBinding
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.map.MapController2
import im.xingzhe.map.MapEventListener
import im.xingzhe.map.MapFactory
import im.xingzhe.map.MapReadyListener
import im.xingzhe.map.MapTileChooser2
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.lordevio.viewmodel.LordeVioBuildViewModel
import im.xingzhe.lordevio.viewmodel.LordeVioWrapper
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirection
import im.xingzhe.util.DensityUtils
import im.xingzhe.view.WayPointIndicator
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class AMapLordeVioBuildMapFragment: BaseDBFragment<FragmentBuildLordeVioMapBinding>(R.layout.fragment_build_route_book_map),
    MapReadyListener {


    companion object {

        /**
         * Only stores the flag in the arguments bundle, under the key that initView reads back.
         * The isStatic field keeps its default until initView runs.
         */
        fun getInstants(
            isStatic: Boolean
        ): AMapLordeVioBuildMapFragment {
            val aMapLordeVioBuildMapFragment = AMapLordeVioBuildMapFragment()
            val bundle = Bundle()
            bundle.putBoolean("EXTRA_ROUTE_BOOK_IS_STATIC", isStatic)
            aMapLordeVioBuildMapFragment.arguments = bundle
            return aMapLordeVioBuildMapFragment
        }
    }

    // 当前是否为静态地图模式
    var isStatic = false

    /**
     * Source of the way points, the selected index, the direction points and the wrapper LiveData
     * that every draw method and the drag listener read.
     */
    val viewModel: LordeVioBuildViewModel by viewModelWithScope("SCOPE_BUILD_ROUTE_BOOK")

    /**
     * Stays null until OnMapReady. Every map call goes through a safe call, so draws, moves and
     * clears made before then do nothing.
     */
    private var mapAdapter: MapController2<Marker, Polyline>? = null

    /**
     * Built in initView on the same map fragment, so showMapTileChoose does nothing before
     * initView.
     */
    private var mapTileChooser: MapTileChooser2? = null

    // 选中的线路点
    private var selectedMarker: Marker? = null

    // 绘制模式：地图绘制或地图单纯预览
    var isPreview: Boolean = false

    /**
     * Set as the last step of OnMapReady. Until then the LiveData observer drops wrapper updates
     * instead of queueing them.
     */
    var isMapReady: Boolean = false

    /**
     * Runs inside OnMapReady after mapAdapter is assigned but before isMapReady becomes true and
     * before the event listener is attached.
     */
    var mapReadyCallBack: () -> Unit = {}

    /**
     * Emits the selected index and the updated way point after a landing. With the default
     * MutableSharedFlow settings (no replay, no buffer), a value emitted while nothing collects is
     * lost.
     */
    val onMarkerLandingStateFlow = MutableSharedFlow<Pair<Int, LordeVioWayPoint>>()

    /**
     * When false, the drag handler returns before notifying onMapDragingCallBack or touching the
     * centre indicator. setEnable also passes it to the map adapter.
     */
    var mapEnable = true

    // 地图移动时是否为用户主动触发
    var moveFromUser = true

    /**
     * Receives true from the drag handler while a handled drag is under way, and false from
     * landingCurrentPoint.
     */
    var onMapDragingCallBack: (Boolean) -> Unit = ::noopDragCallback


    /**
     * Decides the line rule for one pair of way points. A null point on either side, or a failed
     * POI search on either side, gives no line. Otherwise the start point must be a successful POI
     * or my-location, and the end point must be one of those or still uninitialised. For example,
     * SUCCESS→INIT gives true, but INIT→SUCCESS gives false.
     */
    private fun needsSegmentLine(point: LordeVioWayPoint?, next: LordeVioWayPoint?): Boolean {
        if (point == null || next == null) return false
        // 如果任一点的状态为 TYPE_POI_SEARCH_FAILED，不需要绘制线路
        if (point.state == LordeVioWayPointState.TYPE_POI_SEARCH_FAILED  ||
            next.state == LordeVioWayPointState.TYPE_POI_SEARCH_FAILED ) {
            return false
        }

        // 口 -> 口 , 口 -> 初始
        val canDrawLine =
            (point.state == LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS ||
                    point.state == LordeVioWayPointState.TYPE_INIT_MY_LOCATION) &&
            (next.state == LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS ||
                    next.state == LordeVioWayPointState.TYPE_INIT_MY_LOCATION)

        // This covers a path whose next point has not been placed yet. The line may still run from
        // a resolved point towards it.
        val canDrawInit =
            (point.state == LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS ||
                    point.state == LordeVioWayPointState.TYPE_INIT_MY_LOCATION) &&
            next.state == LordeVioWayPointState.TYPE_INIT

        return canDrawLine || canDrawInit
    }

    /**
     * 检查指定索引的路径段是否需要绘制线路
     * @param index 路径段索引
     * @param pathCount 总路径段数
     * @return true表示需要绘制线路，false表示不绘制
     */
    private fun checkPathSegment(index: Int, pathCount: Int): Boolean {
        // Any exception from the view model lookups is logged and treated as "no line", so one bad
        // segment does not stop the drawing loop.
        return try {
            when {
                index == 0 -> {
                    // 第一段：使用startPoint（0）和endPoint（1）
                    val startPoint = viewModel.getWayPoint(0)
                    val endPoint = viewModel.getWayPoint(1)
                    needsSegmentLine(startPoint, endPoint)
                }
                // The last segment pairs way point index with lastWayPoint instead of index + 1.
                // With 3 paths the pairs are (0,1), (1,2) and (2,last). With a single path, index
                // 0 takes the first branch, so it uses points 0 and 1.
                index == pathCount - 1 -> {
                    // 最后一段：使用startPoint（index）和endPoint（lastWayPoint）
                    val startPoint = viewModel.getWayPoint(index)
                    val endPoint = viewModel.lastWayPoint
                    needsSegmentLine(startPoint, endPoint)
                }
                else -> {
                    // 中间段：使用startPoint（index）和endPoint（index+1）
                    val startPoint = viewModel.getWayPoint(index)
                    val endPoint = viewModel.getWayPoint(index + 1)
                    needsSegmentLine(startPoint, endPoint)
                }
            }
        } catch (e: Exception) {
            Log.w("AMapLordeVioBuildMapFragment", "Error checking path segment $index", e)
            false
        }
    }

    override fun initView(binding: FragmentBuildLordeVioMapBinding) {
        // The map fragment replaces whatever is in map_container and reports back through
        // OnMapReady on this fragment.
        val mapFragment =
            MapFactory.newAMap(
                40.6974034,
                -74.1197638,
                false,
                false,
                17f,
                2,
                0
            )
        mapFragment.setOnMapReadyListener(this@AMapLordeVioBuildMapFragment)
        // The map fragment goes into the child manager. commitAllowingStateLoss lets this
        // commit even after the state has been saved.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.map_container,
                mapFragment,
                "LordeVioMapFragment"
            )
            .commitAllowingStateLoss()
        mapTileChooser = MapTileChooser2(mapFragment, 0, null)

        // Read on every initView call. Missing arguments give false, so the map is not static.
        isStatic = arguments?.getBoolean("EXTRA_ROUTE_BOOK_IS_STATIC") == true

        // Static mode always wins. Otherwise isPreview picks between the two other modes. Because
        // each draw method sets isPreview itself, once a preview is drawn, later wrapper updates
        // keep drawing previews until drawLordeVio is called directly. A null wrapper throws here.
        viewModel.lordeVioWrapperLiveData.observe(viewLifecycleOwner) {
            if (isMapReady) {
                if (isStatic) {
                    drawLordeVioStatic(it!!)
                } else {
                    if (isPreview) {
                        drawLordeVioPreview(it!!)
                    } else {
                        drawLordeVio(it!!)
                    }
                }
            }
        }
    }

    // --------------- map event -----------------
    override fun <MARKER, POLYLINE> OnMapReady(mapController2: MapController2<MARKER, POLYLINE>?) {
        // Unchecked cast. It relies on the controller from MapFactory.newAMap using AMap Marker
        // and Polyline types.
        val adapter = mapController2 as MapController2<Marker, Polyline>
        mapAdapter = adapter
        adapter.setCompassEnable(false)
        // mapAdapter is already usable here, so direct draw calls from the callback work. LiveData
        // values arriving during it are still ignored, because isMapReady is false.
        mapReadyCallBack.invoke()
        mapController2.setOnMapEventListener(object : MapEventListener<MARKER, POLYLINE> {
            override fun onDragMap(controller: MapController2<*, *>, fromUser: Boolean) {
                // Locked state after a programmatic move: non-user drags are ignored. The first
                // user drag only unlocks, and the drags after it are handled.
                if (!moveFromUser) {
                    if (fromUser) {
                        // 上锁把用户操作的拖动事件放开，其他拖动事件都忽略
                        moveFromUser = true
                    }
                } else {
                    if (!mapEnable) return
                    onMapDragingCallBack.invoke(true)
                    // While a way point is selected, the centre indicator is shown above the map.
                    // For a non-user drag while unlocked, the indicator is shown inactive and the
                    // selected marker is removed, so only the centre indicator marks the point.
                    val currentSelectedWayPoint = viewModel.hasSelectedItem()
                    if (currentSelectedWayPoint) {
                        binding?.mapCenterIndicator?.visibility = View.VISIBLE
                        binding?.mapCenterIndicator?.z = 10f
                        if (!fromUser) {
                            binding?.mapCenterIndicator?.setUp(viewModel.currentSelectedIndex,
                                viewModel.currentSelectedIndex == viewModel.wayPoints.size - 1,
                                true,
                                isActive = false)
                            selectedMarker?.remove()
                            return
                        }
                    } else {
                        binding?.mapCenterIndicator?.visibility = View.GONE
                    }
                }
            }

            override fun onCameraChange(fromUser: Boolean) {

            }

            override fun onMakerClick(marker: MARKER) {

            }

            override fun onMapClick(
                controller: MapController2<*, *>,
                point: IGeoPoint
            ) {
            }

            override fun onMapLongClick(controller: MapController2<*, *>, point: IGeoPoint) {
            }

            override fun onZoom(zoom: Float) {

            }

            override fun onPolylineClick(polyline: POLYLINE) {

            }
        })
        // Wrapper values observed before this line were skipped, and nothing in this method
        // redraws them.
        isMapReady = true
    }

    /**
     * 清除页面线路图层。
     */
    fun clearRouteLines() {
        // Exceptions are logged and swallowed. The centre indicator and isPreview are left as they
        // are.
        try {
            // 清除所有线路
            mapAdapter?.clearOverlay(1)
            // 清除所有的路线点
            mapAdapter?.clearOverlay(12)
            // 清空标记的选中点
            selectedMarker = null
        } catch (e: Exception) {
            Log.w("LordeVioEditMapFragment", "Failed to clear route lines", e)
        }
    }

    /**
     * 在地图中绘制线路。
     */
    fun drawLordeVio(lordeVioWrapper: LordeVioWrapper) {
        // Edit mode. Only segments that pass checkPathSegment and have at least two points are
        // drawn. Way points in the INIT state get no marker.
        try {
            isPreview = false
            binding?.mapCenterIndicator?.visibility = View.GONE
            selectedMarker = null

            //删除地图上所有的图钉和path
            mapAdapter?.clearOverlay(1)
            mapAdapter?.clearOverlay(12)

            // A null direction skips all lines, but the way-point markers are still drawn below.
            val pathList = (lordeVioWrapper.direction as LordeVioDirection?)?.paths
            if (!pathList.isNullOrEmpty()) {
                val pathListSize = (lordeVioWrapper.direction as LordeVioDirection).paths.size
                Log.e("path-size", "paths.size ==" + pathListSize)
                for (index in pathList.indices) {
                    Log.e("path-index", "index ==" + index)
                    val path = pathList[index]
                    val points: MutableList<IGeoPoint> = mutableListOf()
                    path.points?.let { points.addAll(it) }

                    // 检查当前路径段是否需要绘制线路
                    val canDrawLine = checkPathSegment(index, pathListSize)

                    //上实现起点到第一个途径点的连线（canDrawLine && points.size() > 2），中间每两个途径点的连线，最后一个途径点到终点的连线(canDrawLine && points.size() > 2）
                    // 是否需要绘制
                    if (canDrawLine && points.size > 2) {
                        // Way-point coordinates are attached only to paths with more than two
                        // points. A two-point path is still drawn, but as given. A five-point
                        // middle path becomes seven points: its start way point is put first and
                        // its end way point last. The last path only gets lastWayPoint appended.
                        if (index == 0) {
                            val startPoint = viewModel.getWayPoint(0)?.convertIGeoPoint()
                            val endPoint = viewModel.getWayPoint(1)?.convertIGeoPoint()
                            startPoint?.let { points.add(0, it) }
                            endPoint?.let { points.add(it) }
                        } else if (index == (pathList.size - 1)) {
                            val startPoint = viewModel.lastWayPoint?.convertIGeoPoint()
                            startPoint?.let { points.add(it) }
                        } else {
                            val startPoint = viewModel.getWayPoint(index)?.convertIGeoPoint()
                            val endPoint = viewModel.getWayPoint(index + 1)?.convertIGeoPoint()
                            startPoint?.let { points.add(0, it) }
                            endPoint?.let { points.add(it) }
                        }
                    }

                    // 类型为 0、2、3 的路径用 common_red 画线
                    // 其余用 empty_text_color 画线
                    when {
                        canDrawLine && points.size >= 2 -> {
                            if (path.type == 0 ||
                                path.type == 2 ||
                                path.type == 3
                            ) {
                                context?.let {
                                    mapAdapter?.drawLine(
                                        1,
                                        points,
                                        ResourcesCompat.getColor(
                                            resources,
                                            R.color.common_red,
                                            null
                                        ),
                                        false
                                    )
                                }
                            } else {
                                context?.let {
                                    mapAdapter?.drawLine(
                                        1,
                                        points,
                                        ResourcesCompat.getColor(
                                            resources,
                                            R.color.empty_text_color,
                                            null
                                        ),
                                        false
                                    )
                                }
                            }
                        }
                    }
                }
            }
            //绘制点
            lordeVioWrapper.wayPoints.forEachIndexed { index, it ->
                if (it.state != LordeVioWayPointState.TYPE_INIT) {
                    // A selected point gets the larger 36×54 indicator, and other points get
                    // 16×24. Only the selected point's marker is remembered, so that a drag can
                    // remove it.
                    val pointIndicator = if (it.selected) {
                        WayPointIndicator(requireContext()).apply {
                            setSize(36f, 54f)
                        }
                    } else {
                        WayPointIndicator(requireContext()).apply {
                            setSize(16f, 24f)
                        }
                    }

                    // Whether this is the last point is judged against the view model's way-point
                    // list, not against the wrapper's list.
                    pointIndicator.setUp(
                        index,
                        index == viewModel.wayPoints.size - 1,
                        false,
                        it.visible,
                        false
                    )
                    //添加marker，设置anchor为底部中心，保证marker始终落在路径点的经纬度上
                    val markerOptions = mapAdapter?.drawMarker(
                        12,
                        GeoPoint(1, it.latitude, it.longitude),
                        pointIndicator.rootView,
                        0.5f,
                        1.0f
                    )
                    // If several points are selected, the last one drawn is the one kept.
                    if (it.selected) {
                        selectedMarker = markerOptions
                    }
                } else {
                    // Only when the sole way point is still uninitialised does the centre
                    // indicator appear, so the user can place it by dragging.
                    if (lordeVioWrapper.wayPoints.size == 1) {
                        binding?.mapCenterIndicator?.visibility = View.VISIBLE
                        binding?.mapCenterIndicator?.setUp(
                            viewModel.currentSelectedIndex,
                            false,
                            true,
                            isActive = false
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // The overlays were cleared first, so an exception here leaves the map only partly
            // drawn.
            e.printStackTrace()
        }
    }

    /**
     * 路线书预览使用。
     */
    fun drawLordeVioPreview(lordeVioWrapper: LordeVioWrapper) {
        // Preview mode draws every path whatever the states of its way points, and attaches
        // way-point coordinates regardless of path length. isPreview = true also stops
        // landingCurrentPoint from emitting.
        isPreview = true

        binding?.mapCenterIndicator?.visibility = View.GONE
        selectedMarker = null
        // 删除地图上所有的图钉和path
        mapAdapter?.clearOverlay(1)
        mapAdapter?.clearOverlay(12)

        val pathList = (lordeVioWrapper.direction as LordeVioDirection?)?.paths
        if (!pathList.isNullOrEmpty()) {
            val pathListSize = (lordeVioWrapper.direction as LordeVioDirection).paths.size
            for (index in 0 until pathListSize) {
                Log.e("path-index", "index ==$index")
                val path = pathList[index]
                val points: MutableList<IGeoPoint> = mutableListOf()

                path.points?.let { points.addAll(it) }

                //上实现起点到第一个途径点的连线（canDrawLine && points.size() > 2），中间每两个途径点的连线，最后一个途径点到终点的连线(canDrawLine && points.size() > 2）
                if (index == 0) {
                    val startPoint = viewModel.getWayPoint(0)?.convertIGeoPoint()
                    val endPoint = viewModel.getWayPoint(1)?.convertIGeoPoint()
                    startPoint?.let { points.add(0, it) }
                    endPoint?.let { points.add(it) }
                } else if (index == pathList.size - 1) {
                    val startPoint = viewModel.lastWayPoint?.convertIGeoPoint()
                    startPoint?.let { points.add(it) }
                } else {
                    val startPoint = viewModel.getWayPoint(index)?.convertIGeoPoint()
                    val endPoint = viewModel.getWayPoint(index + 1)?.convertIGeoPoint()
                    startPoint?.let { points.add(0, it) }
                    endPoint?.let { points.add(it) }
                }

                // 类型为 0、2、3 的路径用 common_red 画线
                // 其余用 empty_text_color 画线
                if (path.type == 0 ||
                    path.type == 2 ||
                    path.type == 3
                ) {
                    context?.let {
                        mapAdapter?.drawLine(
                            1,
                            points,
                            ResourcesCompat.getColor(resources, R.color.common_red, null),
                            false
                        )
                    }
                } else {
                    context?.let { mapAdapter?.drawLine(1, points, ResourcesCompat.getColor(resources, R.color.empty_text_color, null), false) }
                }
            }
        }
        // One indicator view serves all markers. It is set up again for each way point before that
        // point's marker is drawn, and setEnd is applied at the last entry of the wrapper's list.
        val pointIndicator = WayPointIndicator(requireContext()).apply {
            setSize(16f, 24f)
        }
        //绘制点
        lordeVioWrapper.wayPoints.forEachIndexed { index, it ->
            pointIndicator.setUp(
                index,
                index == viewModel.wayPoints.size - 1,
                false,
                it.visible,
                true
            )
            if (index == lordeVioWrapper.wayPoints.size - 1) {
                pointIndicator.setEnd()
            }
            //添加marker，设置anchor为底部中心，保证marker始终落在路径点的经纬度上
            mapAdapter?.drawMarker(
                12,
                GeoPoint(1, it.latitude, it.longitude),
                pointIndicator.rootView,
                0.5f,
                1.0f
            )
        }

        // 延迟 200ms 后缩放到线路范围
        runOnMainThreadDelay(200) {
            moveToRouteBounds()
        }
    }

    /**
     * 静态地图绘制模式
     */
    fun drawLordeVioStatic(lordeVioWrapper: LordeVioWrapper) {
        // Static mode leaves isPreview unchanged and skips checkPathSegment, so every path is
        // drawn.
        binding?.mapCenterIndicator?.visibility = View.GONE
        selectedMarker = null
        // 删除地图上所有的图钉和path
        mapAdapter?.clearOverlay(1)
        mapAdapter?.clearOverlay(12)

        // 后续地图移动不视为用户触发
        moveFromUser = false

        val pathList = (lordeVioWrapper.direction as LordeVioDirection?)?.paths
        if (!pathList.isNullOrEmpty()) {
            val pathListSize = (lordeVioWrapper.direction as LordeVioDirection).paths.size
            for (index in 0 until pathListSize) {
                Log.e("path-index", "index ==$index")
                val path = pathList[index]
                val points: MutableList<IGeoPoint> = mutableListOf()
                path.points?.let { points.addAll(it) }

                //上实现起点到第一个途径点的连线（canDrawLine && points.size() > 2），中间每两个途径点的连线，最后一个途径点到终点的连线(canDrawLine && points.size() > 2）
                if (index == 0) {
                    // Unlike the other modes, there is no last-path branch here. With 3 paths,
                    // index 2 pairs way points 2 and 3 from getWayPoint.
                    val startPoint = viewModel.getWayPoint(0)?.convertIGeoPoint()
                    val endPoint = viewModel.getWayPoint(1)?.convertIGeoPoint()
                    startPoint?.let { points.add(0, it) }
                    endPoint?.let { points.add(it) }
                } else {
                    val startPoint = viewModel.getWayPoint(index)?.convertIGeoPoint()
                    val endPoint = viewModel.getWayPoint(index + 1)?.convertIGeoPoint()
                    startPoint?.let { points.add(0, it) }
                    endPoint?.let { points.add(it) }
                }

                // 类型为 0、2、3 的路径用 common_red 画线
                // 其余用 empty_text_color 画线
                if (path.type == 0 ||
                    path.type == 2 ||
                    path.type == 3
                ) {
                    context?.let {
                        mapAdapter?.drawLine(
                            1,
                            points,
                            ResourcesCompat.getColor(resources, R.color.common_red, null),
                            false
                        )
                    }
                } else {
                    context?.let { mapAdapter?.drawLine(1, points, ResourcesCompat.getColor(resources, R.color.empty_text_color, null), false) }
                }
            }
        }
        val pointIndicator = WayPointIndicator(requireContext()).apply {
            setSize(16f, 24f)
        }
        //绘制点
        lordeVioWrapper.wayPoints.forEachIndexed { index, it ->
            pointIndicator.setUp(
                index,
                index == viewModel.wayPoints.size - 1,
                false,
                it.visible,
                true
            )
            if (index == lordeVioWrapper.wayPoints.size - 1) {
                pointIndicator.setEnd()
            }
            //添加marker，设置anchor为底部中心，保证marker始终落在路径点的经纬度上
            mapAdapter?.drawMarker(
                12,
                GeoPoint(1, it.latitude, it.longitude),
                pointIndicator.rootView,
                0.5f,
                1.0f
            )
        }

        // 延迟 200ms 后缩放到线路范围
        runOnMainThreadDelay(200) {
            moveToRouteBounds()
        }
    }

    fun landingCurrentPoint() {
        // Returns the centre indicator to its idle look before the selected way point is updated.
        binding?.mapCenterIndicator?.setUp(
            viewModel.currentSelectedIndex,
            viewModel.currentSelectedIndex == viewModel.wayPoints.size - 1,
            false,
            isActive = false
        )
        viewModel.currentSelectedWayPoint?.let {
            val mapCenter = mapAdapter?.centerPosition
            if (mapCenter != null) {
                // The way point is changed in place. Its coordinates are written before the
                // reverse-geocode request, so the request string carries the new longitude first,
                // then the latitude.
                it.latitude = mapCenter.latitude
                it.longitude = mapCenter.longitude
                // 更新poi地址
                viewModel.requestGeoReversePoi(it.longitude.toString() + "," + it.latitude, "1000")
            }
            // 选中的是起点时，状态设为 TYPE_INIT_MY_LOCATION
            if (viewModel.currentSelectedIndex == 0) {
                it.state = LordeVioWayPointState.TYPE_INIT_MY_LOCATION
            }

            // Launched on the lifecycle scope, so the emit is cancelled with the lifecycle.
            // Preview mode emits nothing.
            lifecycle.coroutineScope.launch {
                if (!isPreview) {
                    onMarkerLandingStateFlow.emit(
                        Pair(viewModel.currentSelectedIndex, it)
                    )
                }
            }
        }
        // Called even when no way point is selected.
        onMapDragingCallBack.invoke(false)
    }

    /**
     * 移动到指定经纬度。
     * @param fromUser 是否因为用户手动拖动地图触发的。
     */
    fun moveToLatLng(iGeoPoint: IGeoPoint, fromUser: Boolean) {
        // false locks the drag handler until the next user drag. true lets the drags caused by
        // this move be handled.
        this.moveFromUser = fromUser
        mapAdapter?.moveTo(iGeoPoint)
    }

    /**
     * 移动到我的定位。
     */
    fun moveToMyLocation(location: Location) {
        // Leaves moveFromUser as it is, so any earlier lock stays in place.
        mapAdapter?.zoomTo(16f, location)
    }

    /**
     * 移动到完全容纳线路、途径点和行驶方向点的级别和位置。
     * 静态地图与非静态地图使用不同的边距。
     */
    fun moveToRouteBounds() {
        // The overlay points only decide the case. If the overlays yield exactly one point, the
        // map zooms to it. Otherwise, even with no points, the bounds are built from the view
        // model's way points and direction points.
        moveFromUser = false

        var points = mutableListOf<LatLng>()
        mapAdapter?.getOverlay(1)
            ?.filterIsInstance<Polyline>()
            ?.forEach { points.addAll(it.points) }

        if (points.isEmpty()) {
            // Falls back to marker positions only when no polyline points exist, for example when
            // only way points are drawn.
            mapAdapter?.getOverlay(12)
                ?.filterIsInstance<Marker>()
                ?.map { it.position}
                ?.let {
                    points = it.toMutableList()
                }
        }

        if (points.size == 1) {
            val commonPoint = GeoPoint.fromCommon(points.first().latitude, points.first().longitude)
            zoomToLatLng(commonPoint, false)
            return
        }
        if (isStatic) {
            // 合并起点、终点及其它途径点，并包含在地图边界内
            val commonPointList = mutableListOf<IGeoPoint>()
            // 包含定位点图层
            viewModel.wayPoints.forEach {
                commonPointList.add(GeoPoint.fromCommon(it.latitude, it.longitude))
            }
            // 包含行驶方向图层
            viewModel.points.forEach {
                // Direction points are converted from earth to common coordinates, while way-point
                // coordinates are used as common directly.
                commonPointList.add(GeoPoint.fromEarth(it.latitude, it.longitude).toCommon())
            }
            // Static mode uses one 50dp padding. The other modes pass four separate paddings and
            // extra flags.
            mapAdapter?.animateToBound(commonPointList, DensityUtils.dp2px(50f), false)
        } else {
            // 合并起点、终点及其它途径点，并包含在地图边界内
            val commonPointList = mutableListOf<IGeoPoint>()
            // 包含定位点图层
            viewModel.wayPoints.forEach {
                commonPointList.add(GeoPoint.fromCommon(it.latitude, it.longitude))
            }
            // 包含行驶方向图层
            viewModel.points.forEach {
                commonPointList.add(GeoPoint.fromEarth(it.latitude, it.longitude).toCommon())
            }
            mapAdapter?.animateToBound(
                commonPointList,
                DensityUtils.dp2px(40f),
                DensityUtils.dp2px(80f),
                DensityUtils.dp2px(120f),
                DensityUtils.dp2px(50f),
                true,
                0
            )
        }
    }

    fun setEnable(enable: Boolean) {
        // Stored first so that the drag handler sees the new value even before the map is ready.
        this.mapEnable = enable
        mapAdapter?.setEnable(enable)
    }

    fun showMapTileChoose(anchor: View) {
        mapTileChooser?.show(anchor)
    }

    fun zoomToLatLng(iGeoPoint: IGeoPoint, fromUser: Boolean) {
        // Uses the same zoom level of 16 as moveToMyLocation, and also sets the drag lock.
        this.moveFromUser = fromUser
        mapAdapter?.zoomTo(16f, iGeoPoint)
    }

    /**
     * null until the map is ready.
     */
    val centerLocation: IGeoPoint?
        get() = mapAdapter?.centerPosition
}

/**
 * Default drag callback that ignores the value.
 */
private fun noopDragCallback(boolean: Boolean) {}
