/*
 * Draws a route being edited onto an embedded map and lets the user place waypoints by dragging
 * the map under a centre indicator. initView creates the map fragment, and OnMapReady then stores
 * the controller and starts observing the view model's route wrapper. Each update redraws
 * everything through one of three painters: static, preview or edit. All three clear overlay 1,
 * which holds the polylines, and overlay 12, which holds the markers, before drawing again. When a
 * drag ends, landingCurrentPoint writes the map centre into the selected waypoint, asks for a
 * reverse geocode and emits the index and waypoint on onMarkerLandingStateFlow. moveFromUser is
 * shared by the camera methods and the drag listener so that camera moves made by code are not
 * taken for user drags.
 */
package im.xingzhe.lordevio.detail.fragment

import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.coroutineScope
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import im.xingzhe.R
import im.xingzhe.databinding.FragmentBuildLordeVioMapBinding
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.map.MapController2
import im.xingzhe.map.MapEventListener
import im.xingzhe.map.MapFactory
import im.xingzhe.map.MapReadyListener
import im.xingzhe.map.MapTileChooser2
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.lordevio.viewmodel.LordeVioEditViewModel
import im.xingzhe.lordevio.viewmodel.LordeVioEditWrapper
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirection
import im.xingzhe.util.DensityUtils
import im.xingzhe.view.WayPointIndicator
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Registers itself as the map's ready listener in initView, so no drawing or observing starts
 * until OnMapReady runs.
 */
open class LordeVioEditMapFragment : BaseDBFragment<FragmentBuildLordeVioMapBinding>(R.layout.fragment_build_route_book_map), MapReadyListener {


    /**
     * Stays null until OnMapReady. Every use goes through ?., so camera, overlay and enable calls
     * made before the map is ready do nothing.
     */
    private var mapAdapter: MapController2<Marker, Polyline>? = null
    /**
     * Built in initView around the new map controller; showMapTileChoose does nothing before that.
     */
    private var mapTileChooser: MapTileChooser2? = null

    /**
     * Every waypoint lookup, the selection index and the route data this class reads come from
     * this view model, fetched by viewModelWithScope under the given scope key.
     */
    val viewModel by viewModelWithScope<LordeVioEditViewModel>("SCOPE_EDIT_ROUTE_BOOK")

    /**
     * Read from the fragment arguments in initView; it decides both the painter used in OnMapReady
     * and the padding used in moveToRouteBounds.
     */
    var isStatic: Boolean = false

    /**
     * Returns null until the map is ready.
     */
    fun getCenterLocation(): IGeoPoint? {
        return mapAdapter?.centerPosition
    }

    /**
     * Holds the marker of the selected waypoint from the last edit-mode draw. onDragMap removes it
     * from the map when a drag starts, so the centre indicator takes its place; each redraw or
     * clear resets it.
     */
    private var routeMarker: Marker? = null

    //预览模式
    var isPreview = false

    //地图就绪回调
    var mapReadyCallBack = {}

    //Marker 落地时发射点的坐标和所在的下标
    val onMarkerLandingStateFlow = MutableSharedFlow<Pair<Int, LordeVioWayPoint>>()

    /**
     * Passed as text, as the second argument of requestGeoReversePoi in landingCurrentPoint.
     */
    val reversePoiSearchLimitDistance = 1000

    companion object {
        //地图上显示的样式
        fun getInstants(static: Boolean): LordeVioEditMapFragment {
            // Stores the static flag under the argument key that initView reads, so it survives
            // fragment re-creation. A fragment built without these arguments ends up with isStatic
            // false.
            val mapFragment = LordeVioEditMapFragment()
            val args = Bundle()
            args.putBoolean("EXTRA_ROUTE_BOOK_IS_STATIC", static)
            mapFragment.arguments = args
            return mapFragment
        }
    }

    /**
     * Only creates and attaches the map here. mapAdapter is set later, when the map calls
     * OnMapReady.
     */
    override fun initView(binding: FragmentBuildLordeVioMapBinding) {
        // The map starts at this fixed centre and zoom until a route is drawn or one of the move
        // methods is called.
        val mapController =
            MapFactory.newAMap(40.6974034, -74.1197638, false, false, 17f, 2, 0)

        // Set before the transaction is committed, so the ready callback cannot arrive before a
        // listener is in place.
        mapController.setOnMapReadyListener(this)

        //初始化地图
        val fragmentManager: FragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.map_container, mapController, "LordeVioMapFragment")
        // commitAllowingStateLoss does not throw if state was already saved. The map fragment is
        // added through childFragmentManager under the tag LordeVioMapFragment.
        transaction.commitAllowingStateLoss()

        //地图图层选择
        mapTileChooser = MapTileChooser2(mapController, 0, null)

        // Read after the map is attached, which is fine because nothing uses isStatic until
        // OnMapReady.
        isStatic = arguments?.getBoolean("EXTRA_ROUTE_BOOK_IS_STATIC") ?: false
    }

    /**
     * Runs once the embedded map is usable. It stores the controller, calls mapReadyCallBack, then
     * starts the LiveData observer and the drag listener, so any setup that needs the map belongs
     * in mapReadyCallBack.
     */
    override fun <MARKER : Any?, POLYLINE : Any?> OnMapReady(
        mapController: MapController2<MARKER, POLYLINE>?
    ) {

        // Unchecked cast to the concrete marker and polyline types used by every drawing and
        // overlay call in this class.
        mapAdapter = mapController as MapController2<Marker, Polyline>
        mapAdapter?.setCompassEnable(false)

        //地图就绪后回调
        mapReadyCallBack()

        //观察数据
        viewModel.lordeVioWrapperLiveData.observe(this, {
            // Static wins over preview, and preview wins over edit. Because drawLordeVioPreview
            // sets isPreview, later updates keep going to the preview painter until drawLordeVio
            // is called directly.
            if (isStatic) {
                drawLordeVioStatic(it)
            } else if (isPreview) {
                drawLordeVioPreview(it)
            } else {
                drawLordeVio(it)
            }
        })

        //地图事件监听
        mapAdapter?.setOnMapEventListener(object : MapEventListener<Marker, Polyline> {
            override fun onZoom(mapZoom: Float) {
            }

            // Handles every camera drag event and drives the centre indicator that the user moves
            // to reposition the selected waypoint.
            override fun onDragMap(mapController: MapController2<*, *>, mapStatusChange: Boolean) {

                //是否可以操作地图
                if (!moveFromUser) {
                    // While moveFromUser is false, events are swallowed. The first one with
                    // mapStatusChange set turns it back on and is swallowed too. For example,
                    // after moveToRouteBounds, drag events from the animation are ignored until a
                    // status-change event arrives; only the events after it are handled.
                    if (mapStatusChange) {
                        moveFromUser = true
                    }
                    return
                }

                // setEnable(false) stops drag handling here as well as in the map itself.
                if (!mapEnable) {
                    return
                }

                // Paired with onMapDragingCallBack(false) at the end of landingCurrentPoint.
                onMapDragingCallBack(true)

                // The indicator only appears when a waypoint is selected. z is raised so it draws
                // above the map container.
                if (viewModel.hasSelectedItem()) {
                    //显示标识
                    binding?.mapCenterIndicator?.visibility = View.VISIBLE
                    binding?.mapCenterIndicator?.z = 10f

                    // On a plain drag, the indicator shows the selected index in its init look,
                    // and the selected marker is removed so the waypoint is not shown twice.
                    if (!mapStatusChange) {
                        //拖动
                        binding?.mapCenterIndicator?.setUp(
                            wayPointNum = viewModel.currentSelectedIndex,
                            last = (viewModel.currentSelectedIndex == viewModel.getWayPoints().size - 1),
                            init = true,
                            preview = false
                        )
                        routeMarker?.remove()
                    }
                } else {
                    // With nothing selected, dragging just pans the map.
                    binding?.mapCenterIndicator?.visibility = View.GONE
                }
            }

            override fun onCameraChange(mapStatusChange: Boolean) {

            }

            override fun onMakerClick(marker: Marker) {

            }

            override fun onPolylineClick(polyline: Polyline) {

            }

            override fun onMapClick(mapController: MapController2<*, *>, iGeoPoint: IGeoPoint) {

            }

            override fun onMapLongClick(mapController: MapController2<*, *>, iGeoPoint: IGeoPoint) {

            }


        })

    }

    /**
     * Checked by onDragMap; change it through setEnable so the map controller stays in step.
     */
    var mapEnable: Boolean = true


    /**
     * Stores the flag and passes it to the map controller. Works before the map is ready too, but
     * then only the stored flag changes.
     */
    fun setEnable(enable: Boolean) {
        this.mapEnable = enable
        mapAdapter?.setEnable(mapEnable)
    }

    fun showMapTileChoose(anchor: View) {
        mapTileChooser?.show(anchor)
    }

    //起点已定位，且终点已定位或尚未设置时，两点之间才连线
    private fun canConnect(start: LordeVioWayPoint?, end: LordeVioWayPoint?): Boolean {
        // Null or search-failed at either end gives false. Otherwise the start must be located
        // (search success or my location), and the end must be located or still TYPE_INIT. For
        // example, start my-location with end TYPE_INIT gives true, while start TYPE_INIT with end
        // search-success gives false. Any other state also gives false.
        if (start != null && end != null) {
            if (start.state != LordeVioWayPointState.TYPE_POI_SEARCH_FAILED
                && end.state != LordeVioWayPointState.TYPE_POI_SEARCH_FAILED
            ) {
                val startReady = start.state == LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS
                        || start.state == LordeVioWayPointState.TYPE_INIT_MY_LOCATION
                val endReady = end.state == LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS
                        || end.state == LordeVioWayPointState.TYPE_INIT_MY_LOCATION
                val endInit = end.state == LordeVioWayPointState.TYPE_INIT
                if (startReady && endReady || startReady && endInit) {
                    return true
                }
            }
        }
        return false
    }

    //判断第 index 段路径两端的途经点是否可以连线
    private fun isPathSegmentValid(index: Int, size: Int): Boolean {
        // Segment 0 joins waypoints 0 and 1, a middle segment i joins waypoints i and i+1, and the
        // last segment joins waypoint index with the last waypoint.
        return try {
            if (index == 0) {
                canConnect(viewModel.getWayPoint(0), viewModel.getWayPoint(1))
            } else if (index == size - 1) {
                canConnect(viewModel.getWayPoint(index), viewModel.getLastWayPoint())
            } else {
                canConnect(viewModel.getWayPoint(index), viewModel.getWayPoint(index + 1))
            }
        } catch (e: Exception) {
            // Any exception while looking up the waypoints is logged, and the segment counts as
            // invalid, so drawLordeVio skips it instead of aborting.
            Log.w("LordeVioEditMapFragment", "Error checking path segment $index", e)
            false
        }
    }

    //地图就绪后，移动到指定位置
    fun moveToLatLng(iGeoPoint: IGeoPoint, moveFromUser: Boolean) {
        // Passing false makes onDragMap ignore the drag events caused by this move, as described
        // in onDragMap.
        this.moveFromUser = moveFromUser
        mapAdapter?.moveTo(iGeoPoint)
    }

    //地图就绪后，移动到指定位置
    fun zoomToLatLng(iGeoPoint: IGeoPoint, moveFromUser: Boolean) {
        this.moveFromUser = moveFromUser
        mapAdapter?.zoomTo(16f, iGeoPoint)
    }

    //地图就绪后，移动到我的位置
    fun moveToMyLocation(location: Location) {
        // Unlike the two methods above, this leaves moveFromUser unchanged, so the resulting
        // camera events are handled as if the user dragged.
        mapAdapter?.zoomTo(16f, location)
    }

    //清除路线
    fun clearRouteLines() {
        // Clears the same two overlays the painters use; a failure is only logged.
        try {
            //清除线路
            mapAdapter?.clearOverlay(1)

            //清除Marker
            mapAdapter?.clearOverlay(12)

            routeMarker = null
        } catch (e: Exception) {
            Log.w("LordeVioEditMapFragment", "Failed to clear route lines", e)
        }
    }

    //绘制路线
    open fun drawLordeVio(lordeVioWrapper: LordeVioEditWrapper) {
        // Edit-mode painter. It joins and draws only segments whose end waypoints pass canConnect,
        // and it hides waypoints that are still TYPE_INIT. Any exception stops the drawing,
        // leaving what was already drawn, and is printed.
        try {
            // Reset here because the observer never calls this while isPreview is true.
            isPreview = false
            //隐藏标识
            binding?.mapCenterIndicator?.visibility = View.GONE
            // Reset before the redraw; it is assigned again only if a selected waypoint gets a
            // marker below.
            routeMarker = null

            //清除所有线路
            mapAdapter?.clearOverlay(1)
            mapAdapter?.clearOverlay(12)

            //清除后开始画线
            if (lordeVioWrapper.direction != null && (lordeVioWrapper.direction as LordeVioDirection).paths.isNullOrEmpty().not()) {
                // Segment index follows waypoint order: segment i runs between waypoint i and the
                // next waypoint, as isPathSegmentValid checks.
                val paths = (lordeVioWrapper.direction as LordeVioDirection).paths

                Log.e("path-size", "paths.size ==" + paths.size)

                paths.forEachIndexed { index, pathInfo ->

                    Log.e("path-index", "index ==" + index)


                    //真实数据
                    val lines = arrayListOf<IGeoPoint>()


                    val pathPoints = pathInfo.points
                    if (pathPoints != null) {
                        lines.addAll(pathPoints)
                    }

                    // Computed whether or not the points are joined. Invalid segments and lines
                    // under 2 points are skipped below, so a path with no points is never drawn.
                    val segmentValid = isPathSegmentValid(index, paths.size)

                    //路径连接关系，补上首尾途经点
                    if (lines.size > 2) {
                        // Waypoints are added only to paths with more than 2 points. For example,
                        // a valid 2-point path is drawn as it is, while a 5-point first segment
                        // becomes 7 points with waypoints 0 and 1 at its ends.
                        if (segmentValid) {
                            if (index == 0) {
                                //第一条，起终点
                                val startPointInfo = viewModel.getWayPoint(0)?.convertIGeoPoint()
                                val endPointInfo = viewModel.getWayPoint(1)?.convertIGeoPoint()

                                startPointInfo?.let {
                                    lines.add(0, startPointInfo)
                                }

                                endPointInfo?.let {
                                    lines.add(endPointInfo)
                                }

                            } else if (index == paths.size - 1) {
                                //最后一条，终点和最后一个途经点
                                viewModel.getLastWayPoint()?.convertIGeoPoint()?.let {
                                    // The last segment only gets the final waypoint appended; its
                                    // start is not prepended here.
                                    lines.add(it)
                                }
                            } else {
                                //添加起点和终点
                                viewModel.getWayPoint(index)?.convertIGeoPoint()?.let {
                                    lines.add(0, it)
                                }

                                viewModel.getWayPoint(index + 1)?.convertIGeoPoint()?.let {
                                    lines.add(it)
                                }

                            }
                        }
                    }

                    //根据路径类型生成线路
                    if (!segmentValid || lines.size < 2) {
                        //只添加有有效的线
                        return@forEachIndexed
                    } else if (pathInfo.type == 0 || pathInfo.type == 2 || pathInfo.type == 3) {
                        // Types 0, 2 and 3 are drawn in common_red and any other type in
                        // empty_text_color, all into overlay 1 with width 10. The context check
                        // stops resources being read while the fragment is detached.
                        if (this.context != null) {
                            mapAdapter?.drawLine(
                                1,
                                lines,
                                ResourcesCompat.getColor(
                                    resources,
                                    R.color.common_red,
                                    null
                                ), false, 10
                            )
                        }
                    } else {
                        if (this.context != null) {
                            mapAdapter?.drawLine(
                                1,
                                lines,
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


            //draw waypoint
            lordeVioWrapper.wayPoints.forEachIndexed { index, point ->
                //画点
                val geoPoint = point

                //初始状态不需要画点
                if (point.state == LordeVioWayPointState.TYPE_INIT) {
                    // A route with only one waypoint that is still TYPE_INIT shows the centre
                    // indicator instead of a marker, so the user can place it by dragging.
                    if (lordeVioWrapper.wayPoints.size == 1) {
                        //恢复正常指针
                        binding?.mapCenterIndicator?.visibility = View.VISIBLE
                        binding?.mapCenterIndicator?.setUp(
                            wayPointNum = viewModel.currentSelectedIndex,
                            last = false,
                            init = true,
                            preview = false
                        )
                    }
                } else {
                    // The selected waypoint gets a larger indicator (36x54) than the others
                    // (16x24). Each waypoint gets its own indicator view here.
                    val indicator = if (point.selected) {
                        WayPointIndicator(requireContext()).apply {
                            setSize(36f, 54f)
                        }
                    } else {
                        WayPointIndicator(requireContext()).apply {
                            setSize(16f, 24f)
                        }
                    }

                    // last compares with the view model's waypoint count, not the wrapper's list
                    // size.
                    indicator.setUp(
                        wayPointNum = index,
                        last = (index == viewModel.getWayPoints().size - 1),
                        init = false,
                        visible = geoPoint.visible,
                        preview = false
                    )


                    //显示点
                    val marker = mapAdapter?.drawMarker(
                        12,
                        GeoPoint(1, geoPoint.latitude, geoPoint.longitude),
                        indicator.getRootView(),
                        0.5f,
                        1f
                    )

                    // Kept so that the next drag can remove this marker.
                    if (point.selected) {
                        routeMarker = marker
                    }
                }
            }
        } catch (e: Exception) {
            // Catches failures from any step above, such as requireContext on a detached fragment.
            e.printStackTrace()

        }
    }

    //绘制路线
    open fun drawLordeVioPreview(lordeVioWrapper: LordeVioEditWrapper) {
        // Preview painter. It joins every segment to its waypoints, draws every waypoint with the
        // end style on the last one, then fits the camera. While isPreview is true,
        // landingCurrentPoint does not emit.
        isPreview = true
        //隐藏标识
        binding?.mapCenterIndicator?.visibility = View.GONE
        routeMarker = null

        //清除所有线路
        mapAdapter?.clearOverlay(1)
        mapAdapter?.clearOverlay(12)

        //清除后开始画线
        if (lordeVioWrapper.direction != null && (lordeVioWrapper.direction as LordeVioDirection).paths.isNullOrEmpty().not()) {
            val paths = (lordeVioWrapper.direction as LordeVioDirection).paths

            // Unlike drawLordeVio, every segment here is joined to its waypoints and drawn,
            // whatever its point count or waypoint states.
            paths.forEachIndexed { index, pathInfo ->

                Log.e("path-index", "index ==" + index)

                //真实数据
                val lines = arrayListOf<IGeoPoint>()


                // Points are copied into a new list, so adding waypoints never changes the path's
                // own list.
                val pathPoints = pathInfo.points
                if (pathPoints != null) {
                    lines.addAll(pathPoints)
                }

                //路径连接关系，补上首尾途经点
                if (index == 0) {
                    //第一条，起终点
                    val startPointInfo = viewModel.getWayPoint(0)?.convertIGeoPoint()
                    val endPointInfo = viewModel.getWayPoint(1)?.convertIGeoPoint()

                    startPointInfo?.let {
                        lines.add(0, startPointInfo)
                    }

                    endPointInfo?.let {
                        lines.add(endPointInfo)
                    }

                } else if (index == paths.size - 1) {
                    //最后一条，终点和最后一个途经点
                    viewModel.getLastWayPoint()?.convertIGeoPoint()?.let {
                        // As in drawLordeVio, the last segment only gets the final waypoint
                        // appended.
                        lines.add(it)
                    }
                } else {
                    //添加起点和终点
                    viewModel.getWayPoint(index)?.convertIGeoPoint()?.let {
                        lines.add(0, it)
                    }

                    viewModel.getWayPoint(index + 1)?.convertIGeoPoint()?.let {
                        lines.add(it)
                    }

                }


                //根据路径类型生成线路
                if (pathInfo.type == 0 || pathInfo.type == 2 || pathInfo.type == 3) {
                    if (this.context != null) {
                        mapAdapter?.drawLine(
                            1,
                            lines,
                            ResourcesCompat.getColor(
                                resources,
                                R.color.common_red,
                                null
                            ), false, 10
                        )
                    }
                } else {
                    if (this.context != null) {
                        mapAdapter?.drawLine(
                            1,
                            lines,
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

        //画Marker
        val wayPoints = ArrayList(lordeVioWrapper.wayPoints)
        // One indicator view is set up again for each waypoint and passed to drawMarker each time.
        val indicator = WayPointIndicator(requireContext()).apply {
            setSize(16f, 23f)
        }
        // Iterates a copy of the wrapper's waypoint list taken just above; last and setEnd both
        // use that copy's lastIndex.
        wayPoints.forEachIndexed { index, point ->
            //画点
            val geoPoint = point

            indicator.setUp(
                wayPointNum = index,
                last = (index == wayPoints.lastIndex),
                init = false,
                visible = geoPoint.visible,
                preview = true
            )

            // Only the last waypoint gets the end style.
            if (index == wayPoints.lastIndex) {
                indicator.setEnd()
            }

            //显示点
            val marker = mapAdapter?.drawMarker(
                12,
                GeoPoint(1, geoPoint.latitude, geoPoint.longitude),
                indicator.getRootView(),
                0.5f,
                1f
            )


        }

        //延迟后缩放地图到路线范围
        runOnMainThreadDelay(200L) {
            // Deferred so that the overlays drawn above exist when moveToRouteBounds reads
            // overlays 1 and 12 back.
            moveToRouteBounds()
        }
    }

    //绘制路线
    open fun drawLordeVioStatic(lordeVioWrapper: LordeVioEditWrapper) {
        // Static painter. Like the preview painter it joins and draws every segment, but every
        // segment after the first, the last one included, gets waypoint index prepended and
        // waypoint index+1 appended.
        binding?.mapCenterIndicator?.visibility = View.GONE
        routeMarker = null

        //清除所有线路
        mapAdapter?.clearOverlay(1)
        mapAdapter?.clearOverlay(12)

        // Turns off drag handling in onDragMap until a status-change event arrives, so the camera
        // fit below is not taken for a user drag.
        moveFromUser = false

        //清除后开始画线
        if (lordeVioWrapper.direction != null && (lordeVioWrapper.direction as LordeVioDirection).paths.isNullOrEmpty().not()) {
            val paths = (lordeVioWrapper.direction as LordeVioDirection).paths

            paths.forEachIndexed { index, pathInfo ->

                Log.e("path-index", "index ==" + index)

                //真实数据
                val lines = arrayListOf<IGeoPoint>()
                val pathPoints = pathInfo.points
                if (pathPoints != null) {
                    lines.addAll(pathPoints)
                }

                //路径连接关系，补上首尾途经点
                if (index == 0) {
                    //第一条，起终点
                    val startPointInfo = viewModel.getWayPoint(0)?.convertIGeoPoint()
                    val endPointInfo = viewModel.getWayPoint(1)?.convertIGeoPoint()

                    startPointInfo?.let {
                        lines.add(0, startPointInfo)
                    }

                    endPointInfo?.let {
                        lines.add(endPointInfo)
                    }

                } else {
                    //添加起点和终点
                    val startPointInfo = viewModel.getWayPoint(index)?.convertIGeoPoint()
                    // For the last segment this looks up the waypoint after the last one; a null
                    // result is skipped by the let below.
                    val endPointInfo = viewModel.getWayPoint(index + 1)?.convertIGeoPoint()

                    startPointInfo?.let {
                        lines.add(0, it)
                    }

                    endPointInfo?.let {
                        lines.add(it)
                    }

                }


                //根据路径类型生成线路
                if (pathInfo.type == 0 || pathInfo.type == 2 || pathInfo.type == 3) {
                    if (this.context != null) {
                        mapAdapter?.drawLine(
                            1,
                            lines,
                            ResourcesCompat.getColor(
                                resources,
                                R.color.common_red,
                                null
                            ), false, 10
                        )
                    }
                } else {
                    if (this.context != null) {
                        mapAdapter?.drawLine(
                            1,
                            lines,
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


        //画Marker
        val indicator = WayPointIndicator(requireContext()).apply {
            // One indicator view is set up again for each waypoint, as in the preview painter.
            setSize(16f, 24f)
        }
        lordeVioWrapper.wayPoints.forEachIndexed { index, point ->
            //画点
            val geoPoint = point

            // last uses the view model's waypoint count, while setEnd below uses the wrapper's
            // list size.
            indicator.setUp(
                wayPointNum = index,
                last = (index == viewModel.getWayPoints().size - 1),
                init = false,
                visible = geoPoint.visible,
                preview = true
            )

            if (index == lordeVioWrapper.wayPoints.size - 1) {
                indicator.setEnd()
            }

            //显示点
            val marker = mapAdapter?.drawMarker(
                12,
                GeoPoint(1, geoPoint.latitude, geoPoint.longitude),
                indicator.getRootView(),
                0.5f,
                1f
            )


        }

        //延迟后缩放地图到路线范围
        runOnMainThreadDelay(200L) {
            // Same deferral as in the preview painter, so the camera is fitted to the overlays
            // just drawn.
            moveToRouteBounds()
        }
    }

    //挪动到中心点落地
    fun landingCurrentPoint() {
        //落地
        binding?.mapCenterIndicator?.setUp(
            wayPointNum = viewModel.currentSelectedIndex,
            last = (viewModel.currentSelectedIndex == viewModel.getWayPoints().size - 1),
            init = false,
            preview = false
        )

        // With no selected waypoint, only the indicator reset and the drag-end callback happen.
        val currentWayPoint = viewModel.currentSelectedWayPoint
        if (currentWayPoint != null) {
            //获取中心点坐标
            val geoPoint = mapAdapter?.centerPosition
            // The map centre is written straight into the selected waypoint. The reverse geocode
            // request gets it as "longitude,latitude", plus the limit distance as text.
            if (geoPoint != null) {
                currentWayPoint.latitude = geoPoint.latitude
                currentWayPoint.longitude = geoPoint.longitude

                //反地址解析
                viewModel.requestGeoReversePoi(
                    "${currentWayPoint.longitude},${currentWayPoint.latitude}",
                    "${reversePoiSearchLimitDistance}"
                )
            }

            //如果是第一个点，则标记为我的位置
            if (viewModel.currentSelectedIndex == 0) {
                // Set after the coordinates are written, and only for the first waypoint; other
                // waypoints keep their state.
                currentWayPoint.state = LordeVioWayPointState.TYPE_INIT_MY_LOCATION
            }

            //Marker 落地时发射点的坐标和所在的下标
            lifecycle.coroutineScope.launch {
                //不是预览模式，才发送
                if (!isPreview) {
                    // isPreview is read when the coroutine runs. MutableSharedFlow() has no replay
                    // or buffer, so emit suspends until each current collector has the value and
                    // is dropped when there are none; launching keeps that wait off this method.
                    onMarkerLandingStateFlow.emit(
                        Pair(viewModel.currentSelectedIndex, currentWayPoint)
                    )
                }
            }
        }

        // Ends the drag state that onDragMap started with onMapDragingCallBack(true).
        onMapDragingCallBack(false)
    }


    //设置地图拖动状态监听
    var onMapDragingCallBack = fun(_: Boolean) {}


    //拖动地图 - 中心点
    var moveFromUser = true


    /**
     * Polyline points decide how many points the route has, and marker positions are used only
     * when there are no lines. Exactly one point zooms to it at level 16. Any other count, zero
     * included, fits the camera to viewModel.getWayPoints(), taken as common coordinates, plus
     * viewModel.getPoints(), converted from earth to common.
     */
    fun moveToRouteBounds() {
        // Set first, so drag events caused by the camera move below are ignored, as described in
        // onDragMap.
        moveFromUser = false

        //移动地图
        val lines: List<LatLng> =
            mapAdapter?.getOverlay(1)?.filterIsInstance<Polyline>()
                ?.flatMap { it.points }.orEmpty()

        // Polyline points take priority. Marker positions are used only when overlay 1 has no
        // points, for example when a route has markers but no drawn segments.
        val points = if (lines.isEmpty()) {
            (mapAdapter?.getOverlay(12)
                ?.filterIsInstance<Marker>()?.map { it.position }).orEmpty()
        } else {
            lines
        }

        // One point zooms through zoomToLatLng with moveFromUser false. The bounds below come from
        // the view model's waypoints and points, not from the overlay points counted here.
        if (points.size == 1) {
            zoomToLatLng(GeoPoint.fromCommon(points.first().latitude, points.first().longitude), false)
        } else {

            // The two branches build the same point list; they differ only in the padding and
            // flags passed to animateToBound.
            if (isStatic) {
                //构建线路区域
                val latLngInfoArray = arrayListOf<IGeoPoint>()
                viewModel.getWayPoints().map {
                    GeoPoint.fromCommon(it.latitude, it.longitude)
                }.forEach {
                    latLngInfoArray.add(it)
                }

                viewModel.getPoints().map {
                    GeoPoint.fromEarth(it.latitude, it.longitude).toCommon()
                }.forEach {
                    latLngInfoArray.add(it)
                }

                // Static mode uses one padding of 50dp with the flag false.
                mapAdapter?.animateToBound(
                    latLngInfoArray,
                    DensityUtils.dp2px(50f),
                    false
                )
            } else {
                //构建线路区域
                val latLngInfoArray = arrayListOf<IGeoPoint>()
                viewModel.getWayPoints().map {
                    GeoPoint.fromCommon(it.latitude, it.longitude)
                }.forEach {
                    latLngInfoArray.add(it)
                }

                viewModel.getPoints().map {
                    GeoPoint.fromEarth(it.latitude, it.longitude).toCommon()
                }.forEach {
                    latLngInfoArray.add(it)
                }

                // Edit and preview use four paddings of 40, 80, 120 and 50 dp with the flag true
                // and a final 0.
                mapAdapter?.animateToBound(
                    latLngInfoArray,
                    DensityUtils.dp2px(40f),
                    DensityUtils.dp2px(80f),
                    DensityUtils.dp2px(120f),
                    DensityUtils.dp2px(50f),
                    true,
                    0
                )
            }
        }


    }

    /**
     * Only calls through to the base class.
     */
    override fun onResume() {
        super.onResume()

    }

}
