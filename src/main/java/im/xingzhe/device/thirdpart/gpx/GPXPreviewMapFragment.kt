/*
 * Previews a GPX route on an AMap map child fragment, drawing every track line and waypoint marker
 * into overlay layer 1 and then fitting the camera to the drawn lines. initView adds the map
 * fragment with this fragment as its ready listener. onViewReady stores the map, runs
 * mapReadyCallBack and starts observing the view model's gpx, and onResume redraws its current
 * value. drawGPX clears layer 1 before drawing, so repeated draws replace the old route instead of
 * stacking on it. moveToRouteBounds reads the polylines back from layer 1 to find the area to
 * show.
 */
package im.xingzhe.device.thirdpart.gpx

import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import im.xingzhe.R
import im.xingzhe.databinding.FragmentGpxMapPreviewBinding
import im.xingzhe.fragment.BaseMapFragment
import im.xingzhe.fragment.amap.AMapMapFragment
import im.xingzhe.lib.kt.model.geo.GeoBounds
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.MapDrawUtils
import im.xingzhe.view.WayPointIndicator
import io.ticofab.androidgpxparser.parser.domain.Gpx

const val EXTRA_GPX_MAP_IS_STATIC = "EXTRA_GPX_MAP_IS_STATIC"

class GPXPreviewMapFragment :
    BaseDBFragment<FragmentGpxMapPreviewBinding>(R.layout.fragment_gpx_map_preview),
    BaseMapFragment.ViewReadyListener {

    val viewModel by viewModelWithScope<GPXImportViewModel>("SCOPE_GPX_IMPORT")
    var aMapFragment: BaseMapFragment? = null
    /**
     * Invoked once in onViewReady after aMapFragment is set, so it must be assigned before the map
     * reports ready.
     */
    var mapReadyCallBack: () -> Unit = {}
    private var selectedMarker: Marker? = null
    var mapEnable: Boolean = true
    /**
     * Set to false by drawGPX and moveToRouteBounds because their camera moves are not started by
     * the user.
     */
    var moveFromUser: Boolean = true

    companion object {
        fun getInstants() = GPXPreviewMapFragment()
    }

    /**
     * The map starts centred on the given coordinates at zoom 16. commitAllowingStateLoss lets the
     * commit go ahead even after the state has been saved.
     */
    override fun initView(binding: FragmentGpxMapPreviewBinding) {
        //地图
        childFragmentManager
            .beginTransaction()
            .replace(
                R.id.map_container,
                AMapMapFragment.newInstance(
                    40.6974034,
                    -74.1197638,
                    false,
                    16f,
                    1,
                    0
                ).apply {
                    this.initListener = this@GPXPreviewMapFragment
                },
                "GPXPreviewMapFragment"
            )
            .commitAllowingStateLoss()

    }

    override fun onResume() {
        super.onResume()
        // Until onViewReady has run, aMapFragment is null and the draw calls inside drawGPX do
        // nothing.
        viewModel.getGpx().value?.apply {
            drawGPX(this)
        }
    }

    override fun onViewReady(aMapFragment: BaseMapFragment?) {
        // Ignores a ready callback that arrives after this fragment was detached or its view
        // destroyed.
        if (isAdded && view != null) {
            this.aMapFragment = aMapFragment
            mapReadyCallBack.invoke()
            viewModel.getGpx().observe(this) { drawGPX(it!!) }
        }
    }

    fun moveToLatLng(iGeoPoint: IGeoPoint, moveFromUser: Boolean) {
        this.moveFromUser = moveFromUser
        aMapFragment?.moveTo(iGeoPoint.latitude, iGeoPoint.longitude)
    }

    fun zomeToLatLng(iGeoPoint: IGeoPoint, moveFromUser: Boolean) {
        this.moveFromUser = moveFromUser
        aMapFragment?.moveTo(iGeoPoint.latitude, iGeoPoint.longitude)
    }

    fun moveToRouteBounds() {
        moveFromUser = false
        // Only Polyline overlays are used, so waypoint markers do not affect the bounds.
        val overlays = aMapFragment?.getOverlay(1)
        val latLngList = if (aMapFragment != null && overlays != null) {
            overlays.filterIsInstance<Polyline>().flatMap { it.points }
        } else emptyList()
        if (latLngList.isNotEmpty()) {
            // With a single point no bounds can be built, so the camera just centres on it.
            if (latLngList.size == 1) {
                val geoPoint = GeoPoint.fromCommon(latLngList[0].latitude, latLngList[0].longitude)
                zomeToLatLng(geoPoint, false)
            } else {
                val boundsBuilder = GeoBounds.Builder()
                latLngList.forEach {
                    boundsBuilder.include(it.latitude, it.longitude)
                }
                // For example, two points at (30, 120) and (31, 121) give bounds spanning that
                // one-degree box.
                aMapFragment?.displayBound(boundsBuilder.build(1))
            }
        }
    }

    fun drawGPX(gpx: Gpx) {
        binding?.apply {
            // The centre crosshair is hidden while a drawn route is shown.
            mapCenterIndicator?.visibility = View.GONE
        }
        //旧数据
        selectedMarker = null
        aMapFragment?.clearOverlay(1)
        moveFromUser = false

        // One indicator view is reused for every marker. Each drawMarker converts its state at
        // that moment, so setUp or setEnd must run first.
        val indicator = WayPointIndicator(requireContext()).apply {
            setSize(16f, 23f)
        }
        val lines = gpx.getPoints()
        if (lines.isNotEmpty()) {
            // Each element of the point lists is drawn as a separate red line in layer 1.
            lines.forEach { points ->
                aMapFragment?.drawLine(
                    1,
                    points,
                    ResourcesCompat.getColor(
                        resources,
                        R.color.common_red,
                        null
                    ),
                    true
                )
            }
        }
        // With three waypoints, index 0 gets the start style, index 1 gets setUp(1) and index 2
        // gets the end style. A single waypoint is both first and last, so it gets two markers at
        // the same spot.
        gpx.wayPoints.forEachIndexed { index, waypoint ->
            if (index == 0) {
                indicator.setUp(0, false, true, true)
                aMapFragment?.drawMarker(
                    1,
                    GeoPoint(0, waypoint.latitude.toDouble(), waypoint.longitude.toDouble()),
                    MapDrawUtils.convertView(indicator.rootView),
                    null,
                    0.5f,
                    1f
                )
            }
            if (index == gpx.wayPoints.size - 1) {
                indicator.setEnd()
                aMapFragment?.drawMarker(
                    1,
                    GeoPoint(0, waypoint.latitude.toDouble(), waypoint.longitude.toDouble()),
                    MapDrawUtils.convertView(indicator.rootView),
                    null,
                    0.5f,
                    1f
                )
            }
            if (index != 0 && index != gpx.wayPoints.size - 1) {
                indicator.setUp(index, false, true, true)
                aMapFragment?.drawMarker(
                    1,
                    GeoPoint(0, waypoint.latitude.toDouble(), waypoint.longitude.toDouble()),
                    MapDrawUtils.convertView(indicator.rootView),
                    null,
                    0.5f,
                    1f
                )
            }
        }

        // Runs after the lines are drawn because the bounds come from the polylines now in layer
        // 1.
        moveToRouteBounds()
    }
}
