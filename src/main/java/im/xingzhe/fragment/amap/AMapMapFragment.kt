/*
 * Hosts an AMap map in a child fragment and adapts the BaseMapFragment drawing, camera and marker
 * API to the AmapMapController that the child reports once its map is ready. onViewCreated starts
 * a new view generation and adds the child built by MapFactory. OnMapReady stores the controller,
 * restores tile type, location mode, last known position and logo placement, attaches the event
 * listener and only then reports readiness. Workout, segment, route book and team drawing loads
 * and converts points off the main thread with RxJava, and draws on the main thread only while the
 * captured generation is current and a controller exists. Home marker state (icons, selected flag,
 * pending tap) is shared by marker clicks, selectPOI and the station sheet callbacks.
 */
package im.xingzhe.fragment.amap

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.alibaba.fastjson.JSON
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BaseOverlay
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.google.gson.Gson

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.fragment.BaseMapFragment
import im.xingzhe.fragment.amap.cluster.LocationClusterItem
import im.xingzhe.lib.kt.model.geo.GeoBounds
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.manager.AppPreferences
import im.xingzhe.map.AbsMapFragment
import im.xingzhe.map.AmapMapController
import im.xingzhe.map.MapController2
import im.xingzhe.map.MapEventListener
import im.xingzhe.map.MapFactory
import im.xingzhe.map.MapReadyListener
import im.xingzhe.map.util.LordevioDrawUtil
import im.xingzhe.map.util.WorkoutDrawUtil
import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.MapPOI
import im.xingzhe.model.json.LatestLocation
import im.xingzhe.model.json.TrackSegment
import im.xingzhe.model.json.WorkoutMergeInfo
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.map.MapFragmentConfiguration

import java.io.FileNotFoundException
import java.io.FileReader
import java.util.LinkedList

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import im.xingzhe.util.DensityUtil

/**
 * Implements MapReadyListener so the child map can hand over its controller; the
 * AMapLocationListener callback below has an empty body.
 */
class AMapMapFragment : BaseMapFragment(), MapReadyListener, AMapLocationListener {

    /**
     * True only between OnMapReady and onDestroyView; setShowXingzheHomeMarker checks it to decide
     * whether to draw the home marker now or leave that to OnMapReady.
     */
    private var initialized: Boolean = false

    /**
     * Receives forwarded map events. It is stored through an unchecked cast in setMapViewListener,
     * so callers must supply a listener typed for TextureMapView, LatLng, Marker and Polyline.
     */
    private var mapViewListener: BaseMapFragment.MapViewListener<TextureMapView, LatLng, Marker, Polyline>? = null
    /**
     * Last tile type passed to changeMapTileType, which also copies it into the arguments under
     * "map_tile_type" so a recreated view restores it.
     */
    private var mapTileType: Int = 0

    /**
     * Null until OnMapReady and again after onDestroyView. Most methods check it, but getCenter,
     * moveTo, moveCameraToMyLocation, the zoom overload of moveCameraTo, getOverlay, drawLine and
     * removeOverlay with a non-null overlay need a ready map and throw without one.
     */
    private var mapAdapter: AmapMapController? = null

    /**
     * Coroutine Job returned by WorkoutDrawUtil.drawWorkout; each redraw cancels the previous Job
     * before starting a new one, so only the latest workout draw keeps running.
     */
    private var workoutDrawJob: Job? = null
    /**
     * Points of the workout line on the map: replaced by drawWorkout, appended by updateWorkout
     * through addWorkoutPoint, and emptied by clearOverlay(3) and onDestroyView.
     */
    private var workoutPoints: LinkedList<IGeoPoint> = LinkedList()

    /**
     * Set by setSelectedOverlay; isPoiSelected and isSameUserMarker read the Bundle stored as this
     * marker's object.
     */
    private var selectedMarker: Marker? = null

    /**
     * Created lazily by ensureViewBounds with the map view's size, then overwritten by every
     * adjustShowArea call; reset to null in onDestroyView.
     */
    private var mapViewRect: Rect? = null
    /**
     * Scratch rectangle for the map view frame in adjustShowArea, reused so each call avoids an
     * allocation.
     */
    private val tempRect = Rect()

    /**
     * Vertical shift last applied to the map view so its centre lines up with the requested
     * visible rectangle; also subtracted from the logo's bottom offset.
     */
    private var translationY: Int = 0

    /**
     * Set by OnMapReady when no stored position exists; the next refreshLocation with a Location
     * then zooms to that fix at level 17 once and clears the flag.
     */
    private var awaitingFirstLocation: Boolean = false

    /**
     * Logo margin and logo position requested before a controller exists are held in these fields
     * and applied at the end of OnMapReady, after which both flags are cleared.
     */
    private var hasPendingLogoMargin: Boolean = false
    private var hasPendingLogoPosition: Boolean = false
    private var pendingLogoMarginLeft: Int = 0
    private var pendingLogoMarginBottom: Int = 0
    private var pendingLogoLeft: Int = 0
    private var pendingLogoBottom: Int = 0
    /**
     * Tags each view lifetime with a generation number. Asynchronous work captures the number when
     * it starts and checks isCurrent before touching the map, so results meant for a destroyed
     * view are dropped; subscriptions are registered with it under their generation.
     */
    private val generationGuard = RequestTracker()

    /**
     * Within this class it serves only as the monitor for the synchronized point conversion loops
     * in drawWorkout, drawSegment, drawTeamMembers and drawMergeWorkout.
     */
    private val coordinateConverter = CoordinateConverter(activity)

    /**
     * Last value given to openSosLocation while a controller existed; setLocationData re-applies
     * SOS location when it is set.
     */
    private var sosLocationOn = false
    /**
     * Whether the home marker should be shown; showHomeMarker checks it again, so OnMapReady can
     * draw a marker requested before the map was ready.
     */
    private var showXingzheHomeMarker = false
    /**
     * Home marker plus its two prebuilt icons; homeMarkerSelected records which icon is shown and
     * is set by updateHomeMarkerIcon and reset to false on removal and view destruction.
     */
    private var homeMarker: Marker? = null
    private var homeIcon: BitmapDescriptor? = null
    private var homeIconSelected: BitmapDescriptor? = null
    private var homeMarkerSelected = false
    /**
     * Optional sheet callbacks; while null, showing and dismissing the station sheet do nothing.
     */
    private var stationSheetHandler: XHomeStationSheetListener? = null
    /**
     * Set when onMakerClick has already toggled the home marker for a tap; the following selectPOI
     * for that same marker consumes the flag and returns, so one tap does not toggle the selection
     * twice.
     */
    private var poiTapPending = false
    /**
     * Holds the last value passed to updateDirection, -1 until the first call; it is only stored
     * in this class.
     */
    private var mapDirection = -1.0f

    /**
     * Callbacks for the home station sheet; showXHomeStationSheet always receives DEFAULT_LAT and
     * DEFAULT_LNG.
     */
    interface XHomeStationSheetListener {
        fun showXHomeStationSheet(lat: Double, lng: Double)
        fun dismissXHomeStationSheet()
    }


    /**
     * Draws the home marker at most once: it returns if the marker is disabled, there is no
     * controller, or one is already drawn. Both drawables become BitmapDescriptors up front so
     * updateHomeMarkerIcon can swap icons without reloading resources; the marker goes at
     * DEFAULT_LAT/DEFAULT_LNG with a centred anchor under overlay type 9, and starts unselected.
     */
    private fun showHomeMarker() {
        if (!showXingzheHomeMarker || mapAdapter == null || homeMarker != null) return
        val ctx = context ?: return
        val normalIcon = ResourcesCompat.getDrawable(ctx.resources, R.drawable.ic_xz_home_poi, ctx.theme)
        val selectedIcon = ResourcesCompat.getDrawable(ctx.resources, R.drawable.ic_xz_home_poi_s, ctx.theme)
        if (normalIcon == null || selectedIcon == null) return
        homeIcon = toMarkerIcon(normalIcon)
        homeIconSelected = toMarkerIcon(selectedIcon)
        // This six-argument overload delegates to the controller and yields null without one, so
        // the cast to Marker? leaves homeMarker null in that case.
        homeMarker = drawMarker(
                9,
                GeoPoint.fromCommon(DEFAULT_LAT, DEFAULT_LNG),
                normalIcon, "", 0.5f, 0.5f
        ) as Marker?
        updateHomeMarkerIcon(false)
    }

    /**
     * Removes the marker under type 9, drops both icons, clears the selection and asks the handler
     * to dismiss the sheet, so a later showHomeMarker rebuilds everything from scratch.
     */
    private fun removeHomeMarker() {
        val marker = homeMarker
        if (marker != null) {
            removeOverlay(marker, 9)
            homeMarker = null
        }
        homeIcon = null
        homeIconSelected = null
        homeMarkerSelected = false
        dismissStationSheet()
    }


    private fun setupFragment() {

    }

    /**
     * 注册高德地图事件监听器
     */
    private fun attachMapListener() {
        // Captured once when the listener is attached; every callback below checks isReadyFor with
        // it, so events from a map belonging to an earlier view are ignored. Points are passed on
        // as LatLng built directly from the IGeoPoint latitude and longitude, without conversion.
        val viewGeneration = generationGuard.generation
        (mapAdapter as AmapMapController).setOnMapEventListener(object : MapEventListener<Marker, Polyline> {
            override fun onMapClick(mapAdapter: MapController2<*, *>, latLng: IGeoPoint) {
                if (!isReadyFor(viewGeneration) || mapViewListener == null) return
                mapViewListener!!.onMapClick(this@AMapMapFragment.mapAdapter!!.mapView as TextureMapView,
                        LatLng(latLng.latitude, latLng.longitude))
            }

            override fun onZoom(zoomLevel: Float) {
                if (!isReadyFor(viewGeneration) || mapViewListener == null) return
                mapViewListener!!.onZoom(zoomLevel)
            }

            override fun onCameraChange(isFinish: Boolean) {
                if (!isReadyFor(viewGeneration) || mapViewListener == null || mapAdapter == null) return
                // The bearing is read from the controller at the time of the event rather than
                // taken from the callback arguments.
                mapViewListener!!.onCameraBearingChange((mapAdapter as AmapMapController).getMapBearing(), isFinish)
            }

            override fun onMapLongClick(mapAdapter: MapController2<*, *>, latLng: IGeoPoint) {
                if (!isReadyFor(viewGeneration) || mapViewListener == null) return
                mapViewListener!!.onMapLongClick(this@AMapMapFragment.mapAdapter!!.mapView as TextureMapView,
                        LatLng(latLng.latitude, latLng.longitude))
            }

            // A tap on the home marker toggles its selection and sheet and sets poiTapPending, so
            // the selectPOI that may follow for the same tap is skipped. The click is forwarded to
            // mapViewListener in every case, home marker or not.
            override fun onMakerClick(overlay: Marker) {
                if (!isReadyFor(viewGeneration)) return
                if (handleHomeMarkerClick(overlay)) {
                    poiTapPending = true
                }
                if (mapViewListener != null) {
                    mapViewListener!!.onMarkerClick(overlay)
                }
            }

            override fun onPolylineClick(overlay: Polyline) {
                if (!isReadyFor(viewGeneration) || mapViewListener == null) return
                mapViewListener!!.onPolylineClick(overlay)
            }

            override fun onDragMap(mapAdapter: MapController2<*, *>, isByGesture: Boolean) {
                if (!isReadyFor(viewGeneration) || mapViewListener == null) return
                mapViewListener!!.onDragMap(this@AMapMapFragment.mapAdapter!!.mapView as TextureMapView, isByGesture)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupFragment()
    }

    /**
     * The inflated layout hosts the child map fragment that onViewCreated places into
     * R.id.map_container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_amap_map, container, false)
    }

    /**
     * begin() runs first so the ready callback registered below is tied to this view's generation.
     * Missing latitude and longitude arguments read as 0.0, and the compass margin defaults to 120
     * when absent.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewGeneration = generationGuard.begin()
        val args = arguments ?: Bundle()
        val lat = args.getDouble("map_loc_lat")
        val lng = args.getDouble("map_loc_lng")
        compassMargin = args.getInt("map_compass_margin", 120)
        val fragment: AbsMapFragment = MapFactory.newAMap(lat, lng, true, true, 17.0f, 2, 0)
        fragment.setOnMapReadyListener(object : MapReadyListener {
            override fun <MARKER, POLYLINE> OnMapReady(mapAdapter: MapController2<MARKER, POLYLINE>?) {
                // A ready callback from a child created for an earlier view generation is ignored.
                if (generationGuard.isCurrent(viewGeneration)) {
                    this@AMapMapFragment.OnMapReady(mapAdapter)
                }
            }
        })
        // replace keeps a single child map under the tag; commitAllowingStateLoss avoids an
        // exception when the state has already been saved.
        childFragmentManager.beginTransaction().replace(R.id.map_container, fragment, "AMapFragment")
                .commitAllowingStateLoss()
        super.onViewCreated(view, savedInstanceState)
    }

    /** OnMapReady reports readiness once the map is there; the base's notice at onViewCreated would come before it. */
    override fun shouldNotifyReady() = false

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The generation is invalidated first so callbacks still in flight see it as stale; then the
     * listener is detached and every reference to map objects is dropped because they belong to
     * the destroyed view. initialized becomes false so setShowXingzheHomeMarker stops drawing
     * directly.
     */
    override fun onDestroyView() {
        generationGuard.invalidate()
        initialized = false
        mapAdapter?.setOnMapEventListener(null as MapEventListener<Marker, Polyline>?)
        mapAdapter = null
        workoutPoints.clear()
        selectedMarker = null
        homeMarker = null
        homeIcon = null
        homeIconSelected = null
        homeMarkerSelected = false
        poiTapPending = false
        mapViewRect = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Invalidated again on destroy, so nothing captured during the last view can pass
        // isCurrent afterwards.
        generationGuard.invalidate()
    }

    /**
     * Defaults: no camera move and no zoom refresh.
     */
    override fun refreshLocation(geoPoint: IGeoPoint, location: Location?) {
        refreshLocation(geoPoint, location, false, false)
    }

    /**
     * With an explicit isMoveTo the zoom refresh is turned on.
     */
    override fun refreshLocation(geoPoint: IGeoPoint, location: Location?, isMoveTo: Boolean) {
        refreshLocation(geoPoint, location, isMoveTo, true)
    }

    /**
     * Ignored without a controller or a Location. The first fix after a ready map without stored
     * position is shown without moving, then zoomed to at level 17 via fromEarth. Otherwise the
     * zoom argument is 17 when isZoomRefresh and -1 when not; for example refreshLocation(p, loc,
     * true) ends in updateMyLocation(loc, true, 17).
     */
    override fun refreshLocation(geoPoint: IGeoPoint, location: Location?, isMoveTo: Boolean, isZoomRefresh: Boolean) {
        if (mapAdapter != null && location != null) {
            if (awaitingFirstLocation) {
                mapAdapter!!.updateMyLocation(location, false, -1)
                mapAdapter!!.zoomTo(17f, GeoPoint.fromEarth(location.latitude, location.longitude), false)
                awaitingFirstLocation = false
            } else {
                mapAdapter!!.updateMyLocation(location, isMoveTo, if (isZoomRefresh) 17 else -1)
            }
        }
    }

    /**
     * With a controller present and SOS location on, this re-applies openSosLocation(true); any
     * exception thrown there is logged and swallowed.
     */
    private fun setLocationData(latLng: LatLng, accuracy: Float, direction: Float) {
        if (mapAdapter != null) {
            val location = Location("provider")
            location.latitude = latLng.latitude
            location.longitude = latLng.longitude
            location.bearing = direction
            location.accuracy = accuracy
            location.time = System.currentTimeMillis()
            try {
                if (sosLocationOn) {
                    openSosLocation(true)
                    return
                }
            } catch (e: Exception) {
                Log.w("AMapMapFragment", "setLocationData: " + e.message)
                return
            }
        }
    }

    /**
     * Returns false for null or any non-Marker overlay; otherwise moves the marker to the point
     * converted with toCommon and returns true.
     */
    override fun updateMarkerLocation(overlay: Any?, newLocation: IGeoPoint): Boolean {
        if (overlay == null || overlay !is Marker) {
            return false
        }
        val earth = newLocation.toCommon()
        overlay.position = LatLng(earth.latitude, earth.longitude)
        return true
    }

    /**
     * Appends a live point, tagged with type 0 as given, through addWorkoutPoint, which also
     * redraws the line.
     */
    override fun updateWorkout(lat: Double, lng: Double) {
        addWorkoutPoint(GeoPoint(0, lat, lng))
    }

    /**
     * Truncates and then subtracts 2, e.g. 17.8 becomes 17 and then 15.
     */
    override fun zoomToLevel(zoomLevel: Float): Int {
        return zoomLevel.toInt() - 2
    }

    /**
     * Types 1 and 2 map to 1; every other type maps to 0.
     */
    override fun getPoiOverlayType(type: Int): Int {
        if (type != 1 && type != 2) {
            return 0
        }
        return 1
    }

    fun hasCustomCompass(): Boolean {
        return false
    }

    /**
     * Uses the live zoom once the map is ready; before that, the "map_zoom_level" argument,
     * falling back to 17 when it or the arguments are missing.
     */
    override fun getZoomLevel(): Float {
        return if (mapAdapter != null) {
            mapAdapter!!.curZoomLevel
        } else {
            val args = arguments
            args?.getFloat("map_zoom_level", 17.0f) ?: 17.0f
        }
    }

    override fun getMapTileType(): Int {
        return mapTileType
    }

    fun getTileType(): Int {
        return mapTileType
    }

    override fun zoomIn() {
        if (mapAdapter != null) {
            mapAdapter!!.zoomIn()
        }
    }

    override fun zoomOut() {
        if (mapAdapter != null) {
            mapAdapter!!.zoomOut()
        }
    }

    /**
     * Fixed limits of 20 and 1 once a controller exists, 0 for both before that.
     */
    override fun getMaxOrMinZoom(max: Boolean): Float {
        return this.mapAdapter?.let {
            if (max) 20.0f else 1.0f
        } ?: 0f
    }

    /**
     * Needs a ready map. In location mode 3 the camera is also tilted to 45 through tiltTo at the
     * same zoom and point.
     */
    override fun moveCameraTo(iGeoPoint: IGeoPoint, zoomLevel: Int) {
        this.mapAdapter!!.let {
            it.zoomTo(zoomLevel.toFloat(), iGeoPoint)
            if (it.locationMode == 3) {
                Log.d("AMapMapFragment", "tilt to " )
                it.tiltTo(45, zoomLevel, iGeoPoint)
            } else {
                Log.d("AMapMapFragment", "zoom to " )
                it.zoomTo(zoomLevel.toFloat(), iGeoPoint)
            }
        }
    }

    /**
     * Animated move; does nothing before the map is ready.
     */
    override fun moveCameraTo(location: IGeoPoint) {
        val adapter = mapAdapter ?: return
        adapter.moveTo(location, true)
    }

    override fun moveToCenter(zoom: Float) {
        mapAdapter?.moveToCenter(zoom)
    }

    /**
     * Hiding switches to tile type 3 even before the map is ready, since changeMapTileType stores
     * the type in the arguments for OnMapReady. Showing restores the "map_choose_tile" preference,
     * default 0, but only when a controller exists.
     */
    override fun hideMap(context: Context, hide: Boolean) {
        super.hideMap(context, hide)

        if (hide) {
            changeMapTileType(3)
        } else {
            val tileType = AppPreferences.getInstance().getInt("map_choose_tile", 0)
            if (mapAdapter != null) {
                changeMapTileType(tileType)
            }
        }
    }

    override fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Runs under the inherited lock; a missing controller makes the cast throw, so it needs a
     * ready map.
     */
    override fun getOverlay(type: Int): List<Any> {
        synchronized(lock) {
            return (mapAdapter as AmapMapController).getOverlay(type)
        }
    }

    override fun drawLine(type: Int, points: List<IGeoPoint>, color: Int, adjustZoom: Boolean): Any {
        return (mapAdapter as AmapMapController).drawLine(type, points, color, adjustZoom)
    }

    /**
     * toEarth is not used; the call goes to the three-argument overload.
     */
    override fun drawWorkout(workout: IWorkout, isStatic: Boolean, clearOld: Boolean, toEarth: Boolean) {
        drawWorkout(workout, isStatic, clearOld)
    }

    /**
     * Loads the track points on an io thread, maps each to its iGeoPoint on a computation thread
     * and draws on the main thread. The generation is captured before starting and checked again
     * before drawing, so a result arriving after the view was replaced is dropped.
     */
    override fun drawWorkout(workout: IWorkout?, isStatic: Boolean, clearOld: Boolean) {
        if (workout == null) return
        val viewGeneration = generationGuard.generation
        if (!isReadyFor(viewGeneration)) return

        val s = Observable.just(workout).subscribeOn(Schedulers.io())
                .flatMap { workout ->
                    Observable.just(
                            workout.getByWorkoutForMap(workout.locSource)
                    )
                }
                .observeOn(Schedulers.computation())
                .flatMap { workoutPoints: List<ITrackPoint> ->
                    val geoPoints = ArrayList<IGeoPoint>()
                    // Shares this monitor with the other conversion loops, so only one of them
                    // runs at a time.
                    synchronized(coordinateConverter) {
                        for (point in workoutPoints) {
                            geoPoints.add(point.iGeoPoint)
                        }
                    }
                    Observable.just(geoPoints)
                }
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    if (!isReadyFor(viewGeneration)) return@subscribe
                    Log.d("drawWorkout", "workoutPoints size is " + it.size)
                    Log.i(TAG, "current Thread = " + Thread.currentThread())
                    // clearOld clears type 3, which also cancels the running draw Job and empties
                    // workoutPoints.
                    if (clearOld) {
                        clearOverlay(3)
                    }
                    if (workoutDrawJob != null) workoutDrawJob!!.cancel(null as CancellationException?)
                    workoutDrawJob = WorkoutDrawUtil.drawWorkout(it, this.mapAdapter, false, isStatic, false, viewLifecycleOwner)
                    // Both branches leave workoutPoints holding exactly the freshly loaded points.
                    if (this.workoutPoints.isEmpty()) {
                        this.workoutPoints.addAll(it)
                    } else {
                        this.workoutPoints.clear()
                        this.workoutPoints.addAll(it)
                    }
                    // With at least two points, the last one is handed to addWorkoutPoint, which
                    // appends it again and starts another redraw using its own flags.
                    if (!this.workoutPoints.isEmpty() && this.workoutPoints.size > 1) {
                        val startPoint = this.workoutPoints.last()
                        addWorkoutPoint(startPoint)
                    }
                }, { error: Throwable? ->
                    Log.e(TAG, "Map drawing failed", error)
                })
        // Registered under the captured generation in generationGuard.
        generationGuard.addSubscription(viewGeneration, s)
    }

    /**
     * Does nothing unless the map is ready. Each added point triggers a redraw once there are at
     * least two. At 10000 points the list is thinned: for size 10000 the loop keeps indices 0, 2,
     * ..., 9998 (5000 points) and then index 9999, leaving 5001, which matches the capacity
     * size/2+1.
     */
    private fun addWorkoutPoint(point: IGeoPoint) {
        if (!isReadyFor(generationGuard.generation)) return
        // Holds the inherited lock so additions and thinning do not interleave with getOverlay on
        // another thread.
        synchronized(lock) {
            workoutPoints.add(point)
            val size = workoutPoints.size
            if (size >= 10000) {
                // Too many points: keep every second one plus the last point
                Log.w("Multi-map", "simplify point, size = $size")
                val pointList = ArrayList<IGeoPoint>(size / 2 + 1)
                for (i in 0 until size - 1 step 2) {
                    pointList.add(workoutPoints[i])
                }
                pointList.add(workoutPoints[size - 1])
                workoutPoints.clear()
                workoutPoints.addAll(pointList)
                workoutDrawJob?.cancel(null)
                workoutDrawJob = WorkoutDrawUtil.drawWorkout(
                        workoutPoints, mapAdapter, false, false, true, viewLifecycleOwner)
            } else if (size > 1) {
                workoutDrawJob?.cancel(null)
                workoutDrawJob = WorkoutDrawUtil.drawWorkout(
                        workoutPoints, mapAdapter, false, false, true, viewLifecycleOwner)
            }
        }
    }

    /**
     * Stores the type in the field and the arguments before touching the controller, so a type set
     * before the map is ready is picked up by OnMapReady.
     */
    override fun changeMapTileType(tileType: Int) {
        mapTileType = tileType
        arguments?.putInt("map_tile_type", tileType)
        mapAdapter?.changeMapTile(tileType)
    }

    /**
     * Converts the bounds to type 1 and animates to fit two points: the north-east and the
     * south-west corner.
     */
    override fun displayBound(geoBounds: GeoBounds) {
        if (mapAdapter != null) {
            val bounds = geoBounds.toType(1)
            val pointList = ArrayList<IGeoPoint>(2)
            pointList.add(GeoPoint(1, bounds.north, bounds.east))
            pointList.add(GeoPoint(1, bounds.south, bounds.west))
            mapAdapter!!.animateToBound(pointList, true)
        }

    }

    /**
     * Builds tag-0 GeoPoints from the segment on a computation thread. A null or empty point list
     * becomes a null emission, which the main thread skips; otherwise the points are drawn with
     * WorkoutDrawUtil.drawSegment if the generation is still current.
     */
    override fun drawSegment(segment: TrackSegment?, clearOldSegment: Boolean) {
        if (segment == null || this.mapAdapter == null) return
        val v = generationGuard.generation
        if (!isReadyFor(v)) return
        val s = Observable.just(segment).subscribeOn(Schedulers.computation())
                .flatMap { trackSegment ->
                    val trackPoints = trackSegment.pointList
                    if (trackPoints == null || trackPoints.isEmpty()) {
                        Observable.just(null as List<IGeoPoint>?)
                    } else {
                        val geoPoints = ArrayList<IGeoPoint>(trackPoints.size)
                        synchronized(coordinateConverter) {
                            for (trackPoint in trackPoints) {
                                geoPoints.add(
                                        GeoPoint(0, trackPoint.latitude, trackPoint.longitude)
                                )
                            }
                        }
                        Observable.just<List<IGeoPoint>?>(geoPoints)
                    }
                }.observeOn(AndroidSchedulers.mainThread()).subscribe({
                    if (!isReadyFor(v) || it == null) return@subscribe
                    WorkoutDrawUtil.drawSegment(it, this.mapAdapter, true, false, true)
                }, { error ->
                    Log.e(TAG, "Map drawing failed", error)
                })
        generationGuard.addSubscription(v, s)
    }

    /**
     * Shifts the map view so its centre sits at the centre of the requested rectangle. Example:
     * map view from top 0 to bottom 2000 gives a frame centre of 1000; a request from 200 to 1200
     * has centre 700, so translationY is -300, the view moves up 300 px and the logo's bottom
     * offset grows by 300. A bottom of 0 returns without changes.
     */
    override fun adjustShowArea(left: Int, top: Int, right: Int, bottom: Int, finished: Boolean, isByIntent: Boolean) {
        if(mapAdapter != null) {
            ensureViewBounds()
            if (bottom == 0) return
            mapViewRect!!.set(left, top, right, bottom)
            tempRect.set(0, mapAdapter!!.mapView.top, mapAdapter!!.mapView.right,
                mapAdapter!!.mapView.bottom)
            val frameCenterY : Int = tempRect.centerY()
            val centerY : Int = mapViewRect!!.centerY()
            translationY = centerY - frameCenterY
            mapAdapter!!.mapView.translationY = translationY.toFloat()

            // The map view's context is cast to Activity, so it must belong to one. The logo stays
            // 94dp left of the screen's right edge; its base bottom offset is -34dp when
            // isByIntent and 42dp otherwise, minus translationY.
            if (mapAdapter!!.mapView.context != null) {
                Log.d("translationY", "translationY == $translationY")
                if (isByIntent) {
                    Log.d("1dp ==" , "1dp == ${DensityUtils.dp2px(1f)}")
                    mapAdapter!!.setAmapLogoPosition(
                        DensityUtil.getDisplay(mapAdapter!!.mapView.context as Activity).widthPixels
                                - DensityUtils.dp2px(94f),
                        DensityUtils.dp2px(-34f)
                            - translationY
                    )
                } else {
                    mapAdapter!!.setAmapLogoPosition(
                        DensityUtil.getDisplay(mapAdapter!!.mapView.context as Activity).widthPixels
                                - DensityUtils.dp2px(94f),
                        DensityUtils.dp2px(42f)
                            - translationY
                    )
                }
            }
        }
    }


    /**
     * Projects the screen corners (0,0) and (width,height) to map coordinates and passes them as
     * type 1 in the order top-left latitude, bottom-right longitude, bottom-right latitude,
     * top-left longitude. No AMap instance, no projection, or any exception gives null.
     */
    override fun getVisibleBounds(): GeoBounds? {
        try {
            val aMap = (mapAdapter?.map as? AMap) ?: return null
            val projection = aMap.projection ?: return null
            val topLeft = projection.fromScreenLocation(Point(0, 0))
            val bottomRight = projection.fromScreenLocation(
                Point(mapAdapter!!.mapView.width, mapAdapter!!.mapView.height)
            )
            return GeoBounds(
                1,
                topLeft.latitude,
                bottomRight.longitude,
                bottomRight.latitude,
                topLeft.longitude
            )
        } catch (e: Exception) {
            return null
        }
    }

    override fun getProjection(): Any? {
        return null
    }

    override fun drawMarker(type: Int, location: IGeoPoint, icon: Drawable, title: String, anchorX: Float, anchorY: Float, zIndex: Int, extra: Bundle?): Any? {
        return null
    }

    override fun drawMarker(type: Int, location: IGeoPoint, icon: Drawable, title: String, anchorX: Float, anchorY: Float, extra: Bundle?): Any? {
        return null
    }

    /**
     * Delegates to the controller; null before the map is ready.
     */
    override fun drawMarker(type: Int, location: IGeoPoint, icon: Drawable, title: String, anchorX: Float, anchorY: Float, zIndex: Int): Any? {
        return mapAdapter?.drawMarker(type, location, icon, title, anchorX, anchorY, zIndex)
    }

    /**
     * Draws a marker rendered from a View; null before the map is ready.
     */
    override fun drawMarker(type: Int, location: IGeoPoint, view: View, anchorX: Float, anchorY: Float): Any? {
        val adapter = mapAdapter ?: return null
        return adapter.drawMarker(type, location, view, anchorX, anchorY)
    }

    override fun drawMarker(type: Int, location: IGeoPoint, icon: Drawable, title: String, anchorX: Float, anchorY: Float): Any? {
        return mapAdapter?.drawMarker(type, location, icon, title, anchorX, anchorY)
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {

    }

    /**
     * The type argument is not used; removing a non-null overlay needs a ready map.
     */
    override fun removeOverlay(overlay: Any?, type: Int) {
        if (overlay != null) mapAdapter!!.removeOverlay(overlay)
    }

    /**
     * Removes the overlay directly on the AMap object; exceptions are logged, not rethrown.
     */
    internal fun removeBaseOverlay(overlay: BaseOverlay?) {
        if (overlay == null) return
        try {
            overlay.remove()
        } catch (e: Exception) {
            Log.w("AMapMapFragment", "removeOverlay: " + e.message)
        }
    }

    /**
     * Per route book result of the background stage. bounded is true when the book's id equals
     * boundId; points stays null when the JSON parse returned null.
     */
    inner class LordevioDrawData {
        var color: String? = null
        var lordeVio: LordeVio? = null
        var lordevioData: LordevioJsonData? = null
        var points: List<IGeoPoint>? = null
        var bounded: Boolean = false
    }

    /**
     * Each route book is read on an io thread. Its colour comes from its position modulo the
     * colour count: five books with three colours use indices 0, 1, 2, 0, 1. indexOf returns the
     * first match, so a repeated book shares one colour, and an empty colours array makes the
     * modulo throw.
     */
    override fun drawLordevio(routeBooks: List<LordeVio>, colors: Array<String>, boundId: Long, action: Runnable?) {
        val viewGeneration = generationGuard.generation
        if (!isReadyFor(viewGeneration)) return

        val s = Observable.from(routeBooks).subscribeOn(Schedulers.io())
                .flatMap { lordeVio ->
                    val lordeVioDrawData = LordevioDrawData()
                    val index = routeBooks.indexOf(lordeVio) % colors.size
                    lordeVioDrawData.color = colors[index]
                    lordeVioDrawData.bounded = boundId == lordeVio.id
                    val path = lordeVio.downloaded_path
                    var jsonData: LordevioJsonData? = null
                    try {
                        // use closes the reader. A missing file is rethrown unchecked and ends in
                        // LordevioDrawSubscriber.onError, after which the stream delivers no
                        // further books.
                        jsonData = FileReader(path).use { Gson().fromJson(it, LordevioJsonData::class.java) }
                        lordeVioDrawData.lordevioData = jsonData
                    } catch (e: FileNotFoundException) {
                        throw RuntimeException(e)
                    }

                    if (jsonData != null) {
                        val geoPoints = ArrayList<IGeoPoint>()
                        if (jsonData.getLordeVioPoints() != null) {
                            for (point in jsonData.getLordeVioPoints()!!) {
                                geoPoints.add(point.toCommon())
                            }
                        }
                        lordeVioDrawData.points = geoPoints
                    }
                    Observable.just(lordeVioDrawData)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LordevioDrawSubscriber(viewGeneration, action))
        generationGuard.addSubscription(viewGeneration, s)
    }

    /**
     * One subscriber receives every route book. onNext draws each with the application context;
     * any draw exception, including the !! checks on missing data or points, is printed and
     * swallowed. The action is then posted once per delivered book, not once for the whole list,
     * and rechecks the generation before running.
     */
    private inner class LordevioDrawSubscriber internal constructor(private val viewGeneration: Long, private val action: Runnable?) : Subscriber<LordevioDrawData?>() {

        override fun onCompleted() {
        }

        override fun onError(e: Throwable) {
            Log.e("AMapMapFragment", "Lordevio drawing failed", e)
        }

        override fun onNext(lordeVioDrawData: LordevioDrawData?) {
            if (!isReadyFor(viewGeneration) || lordeVioDrawData == null) return
            try {
                val app: Context = App.getContext()
                val lordevioData = lordeVioDrawData.lordevioData!!
                LordevioDrawUtil.drawLordeVio(
                        app, lordevioData,
                        lordeVioDrawData.points!!,
                        lordevioData.waypoints ?: emptyList(),
                        this@AMapMapFragment.mapAdapter,
                        lordeVioDrawData.color!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (this.action != null && mainHandler != null) {
                mainHandler!!.post(Runnable {
                    if (!isReadyFor(viewGeneration)) return@Runnable
                    action.run()
                })
            }
        }
    }

    /**
     * Converts each LatestLocation in place on a computation thread: its coordinates, tagged 0,
     * pass through toCommon and overwrite the object's own latitude and longitude, so the caller's
     * list is changed. A null or empty list, or no controller, returns at once.
     */
    override fun drawTeamMembers(latestLocations: List<LatestLocation>?) {
        if (latestLocations == null || mapAdapter == null) return
        val viewGeneration = generationGuard.generation
        if (!isReadyFor(viewGeneration) || latestLocations.isEmpty()) return

        val s = Observable.just(latestLocations).subscribeOn(Schedulers.computation())
                .flatMap { locationList ->
                    val items = ArrayList<LocationClusterItem>(locationList.size)
                    synchronized(coordinateConverter) {
                        for (location in locationList) {
                            val earth = GeoPoint(0,
                                    location.latitude, location.longitude).toCommon()
                            location.latitude = earth.latitude
                            location.longitude = earth.longitude
                            items.add(LocationClusterItem(location))
                        }
                    }
                    Observable.just(items)
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items ->
                    if (!isReadyFor(viewGeneration)) return@subscribe
                    // The cluster overlay is rebuilt from these items on the main thread.
                    mapAdapter!!.setUpClusterOverlay(items)
                }, { error ->
                    Log.e(TAG, "Map drawing failed", error)
                })
        generationGuard.addSubscription(viewGeneration, s)
    }

    /**
     * Ordering matters: the controller is stored and initialized set before tile type and location
     * mode are applied, because changeMapTileType and setLocationMode forward only when a
     * controller exists. Location mode comes from "map_location_mode" (default 2), or the
     * inherited locationMode when there are no arguments.
     */
    override fun <MARKER, POLYLINE> OnMapReady(mapAdapter: MapController2<MARKER, POLYLINE>?) {
        if (!generationGuard.isCurrent(generationGuard.generation)) return
        this.mapAdapter = mapAdapter as AmapMapController
        initialized = true
        val args = arguments
        val type = args?.getInt("map_tile_type", mapTileType) ?: mapTileType
        changeMapTileType(type)
        val mode = if (args == null) locationMode else args.getInt("map_location_mode", 2)
        setLocationMode(mode)

        val curPoint = AppPreferences.getInstance().curIGeoPointWithMP
        // A stored point counts only when both latitude and longitude are non-zero; then the map
        // zooms there at 17 and shows it without moving, otherwise it waits for the first fix.
        if (curPoint.latitude != 0.0 && curPoint.longitude != 0.0) {
            this.mapAdapter!!.zoomTo(17f, curPoint, false)
            awaitingFirstLocation = false
            val lastLoc = Location("lastLocation")
            lastLoc.latitude = curPoint.latitude
            lastLoc.longitude = curPoint.longitude
            this.mapAdapter!!.updateMyLocation(lastLoc, false, -1)
        } else {
            awaitingFirstLocation = true
        }
        Log.d("onmapread", "last igeopoint lat==${curPoint.latitude}" + "lng" + curPoint.longitude)
        // The listener is attached after the initial camera setup, and the home marker is drawn
        // here if it was requested before the map was ready.
        attachMapListener()
        if (showXingzheHomeMarker) showHomeMarker()
        // SOS location is turned on exactly when the stored user status is 1.
        openSosLocation(AppPreferences.getInstance().userStatus == 1)
        // Default logo placement is applied first so that any pending position saved by
        // setMapLogoPosition overrides it below.
        this.mapAdapter!!.setAmapLogoPosition(
            DensityUtil.getDisplay(this.mapAdapter!!.mapView.context as Activity).widthPixels - DensityUtils.dp2px(94f), DensityUtils.dp2px(62f)
        )
        this.mapAdapter!!.setScaleEnable(true)
        if (hasPendingLogoMargin) {
            this.mapAdapter!!.setLogoMargin(pendingLogoMarginLeft, pendingLogoMarginBottom)
            hasPendingLogoMargin = false
        }
        if (hasPendingLogoPosition) {
            this.mapAdapter!!.setAmapLogoPosition(pendingLogoLeft, pendingLogoBottom)
            hasPendingLogoPosition = false
        }
        // Readiness is reported last, once the map is fully configured, since shouldNotifyReady
        // returns false.
        notifyViewReady()
    }

    /**
     * Saved into the arguments so OnMapReady restores it after a view recreation; forwarded only
     * when a controller exists.
     */
    override fun setLocationMode(locationMode: Int) {
        super.setLocationMode(locationMode)
        arguments?.putInt("map_location_mode", locationMode)
        mapAdapter?.changeLocationMode(locationMode)
    }

    /**
     * Without a controller the request is dropped and sosLocationOn keeps its old value; nothing
     * is queued.
     */
    override fun openSosLocation(open: Boolean) {
        val adapter = mapAdapter ?: return
        sosLocationOn = open
        adapter.openSosLocation(open)
    }

    /**
     * Applied immediately when ready; otherwise kept until OnMapReady, with a later call replacing
     * earlier values.
     */
    override fun setLogoMargin(left: Int, bottom: Int) {
        val adapter = mapAdapter
        if (adapter != null) {
            adapter.setLogoMargin(left, bottom)
            return
        }
        hasPendingLogoMargin = true
        pendingLogoMarginLeft = left
        pendingLogoMarginBottom = bottom
    }

    override fun setMapLogoPosition(left: Int, bottom: Int) {
        val adapter = mapAdapter
        if (adapter != null) {
            adapter.setAmapLogoPosition(left, bottom)
            return
        }
        hasPendingLogoPosition = true
        pendingLogoLeft = left
        pendingLogoBottom = bottom
    }

    /**
     * Needs a ready map, as do moveTo and moveCameraToMyLocation below.
     */
    override fun getCenter(): IGeoPoint {
        return mapAdapter!!.centerPosition
    }

    override fun moveTo(lat: Double, lon: Double) {
        mapAdapter!!.moveTo(GeoPoint(0, lat, lon))
    }

    override fun moveCameraToMyLocation(zoomLevel: Int) {
        mapAdapter!!.moveToCenter(zoomLevel.toFloat())
    }

    /**
     * The cast is unchecked, so wrong type arguments only surface when a forwarded event reaches
     * the listener.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <Map, P, M, PL> setMapViewListener(mapViewListener: BaseMapFragment.MapViewListener<Map, P, M, PL>?) {
        this.mapViewListener = mapViewListener as BaseMapFragment.MapViewListener<TextureMapView, LatLng, Marker, Polyline>?
    }

    override fun getIMapAdapter(): MapController2<*, *>? {
        return this.mapAdapter
    }

    override fun updateCompassMargin(dp: Int) {

    }

    override fun changeMapType(mapType: Int, customMapUrl: String?) {

    }

    override fun updateDirection(direction: Float) {
        mapDirection = direction
    }

    override fun resetMapOrientation() {
        if (mapAdapter != null) mapAdapter!!.resetMapOrientation()
    }

    /**
     * Synchronized on the fragment itself, a different monitor from lock. Type 3 also cancels the
     * workout draw Job and empties workoutPoints, so the next addWorkoutPoint starts a new line.
     * Returns false without a controller.
     */
    @Synchronized
    override fun clearOverlay(type: Int): Boolean {
        val adapter = mapAdapter ?: return false
        adapter.clearOverlay(type)
        if (3 == type) {
            if (workoutDrawJob != null) workoutDrawJob!!.cancel(null as CancellationException?)
            workoutPoints.clear()
        }
        return true
    }

    /**
     * Only the one-argument screenshot callback forwards the bitmap, and only if the view
     * generation is still current; action may be null.
     */
    override fun snapshot(action: BaseMapFragment.SnapshotCallback?) {
        val viewGeneration = generationGuard.generation
        if (!isReadyFor(viewGeneration)) return
        (mapAdapter!!.map as AMap).getMapScreenShot(object : AMap.OnMapScreenShotListener {
            override fun onMapScreenShot(bitmap: Bitmap?) {
                if (!isReadyFor(viewGeneration)) return
                action?.onSnapShotReady(bitmap)
            }
            override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {}
        })
    }

    /**
     * Reads the merge record into WorkoutMergeInfo entries on an io thread and loads a sampled
     * slice of points for each start and end time. Any entry with a zero time, or a slice with no
     * points, discards the collected slices and falls back to the whole track. An empty entry list
     * yields no segments and an empty draw.
     */
    override fun drawMergeWorkout(workout: IWorkout?) {
        if (workout == null) return
        val viewGeneration = generationGuard.generation
        if (!isReadyFor(viewGeneration)) return

        val s = Observable.just(workout).subscribeOn(Schedulers.io())
                .flatMap { mergedWorkout ->
                    val mergeInfos = JSON.parseArray(mergedWorkout.mergeRecord, WorkoutMergeInfo::class.java)
                    val segments = ArrayList<List<ITrackPoint>>()
                    for (info in mergeInfos) {
                        if (info.startTime == 0L || info.endTime == 0L) {
                            segments.clear()
                            segments.add(mergedWorkout.getByWorkoutForMap(mergedWorkout.locSource))
                            break
                        }
                        val samplePoints = mergedWorkout.getByWorkoutForStartEndTimeSample(
                                info.startTime, info.endTime, mergedWorkout.locSource, 10000)
                        if (samplePoints.size <= 0) {
                            segments.clear()
                            segments.add(mergedWorkout.getByWorkoutForMap(mergedWorkout.locSource))
                            break
                        }
                        segments.add(samplePoints)
                    }
                    // Between consecutive segments a two-point bridge is inserted: A, B, C become
                    // A, [last of A, first of B], B, [last of B, first of C], C.
                    if (segments.size > 1) {
                        // Join consecutive segments with a two-point connector
                        val joined = ArrayList<List<ITrackPoint>>()
                        for (i in segments.indices) {
                            joined.add(segments[i])
                            if (i != segments.size - 1) {
                                val current = segments[i]
                                val next = segments[i + 1]
                                val bridge = ArrayList<ITrackPoint>()
                                bridge.add(current[current.size - 1])
                                bridge.add(next[0])
                                joined.add(bridge)
                            }
                        }
                        segments.clear()
                        segments.addAll(joined)
                    }
                    Observable.just<List<List<ITrackPoint>>>(segments)
                }
                .observeOn(Schedulers.computation())
                .flatMap { pointsList: List<List<ITrackPoint>> ->
                    val geoPoints = ArrayList<IGeoPoint>()
                    // Flattens all segments, bridges included, into one list of tag-0 points,
                    // which drawWorkoutMerge draws as a single path.
                    synchronized(coordinateConverter) {
                        for (trackPoints in pointsList) {
                            val segmentPoints = ArrayList<IGeoPoint>()
                            for (point in trackPoints) {
                                segmentPoints.add(GeoPoint(0, point.latitude, point.longitude))
                            }
                            geoPoints.addAll(segmentPoints)
                        }
                    }
                    Observable.just<List<IGeoPoint>>(geoPoints)
                }
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ mergedPoints ->
                    if (!isReadyFor(viewGeneration)) return@subscribe
                    Log.i(TAG, "current Thread = " + Thread.currentThread())
                    WorkoutDrawUtil.drawWorkoutMerge(mergedPoints, this.mapAdapter)
                }, { error: Throwable? ->
                    Log.e(TAG, "Map drawing failed", error)
                })
        generationGuard.addSubscription(viewGeneration, s)
    }

    /**
     * toEarth is not used.
     */
    override fun drawMergeWorkout(workout: IWorkout?, toEarth: Boolean) {
        drawMergeWorkout(workout)
    }

    /**
     * Any non-Marker value, null included, clears the selection.
     */
    override fun setSelectedOverlay(overlay: Any?) {
        if (overlay != null && overlay is Marker) {
            selectedMarker = overlay
        } else {
            selectedMarker = null
        }
    }

    /**
     * Expects the selected marker's object to be a Bundle and compares its "map_poi" entry with
     * equals; returns false with no selection or no stored POI.
     */
    override fun isPoiSelected(mapPOI: MapPOI?): Boolean {
        val marker = selectedMarker
        if (marker != null) {
            val poi = (marker.getObject() as Bundle).getParcelable<MapPOI>("map_poi")
            if (poi != null) {
                return poi == mapPOI
            }
        }
        return false
    }

    /**
     * Matches on the server user id stored under "latestLocation"; a marker without an object
     * gives false.
     */
    private fun isSameUserMarker(point: LatestLocation): Boolean {
        val marker = selectedMarker
        if (marker != null) {
            val latestLocation = (marker.getObject() as Bundle?)?.getParcelable<LatestLocation>("latestLocation")
            if (latestLocation != null && latestLocation.serverUser.id == point.serverUser.id) return true
        }
        return false
    }

    /**
     * A non-Marker selection closes the sheet and unselects the home icon. For the home marker, a
     * tap already handled by onMakerClick just consumes poiTapPending; without that flag the tap
     * toggles the selection here. Any other marker closes the sheet and unselects the home icon.
     */
    override fun selectPOI(poi: Any?) {
        if (poi !is Marker) {
            dismissStationSheet()
            updateHomeMarkerIcon(false)
            return
        }
        val marker = poi as Marker
        if (poiTapPending && homeMarker != null && marker == homeMarker) {
            poiTapPending = false
            return
        }
        if (homeMarker != null && marker == homeMarker) {
            handleHomeMarkerClick(marker)
            return
        }
        dismissStationSheet()
        updateHomeMarkerIcon(false)
    }

    /**
     * Keeps the icon in step when the sheet is closed from outside.
     */
    fun onXHomeStationSheetDismissed() {
        updateHomeMarkerIcon(false)
    }

    /**
     * Before the map is ready, showing only records the wish and OnMapReady draws the marker;
     * hiding removes it at once and works even with no marker drawn.
     */
    fun setShowXingzheHomeMarker(show: Boolean) {
        showXingzheHomeMarker = show
        if (show) {
            if (initialized) {
                showHomeMarker()
            }
            return
        }
        removeHomeMarker()
    }

    fun setXHomeStationSheetHandler(handler: XHomeStationSheetListener?) {
        stationSheetHandler = handler
    }

    /**
     * Returns true only for the home marker, toggling its icon and sheet. A tap on any other
     * marker while the home marker is selected unselects it and closes the sheet, then returns
     * false.
     */
    private fun handleHomeMarkerClick(marker: Marker): Boolean {
        val hm = homeMarker ?: return false
        if (marker != hm) {
            if (homeMarkerSelected) {
                updateHomeMarkerIcon(false)
                dismissStationSheet()
            }
            return false
        }
        if (homeMarkerSelected) {
            dismissStationSheet()
            updateHomeMarkerIcon(false)
        } else {
            updateHomeMarkerIcon(true)
            showStationSheet()
        }
        return true
    }

    /**
     * Does nothing unless the marker and both icons exist, so the selected flag never changes
     * without a visible marker.
     */
    private fun updateHomeMarkerIcon(selected: Boolean) {
        val hm = homeMarker ?: return
        val normal = homeIcon ?: return
        val selIcon = homeIconSelected ?: return
        hm.setIcon(if (selected) selIcon else normal)
        homeMarkerSelected = selected
    }

    private fun showStationSheet() {
        stationSheetHandler?.showXHomeStationSheet(DEFAULT_LAT, DEFAULT_LNG)
    }

    private fun dismissStationSheet() {
        stationSheetHandler?.dismissXHomeStationSheet()
    }

    /**
     * Both conditions are needed: a current generation and a controller.
     */
    private fun isReadyFor(viewGeneration: Long): Boolean {
        return generationGuard.isCurrent(viewGeneration) && mapAdapter != null
    }

    /**
     * Needs a ready map; created once with the map view's current size.
     */
    private fun ensureViewBounds() {
        if (mapViewRect == null) {
            mapViewRect = Rect(0, 0, mapAdapter!!.mapView.width, mapAdapter!!.mapView.height)
        }
    }

    /**
     * A BitmapDrawable is used as is; any other drawable is drawn at its intrinsic size onto a
     * transparent ARGB_8888 bitmap, so drawables without an intrinsic width and height make this
     * throw.
     */
    private fun toMarkerIcon(icon: Drawable): BitmapDescriptor? {
        if (icon is BitmapDrawable) {
            return BitmapDescriptorFactory.fromBitmap(icon.bitmap)
        }
        if (icon.intrinsicWidth <= 0 || icon.intrinsicHeight <= 0) {
            throw IllegalStateException("icon not set width and height first !")
        }
        val bitmap = Bitmap.createBitmap(icon.intrinsicWidth, icon.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT)
        icon.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Renders the team info marker from a layout; when selected, the name gets white 14dp text and
     * the selected backgrounds. The result is a one-element list.
     */
    private fun createTeamInfoIcon(context: Context, title: String, selected: Boolean): ArrayList<BitmapDescriptor> {
        val mapMarker = LayoutInflater.from(context).inflate(R.layout.map_marker_team_info, null)
        val markerName = mapMarker.findViewById<TextView>(R.id.marker_name_view)
        markerName.text = title
        if (selected) {
            val res = resources
            val theme = if (activity != null) activity!!.theme else null
            markerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
            markerName.setTextColor(ResourcesCompat.getColor(res, R.color.white, theme))
            val iconView = mapMarker.findViewById<ImageView>(R.id.marker_arrow_view)
            val nameViewDrawable = ResourcesCompat.getDrawable(res, R.drawable.bg_map_team_info_selected, theme)
            markerName.background = nameViewDrawable
            iconView.setImageDrawable(
                    ResourcesCompat.getDrawable(res, R.drawable.bg_map_team_arrow_selected, theme)
            )
            markerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
        }

        val descriptor = BitmapDescriptorFactory.fromView(mapMarker)
        val descriptorList = ArrayList<BitmapDescriptor>(1)
        descriptorList.add(descriptor)

        return descriptorList
    }

    companion object {

        private const val TAG = "AMapMapFragment"
        private const val STATION_SHEET_TAG = "xhome_station_sheet"
        /**
         * Fixed coordinates used for the home marker and passed to the station sheet.
         */
        private const val DEFAULT_LAT = 31.230436406803133
        private const val DEFAULT_LNG = 121.34660319517867

        /**
         * Ten frame resources; createSosMarkerIcons turns each into a descriptor in array order.
         */
        protected val SOS_MARKER_ICONS = intArrayOf(R.drawable.ic_marker_sos_0, R.drawable.ic_marker_sos_1, R.drawable.ic_marker_sos_2, R.drawable.ic_marker_sos_3, R.drawable.ic_marker_sos_4, R.drawable.ic_marker_sos_5, R.drawable.ic_marker_sos_6, R.drawable.ic_marker_sos_7, R.drawable.ic_marker_sos_8, R.drawable.ic_marker_sos_9)
        /**
         * Reuses one inflated view for every frame, changing only the image, so each descriptor
         * captures the view as it is at that step. An empty title hides the title view for all
         * frames.
         */
        private fun createSosMarkerIcons(context: Context, title: String?, resIcons: IntArray): ArrayList<BitmapDescriptor> {
            val icons = ArrayList<BitmapDescriptor>(resIcons.size)
            val mapMarker = LayoutInflater.from(context).inflate(R.layout.map_marker_sos, null)
            val titleView = mapMarker.findViewById<TextView>(R.id.marker_title)
            val markerIcon = mapMarker.findViewById<ImageView>(R.id.marker_img)
            if (TextUtils.isEmpty(title)) {
                titleView.visibility = View.GONE
            }
            for (markerIconId in resIcons) {
                markerIcon.setImageResource(markerIconId)
                if (!TextUtils.isEmpty(title)) {
                    titleView.text = title
                }
                val descriptor = BitmapDescriptorFactory.fromView(mapMarker)
                icons.add(descriptor)
            }
            return icons
        }

        /**
         * The bundle is used as given and may be null; the readers then fall back to their
         * defaults.
         */
        @JvmStatic
        fun newInstance(params: Bundle?): AMapMapFragment {
            val fragment = AMapMapFragment()
            fragment.arguments = params
            return fragment
        }

        @JvmStatic
        fun newInstance(lat: Double, lng: Double, drawLoc: Boolean, zoom: Float, locationMode: Int, type: Int): AMapMapFragment {
            // Uses a compass margin of 80.
            return newInstance(lat, lng, drawLoc, zoom, locationMode, type, 80)
        }

        @JvmStatic
        fun newInstance(lat: Double, lng: Double, drawLoc: Boolean, zoom: Float, locationMode: Int, type: Int, compassMargin: Int): AMapMapFragment {
            val amapFragment = AMapMapFragment()
            val args = Bundle()
            args.putDouble("map_loc_lat", lat)
            args.putDouble("map_loc_lng", lng)
            args.putFloat("map_zoom_level", zoom)
            args.putInt("map_location_mode", locationMode)
            args.putInt("map_tile_type", type)
            args.putBoolean("map_draw_location", drawLoc)
            args.putInt("map_compass_margin", compassMargin)
            amapFragment.arguments = args
            return amapFragment
        }

        /**
         * Only non-null configuration fields are written, so absent keys fall back to the readers'
         * defaults: 0.0 for latitude and longitude, 17 for zoom, 2 for location mode and 120 for
         * the compass margin. A null configuration leaves the arguments null.
         */
        @JvmStatic
        fun newInstance(configuration: MapFragmentConfiguration?): AMapMapFragment {
            val amapFragment = AMapMapFragment()
            if (configuration != null) {
                val args = Bundle()
                if (configuration.lat != null) {
                    args.putDouble("map_loc_lat", configuration.lat)
                }
                if (configuration.lng != null) {
                    args.putDouble("map_loc_lng", configuration.lng)
                }
                if (configuration.zoomLevel != null) {
                    args.putFloat("map_zoom_level", configuration.zoomLevel)
                }
                if (configuration.locationMode != null) {
                    args.putInt("map_location_mode", configuration.locationMode)
                }
                if (configuration.zoomLevel != null) {
                    args.putFloat("map_zoom_level", configuration.zoomLevel)
                }
                if (configuration.tileType != null) {
                    args.putInt("map_tile_type", configuration.tileType)
                }
                if (configuration.drawLocation != null) {
                    args.putBoolean("map_draw_location", configuration.drawLocation)
                }
                if (configuration.compassMargin != null) {
                    args.putInt("map_compass_margin", configuration.compassMargin)
                }

                if (configuration.enableCompass != null) {
                    args.putBoolean("param_enable_compass", configuration.enableCompass)
                }
                if (configuration.enableScaleBar != null) {
                    args.putBoolean("param_enable_scale_bar", configuration.enableScaleBar)
                }
                amapFragment.arguments = args
            }
            return amapFragment
        }
    }

}
