/*
 * Shows one location on an AMap map as a marker with a popup carrying a place address and a
 * reverse-geocoded address. initView takes the coordinate from the "lat"/"lng" intent extras,
 * falling back to the stored current location, then sets up the geocoder and the map.
 * refreshLocationData always redraws the popup; once OnMapReady has stored the adapter it also
 * zooms, draws the location marker and starts an async reverse geocode. The geocoder callback
 * stores the formatted address and redraws the popup. mStartLatlng is lateinit, so initView must
 * assign it before initMap runs, because initMap and OnMapReady both read it.
 */
package im.xingzhe.activity

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import im.xingzhe.R
import im.xingzhe.databinding.ActivityEventLocationBinding
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.manager.AppPreferences
import im.xingzhe.map.MapController2
import im.xingzhe.map.MapFactory
import im.xingzhe.map.MapReadyListener
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.util.AppLog
import im.xingzhe.view.MapZoomView

class EventLocationActivity(private val layoutId : Int = R.layout.activity_event_location)
    : BaseDBActivity<ActivityEventLocationBinding>(), MapReadyListener {

    val TAG = "EventLocationActivity"

    var zoomView: MapZoomView? = null
    var mPopWindowView: RelativeLayout? = null
    var mPoiAddrView: TextView? = null
    var mGeoAddrView: TextView? = null
    var mStartPoiAddr: String? = null
    var mStartGeoAddr: String? = null
    /**
     * Assigned only in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mStartLatlng: LatLng
    var mGeocodeSearch: GeocodeSearch? = null

    private var mapAdapter: MapController2<Marker, Polyline>? = null
    /**
     * Set only in OnMapReady; it decides whether refreshLocationData draws on the map now or
     * schedules the delayed attempt.
     */
    var isMapReady: Boolean = false

    override fun<MARKER, POLYLINE> OnMapReady(adapter: MapController2<MARKER, POLYLINE>?) {
        // Fixes the adapter's generic types to AMap's Marker and Polyline; the unchecked cast is
        // not verified at runtime.
        mapAdapter = adapter as MapController2<Marker, Polyline>
        adapter.setCompassEnable(false)
        isMapReady = true
        // Repeats the refresh now that mapAdapter is set, so the zoom, marker and geocode request
        // that were skipped earlier take place.
        refreshLocationData(mStartLatlng)
    }

    override fun getLayoutId(): Int = layoutId

    fun initGeoCoder() {
        try {
            mGeocodeSearch = GeocodeSearch(activity)
            // Only reverse-geocode results are used; the forward-geocode callback is left empty.
            mGeocodeSearch!!.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(data: RegeocodeResult, code: Int) {
                    // The formatted address is accepted only on the success code and when it is
                    // non-empty; every other outcome is logged and the popup keeps its previous
                    // text.
                    if(code == AMapException.CODE_AMAP_SUCCESS) {
                        val adder = data.regeocodeAddress.formatAddress
                        if (adder != null && adder.isNotEmpty()) {
                            mStartGeoAddr = adder
                            // The popup is redrawn at the queried point, which holds the
                            // coordinate after the conversion in reverseGeoCode rather than
                            // mStartLatlng itself.
                            val latLonPoint = data.regeocodeQuery.point
                            showPopWindow(LatLng(latLonPoint.latitude, latLonPoint.longitude))
                        } else {
                            AppLog.error(TAG, "GEOSearch result address is null or empty")
                        }
                    } else {
                        AppLog.error(TAG, "GEOSearch failed & code is $code")
                    }
                }

                override fun onGeocodeSearched(geocodeResult: GeocodeResult, code: Int) {

                }
            })
        } catch (e : AMapException) {
            AppLog.error(TAG, "AMapException  occur" + e.message);
        } catch (e: Exception) {
            AppLog.error(TAG, "Exception  occur" + e.message);
        }
    }

    fun initMap() {
        val mapFragment = MapFactory.newAMap(40.6974034, -74.1197638, false, false, 17f, 2, 0)
        mapFragment.setOnMapReadyListener(this)
        // commitAllowingStateLoss lets the fragment swap go through even if the activity state has
        // already been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.map_container, mapFragment, "LordeVioMapFragment")
            .commitAllowingStateLoss()
        // While the map is not ready, mapAdapter is null, so this draws nothing and goes to the
        // delayed branch.
        refreshLocationData(mStartLatlng)
    }

    fun initPopWindowView() {

    }

    fun refreshLocationData(latLng: LatLng) {
        val point = GeoPoint(0, latLng.latitude, latLng.longitude)
        // Runs before the marker is drawn, because showPopWindow clears all POIs and would
        // otherwise remove it.
        showPopWindow(latLng)
        if(isMapReady) {
            mapAdapter?.zoomTo(17f, point, false)
            val locDrawable = AppCompatResources.getDrawable(this, R.drawable.user_in_map)!!
            val mapPoint = point
            mapAdapter?.drawMarker(9, mapPoint, locDrawable, 0.5f, 0.5f)
            // Its result arrives later through the listener in initGeoCoder, which calls
            // showPopWindow again with the new address.
            reverseGeoCode(latLng)
        } else {
            // If the map is not ready, this retries once after 1000 ms. If the map became ready by
            // then, OnMapReady has already refreshed it. If it is still not ready, the adapter
            // calls are skipped but reverseGeoCode still runs, and OnMapReady refreshes it later.
            runOnMainThreadDelay(1000){
                if (isMapReady) return@runOnMainThreadDelay
                mapAdapter?.zoomTo(17f, point, false)
                val locDrawable = AppCompatResources.getDrawable(this@EventLocationActivity, R.drawable.user_in_map)!!
                val mapPoint = point
                mapAdapter?.drawMarker(9, mapPoint, locDrawable, 0.5f, 0.5f)
                reverseGeoCode(latLng)
            }
        }
    }

    fun reverseGeoCode(latLng: LatLng) {
        try {
            if (mGeocodeSearch != null) {
                // The coordinate passes through GeoPoint.fromEarth(...).toCommon() before it goes
                // into the query, which uses a 1000 search radius and the AMAP coordinate type.
                val centerPoint: IGeoPoint = GeoPoint.fromEarth(latLng.latitude, latLng.longitude).toCommon()
                mGeocodeSearch!!.getFromLocationAsyn(RegeocodeQuery(
                    LatLonPoint(centerPoint.latitude, centerPoint.longitude), 1000F, GeocodeSearch.AMAP))
            }
        } catch (e : AMapException) {
            AppLog.error(TAG, "AMapException  occur" + e.message);
        } catch (e: Exception) {
            AppLog.error(TAG, "Exception  occur" + e.message);
        }
    }

    fun showPopWindow(latLng: LatLng) {
        // Clearing first means repeated calls, such as the one after geocoding, replace the popup
        // instead of stacking copies.
        mapAdapter?.clearAllPoi()
        val mapPoint = GeoPoint(1, latLng.latitude, latLng.longitude)
        val locDrawable = AppCompatResources.getDrawable(this, R.drawable.user_in_map)!!
        // mStartPoiAddr or mStartGeoAddr may still be null here, for example before geocoding has
        // finished.
        mapAdapter?.drawMarker(9, mapPoint, locDrawable, mStartPoiAddr, mStartGeoAddr, 0.5f, 0.5f, 10);
    }

    override fun initView(binding: ActivityEventLocationBinding) {
        setupActionBar(true)
        // Read even when the intent supplies both coordinates; it only serves as the default for
        // missing extras.
        val startPoint = AppPreferences.getInstance().curLatLngWithMP
        // May be null when the caller sends no address.
        mStartPoiAddr = intent.getStringExtra("addr")

        val startLat = intent.getDoubleExtra("lat", startPoint.latitude)
        val startLng = intent.getDoubleExtra("lng", startPoint.longitude)
        mStartLatlng = LatLng(startLat, startLng)
        initGeoCoder()
        initMap()
    }
}
