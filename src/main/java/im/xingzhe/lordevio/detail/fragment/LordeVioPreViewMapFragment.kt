/*
 * Shows a route preview on an AMap map. It draws the route line from altitude points, can
 * highlight one climb segment, and places waypoint markers, climb badge markers and a marker for a
 * selected point. initView adds the map as a child fragment, and OnMapReady stores the controller
 * and wires up info windows and marker clicks. drawLordeVio then redraws everything and calls
 * requestFocus to fit the camera, using the stored bottom padding. Each kind of overlay has its
 * own layer number, so it can be cleared on its own: 1 for the route, 5 for the selected point, 10
 * for slope badges and 12 for waypoints. Until the map is ready, mapController is null and every
 * drawing call does nothing.
 */
package im.xingzhe.lordevio.detail.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.databinding.FragmentLordeVioPreViewMapBinding
import im.xingzhe.databinding.LayoutLordeVioInfoWindowsBinding
import im.xingzhe.databinding.unit.KilometerMile
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.map.MapController2
import im.xingzhe.map.MapEventListener
import im.xingzhe.map.MapFactory
import im.xingzhe.map.MapReadyListener
import im.xingzhe.map.MapTileChooser2
import im.xingzhe.map.util.MapIconHelper
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.lordevio.bean.preview.ClimbX
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.lordevio.detail.view.slopeLayerPopup
import im.xingzhe.lordevio.util.MarkerUtils
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.DialogXUtils
import im.xingzhe.util.MapDrawUtils
import im.xingzhe.view.WayPointIndicator

import kotlinx.coroutines.launch

/**
 * Hosts the map and implements MapReadyListener, so the child map fragment created in initView
 * reports back to it through OnMapReady.
 */
class LordeVioPreViewMapFragment : BaseDBFragment<FragmentLordeVioPreViewMapBinding>(R.layout.fragment_route_book_pre_view_map), MapReadyListener {

    companion object {

        @JvmStatic
        fun newInstance() = LordeVioPreViewMapFragment()
    }



    private var mapController : MapController2<Marker,Polyline>? = null
    private var mapTileChooser: MapTileChooser2? = null
    /**
     * Holds the last polyline drawn, so requestFocus fits the camera to the highlighted climb
     * slice when there is one, or else to the whole route.
     */
    private var routeLine :Polyline? = null
    private var lordeVio : LordevioJsonData? =null
    /**
     * Remembered between calls, so a redraw by drawLordeVio reuses the bottom inset last given to
     * requestFocus or setPadding.
     */
    private var bottomPadding = 0


    private var bottomDialog : BottomDialog? = null



    /**
     * Runs in OnMapReady right after the controller is stored, so the host can begin drawing from
     * inside it.
     */
    var mapReadyCallBack: (() -> Unit) = {}
    /**
     * A marker's stored int is the waypoint index attached by setObject in drawLordeVio. The value
     * -1 or missing route data gives null, and the map receives no custom view.
     */
    private fun createInfoWindow(marker: Marker): View? {
        val pos = MarkerUtils.getMakerValueInt(marker)
        if(pos == -1) return null
        if(lordeVio != null){
            val viewBinding =
                LayoutLordeVioInfoWindowsBinding.inflate(LayoutInflater.from(requireContext()), null, false)
            lordeVio?.waypoints?.getOrNull(pos)?.apply {
                // The distance is divided by 1000 before KilometerMile parses it, so 2500 becomes
                // "2.5".
                val distance = KilometerMile((this.distance?.div(1000)).toString())
                viewBinding.tvDistance.text =
                    distance.getValueBy("m").toString() + distance.getUnitString("m")
                val titleAndDesc = getWaypointTitleAndDesc(pos)
                viewBinding.tvTitle.text = titleAndDesc.first
                viewBinding.tvDesc.text = titleAndDesc.second
            }
            return viewBinding.root
        }
        return null
    }

    private var climbs: List<ClimbX> = emptyList()

    /**
     * Receives only markers that carry an attached object; clicks on other markers return early in
     * onMakerClick.
     */
    var onMarkerClickCallBack: ((marker: Marker) -> Unit) = {}

    private fun dismissBottomDialog() {
        bottomDialog?.dismiss()
    }

    /**
     * Creates the AMap fragment at a fixed start position with zoom 17 and puts it into
     * map_container. commitAllowingStateLoss lets the transaction run even after the state has
     * been saved.
     */
    override fun initView(binding: FragmentLordeVioPreViewMapBinding) {
        val tag = "LordeVioMapFragment"
        val fragment = MapFactory.newAMap(
            40.6974034, -74.1197638,  // 纽约
            false, false, 17f, 1, 0
        )
        fragment.setOnMapReadyListener(this)
        childFragmentManager.beginTransaction().replace(R.id.map_container, fragment, tag)
            .commitAllowingStateLoss()
        // The chooser is bound to the same map fragment and is used later by showMapTileChoose.
        mapTileChooser = MapTileChooser2(fragment, 0, null)
    }

    /**
     * These pixel paddings are computed once and shared by animateToBound and the logo margin in
     * requestFocus.
     */
    private val leftPadding = DensityUtils.dp2px(30f)
    private val topPadding = DensityUtils.dp2px(45f)
    private val rightPadding = DensityUtils.dp2px(70f)


    @SuppressLint("SetTextI18n")
    override fun <MARKER,POLYLINE> OnMapReady(controller: MapController2<MARKER,POLYLINE>?) {
        // MapFactory.newAMap created the map, so the generic types are cast to AMap's Marker and
        // Polyline.
        mapController = controller as MapController2<Marker, Polyline>
        // The host callback runs before the compass, location mode and info window adapter are set
        // up.
        mapReadyCallBack.invoke()
        mapController?.setCompassEnable(false)
        mapController?.changeLocationMode(1)
        mapController?.setCustomInfoWindowAdapter { marker -> createInfoWindow(marker) }

        controller.setOnMapEventListener(object : MapEventListener<MARKER,POLYLINE> {
            override fun onDragMap(map: MapController2<*, *>?, dragging: Boolean) {

            }

            override fun onCameraChange(changed: Boolean) {

            }

            override fun onZoom(zoom: Float) {

            }

            override fun onMakerClick(marker: MARKER) {
                (marker as Marker).getObject() ?: return
                onMarkerClickCallBack.invoke(marker)
            }

            override fun onPolylineClick(polyline: POLYLINE) {
            }

            override fun onMapClick(map: MapController2<*, *>?, point: IGeoPoint?) {
            }

            override fun onMapLongClick(map: MapController2<*, *>?, point: IGeoPoint?) {

            }
        })
    }

    /**
     * Removes only layer 5, which holds the marker from drawSelectPoint.
     */
    fun dissMissSelectPoint(){

        mapController?.clearOverlay(5)
    }
    /**
     * Layers 1 and 12 are cleared at once, but the redraw runs in a lifecycle coroutine. With a
     * climb given, the full route is drawn grey and then the slice is drawn red over it on the
     * same layer; without one, the full route is drawn red.
     */
    fun drawLordeVio(lordeVio : LordevioJsonData,altitudePoints: List<LordeVioAltitudePoint>,routePoint : ClimbX?,climbs: List<ClimbX>?){
        this.lordeVio = lordeVio
        // 清空原有的overlay
        mapController?.clearOverlay(1)
        mapController?.clearOverlay(12)
        lifecycleScope.launch {
            // The fragment may have been detached by the time the coroutine runs, and
            // requireContext below would then throw.
            if (!isAdded) return@launch

            // 绘制线路
            val latLngs = altitudePoints.map { GeoPoint(0, it.latitude, it.longitude) }
            if (latLngs.isNotEmpty()&&context!=null) {
                routeLine = mapController?.drawLine(
                    1, latLngs,
                    if (routePoint == null) ResourcesCompat.getColor(resources, R.color.common_red, null)
                    else ResourcesCompat.getColor(resources, R.color.grey_999999, null),
                    routePoint == null,
                    0
                )
            }
            // hasValidRange guards the !! on the indices. The slice is inclusive, so start 10 and
            // end 20 give 11 points.
            routePoint?.takeIf { MapIconHelper.hasValidRange(it, altitudePoints.size) }?.let { climb ->
                val slicedLatLngs = altitudePoints.slice(
                    climb.start_index!!..climb.end_index!!
                ).map { GeoPoint(0, it.latitude, it.longitude) }

                if (context != null) {
                    routeLine = mapController?.drawLine(
                        1,
                        slicedLatLngs,
                        ResourcesCompat.getColor(resources, R.color.common_red, null),
                        true,
                        11,
                    )
                }
            }
            // Kept in a field so that drawSlopeMarkers can redraw the badges later, when the layer
            // toggle in showMapTileChoose calls it.
            this@LordeVioPreViewMapFragment.climbs = climbs ?: emptyList()
            drawSlopeMarkers()
            //绘制waypoint
            val pointIndicator = WayPointIndicator(requireContext())
            pointIndicator.setSize(16F, 23F)
            lordeVio.waypoints?.apply {
                forEachIndexed { index, waypoint ->
                    if(waypoint.hidden == true) return@forEachIndexed
                    pointIndicator.setUp(
                        index,
                        index == size - 1,
                        false,
                        waypoint.hidden != true,
                        true
                    )

                    if (index == size - 1) {
                        pointIndicator.setEnd()
                    }
                    // The first coordinate entry is used as latitude and the second as longitude.
                    if (waypoint.coordinate == null || waypoint.coordinate!!.getOrNull(0) == null || waypoint.coordinate!!.getOrNull(1) == null) return@forEachIndexed
                    val title = getWaypointTitleAndDesc(index)
                    // setObject(index) links the marker to its waypoint, for createInfoWindow and
                    // for the click filter in onMakerClick.
                    mapController?.drawMarker(
                        12,
                        GeoPoint(
                            0,
                            waypoint.coordinate!!.getOrNull(0)!!,
                            waypoint.coordinate!!.getOrNull(1)!!
                        ),
                        pointIndicator.rootView,
                        title.first,
                        title.second,
                        0.5f,
                        0.9f, 10
                    )?.setObject(index)
                }
            }
            // Fits the camera to the routeLine just drawn, using the saved bottom padding.
            requestFocus(bottomPadding)
        }




    }
    @SuppressLint("SetTextI18n")
    fun drawSelectPoint(point : LordeVioAltitudePoint){
        val view = layoutInflater
            .inflate(R.layout.layout_lordevio_preview_indicator_point, null)
        val txt_altitude = view.findViewById<TextView>(R.id.txt_altitude)
        val txt_distance = view.findViewById<TextView>(R.id.txt_distance)


        txt_altitude.text = getString(R.string.map_tool_altitude_info , point.altitude.toInt().toString() + " m")
        val distanceKm = point.distance / 1000.0
        val distanceKmStr = String.format("%.1f", distanceKm) + " km"
        txt_distance.text =  getString(R.string.map_tool_distance_info ,distanceKmStr)

        mapController?.clearOverlay(5)
        mapController?.drawMarker(5, GeoPoint(0, point.latitude, point.longitude), view, 0.5f, 0.9f, 10)
    }

    fun getWaypointTitleAndDesc(pos : Int) : Pair<String,String>{
        return Pair(getWaypointName(pos),lordeVio?.waypoints?.getOrNull(pos)?.description?:"")
    }


    /**
     * The branches are checked in order, so index 0 is always the start, even in a one-item list.
     * With no waypoints, lastIndex is null and the range is empty, so the index falls to else.
     */
    private fun getWaypointName(index: Int): String {
        return when (index) {
            0 -> {
                val item = lordeVio?.waypoints?.getOrNull(index) ?: return ""
                if (item.name.isNullOrEmpty()) BaseApplication.get().getString(R.string.st_start_point) else item.name!!
            }

            lordeVio?.waypoints?.lastIndex -> {
                val item = lordeVio?.waypoints?.getOrNull(index) ?: return ""
                if (item.name.isNullOrEmpty()) BaseApplication.get().getString(R.string.st_stop_point) else item.name!!
            }

            in 0 until (lordeVio?.waypoints?.lastIndex ?: -1) -> {
                val item = lordeVio?.waypoints?.getOrNull(index) ?: return ""
                val passByPoint = BaseApplication.get().getString(R.string.st_pass_by_point)
                if (item.name.isNullOrEmpty()) passByPoint + index else item.name!!
            }

            else -> {
                Log.e("index", "wrong index ==$index")
                ""
            }
        }
    }

    /**
     * The dialog is dismissed and released before the view goes away, so it does not outlive the
     * view.
     */
    override fun onDestroyView() {
        bottomDialog?.dismiss()
        bottomDialog = null
        super.onDestroyView()
    }

    /**
     * Sets the logo margin to bottom minus leftPadding plus 10dp. For example, a bottom of 300 px
     * with leftPadding 60 px and 10dp equal to 20 px gives 260 px.
     */
    fun requestFocus(bottom: Int) {
        Log.e("bottom","bottom == "+bottom)
        bottomPadding = bottom

        // Before a route has been drawn this only records the padding. drawLordeVio applies it
        // later.
        routeLine?.apply {
            mapController?.animateToBound(points,leftPadding, topPadding, rightPadding, bottom,true)
        }
        mapController?.setLogoMargin(DensityUtils.dp2px(10f), bottom - leftPadding + DensityUtils.dp2px(10f))

    }


    /**
     * Map padding: left, top, right, bottom.
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Stored so the next requestFocus from drawLordeVio uses the same bottom inset.
        bottomPadding = bottom
        // Applied to the map at once; the stored bottom value takes effect on the next fit.
        mapController?.setPadding(left, top, right, bottom)
    }

    /**
     * Builds a new indicator each time, 36×54 when selected and 16×24 otherwise. It renders the
     * indicator to a bitmap and swaps the marker's icon in place. The cast relies on convertView
     * returning a BitmapDrawable.
     */
    fun setWaypointSelect(marker: Marker, isSelect: Boolean, pos: Int) {
        val indicator = if (isSelect) {
            val pointIndicator = WayPointIndicator(requireContext())
            pointIndicator.setSize(36F, 54F)
            pointIndicator
        } else {
            val defaultPointIndicator = WayPointIndicator(requireContext())
            defaultPointIndicator.setSize(16F, 24F)
            defaultPointIndicator
        }
        lordeVio?.waypoints?.apply {
            indicator.setUp(
                pos,
                pos == size - 1,
                false,
                true,
                !isSelect
            )
            if (pos == size - 1) {
                indicator.setEnd()
            }
        }
        val draw = MapDrawUtils.convertView(indicator.rootView)
        marker.setIcon(BitmapDescriptorFactory.fromBitmap((draw as BitmapDrawable).bitmap))
    }

    fun showMapTileChoose() {
        val act = activity ?: return
        val chooser = mapTileChooser ?: return
        // Does nothing while a dialog is already showing, so only one is open at a time.
        if (bottomDialog != null && bottomDialog?.isShow == true) {
            return
        }
        // The popup combines the tile chooser, which closes the dialog through its callback, with
        // a slope toggle stored under "slope_markers". Changing the toggle redraws the badges.
        bottomDialog = DialogXUtils.showBottomFullCustomDialog(
            object : OnBindView<BottomDialog>(
                slopeLayerPopup(
                    chooser.createChooserView(act) { dismissBottomDialog() }!!,
                    act.getSharedPreferences("route_slope_map_layers", Context.MODE_PRIVATE),
                    "slope_markers",
                ) { drawSlopeMarkers() }
            ) {
                override fun onBind(dialog: BottomDialog, view: View) {
                }
            },
            act,
            false,
            0f,
            android.R.color.white
        )
    }

    private fun drawSlopeMarkers() {
        // Layer 10 is cleared before the toggle check, so turning the toggle off removes existing
        // badges. The toggle is on by default.
        mapController?.clearOverlay(10)
        val prefs = requireContext().getSharedPreferences("route_slope_map_layers", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("slope_markers", true) || climbs.isEmpty()) return
        val isPro = App.getContext().isPro
        climbs.filterNotNull().forEach { climb ->
            val icon = MapIconHelper.badge(climb.category, false, isPro)
            val latitude = climb.end_latitude
            val longitude = climb.end_longitude
            // An icon of 0 means no badge for that category. The end coordinates must be finite
            // and within valid latitude and longitude ranges.
            if (
                icon != 0 &&
                latitude?.isFinite() == true &&
                longitude?.isFinite() == true &&
                (-90.0..90.0).contains(latitude) &&
                (-180.0..180.0).contains(longitude)
            ) {
                // An anchor of 0.5 and 1 puts the bottom centre of the badge at the end of the
                // climb.
                mapController?.drawMarker(
                    10,
                    GeoPoint(0, latitude, longitude),
                    MapIconHelper.routeMarker(requireContext(), icon),
                    0.5f,
                    1f,
                )
            }
        }
    }

}
