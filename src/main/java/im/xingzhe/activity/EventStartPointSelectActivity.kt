/*
 * Lets the user pick an event start location on an AMap map and hands it back to the caller as a
 * BiciLatlng extra named "bici_latlng" with RESULT_OK. When the camera stops moving, the map
 * centre is reverse-geocoded and its nearby POIs fill one list. A keyword search in the stored
 * city fills a second list. Search results, list taps and geocode results each replace the shared
 * biciLatlng selection. initView(binding) wires the views, map and geocoder, and the fragment's
 * OnMapReady later applies any position queued in firstGeoPoint. Both the done item and the back
 * button end in setOptionResult, which asks for a name when the selection has none.
 */
package im.xingzhe.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.adapter.PoiAdapter
import im.xingzhe.adapter.PoiListAdapter
import im.xingzhe.databinding.ActivityEventPointSelectBinding
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.manager.AppPreferences
import im.xingzhe.map.AbsMapFragment
import im.xingzhe.map.MapController2
import im.xingzhe.map.MapEventListener
import im.xingzhe.map.MapFactory
import im.xingzhe.map.MapReadyListener
import im.xingzhe.model.json.BiciLatlng
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.util.AppLog
import im.xingzhe.util.ui.InputHelper
import im.xingzhe.view.BiciAlertDialogBuilder
import im.xingzhe.view.MapZoomView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * getLayoutId reports the layout passed in the constructor to BaseDBActivity. The activity is also
 * the MapReadyListener for the fragment that initMap creates.
 */
class EventStartPointSelectActivity(private val layoutId: Int = R.layout.activity_event_point_select) : BaseDBActivity<ActivityEventPointSelectBinding>(), MapReadyListener {

    override fun getLayoutId(): Int = layoutId

    private val logTag = "EventStartPointSelectActivity"
    /**
     * Stays null until OnMapReady runs. moveMapToLatlng uses it only after isMapReady is set.
     */
    private var mapAdapter: MapController2<Marker, Polyline>? = null

    var searchEdit: EditText? = null
    var listView: ListView? = null
    var geoListView: ListView? = null
    var zoomView: MapZoomView? = null
    var mSearchBtn: ImageView? = null

    /**
     * The current choice and the value returned to the caller. It comes from the intent extra, the
     * first search result, a tapped row or a reverse-geocode result. When it is null,
     * setOptionResult finishes on back but refuses on done.
     */
    var biciLatlng: BiciLatlng? = null

    var poiAdapter : PoiListAdapter? = null
    var geoAdapter: PoiAdapter? = null

    var poiSearchV2: PoiSearchV2? = null
    private var lastSearchTime: Long = 0
    var mGeocodeSearch: GeocodeSearch? = null

    /**
     * Set when a list row is tapped, so that the camera move that follows the tap does not start a
     * reverse geocode that would overwrite the tapped choice. refreshLocation clears it.
     */
    var mIsClickItem = false
    var isMapReady = false
    /**
     * A map position requested before the map was ready. OnMapReady applies it only while
     * isFirstIn is still true.
     */
    var firstGeoPoint: IGeoPoint? = null
    /**
     * Read from the STR_CHOOSE_CITY intent extra. When true, no geocoder is created and camera
     * stops never trigger a reverse geocode.
     */
    var isChooseCity = false
    val STR_CHOOSE_CITY = "choose_city"
    /**
     * Backs listView (keyword search), while geoInfoList backs geoListView (nearby POIs). The
     * click handlers use a row position directly as an index into these lists, so each list must
     * match what its adapter shows.
     */
    val poiInfoList = mutableListOf<PoiItemV2>()
    val geoInfoList = mutableListOf<PoiItem>()
    val handler = Handler()
    /**
     * Stays true until the first geocode list is shown while an incoming location name exists. It
     * gates both the queued zoom in OnMapReady and the row preselection in showGeoList.
     */
    var isFirstIn = true
    var currSelectLocationName = ""

    override fun <MARKER : Any?, POLYLINE : Any?> OnMapReady(b: MapController2<MARKER, POLYLINE>?) {
        // The controller comes from the fragment built by MapFactory.newAMap, so it is stored with
        // AMap's Marker and Polyline types for the later zoomTo calls.
        mapAdapter = b as MapController2<Marker, Polyline>
        b.setCompassEnable(false)
        b.setZoomButtonVisible(true)
        b.setOnMapEventListener(object : MapEventListener<MARKER, POLYLINE> {

            override fun onCameraChange(isEnd: Boolean) {
                // Every camera event posts its own runnable to run 300 ms later, and earlier posts
                // are not cancelled. Only end events read the map centre, so each end event leads
                // to its own refreshLocation call.
                handler.postDelayed(
                        {

                        if (isEnd) {
                            AppLog.d("onCameraChange", "onCameraChane end")
                            b.getCenterPosition()?.let {
                                refreshLocation(it)
                            }
                        } else {
                            AppLog.d("onCameraChange", "onCameraChanging now")
                        }
                    }, 300 //延迟 300ms 执行
                )
            }




            override fun onMapClick(controller: MapController2<*, *>?, point: IGeoPoint?) {
            }


            override fun onDragMap(controller: MapController2<*, *>?, isEnd: Boolean) {
            }

            override fun onPolylineClick(polyline: POLYLINE?) {

            }

            override fun onMapLongClick(controller: MapController2<*, *>?, point: IGeoPoint?) {

            }

            override fun onZoom(zoom: Float) {
            }

            override fun onMakerClick(mark: MARKER?) {



            }

        })



        // Applies a position that moveMapToLatlng queued before the map existed, such as the
        // intent's point set in initView.
        if (isFirstIn) {
            firstGeoPoint?.let {
                b.zoomTo(17f, it, false)
            }
        }


        // Set after the queued zoom, so that later moveMapToLatlng calls go straight to the
        // controller instead of overwriting firstGeoPoint.
        isMapReady = true
    }

    fun bindView(bindSource: ActivityEventPointSelectBinding) {
        searchEdit = bindSource.searchText
        listView = bindSource.listView
        geoListView = bindSource.listViewGeo
        mSearchBtn = bindSource.searchBtn
        // initView() dereferences these views with !!, so bindView must run before it.
        mSearchBtn!!.setOnClickListener {
            onSearchBtnClick()
        }
    }



    /**
     * 坐标反查
     */
    fun geoCodeSearch(geoPoint: IGeoPoint) {
        try {
            // Does nothing if mGeocodeSearch is null, which happens in choose-city mode or when
            // initGeoCoder failed.
            mGeocodeSearch?.let {
                val point = GeoPoint.fromCommon(geoPoint.latitude, geoPoint.longitude)

                xossCoroutineScope.launch(Dispatchers.IO) {
                    try {
                        AppLog.d("geoCodeSearch", "start search ")
                        AppLog.d("geoCodeSearch", "lat is ${point.latitude}, lng is ${point.longitude} ")
                        val latLonPoint = LatLonPoint(point.latitude, point.longitude);
                        val radius = 1000f //查询范围 米为单位
                        val latLonType = GeocodeSearch.AMAP
                        // Searches a 1000 m radius in AMAP coordinates. The "all" extensions are
                        // what give the result a regeocodeAddress.pois list, which the listener
                        // then shows.
                        val query = RegeocodeQuery(latLonPoint, radius, latLonType);
                        query.setExtensions("all")
                        // The call only starts the lookup; its result arrives in the listener
                        // installed by initGeoCoder. Exceptions thrown inside this coroutine are
                        // only printed.
                        mGeocodeSearch!!.getFromLocationAsyn(query)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                return

            }

        } catch (e: AMapException) {
            AppLog.e(logTag, "AMapException  occur${e.message}")
        } catch (e: Exception) {
            AppLog.e(logTag, "Exception  occur${e.message}")
        }
    }


    /**
     * Checks the tapped row and copies the POI's name, city, province and coordinates into a fresh
     * BiciLatlng, with no address set. It then recentres the map; mIsClickItem keeps that move
     * from starting a geocode.
     */
    private fun onPoiItemClick(index: Int) {
        poiAdapter!!.checkedPosition = index
        poiAdapter!!.notifyDataSetChanged()
        mIsClickItem = true
        poiInfoList[index].run {

            biciLatlng = BiciLatlng()
            biciLatlng!!.name = title
            biciLatlng!!.city = cityName
            biciLatlng!!.province = provinceName
            biciLatlng!!.latitude = latLonPoint.latitude
            biciLatlng!!.longitude = latLonPoint.longitude
        }

        moveMapToLatlng(GeoPoint(1,poiInfoList[index].latLonPoint.latitude, poiInfoList[index].latLonPoint.longitude))
    }

    /**
     * Recentres only when the tapped POI is more than 500 m, measured by AMapUtils, from the
     * previous selection. For example, a POI 300 m away leaves the map still. The distance must be
     * measured before biciLatlng is replaced below. If nothing is selected, the map is not moved.
     */
    private fun onGeoItemClick(index: Int) {
        geoAdapter!!.checkedPosition = index
        geoAdapter!!.notifyDataSetChanged()
        mIsClickItem = true


        biciLatlng?.let {
            val distance = AMapUtils.calculateLineDistance(LatLng(geoInfoList[index].latLonPoint.latitude, geoInfoList[index].latLonPoint.longitude),
                    LatLng(it.latitude, it.longitude))

            if (distance > 500) {
                moveMapToLatlng(GeoPoint(1,geoInfoList[index].latLonPoint.latitude, geoInfoList[index].latLonPoint.longitude))
            }


        }


        geoInfoList[index].run {
            biciLatlng = BiciLatlng()
            biciLatlng!!.name = title
            biciLatlng!!.city = cityName
            biciLatlng!!.province = provinceName
            biciLatlng!!.latitude = latLonPoint.latitude
            biciLatlng!!.longitude = latLonPoint.longitude
        }
    }

    /**
     * Consumes only the keyboard's search action. Any other action returns false, so the editor
     * handles it normally.
     */
    private fun onSearchEditorAction(actionId: Int): Boolean {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            onSearchClick()
            return true
        } else {
            return false
        }
    }

    /**
     * Hides the keyboard and closes both the dialog and the activity without calling setResult.
     */
    private fun onDialogCancelClick(text: EditText, dialog: AlertDialog) {
        InputHelper.hideSoftInput(text)
        dialog.cancel()
        finish()
    }

    /**
     * An empty name shows a message and keeps the dialog open. The dialog comes only from
     * setOptionResult with a non-null biciLatlng, which is why the !! below holds.
     */
    private fun onDialogConfirmClick(text: EditText, dialog: AlertDialog) {
        if (TextUtils.isEmpty(text.text.toString())) {
            App.getContext().showMessage(R.string.event_create_verify_address_name_null)
            return
        }

        InputHelper.hideSoftInput(text)
        biciLatlng!!.name = text.text.toString()
        val data = Intent()
        data.putExtra("bici_latlng", biciLatlng)
        setResult(Activity.RESULT_OK, data)
        dialog.cancel()
        this@EventStartPointSelectActivity.finish()
    }

    private fun onSearchBtnClick() {
        onSearchClick()
    }


    fun initGeoCoder() {
        var searchNear = false
        try {


            // If creating or configuring the geocoder throws, the exception is only logged.
            // mGeocodeSearch may then stay null, so geoCodeSearch becomes a no-op.
            mGeocodeSearch = GeocodeSearch(this);

            mGeocodeSearch!!.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult, code: Int) {
                    AppLog.d(logTag, "onGeocodeSearched  code is ${code}")
                    // Only code 1000 is treated as success. Any other code is logged and leaves
                    // the selection and the lists unchanged.
                    if (code == 1000) {
                        // 逆编码成功


                        val regeocodeAddress = regeocodeResult.regeocodeAddress
                        val formatAddress = regeocodeAddress.formatAddress
                        // A result with an empty formatted address is dropped entirely, along with
                        // its POIs.
                        if (formatAddress != null && formatAddress.length > 0) {

                            val pois = regeocodeAddress.pois

                            //地理位置的商家信息集合
                            val city = regeocodeAddress.city
                            val province = regeocodeAddress.province
                            AppLog.d("Regeo", "onGetReverseGeoCodeResult city = " + city + "province is " + province)

                            // The building name becomes the selection's name. If it is empty,
                            // setOptionResult will ask the user for one before returning.
                            biciLatlng = BiciLatlng()
                            biciLatlng!!.name = regeocodeResult.regeocodeAddress.building
                            biciLatlng!!.address = formatAddress
                            biciLatlng!!.city = city
                            biciLatlng!!.province = province
                            // The coordinates are those of the query point, which is the map
                            // centre, not of any returned POI.
                            biciLatlng!!.latitude = regeocodeResult.regeocodeQuery.point.latitude
                            biciLatlng!!.longitude = regeocodeResult.regeocodeQuery.point.longitude
                            geoInfoList.clear()
                            geoInfoList.addAll(pois)
                            showGeoList(searchNear)
                            dismissLoadingDialog()
                            searchNear = false
                        } else {
                            AppLog.e(logTag, "GEOSearch result address is null or empty")
                        }
                    } else {
                        AppLog.e(logTag, "GEOSearch failed & code is ${code}")
                    }
                }

                override fun onGeocodeSearched(geocodeResult: GeocodeResult, code: Int) {
                    AppLog.d(logTag, "onGeocodeSearched  code is ${code}")
                }

            })
        } catch (e: AMapException) {
            AppLog.e(logTag, "AMapException  occur${e.message}")
        } catch (e: Exception) {
            AppLog.e(logTag, "Exception  occur${e.message}")
        }
    }

    fun initMap() {
        // The fragment opens at the fixed coordinates and zoom 17 given here. The real starting
        // position arrives later through moveMapToLatlng and firstGeoPoint.
        val fragment: AbsMapFragment = MapFactory.newAMap(
                40.6974034,
                -74.1197638,
                false,
                false,
                17f,
                2,
                0)
        // The listener is registered before the transaction attaches the fragment, so OnMapReady
        // reaches this activity. commitAllowingStateLoss lets the commit proceed even after state
        // is saved.
        fragment.setOnMapReadyListener(this)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.map_container,
                        fragment,
                        "LordeVioMapFragment")
                .commitAllowingStateLoss();
    }


    /**
     * Before the map is ready, only the last requested point is kept. Two early calls leave only
     * the second one to be applied in OnMapReady.
     */
    fun moveMapToLatlng(geoPoint: IGeoPoint) {

        if (isMapReady) {
            mapAdapter?.zoomTo(17f, geoPoint, false)
        } else {
            firstGeoPoint = geoPoint
        }
    }


    /**
     * Does not call super. With nothing chosen, it just finishes. A named choice is returned. An
     * unnamed choice opens the name dialog with its cancel button shown.
     */
    override fun onBackPressed() {
        setOptionResult(false)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_select_start_point, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Done with nothing chosen shows a prompt and keeps the activity open. Done with an unnamed
     * choice opens the name dialog without a cancel button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.action_done) {
            setOptionResult(true)
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * An empty keyword shows a prompt. The search is limited to the city stored in AppPreferences;
     * if that value is null or empty, the no-result message appears without any search.
     */
    fun onSearchClick() {

        InputHelper.hideSoftInput(searchEdit)
        val key = searchEdit!!.text.toString()

        if (TextUtils.isEmpty(key)) {
            App.getContext().showMessage(R.string.input_search)
            return
        }

        AppPreferences.getInstance().curCityWithMP?.let {
            if (it.isNotEmpty()) {
                poiSearch(key, it)
                return
            }
        }


        App.getContext().showMessage(R.string.toast_find_no_result)
    }

    /**
     * Each search builds a new PoiSearchV2 and replaces the previous reference. The empty second
     * Query argument leaves the POI type open.
     */
    fun poiSearch(keyWord: String, cityCode: String) {
        val poiSearch = PoiSearchV2(this, PoiSearchV2.Query(keyWord, "", cityCode))
        poiSearchV2 = poiSearch;
        poiSearchV2!!.setOnPoiSearchListener(object : PoiSearchV2.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResultV2?, success: Int) {
                AppLog.d(logTag, "onGeocodeSearched  code is ${success}")
                dismissLoadingDialog()
                // Success with a non-empty list replaces poiInfoList. Success with no POIs and any
                // failure code both show the same no-result message.
                if (success == 1000) {


                    result?.let {

                        val pois = result.pois

                        // 无结果时给出提示
                        if (pois != null && pois.isNotEmpty()) {
                            poiInfoList.clear()
                            poiInfoList.addAll(pois)

                            // Preselects the first hit. With three results, biciLatlng comes from
                            // index 0 before any tap, but the map is not moved because showPoiList
                            // receives false.
                            poiInfoList[0].run {
                                biciLatlng = BiciLatlng()
                                biciLatlng!!.name = title
                                biciLatlng!!.city = cityName
                                biciLatlng!!.province = provinceName
                                biciLatlng!!.latitude = latLonPoint.latitude
                                biciLatlng!!.longitude = latLonPoint.longitude
                            }

                            showPoiList(false)
                            return
                        }

                    }

                    App.getContext().showMessage(R.string.toast_find_no_result)
                }else {
                    App.getContext().showMessage(R.string.toast_find_no_result)
                }
            }

            override fun onPoiItemSearched(item: PoiItemV2?, success: Int) {

            }
        })

        poiSearchV2!!.searchPOIAsyn()
    }


    /**
     * Skips exactly one camera stop after a row tap, and in choose-city mode never geocodes. The
     * flag is cleared on every call.
     */
    fun refreshLocation(geoPoint: IGeoPoint) {
        if (mIsClickItem) {
        } else {
            if (!isChooseCity) {
                geoCodeSearch(geoPoint)
            }
        }

        mIsClickItem = false
    }

    /**
     * isDone is also passed as the dialog's hideCancelButton. From the done item, the user must
     * type a name; from back, the dialog's cancel finishes the activity.
     */
    fun setOptionResult(isDone : Boolean) {
        if (biciLatlng != null) {
            if (TextUtils.isEmpty(biciLatlng?.name)) {
                showEditNameDialog(isDone);
            } else {
                val data = Intent();
                data.putExtra("bici_latlng", biciLatlng);
                setResult(Activity.RESULT_OK, data);
                this@EventStartPointSelectActivity.finish()
            }
        } else {
            //如果是确定的点击，则给出输入地址提示。
            if (isDone) {
                App.getContext().showMessage(R.string.event_create_verify_input_address)
            } else {
                this@EventStartPointSelectActivity.finish()
            }
        }
    }

    fun showEditNameDialog(hideCancelButton : Boolean) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_view, null);
        val editText = dialogView.findViewById<EditText>(R.id.editText);

        val negativeBtn = dialogView.findViewById<Button>(R.id.nagativeBtn);
        val positiveBtn = dialogView.findViewById<Button>(R.id.positiveBtn);

        editText.setHint(R.string.event_create_location_dialog_input_address_name);

        // The button listeners are attached after show() because they need the dialog instance in
        // order to cancel it.
        val dialog = BiciAlertDialogBuilder(this).setView(dialogView).show()

        negativeBtn.setOnClickListener { onDialogCancelClick(editText, dialog) }
        positiveBtn.setOnClickListener { onDialogConfirmClick(editText, dialog) }

        if (hideCancelButton) {
            negativeBtn.visibility = View.GONE;
        }


        InputHelper.showSoftInput(editText);
    }

    /**
     * Runs on the main thread. On the first geocode list with an incoming name, it checks and
     * scrolls to each row whose title equals that name; if several titles match, the last one
     * stays checked. isFirstIn then turns false even when no row matched.
     */
    fun showGeoList(searchNear: Boolean) {
        runOnMainThread {
            if (searchNear) {
                if (geoInfoList.isNotEmpty()) {
                    moveMapToLatlng(GeoPoint(1,geoInfoList[0].latLonPoint.latitude, geoInfoList[0].latLonPoint.longitude))
                }
            }
            if (isFirstIn && currSelectLocationName.length > 0) {
                geoAdapter!!.update(geoInfoList, true)
                geoInfoList.forEachIndexed { index, poiItem ->
                    if (poiItem.title == currSelectLocationName) {
                        geoAdapter?.checkedPosition = index
                        geoListView?.smoothScrollToPosition(index)
                    }
                }
                isFirstIn = false
            } else {
                geoAdapter!!.update(geoInfoList, true)
            }
            listView!!.visibility = View.GONE
            geoListView!!.visibility = View.VISIBLE

        }
    }

    /**
     * Fills the search list and shows it in place of the nearby-POI list.
     */
    fun showPoiList(searchNear: Boolean) {
        runOnMainThread {
            if (searchNear) {
                if (poiInfoList.isNotEmpty()) {
                    moveMapToLatlng(GeoPoint(1,poiInfoList[0].latLonPoint.latitude, poiInfoList[0].latLonPoint.longitude))
                }
            }

            poiAdapter!!.update(poiInfoList, true)
            geoListView!!.visibility = View.GONE
            listView!!.visibility = View.VISIBLE
        }
    }

    /**
     * bindView must come first because later steps dereference the views. isChooseCity must be
     * read before initView() decides whether to create the geocoder.
     */
    override fun initView(binding: ActivityEventPointSelectBinding) {
        bindView(binding)
        isChooseCity = intent.getBooleanExtra(STR_CHOOSE_CITY, false)

        setupActionBar(true);
        initMap()
        initView()

    }

    fun initView() {
        if (!isChooseCity) {
            initGeoCoder();
        }

        poiAdapter = PoiListAdapter(this);
        geoAdapter = PoiAdapter(this)
        listView!!.adapter = poiAdapter
        geoListView!!.adapter = geoAdapter
        listView!!.setOnItemClickListener { parent, view, position, id -> onPoiItemClick(position) }
        geoListView!!.setOnItemClickListener { parent, view, position, id -> onGeoItemClick(position) }

        searchEdit!!.setOnEditorActionListener { v, actionId, event -> onSearchEditorAction(actionId) }
        // The caller's point becomes the initial selection. Without one, the stored current point
        // is used, and if that is also null, the map stays at its initial position.
        biciLatlng = intent.getParcelableExtra("bici_latlng")

        val geoPoint = if (biciLatlng == null) {
            AppPreferences.getInstance().curIGeoPointWithMP
        } else {
            currSelectLocationName = biciLatlng!!.name
            GeoPoint(0,biciLatlng!!.latitude, biciLatlng!!.longitude).toCommon()
        }



        geoPoint?.let {
            moveMapToLatlng(it)
        }

        if (isChooseCity) {
            // In choose-city mode, camera stops never trigger a geocode, so a hint points the user
            // to the POI search instead.
            snackLong(R.string.st_search_poi_name)
        }
    }


}
