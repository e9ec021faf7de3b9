/*
 * Shows one stored route on a map, with its title, distance, server id and owner, an altitude
 * chart with slope markers, and distance or altitude measuring on map clicks. onCreate binds views
 * and builds the map fragments and tool box; each onResume checks the location permission and,
 * once it is granted, initMap creates a presenter that calls back onLoadRoute,
 * onLoadAltitudePoints and onLoadSlopes. The route line is drawn by whichever arrives second of
 * onLoadRoute and OnMapReady, since drawing needs both dorrorix and mapAdapter. The flags
 * altitudeOpen, distanceOpen and altitudeChartOpen, plus markerInfoView's visibility, decide what
 * map clicks and the back key do.
 */
package im.xingzhe.activity.map

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.model.LatLng
import com.github.mikephil.charting.charts.LineChart
import com.huawei.hms.maps.model.Polyline

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.BaseActivity
import im.xingzhe.activity.DorrorixEditActivity
import im.xingzhe.activity.route.OnAltitudeSelectedListener
import im.xingzhe.activity.route.RouteAltitudeChartHelper
import im.xingzhe.activity.route.RouteChartActivity
import im.xingzhe.fragment.BaiduMapFragment
import im.xingzhe.fragment.BaseMapFragment
import im.xingzhe.fragment.OsmMapFragment
import im.xingzhe.manager.SharedManager
import im.xingzhe.map.IMapAdapter
import im.xingzhe.map.MapFragmentFactory
import im.xingzhe.map.MapTileChooser
import im.xingzhe.map.OnMapReadyListener
import im.xingzhe.map.util.LordevioDrawUtil
import im.xingzhe.model.data.IBasePOI
import im.xingzhe.model.database.Dorrorix
import im.xingzhe.model.database.DorrorixPoint
import im.xingzhe.model.database.RouteSlope
import im.xingzhe.model.map.GeoPoint
import im.xingzhe.mvp.presetner.RouteDetailPresenterImpl
import im.xingzhe.mvp.presetner.i.IRouteDetailPresenter
import im.xingzhe.mvp.view.i.IRouteDetailView
import im.xingzhe.util.BiCiCoorConverter
import im.xingzhe.util.CommonUtil
import im.xingzhe.util.DensityUtil
import im.xingzhe.util.Log
import im.xingzhe.util.MapUtil
import im.xingzhe.util.RxPermissionUtil
import im.xingzhe.util.UserAvatarUtil
import im.xingzhe.util.map.MapConfigs
import im.xingzhe.util.map.MapTileChooseUtils
import im.xingzhe.util.map.MapToolBox
import im.xingzhe.util.ui.AnimationUtil
import im.xingzhe.view.BiciAlertDialogBuilder
import im.xingzhe.view.MarkerInfoView

/**
 * Acts as the route detail view for the presenter, the click listener for its own buttons, the
 * MapDrawSupport handed to MapViewUtil, and the map-ready listener of the fragment placed in
 * map_container.
 */
class RouteDetailHuaweiMapActivity : BaseActivity(), IRouteDetailView, View.OnClickListener, MapDrawSupport,
    OnMapReadyListener {

    companion object{
        private val TAG = "RouteDetailMapActivity"
    }
    private var contentView: RelativeLayout? = null
    private var zoomIn: ImageButton? = null
    private var zoomOut: ImageButton? = null

    // map
    private var mapFragment: BaseMapFragment? = null
    /**
     * Read before redrawing in onActivityResult; nothing in this class assigns it.
     */
    private var isMapReady: Boolean = false

    // 选择百度底图
    private var mapChangeBtn: TextView? = null
    private var mapTileChooser: MapTileChooseUtils? = null
    private var initListener: BaseMapFragment.InitListener? = null

    // 更多工具
    private var toolBoxBtn: TextView? = null
    private var mapToolBox: MapToolBox? = null
    private var altitudeOpen: Boolean = false
    private var distanceOpen: Boolean = false
    private var measureInfoPanel: View? = null
    private var measureInfoText: TextView? = null
    private var quitMeasureLayout: View? = null
    /**
     * With mapCreateTime, brackets one route draw so the time_last label can show the milliseconds
     * it took.
     */
    private var afterDrawLineTime: Long = 0
    private var mapCreateTime: Long = 0

    // Marker Info
    private var markerInfoView: MarkerInfoView? = null

    // altitude chart
    private var altitudeChartIcon: TextView? = null
    /**
     * True while the altitude chart panel is considered shown; map clicks, POI marker clicks and
     * the back key close the chart first when it is set.
     */
    private var altitudeChartOpen: Boolean = false
    private var chartHelper: RouteAltitudeChartHelper? = null
    private var altitudeLayout: ViewGroup? = null

    // ui
    private var titleContainer: View? = null
    private var dorrorixTitleView: TextView? = null
    private var distanceView: TextView? = null
    private var idView: TextView? = null
    private var usernameView: TextView? = null
    private var dorrorixIcon: ImageView? = null

    // data
    private var dorrorix: Dorrorix? = null

    // menu
    private var editMenu: MenuItem? = null

    // presenter
    private var routeDetailPresenter: IRouteDetailPresenter? = null

    private var currentFocusPolyline: Polyline? = null
    private var chartDetailView: TextView? = null
    /**
     * Running total and last point of the current distance measurement, reset together when
     * measuring stops or map data is reset.
     */
    private var disSum: Double = 0.0
    // 保存之前的距离计算点
    private var lastDisPoint: LatLng? = null
    // 海拔图只加载一次
    private var isDrawSlope: Boolean = false
    /**
     * Set only by OnMapReady; a non-null value is what lets onLoadRoute draw immediately instead
     * of waiting for the map.
     */
    private var mapAdapter: IMapAdapter<*, *>? = null
    /**
     * Typed Any? because the marker object comes from whichever map implementation drew it; kept
     * so the previous altitude marker can be removed before a new one is drawn.
     */
    private var altitudeMarker: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // bindView must run before the listener calls below, because every view field stays null
        // until it fills them.
        setContentView(R.layout.activity_route_detail_multi_map)
        bindView(window.decorView)

        setupActionBar(true)

        zoomIn!!.setOnClickListener(this)
        zoomOut!!.setOnClickListener(this)
        chartDetailView!!.setOnClickListener(this)

        initView()
    }

    private fun initView() {
        setTitle(R.string.dorrorix_info_title)
        // The layout's zoomView is hidden here, yet the zoomIn and zoomOut buttons still get click
        // and zoom-state handling.
        findViewById<View>(R.id.zoomView).visibility = View.GONE

        //先用纽约的坐标
        var mapFragment = MapFragmentFactory
            .newMap(40.6974034, -74.1197638,
                false, false, 1f, 1, 0)
        // This factory-built fragment is the one put into map_container, so it is the source of
        // the OnMapReady callback and of mapAdapter.
        mapFragment.setOnMapReadyListener(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.map_container, mapFragment, "LordeVioMapFragment").commitAllowingStateLoss()


        // 地图初始化
        if (SharedManager.getInstance().getInt("map_choose_type_", 1) == 1) {
            val latLng = BiCiCoorConverter
                .earth2Baidu(MapConfigs.getNotNullLastLocation())
            this.mapFragment = BaiduMapFragment
                .newInstance(latLng!!.latitude, latLng.longitude,
                    false, 17f, 1, 0)
        } else {
            val latLng = BiCiCoorConverter
                .earth2Common(MapConfigs.getNotNullLastLocation())
            this.mapFragment = OsmMapFragment
                .newInstance(latLng!!.latitude, latLng.longitude,
                    false, 15, 1, 0)
        }
        mapTileChooserNew = MapTileChooser(this.mapFragment, 0, null)
        // Must follow the assignment of this.mapFragment, since initMapListener returns early when
        // it is null.
        initMapListener()

        mapToolBox = MapToolBox(toolBoxBtn, contentView, object : MapToolBox.ToolClickListener{
            override fun onAltitudeClick() {
                measureAltitude()
            }

            override fun onDistanceClick() {
                measureDistance()
            }

            override fun onSosClick() {
            }
        })
        // The SOS tool is hidden, which is why onSosClick can stay empty.
        mapToolBox!!.setShowSos(false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the screen with permission granted calls initMap
        // again.
        checkLocationPermission()
    }

    private fun initMap() {
        // The route id comes from the launching intent; -1 is passed on when the extra is missing.
        val id = intent.getLongExtra("dorrorix_id", -1L)
        // initMap can run many times, so the previous presenter is destroyed before being
        // replaced, leaving only one loading at a time.
        routeDetailPresenter?.destroy()
        routeDetailPresenter = RouteDetailPresenterImpl(this)
        routeDetailPresenter!!.loadRoute(id)

        // A new chart helper is also built on each call; its listener puts a single labelled
        // altitude marker at the selected chart point and centres the map there.
        chartHelper = RouteAltitudeChartHelper(altitudeChart, false, 4,  object : OnAltitudeSelectedListener {
            override fun onAltitudeSelected(altitudePoint: DorrorixPoint) {
                val latLng = BiCiCoorConverter.earth2Common(LatLng(altitudePoint.latitude, altitudePoint.longitude))
                val view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.map_sport_altitude_info, null)
                val text_info = view.findViewById<TextView>(R.id.altitudeMarkerText)
                text_info.text = MapUtil.formatAltitude(altitudePoint.altitude)

                // Removing the old marker first keeps at most one altitude marker on the map.
                if (getAltitudeMarker() != null) {
                    mapFragment!!.removeOverlay(getAltitudeMarker(), 0)
                }
                // The anchor arguments place the inflated label view relative to the point; the
                // returned overlay is kept so it can be removed later.
                val overlay = mapFragment!!.drawMarker(0, GeoPoint.fromCommon(latLng.latitude, latLng.longitude), view, 0.5f, 0.907f)
                setAltitudeMarker(overlay)
                switchMapLocationMode(1)
                mapFragment!!.moveTo(latLng!!.latitude, latLng.longitude)
            }
        })
    }

    private fun checkLocationPermission() {
        val util = RxPermissionUtil.getInstance()
        if (util.checkPermission(this, RxPermissionUtil.getLocationStoragePermission())) {
            initMap()
        } else {
            showLocationPermissionDialog()
        }
    }

    private fun showLocationPermissionDialog() {
        BiciAlertDialogBuilder(this)
            .setTitle(getString(R.string.permission_request_permission_tips))
            .setMessage(resources.getString(R.string.permission_dorrorix_need_location))
            .setCancelable(true)
            .setPositiveButton(R.string.dialog_btn_ok, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    requestLocationPermission()
                }
            })
            .setNegativeButton(R.string.skip, object : DialogInterface.OnClickListener {
                // Skipping just dismisses the dialog; the route is not loaded until a later resume
                // finds the permission granted.
                override fun onClick(dialog: DialogInterface, which: Int) {

                }
            }).create().show()
    }

    private fun requestLocationPermission() {
        RxPermissionUtil.getInstance()
            .setPermissions(*RxPermissionUtil.getLocationStoragePermission())
            .permissionRequestEachCombined(this,
                object : RxPermissionUtil.PermissionCallBack {
                    override fun granted() {
                        // Granting triggers the same load path that checkLocationPermission would
                        // on a later resume.
                        initMap()
                    }

                    override fun deny() {
                        App.getContext().showMessage(R.string.sport_gps_permission_title)
                    }
                })
    }


    /**
     * Requires dorrorix to be non-null. The branch order matters: a route that cannot be uploaded
     * gets its icon even if serverType is 2.
     */
    private fun initData() {
        when {
            !dorrorix!!.isUploadEnable -> dorrorixIcon!!.setImageResource(R.drawable.temp_road_book)
            dorrorix!!.serverType == 2 -> dorrorixIcon!!.setImageResource(R.drawable.cat_path)
            else -> {
                // Only in this branch are the header hidden and the activity title replaced by a
                // non-empty route title.
                titleContainer!!.visibility = View.GONE
                if (!TextUtils.isEmpty(dorrorix!!.title)) {
                    title = dorrorix!!.title
                }
            }
        }
        dorrorixTitleView!!.text = dorrorix!!.title ?: ""
        distanceView!!.text =
            "${CommonUtil.getFormatDistance(dorrorix!!.distance)}${getString(R.string.unit_km)}"

        // A non-positive serverId shows the not-uploaded notice only for routes the current user
        // owns, whose sourceType is not 2 and that allow uploading; every other case shows empty
        // text. The long-press handler is cleared in this branch.
        if (dorrorix!!.serverId <= 0) {
            if (!(dorrorix!!.sourceType == 2) && dorrorix!!.userId == im.xingzhe.manager.SharedManager.getInstance().getUserId().toLong()
                && dorrorix!!.isUploadEnable) {
                idView!!.setText(R.string.dorrorix_info_not_upload)
            } else {
                idView!!.text = ""
            }
            idView!!.setOnLongClickListener(null)
        } else {
            // For serverId 123 the label reads "#123" and a long press copies "123". The copy
            // result is returned, so a failed copy does not consume the long click.
            idView!!.text = "#" + dorrorix!!.serverId
            idView!!.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    val ret = im.xingzhe.util.text.TextUtils.copyTextToClipBoard(v.context, if ((this@RouteDetailHuaweiMapActivity.dorrorix != null)) this@RouteDetailHuaweiMapActivity.dorrorix!!.serverId.toString() else "")
                    if (ret) {
                        App.getContext().showMessage(R.string.toast_copy_success)
                    }
                    return ret

                }
            })
        }

        usernameView!!.text = if (dorrorix!!.getUsername() != null) dorrorix!!.getUsername() else ""
        // Tapping the name opens the owner's profile only for a positive user id that differs from
        // the signed-in user.
        if (dorrorix!!.getUserId() > 0 && dorrorix!!.getUserId() != im.xingzhe.manager.SharedManager.getInstance().getUserId().toLong()) {
            usernameView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    UserAvatarUtil.getInstance()
                        .goToUserInfo(this@RouteDetailHuaweiMapActivity, dorrorix!!.getUserId())
                }
            })
        }

        // The same visibility rule runs in onCreateOptionsMenu, because the menu may be created
        // before or after the route arrives; whichever runs second sets the final state. The edit
        // item shows for sourceType 2, for user id 0, or for the signed-in user's own route.
        editMenu?.setVisible(dorrorix!!.getSourceType() == 2 || dorrorix!!.userId == 0L || dorrorix!!.userId == SharedManager.getInstance().userId.toLong())

    }



    private fun initMapListener() {
        if (mapFragment == null) {
            return
        }
        mapFragment!!.setInitListener(initListener)
        mapFragment!!.setMapViewListener(object : BaseMapFragment.MapViewListener<Any?, LatLng?, Any?, Any?> {
            override fun onMapClick(mapView: Any?, point: LatLng?) {
                // Both the raw click point and its common2Earth conversion go to MapViewUtil;
                // distance mode is checked before altitude mode, though the measure methods keep
                // at most one of them on.
                val convert = BiCiCoorConverter.common2Earth(point)
                if (distanceOpen) {
                    MapViewUtil.drawDistance(this@RouteDetailHuaweiMapActivity, point, convert, measureInfoText!!)
                } else if (altitudeOpen) {
                    MapViewUtil.drawAltitude(this@RouteDetailHuaweiMapActivity, point!!, convert, measureInfoText!!)
                }
                // Whatever the mode, a map click also closes the altitude chart and hides the POI
                // info panel.
                if (altitudeChartOpen) {
                    closeAltitudeChart()
                }
                if (markerInfoView!!.isShown) {
                    markerInfoView!!.hide()
                }
            }

            override fun onMapLongClick(mapView: Any?, point: LatLng?) {

            }

            // Two marker types carry POI data differently: Baidu markers in the "infoPoint" entry
            // of their extra bundle, osmdroid markers as their related object. Markers without an
            // IBasePOI are ignored.
            override fun onMarkerClick(marker: Any?) {
                if (marker is Marker) {
                    if (marker.extraInfo != null) {
                        val poi = marker.extraInfo.getParcelable<Parcelable>("infoPoint") as? IBasePOI
                        if (poi != null) {
                            if (altitudeChartOpen) {
                                closeAltitudeChart()
                            }
                            markerInfoView!!.show(poi)
                            mapFragment!!.moveTo(marker.position.latitude, marker.position.longitude)
                        }
                    }
                } else if (marker is org.osmdroid.views.overlay.Marker) {
                    val obj = marker.relatedObject
                    if (obj != null && obj is IBasePOI) {
                        if (altitudeChartOpen) {
                            closeAltitudeChart()
                        }
                        val poi = obj
                        markerInfoView!!.show(poi)
                        mapFragment!!.moveTo(marker.position.latitude, marker.position.longitude)
                    }
                }

            }

            override fun onDragMap(mapView: Any?, isBegin: Boolean) {

            }

            override fun onPolylineClick(polyline: Any?) {

            }

            // The buttons change state only when the zoom crosses the fragment's limits. With a
            // maximum of 21, reaching 21 disables zoomIn, and it is enabled again only when a
            // later zoom drops below 21; zoomOut follows the same rule against the minimum.
            override fun onZoom(zoom: Float) {
                if (zoomIn!!.isEnabled) {
                    if (zoom >= mapFragment!!.getMaxOrMinZoom(true)) {
                        zoomIn!!.isEnabled = false
                    }
                } else {
                    if (zoom < mapFragment!!.getMaxOrMinZoom(true)) {
                        zoomIn!!.isEnabled = true
                    }
                }

                if (zoomOut!!.isEnabled) {
                    if (zoom <= mapFragment!!.getMaxOrMinZoom(false)) {
                        zoomOut!!.isEnabled = false
                    }
                } else {
                    if (zoom > mapFragment!!.getMaxOrMinZoom(false)) {
                        zoomOut!!.isEnabled = true
                    }
                }
            }

        })
    }

    /**
     * Draws only if OnMapReady has already stored mapAdapter; otherwise OnMapReady draws when it
     * arrives. initData runs first and needs a non-null dorrorix.
     */
    override fun onLoadRoute(dorrorix: im.xingzhe.model.database.Dorrorix?) {
        this.dorrorix = dorrorix
        initData()
        //加载线
        if (mapAdapter != null && dorrorix != null) {
            mapCreateTime = System.currentTimeMillis()
            LordevioDrawUtil.drawLordeVio(this, dorrorix, mapAdapter!!)
            afterDrawLineTime = System.currentTimeMillis()
            val time_last_t = findViewById<TextView>(R.id.time_last)
            // With mapCreateTime 1000 and afterDrawLineTime 1040 the label reads the 40 ms draw
            // time; equal or unset times leave it unchanged.
            if (mapCreateTime > 0 && afterDrawLineTime > 0 && afterDrawLineTime > mapCreateTime) {
                time_last_t.text = "加载polyline花费" + (afterDrawLineTime - mapCreateTime) + "ms"
            }
            showAltitudeChart()
        }
    }

    override fun onLoadAltitudePoints(dorrorixPoints: MutableList<DorrorixPoint>?, distances: MutableList<Float>?) {
        // Called after showAltitudeChart asks the presenter for altitude data; the panel slides up
        // only once points have arrived.
        chartHelper!!.initChart(dorrorixPoints, distances)
        AnimationUtil.slideUpShow(altitudeLayout!!, false, null)

    }

    /**
     * Only the icon and the flag are reset; isDrawSlope stays set, so showAltitudeChart will not
     * request the data again.
     */
    override fun onLoadAltitudeFailed() {
        altitudeChartIcon!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_gray, 0, 0)
        altitudeChartOpen = false
    }

    override fun onLoadSlopes(routeSlopes: MutableList<RouteSlope>?) {
        // A null or empty slope list hides the chart-detail button and clears map overlay group 9.
        if (routeSlopes == null || routeSlopes.isEmpty()) {
            chartDetailView!!.visibility = View.INVISIBLE
            if (mapFragment != null) {
                mapFragment!!.clearOverlay(9)
            }
        } else {
            chartDetailView!!.visibility = View.VISIBLE
            // The helper gets the slopes before addSlopeMarker asks it for the altitude points
            // used to place the markers.
            chartHelper!!.initSlope(routeSlopes, false)
            addSlopeMarker(routeSlopes)
        }
    }

    private fun addSlopeMarker(routeSlopes: List<RouteSlope>?) {
        if (mapFragment == null || routeSlopes == null) {
            return
        }
        // Route points come from the chart helper rather than from dorrorix; mapAdapter is passed
        // as it stands, even when the map is not ready yet.
        val routePoints = chartHelper!!.getAltitudePoints()
        LordevioDrawUtil.drawSlopeMarker(this, routeSlopes, routePoints, mapAdapter)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_route_detail_map, menu)
        editMenu = menu.findItem(R.id.route_detail_map_edit)
        if (dorrorix != null) {
            editMenu!!.setVisible(dorrorix!!.getSourceType() == 2 || dorrorix!!.userId == 0L || dorrorix!!.userId == SharedManager.getInstance().userId.toLong())
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (R.id.route_detail_map_edit == item.itemId) {
            val intent = Intent(this, DorrorixEditActivity::class.java)
            intent.putExtra("dorrorix_id", dorrorix!!.id)
            // Request code 76 opens the editor for this route; its outcome is handled by
            // resultCode in onActivityResult.
            startActivityForResult(intent, 76)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        routeDetailPresenter?.destroy()
    }

    override fun onBackPressed() {
        // Back closes the altitude chart first, then the POI info panel, and only then leaves the
        // activity.
        if (altitudeChartOpen == true) {
            closeAltitudeChart()
        } else if (markerInfoView!!.isShown) {
            markerInfoView!!.hide()
        } else {
            super.onBackPressed()

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any non-zero result from the editor is passed on as this activity's own result, so the
        // screen that opened it sees the same code.
        if (0 != resultCode) {
            setResult(resultCode)
        }


        // Result 4352 fetches the route again by the same id, refreshes the header and, when
        // isMapReady is set, clears overlay group 1 and draws the route again; result 4353 closes
        // this screen too.
        if (4352 == resultCode) {
            dorrorix = Dorrorix.getById(dorrorix!!.getId())
            initData()
            if (mapFragment != null && isMapReady) {
                mapFragment!!.clearOverlay(1)
                mapFragment!!.drawDorrorix(dorrorix, -1427825629, true)
            }
        } else if (4353 == resultCode) {
            finish()
        }


    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.zoomIn -> if (mapFragment != null) {
                Log.i(TAG, "onClick: zoom in "+ mapFragment!!.zoomLevel)
                mapFragment!!.zoomIn()
            }

            R.id.zoomOut -> if (mapFragment != null) {
                Log.i(TAG, "onClick: zoom out "+ mapFragment!!.zoomLevel)
                mapFragment!!.zoomOut()
            }

            R.id.mapChangeBtn -> mapTileChooser!!.show()

            R.id.toolBoxBtn -> mapToolBox!!.show()

            R.id.map_quit_measure -> onQuitMeasureClick()

            R.id.altitudeChartIcon -> onAltitudeChartClick()

            // The chart screen is keyed by the server id, not the local route id.
            R.id.route_chart_detail
            -> startActivity(Intent(this, RouteChartActivity::class.java)
                .putExtra("route_id", dorrorix!!.serverId))

        }
    }

    /**
     * Ends whichever measurement is active: altitude uses overlay group 4, distance group 5. The
     * toast shows only when clearing reported removed overlays, and the last distance point is
     * reset only then, but the mode flag is always turned off.
     */
    fun onQuitMeasureClick() {
        if (altitudeOpen) { // 取消海拔测量
            if (mapFragment!!.clearOverlay(4)) {
                App.getContext().showMessage(R.string.map_clear_altitude_info)
            }
            altitudeOpen = false
        } else if (distanceOpen) {   // 取消距离测量
            if (mapFragment!!.clearOverlay(5)) {
                App.getContext().showMessage(R.string.map_clear_distance_info)
                lastDisPoint = null
            }
            distanceOpen = false
        }
        AnimationUtil.slideDownHide(measureInfoPanel, null)
    }

    /**
     * A second press while altitude measuring is on only shows a hint. Turning it on ends distance
     * measuring and clears its group 5 overlays, so the two modes never run together.
     */
    fun measureAltitude() {
        if (altitudeOpen) {
            App.getContext().showMessage(R.string.map_clear_altitude_hint)
            return
        }

        AnimationUtil.slideUpShow(measureInfoPanel, true, null)

        // 关闭距离测量
        if (distanceOpen) {
            if (mapFragment!!.clearOverlay(5)) {
                lastDisPoint = null
            }
            distanceOpen = false
        }

        App.getContext().showMessage(R.string.map_click_show_altitude)
        measureInfoText!!.setText(R.string.map_measure_altitude_text)
        altitudeOpen = true
    }

    /**
     * Mirrors measureAltitude: a repeat press only hints, and turning it on clears the altitude
     * overlays in group 4 and turns that mode off.
     */
    fun measureDistance() {
        if (distanceOpen) {
            App.getContext().showMessage(R.string.map_clear_distance_hint)
            return
        }

        AnimationUtil.slideUpShow(measureInfoPanel, true, null)

        // 关闭高度测量
        if (altitudeOpen) {
            mapFragment!!.clearOverlay(4)
            altitudeOpen = false
        }

        App.getContext().showMessage(R.string.map_click_measure_distance)
        measureInfoText!!.setText(R.string.map_measure_distance_text)
        distanceOpen = true
    }

    fun onAltitudeChartClick() {
        if (altitudeChartOpen) {
            closeAltitudeChart()
        } else {
            showAltitudeChart()
        }
    }

    /**
     * 退出当前Activity
     */
    override fun exit() {
        this.finish()
    }

    /**
     * isDrawSlope limits the body to one run per activity instance, so altitude data is requested
     * from the presenter at most once. A marker info panel in state 1 is hidden outright; in state
     * 2 it collapses from its large height.
     */
    fun showAltitudeChart() {
        if (!isDrawSlope) {
            isDrawSlope = true
            altitudeChartOpen = true
            if (markerInfoView!!.getState() == 1) {
                markerInfoView!!.hide()
            } else if (markerInfoView!!.getState() == 2) {
                markerInfoView!!.changeToHide(markerInfoView!!.getBigStateHeight())
            }
            altitudeChartIcon!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_blue, 0, 0)
            routeDetailPresenter!!.loadRouteAltitude(dorrorix)
        }

    }

    /**
     * Besides hiding the panel, removes any altitude marker the chart listener placed; the field
     * keeps its reference afterwards.
     */
    fun closeAltitudeChart() {
        altitudeChartIcon!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.altitude_chart_gray, 0, 0)
        AnimationUtil.slideDownHide(altitudeLayout!!, null)
        altitudeChartOpen = false

        if (altitudeMarker != null) {
            mapFragment!!.removeOverlay(altitudeMarker, 0)
        }
    }

    /**
     * Clears overlay group 2 and resets the distance totals and altitude marker reference; the
     * chart is closed first if it is open.
     */
    private fun resetMapData() {
        mapFragment!!.clearOverlay(2)
        disSum = 0.0
        lastDisPoint = null
        altitudeMarker = null
        if (altitudeChartOpen == true) {
            closeAltitudeChart()
        }
    }

    override fun getActivity(): FragmentActivity {
        return this
    }

    override fun getMapFragment(): BaseMapFragment? {
        return mapFragment
    }

    override fun switchMapLocationMode(mode: Int) {

    }

    /**
     * These MapDrawSupport accessors expose the measurement state (mode flag, last distance point,
     * running sum, altitude marker) to code that holds this activity, such as the MapViewUtil
     * calls in onMapClick.
     */
    override fun isAltitudeOpen(): Boolean {
        return altitudeOpen
    }

    override fun getLastDistancePoint(): LatLng? {
        return lastDisPoint
    }

    override fun setLastDistancePoint(lastDistancePoint: LatLng?) {
        this.lastDisPoint = lastDistancePoint
    }

    override fun getDistanceSum(): Double {
        return disSum
    }

    override fun setDistanceSum(distanceSum: Double) {
        this.disSum = distanceSum
    }

    override fun getAltitudeMarker(): Any? {
        return altitudeMarker
    }

    override fun setAltitudeMarker(altitudeMarker: Any?) {
        this.altitudeMarker = altitudeMarker
    }

    private var mapTileChooserNew: MapTileChooser? = null

    /**
     * Looks every view up from the window's decor view; any id missing from the layout leaves its
     * field null, and the later !! uses would then throw.
     */
    private fun bindView(rootView: View) {
        contentView = rootView.findViewById(R.id.content_view)
        zoomIn = rootView.findViewById(R.id.zoomIn)
        zoomOut = rootView.findViewById(R.id.zoomOut)
        titleContainer = rootView.findViewById(R.id.title_container)
        mapChangeBtn = rootView.findViewById(R.id.mapChangeBtn)
        toolBoxBtn = rootView.findViewById(R.id.toolBoxBtn)
        dorrorixIcon = rootView.findViewById(R.id.dorrorixIcon)
        dorrorixTitleView = rootView.findViewById(R.id.dorrorixTitleView)
        distanceView = rootView.findViewById(R.id.distanceView)
        idView = rootView.findViewById(R.id.idView)
        usernameView = rootView.findViewById(R.id.usernameView)
        markerInfoView = rootView.findViewById(R.id.markerInfoView)
        altitudeChartIcon = rootView.findViewById(R.id.altitudeChartIcon)
        altitudeChart = rootView.findViewById(R.id.altitudeChart)
        altitudeLayout = rootView.findViewById(R.id.altitudeLayout)
        chartDetailView = rootView.findViewById(R.id.route_chart_detail)
        measureInfoPanel = rootView.findViewById(R.id.measure_info_panel)
        measureInfoText = rootView.findViewById(R.id.measure_info_text)
        quitMeasureLayout = rootView.findViewById(R.id.map_quit_measure)
        mapContainer = rootView.findViewById(R.id.map_container)


    }

    /**
     * The counterpart of onLoadRoute: the route is drawn here only when it arrived before the map.
     * In both places the compass is off and the line width is 1.5 dp first, because setup runs
     * before any drawing.
     */
    override fun <MARKER : Any?, POLYLINE : Any?> OnMapReady(mapAdapter: IMapAdapter<MARKER, POLYLINE>?) {
        this.mapAdapter = mapAdapter
        mapAdapter!!.setCompassEnable(false)// 隐藏指南针
        mapAdapter!!.setPolylineWidth(DensityUtil.dp2px(1.5f))

        //加载线
        if (mapAdapter != null && dorrorix != null) {
            mapCreateTime = System.currentTimeMillis()
            LordevioDrawUtil.drawLordeVio(this, dorrorix!!, mapAdapter)
            afterDrawLineTime = System.currentTimeMillis()
            showAltitudeChart()
        }
        // Unlike onLoadRoute, this label update sits outside the draw check, so it also uses
        // timings recorded by an earlier draw.
        val time_last_t = findViewById<TextView>(R.id.time_last)
        if (mapCreateTime > 0 && afterDrawLineTime > 0 && afterDrawLineTime > mapCreateTime) {
            time_last_t.text = "加载polyline花费" + (afterDrawLineTime - mapCreateTime) + "ms"
        }
    }
    private var altitudeChart: LineChart? = null

    private var mapContainer: FrameLayout? = null


}
