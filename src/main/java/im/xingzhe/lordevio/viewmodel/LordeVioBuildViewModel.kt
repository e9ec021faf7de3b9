/*
 * Holds the state of a route book being drawn and drives its planning, preview, upload and draft
 * storage. Every operation edits one LordeVioWrapper (waypoints, direction paths, route book
 * record) in place and then posts it, with the save and build flags, through LiveData for the
 * screen. Adding, removing or loading waypoints sets the selection first, because route requests
 * plan only the segments next to the selected waypoint, and only one route request is kept
 * running. Uploading writes a route book file from the planned paths and preview data, sends it to
 * the file store and then creates the server record; saveDraft and initBuild store and restore
 * unfinished work.
 */
package im.xingzhe.lordevio.viewmodel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.FileUtils
import im.xingzhe.R
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lib.kt.model.geo.LordeVioGeoPoint
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.lordevio.bean.preview.LordeVioPreviewData
import im.xingzhe.lordevio.bean.preview.LordeVioPreviewParam
import im.xingzhe.lordevio.bean.upload.LordeVioUpload
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.lordevio.bean.upload.Step
import im.xingzhe.lordevio.bean.upload.WayPointUpload
import im.xingzhe.lordevio.bean.upload.Waypoint
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.base.viewmodel.ContextAction
import im.xingzhe.mvvm.lordevio.LordeVioBuildRepository
import im.xingzhe.network.BiCiCallback
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.storage.room.XossRoomDatabase
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.LordeVioPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState
import im.xingzhe.storage.room.entity.lordevio.direction.ILordeVioDirection
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirection
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirectionPath
import im.xingzhe.test.PolylineEncoder
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.text.ToastUtils2
import im.xingzhe.util.ui.GsonUtils
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

const val BUNDLE_ROUTE_BOOK_MAPBOX_DIRECTION = "bundle_route_book_mapbox_direction"

/**
 * Fewest waypoints that make a route; removeWayPoint and initBuild enable saving only from this
 * count up.
 */
internal const val MIN_WAY_POINT_SIZE = 2

/**
 * addWayPoint refuses a waypoint once this many exist, and postBuildState reports the list as full
 * when the count equals it.
 */
internal const val MAX_WAY_POINT_SIZE = 50

/**
 * Longest allowed route book in meters: calculateEachWaypointValue rejects a total above it, so
 * 5,000,000 m is the 5000 km shown in the toast.
 */
internal const val MAX_ROUTE_BOOK_DISTANCE = 5_000_000

/**
 * Inserted into the too-long toast; keep it matching MAX_ROUTE_BOOK_DISTANCE.
 */
internal const val MAX_ROUTE_BOOK_DISTANCE_TEXT_IN_METRIC = "5000km"

/**
 * The route book build screen's view model: waypoints picked on the map, the route planned between
 * them segment by segment (RouteDirectionRequest), the preview and the upload of the new route book.
 */
class LordeVioBuildViewModel : BaseViewModel() {

    internal val lordeVioBuildRepository: LordeVioBuildRepository = LordeVioBuildRepository.getInstance()

    /**
     * The single mutable state of the screen; the getters below read through it, and the methods
     * change it in place rather than replacing it.
     */
    internal val lordeVioWrapper = LordeVioWrapper()

    /**
     * Always holds the same wrapper instance; each postValue after a change tells observers to
     * read it again, they do not get a new object.
     */
    val lordeVioWrapperLiveData = MutableLiveData(lordeVioWrapper)

    /**
     * Posted by postBuildState; addWayPoint posts false until planning posts a result.
     */
    val lordeVioSaveEnableLiveData = MutableLiveData<Boolean>(false)

    val lordeVioBuildEnableLiveData = MutableLiveData<Boolean>(true)

    /**
     * True when the waypoint count reaches MAX_WAY_POINT_SIZE or an add was refused for that
     * reason.
     */
    val lordeVioWayPointSizeFullLiveData = MutableLiveData<Boolean>(false)

    val lordeVioPreviewLiveData = MutableLiveData<LordeVioPreviewData>()

    /**
     * (uploaded, server id of the new route book).
     */
    val uploadLordeVioLiveData = MutableLiveData<Pair<Boolean, Long>>()

    // 高德KEY
    private val AMAP_KEY = "YOUR_AMAP_KEY"

    /**
     * The route request in flight; requestRouteDirection cancels it before starting the next, so
     * at most one keeps running.
     */
    var tempRequestDirectionJob: Job? = null

    /**
     * Replaced on each requestDirection call after the previous one is cancelled.
     */
    var tempRequestDirectionDebounceJob: Job? = null

    /**
     * Kept in step with currentSelectedIndex by setWayPointSelected; route planning and POI naming
     * act on this point.
     */
    var currentSelectedWayPoint: LordeVioWayPoint? = null

    /**
     * -1 means no waypoint is selected.
     */
    var currentSelectedIndex = -1

    var routeType: Int = 3

    /**
     * Written into the draft's sport, the upload's sport and the file's route_type; initBuild
     * restores it from the draft.
     */
    var sportType: Int = 3

    /**
     * Set when the user discards the route book, so nothing is kept as a draft.
     */
    var isDelete = false
        private set // set through setDelete, the name the preview screen calls

    val wrapper: LordeVioWrapper get() = lordeVioWrapper

    val wayPoints: ArrayList<LordeVioWayPoint> get() = lordeVioWrapper.wayPoints

    val points: List<LordeVioPoint> get() = lordeVioWrapper.points

    val lastWayPoint: LordeVioWayPoint? get() = lordeVioWrapper.getLastWayPoint()

    val distance: Double get() = lordeVioWrapper.getDistance()

    fun setDelete(delete: Boolean) {
        isDelete = delete
    }

    fun getWayPoint(index: Int): LordeVioWayPoint? = lordeVioWrapper.getWayPoint(index)

    /**
     * Null before any route has been planned.
     */
    fun getWayPointDistance(index: Int): Double? = lordeVioWrapper.direction?.getWayPointDistance(index)

    fun hasSelectedItem(): Boolean = currentSelectedIndex != -1

    /**
     * postValue lets this run on background threads; the full flag uses ==, so it is true only at
     * exactly MAX_WAY_POINT_SIZE.
     */
    internal fun postBuildState(saveEnable: Boolean = true, buildEnable: Boolean = true) {
        lordeVioWrapperLiveData.postValue(lordeVioWrapper)
        lordeVioSaveEnableLiveData.postValue(saveEnable)
        lordeVioBuildEnableLiveData.postValue(buildEnable)
        // 路书点达到最大限制
        lordeVioWayPointSizeFullLiveData.postValue(lordeVioWrapper.wayPoints.size == MAX_WAY_POINT_SIZE)
    }

    /**
     * Debounced: each call cancels the pending one, so only the last call within 300 ms is planned.
     */
    fun requestDirection() {
        // Cancelling before replacing is what drops superseded calls: three calls within the wait
        // leave only the third one's job alive.
        tempRequestDirectionDebounceJob?.cancel()
        tempRequestDirectionDebounceJob = executeMain {
            requestDirectionWithDebounce(300L)
        }
    }

    /**
     * The selected waypoint decides which segments are planned: the last one plans the segment from
     * its predecessor, the first one the segment to wayPoints[1], a middle one both of its segments.
     */
    internal fun requestDirectionInternal() {
        try {
            // Loading is shown here; this method hides it only on an exception thrown while
            // starting the requests.
            actionLiveData.postValue(ContextAction(ContextAction.ACTION_SHOW_LOADING))
            // The selection is copied to locals so the index and point used below belong together
            // even if the fields change meanwhile.
            val index = currentSelectedIndex
            val selected = currentSelectedWayPoint
            // Planning needs two waypoints and a selection; otherwise the route is cleared below.
            if (lordeVioWrapper.wayPoints.size > 1 && index >= 0 && selected != null) {
                val target = selected.convertIGeoPoint().toEarth()
                // Selected point is the last: with 4 waypoints and index 3 the segment from
                // waypoint 2 to 3 is planned as segment 3.
                if (index == lordeVioWrapper.wayPoints.size - 1) {
                    val previous = lordeVioWrapper.wayPoints[index - 1]
                    val from = previous.convertIGeoPoint().toEarth()
                    // With index 1 the predecessor is the start point, so the plain request runs
                    // even after a failure.
                    if (previous.state == LordeVioWayPointState.TYPE_POI_SEARCH_FAILED && index > 1) {
                        // 之前的路段失败过：先校验修复之前的路段，再请求终点路段
                        executeIO { FinalSegmentValidation(index, this@LordeVioBuildViewModel, from, target)() }
                    } else {
                        // replacePath is false: this plans the segment arriving at the last
                        // waypoint, and postFinalSegmentState handles the result.
                        requestRouteDirection(from, target, false, index, { direction, isSuccess ->
                            postFinalSegmentState(this@LordeVioBuildViewModel, direction, isSuccess)
                        }, {
                            resetFinalSegmentAfterFailure(this@LordeVioBuildViewModel)
                        })
                    }
                } else if (index == 0) {
                    val to = lordeVioWrapper.wayPoints[1].convertIGeoPoint().toEarth()
                    // The save button follows whether the first segment was planned.
                    requestRouteDirection(target, to, true, 1, { _, isSuccess ->
                        postBuildState(isSuccess, true)
                    }, {
                        resetFinalSegmentState(this@LordeVioBuildViewModel)
                    })
                } else {
                    val previous = lordeVioWrapper.wayPoints[index - 1].convertIGeoPoint().toEarth()
                    val next = lordeVioWrapper.wayPoints[index + 1].convertIGeoPoint().toEarth()
                    requestWayPointRouteStep(previous, target, index, next)
                }
            } else {
                // Fewer than two waypoints or no selection: no line is drawn.
                lordeVioWrapper.points = listOf()
                clearWayPointRoute()
            }
        } catch (e: Exception) {
            actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
            e.printStackTrace()
        }
    }

    /**
     * Plans the segment from -> to as segment [index] (index 1 is the segment that ends at waypoint
     * 1); [replacePath] writes the first segment. Only one request is kept in flight.
     */
    internal fun requestRouteDirection(
        from: IGeoPoint,
        to: IGeoPoint,
        replacePath: Boolean,
        index: Int,
        onDirection: suspend CoroutineScope.(ILordeVioDirection, Boolean) -> Unit,
        onError: suspend CoroutineScope.() -> Unit
    ) {
        // Only a still-running job is cancelled; a finished one is just replaced.
        tempRequestDirectionJob?.let {
            if (it.isActive && !it.isCancelled) {
                it.cancel()
            }
        }
        tempRequestDirectionJob = executeWithErrorCallBack({
            RouteDirectionRequest(from, to, this@LordeVioBuildViewModel, onDirection, replacePath, index)(this)
        }, {
            // The error path hides loading itself before the caller's onError runs.
            actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
            onError.invoke(this)
        }, false)
    }

    /**
     * Each waypoint stores the cumulative distance of the segments up to it. Returns false, after a
     * toast, once the total passes MAX_ROUTE_BOOK_DISTANCE.
     */
    fun calculateEachWaypointValue(): Boolean {
        // Example: segments of 1200 m and 800 m give waypoint distances 0, 1200 and 2000; a
        // segment without a planned direction adds 0.
        var totalDistance = 0.0
        lordeVioWrapper.wayPoints.forEachIndexed { index, wayPoint ->
            if (index == 0) {
                wayPoint.distance = 0.0
            } else {
                totalDistance += lordeVioWrapper.direction?.getWayPointDistance(index) ?: 0.0
                // Distances are written to the waypoints even when the limit check below then
                // fails.
                wayPoint.distance = totalDistance
            }
        }
        // 路书总长不能大于5000公里
        if (totalDistance > MAX_ROUTE_BOOK_DISTANCE) {
            ToastUtils2.toast(BaseApplication.get().applicationContext,
                BaseApplication.get().getString(R.string.st_lordevio_too_long, MAX_ROUTE_BOOK_DISTANCE_TEXT_IN_METRIC))
            return false
        }
        return true
    }

    /**
     * The waypoint's own title, else the start / stop label, or the pass-by label plus its index.
     * useStart forces the label.
     */
    fun getWaypointTitle(index: Int, useStart: Boolean = false): String {
        val point = getWayPoint(index) ?: return ""
        // Index 0 is tested first, so a lone waypoint (also the last) is labelled start; with 4
        // waypoints index 2 gets the pass-by label followed by 2.
        val label = when (index) {
            0 -> BaseApplication.get().getString(R.string.st_start_point)
            lordeVioWrapper.wayPoints.lastIndex -> BaseApplication.get().getString(R.string.st_stop_point)
            else -> BaseApplication.get().getString(R.string.st_pass_by_point) + index
        }
        return if (useStart || point.title.isEmpty()) label else point.title
    }

    /**
     * Adds a waypoint at the end (or at the front), selects it and plans around it.
     */
    fun addWayPoint(point: LordeVioWayPoint, isFirst: Boolean = false, requestGeoPoi: Boolean = true) {
        // At the limit the point is dropped and only the full flag is posted.
        if (lordeVioWrapper.wayPoints.size >= MAX_WAY_POINT_SIZE) {
            lordeVioWayPointSizeFullLiveData.postValue(true)
            return
        }
        point.route_id = lordeVioWrapper.lordeVio.id
        point.distance = 0.0
        if (isFirst) {
            lordeVioWrapper.wayPoints.add(0, point)
        } else {
            lordeVioWrapper.wayPoints.add(point)
        }
        // Renumbering keeps original_index equal to list position, which initBuild sorts by when a
        // draft is loaded.
        lordeVioWrapper.wayPoints.forEachIndexed { i, wayPoint -> wayPoint.original_index = i }
        // The new point becomes the selection (index 0 or the last), which decides the segments
        // requestDirection plans.
        setWayPointSelected(lordeVioWrapper.wayPoints.indexOf(point))
        if (requestGeoPoi) {
            // Location is passed as longitude,latitude.
            requestGeoReversePoi("${point.longitude},${point.latitude}", "1000")
        }
        // Save stays disabled until planning posts a result.
        postBuildState(false, true)
        requestDirection()
    }

    /**
     * Removes a waypoint and the segment that arrived at it (paths[k] joins waypoints k and k + 1),
     * selects its neighbour and plans again.
     */
    fun removeWayPoint(index: Int) {
        if (lordeVioWrapper.getWayPoint(index) == null) return
        // If a next point exists it slides into the same index, else the previous one is chosen:
        // removing index 1 of 3 selects the old waypoint 2, now at index 1; removing the only
        // waypoint gives -1, no selection.
        val nextSelected = if (lordeVioWrapper.hasNext(index)) index else index - 1
        lordeVioWrapper.wayPoints.removeAt(index)
        lordeVioWrapper.wayPoints.forEachIndexed { i, wayPoint -> wayPoint.original_index = i }
        (lordeVioWrapper.direction as LordeVioDirection?)?.paths?.let { paths ->
            val pathIndex = if (index == 0) 0 else index - 1
            if (pathIndex < paths.size) {
                paths.removeAt(pathIndex)
            }
        }
        currentSelectedWayPoint?.selected = false
        currentSelectedIndex = -1
        currentSelectedWayPoint = null
        setWayPointSelected(nextSelected)
        // Saving stays enabled only while at least MIN_WAY_POINT_SIZE waypoints remain.
        postBuildState(lordeVioWrapper.wayPoints.size >= MIN_WAY_POINT_SIZE, true)
        requestDirection()
    }

    /**
     * -1 clears the selection; choosing an unselected point moves the selection to it.
     */
    fun setWayPointSelected(index: Int) {
        // The old point is unmarked first; an index out of range, such as -1, leaves nothing
        // selected.
        currentSelectedWayPoint?.selected = false
        val point = lordeVioWrapper.getWayPoint(index)
        point?.selected = true
        currentSelectedIndex = if (point == null) -1 else index
        currentSelectedWayPoint = point
        lordeVioWrapperLiveData.postValue(lordeVioWrapper)
    }

    /**
     * Sets the waypoint's state from isSuccess after the block has run.
     */
    fun updateWayPoint(point: LordeVioWayPoint, isSuccess: Boolean, block: (LordeVioWayPoint) -> Unit) {
        // The block runs before the state is set, so the state always follows isSuccess whatever
        // the block did.
        block.invoke(point)
        point.state = if (isSuccess) LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS else LordeVioWayPointState.TYPE_POI_SEARCH_FAILED
        lordeVioWrapperLiveData.postValue(lordeVioWrapper)
    }

    fun updateWayPoint(point: LordeVioWayPoint, block: (LordeVioWayPoint) -> Unit) {
        block.invoke(point)
        lordeVioWrapperLiveData.postValue(lordeVioWrapper)
    }

    fun updateWayPoint(index: Int, block: LordeVioWayPoint.() -> Unit) {
        // An index out of range does nothing.
        lordeVioWrapper.getWayPoint(index)?.let { updateWayPoint(it) { point -> point.block() } }
    }

    /**
     * Names the selected waypoint after the nearest POI at location ("lng,lat"); without one its
     * address is the location string.
     */
    fun requestGeoReversePoi(location: String, radius: String) {
        execute({
            // The point is taken when the coroutine starts, so the answer names that point even if
            // the selection moves during the request; with no selection nothing is requested.
            val point = currentSelectedWayPoint ?: return@execute
            val response = lordeVioBuildRepository.requestGeoReversePoi(AMAP_KEY, location, radius)
            updateWayPoint(point) {
                // Only a response whose status is "1" and that has at least one POI is used; its
                // first POI wins.
                val poi = if (response.status == "1") response.regeocode?.pois?.firstOrNull() else null
                if (poi == null) {
                    // userSavedTitle keeps a title the user typed; otherwise the point gets its
                    // position label, forced by useStart.
                    if (!it.userSavedTitle) it.title = getWaypointTitle(lordeVioWrapper.getIndexOf(it), true)
                } else if (!it.userSavedTitle) {
                    poi.name?.let { name -> it.title = name }
                    (poi.address as? String)?.let { address -> it.address = address }
                }
                // The address falls back to the raw location whenever still empty, including when
                // the user named the point.
                if (it.address.isEmpty()) {
                    it.address = location
                }
            }
        }, showLoading = false)
    }

    fun requestLordeVioPreview() {
        execute {
            // Empty overview paths are filtered out before the preview is requested.
            val params = LordeVioPreviewParam(lordeVioWrapper.getOverViewPaths().filter { it.isNotEmpty() }, false)
            lordeVioPreviewLiveData.postValue(lordeVioBuildRepository.requestLordevioPreview(params).data)
        }
    }

    /**
     * Preview of one encoded path; callback gets null when the request fails.
     */
    fun requestSimpleLordeVioPreview(pathPoints: String, callback: suspend (LordeVioPreviewData?) -> Unit) {
        // The result callback is moved to an IO coroutine; the error path calls it with null
        // directly.
        executeWithErrorCallBack({
            SimpleRoutePreviewRequest(pathPoints, this@LordeVioBuildViewModel) { data ->
                executeIO { callback(data) }
            }()
        }, { callback(null) }, false)
    }

    /**
     * Plans a route from startPoint to endPoint at once and keeps it as a temporary route book
     * selected for navigation; callback gets (null, null) on failure.
     */
    fun quickDirection(
        endName: String,
        startName: String,
        startPoint: IGeoPoint,
        endPoint: IGeoPoint,
        callback: (LordeVio?, LordevioJsonData?) -> Unit
    ) {
        executeWithErrorCallBack({
            // Both the planner's own failure callback and an exception reach
            // requestQuickDirectionFailed.
            simpleRouteDirectionRequest(this, startPoint, endPoint, { path, _ ->
                requestQuickDirection(startPoint, endPoint, startName, endName, callback, path)
            }, {
                requestQuickDirectionFailed(callback)
            })
        }, { requestQuickDirectionFailed(callback) }, false)
    }

    /**
     * The route book file of a single planned path between two named points.
     */
    suspend fun createLordeVioJsonData(
        path: LordeVioDirectionPath,
        previewData: LordeVioPreviewData,
        startPoint: IGeoPoint,
        endPoint: IGeoPoint,
        startName: String,
        endName: String,
        callback: suspend (LordevioJsonData) -> Unit
    ) {
        val start = LordeVioWayPoint(latitude = startPoint.latitude, longitude = startPoint.longitude, title = startName)
        // The end point carries the whole path distance, so the file's end waypoint shows the
        // route length; the description is empty and the route book is named after the end.
        val end = LordeVioWayPoint(latitude = endPoint.latitude, longitude = endPoint.longitude, title = endName,
            distance = path.distance)
        callback(makeJsonData(listOf(path), listOf(start, end), previewData, "", endName))
    }

    /**
     * Writes the route book file, uploads it to the file store and then creates the route book on
     * the server; uploadLordeVioLiveData reports the result.
     */
    fun requestUploadLordeVio(previewData: LordeVioPreviewData, desc: String, title: String) {
        // Order: upload token, route book file on disk, file store upload, then server record;
        // each failure posts (false, 0).
        executeIO {
            try {
                val uuid = lordeVioWrapper.lordeVio.uuid
                val token = lordeVioBuildRepository.requestUploadToken("dorrorix", "dorrorix-$uuid").data
                // Throws when no LordeVioDirection is planned; the catch below then reports
                // failure.
                val direction = lordeVioWrapper.direction as LordeVioDirection
                val jsonData = makeJsonData(direction.paths, lordeVioWrapper.wayPoints, previewData, desc, title)
                // Stored on the wrapper because requestUploadLordeVioToServer reads them after the
                // file store answers.
                lordeVioWrapper.elevationGain = previewData.metrics?.elevation_gain
                lordeVioWrapper.avgGrade = previewData.metrics?.avg_grade
                val parentPath = FileUtils2.buildExternalDirectoryPath(
                    LordevioFileUtil.getExternalDir(5) + File.separator + "directions" + File.separator)
                val fileName = "$uuid.json"
                // A failed write stops here, before any upload.
                if (!FileUtils2.writeFileWithCallBack(GsonUtils.getInstance().gson.toJson(jsonData), parentPath + fileName)) {
                    uploadLordeVioLiveData.postValue(false to 0L)
                    return@executeIO
                }
                BiciHttpClient.uploadDorrorix2AliOss(object : BiCiCallback() {
                    override fun onResponseFail(errMsg: String) {
                        super.onResponseFail(errMsg)
                        uploadLordeVioLiveData.postValue(false to 0L)
                    }

                    override fun onResponseString(string: String) {
                        // Only a successful file store upload goes on to create the server record.
                        requestUploadLordeVioToServer(desc, title, parentPath + fileName)
                    }
                }, token.host ?: "", token.accessid ?: "", token.signature ?: "", token.policy ?: "",
                    parentPath, fileName)
            } catch (exception: Exception) {
                // A cancelled coroutine is rethrown so cancellation is not reported as an upload
                // failure.
                if (exception is CancellationException) {
                    throw exception
                }
                uploadLordeVioLiveData.postValue(false to 0L)
            }
        }
    }

    /**
     * Runs after the file store upload: sends the route book fields and waypoints, clears the
     * draft, and with a positive id keeps a copy of the file under that id.
     */
    private fun requestUploadLordeVioToServer(desc: String, title: String, jsonFilePath: String) {
        executeWithErrorCallBack({
            val param = LordeVioUpload()
            param.title = title
            param.uuid = lordeVioWrapper.lordeVio.uuid
            // Distance is sent only if its whole-number value is positive: 1234.9 sends 1234, 0.7
            // sends nothing.
            if (lordeVioWrapper.getDistance().toInt() > 0) {
                param.distance = lordeVioWrapper.getDistance().toInt()
            }
            param.elevation_gain = lordeVioWrapper.elevationGain
            param.avg_grade = lordeVioWrapper.avgGrade
            param.desc = desc
            param.sport = sportType
            param.point = lordeVioWrapper.wayPoints.map {
                WayPointUpload(it.latitude, it.longitude, it.title, it.content, "", mutableListOf(0))
            }
            val response = lordeVioBuildRepository.requestUpdateLordeVio(param)
            // A missing id becomes 0, which reports failure below.
            val serverId = response.id ?: 0L
            // 清除草稿箱数据
            XossRoomManager.getInstance().clearDraftLordeVio(-100)
            // With a positive id the written file is copied to that route book's own file.
            if (serverId > 0) {
                FileUtils.copy(File(jsonFilePath), LordevioFileUtil.lordeVioJsonFile(serverId))
            }
            uploadLordeVioLiveData.postValue((serverId > 0) to serverId)
        }, {
            uploadLordeVioLiveData.postValue(false to 0L)
        })
    }

    /**
     * Drops the draft route book and its waypoints; callback runs on the IO thread.
     */
    fun clearDraftLordeVioAndPoints(callback: () -> Unit) {
        executeIO {
            // The in-memory waypoints and drawn points are cleared after the stored draft is
            // dropped.
            deleteDraftLordeVio { }
            lordeVioWrapper.wayPoints.clear()
            lordeVioWrapper.points = listOf()
            callback()
        }
    }

    /**
     * Starts the route book: the draft of that local id comes back with its waypoints and its route
     * planned again (callback true); otherwise the last draft is dropped (callback false).
     */
    fun initBuild(draftId: Long, callback: (Boolean) -> Unit) {
        executeIO {
            // A draftId of 0 or less means there is no draft to load.
            val draft = if (draftId > 0) XossRoomManager.getInstance().getLordeVioById(draftId) else null
            val draftPoints = draft?.let {
                // Sorting by original_index restores the order saveDraft stored.
                XossRoomManager.getInstance().getLordeVioWaypointByLordeVioId(it.id).sortedBy { p -> p.original_index }
            }
            // A draft without waypoints counts as none and is dropped too.
            if (draft == null || draftPoints.isNullOrEmpty()) {
                deleteDraftLordeVio { }
                callback(false)
                return@executeIO
            }
            lordeVioWrapper.lordeVio = draft
            draft.sport?.let { sportType = it }
            // Restored points are marked found, so planning does not take the earlier-failure
            // branch for them.
            draftPoints.forEach { it.state = LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS }
            lordeVioWrapper.wayPoints.addAll(draftPoints)
            // Segments are planned in order, each with its end point set as the selection; 3 draft
            // points plan segments 1 and 2. Calling RouteDirectionRequest directly, not through
            // requestRouteDirection, keeps one segment's request from cancelling the previous.
            for (index in 1 until draftPoints.size) {
                currentSelectedIndex = index
                currentSelectedWayPoint = draftPoints[index]
                RouteDirectionRequest(draftPoints[index - 1].convertIGeoPoint().toEarth(),
                    draftPoints[index].convertIGeoPoint().toEarth(), this@LordeVioBuildViewModel, { _, _ -> }, false, index)(this)
            }
            setWayPointSelected(draftPoints.lastIndex)
            // && skips the distance check and its toast when fewer than two points exist.
            postBuildState(draftPoints.size >= MIN_WAY_POINT_SIZE && calculateEachWaypointValue(), true)
            callback(true)
        }
    }

    /**
     * Keeps the unfinished route book as the draft (its waypoints under the route book's local id),
     * unless it was discarded, uploaded or has no waypoints.
     */
    fun saveDraft() {
        // Nothing is saved after a discard, after a successful upload, or with no waypoints.
        if (isDelete || uploadLordeVioLiveData.value?.first == true || lordeVioWrapper.wayPoints.isEmpty()) return
        // The list is copied now so the IO coroutine stores the waypoints present at this call;
        // the waypoint objects themselves are shared.
        val wayPoints = lordeVioWrapper.wayPoints.toList()
        val book = lordeVioWrapper.lordeVio
        xossCoroutineScope.launch(Dispatchers.IO) {
            // Clearing first keeps only one draft.
            XossRoomManager.getInstance().clearDraftLordeVio(-100)
            book.draft = true
            book.sport = sportType
            // The id from the insert is written back and used as route_id of each waypoint.
            book.id = XossRoomManager.getInstance().insertLordeVio(book)
            val dao = XossRoomDatabase.getInstance(BaseApplication.get()).getLordeVioWayPointDao()
            wayPoints.forEachIndexed { index, point ->
                point.route_id = book.id
                point.original_index = index
                // Each point keeps the id its insert returned.
                point.id = dao.insert(point)
            }
        }
    }

    /**
     * paths[i - 1] is the segment that arrives at waypoint i; step and point indices of each path are
     * moved by the points of the paths before it.
     */
    private fun makeJsonData(
        paths: List<LordeVioDirectionPath>,
        wayPoints: List<LordeVioWayPoint>,
        previewData: LordeVioPreviewData,
        desc: String,
        title: String
    ): LordevioJsonData {
        val steps = ArrayList<Step>()
        val waypoints = ArrayList<Waypoint>()
        // preFrom counts route points of the paths already written and stepCount the steps
        // written; instruction indices are moved by preFrom, and each waypoint's from/to name the
        // steps of the segment arriving at it.
        var preFrom = 0
        var stepCount = 0
        wayPoints.forEachIndexed { index, wayPoint ->
            val path = if (index > 0) paths.getOrNull(index - 1) else null
            // Example: path A has 10 points and 2 instructions, path B 8 points and 3. Waypoint 0
            // gets from 0, to 0; waypoint 1 gets A's steps (from 0, to 2); waypoint 2 gets B's
            // steps (from 2, to 5) with point indices moved by 10.
            val from = stepCount
            path?.instructions?.forEach { instruction ->
                steps.add(Step().apply {
                    bbox = instruction.bbox.toMutableList()
                    distance = instruction.distance
                    this.from = instruction.from + preFrom
                    to = instruction.to + preFrom
                    street_name = instruction.street_name
                    maneuver = instruction.maneuver
                    this.instruction = instruction.instruction
                    transport_type = if (path.type == 2) "walk" else "bike"
                    direction_source = when (path.type) {
                        1 -> "custom"
                        3 -> "amap"
                        else -> "xoss"
                    }
                })
                stepCount++
            }
            path?.getPoints()?.let { preFrom += it.size }
            // Coordinates pass through toEarth and are written latitude first.
            val earth = GeoPoint(1, wayPoint.latitude, wayPoint.longitude).toEarth()
            waypoints.add(Waypoint().apply {
                bbox = path?.bbox ?: mutableListOf()
                coordinate = mutableListOf(earth.latitude, earth.longitude)
                surfaces = path?.surfaces ?: mutableListOf()
                // The first waypoint is written at 0 whatever its stored distance.
                distance = if (index > 0) wayPoint.distance else 0.0
                elevation_gain = 0.0
                elevation_loss = 0.0
                this.from = from
                to = stepCount
                function = mutableListOf(0)
                hidden = !wayPoint.visible
                name = wayPoint.title
                description = wayPoint.content
                address = wayPoint.address
            })
        }
        // The box covers the waypoints, not the planned paths, and is written west, south, east,
        // north, converted from E6 values.
        val bbox = PolylineEncoder.makeBBox(wayPoints.map { LordeVioGeoPoint(it.latitude, it.longitude) })
        // Timestamps are in seconds.
        val now = System.currentTimeMillis() / 1000
        return LordevioJsonData(
            bbox = listOf(
                PolylineEncoder.latlngE6ToNormal(bbox.lonWestE6), PolylineEncoder.latlngE6ToNormal(bbox.latSouthE6),
                PolylineEncoder.latlngE6ToNormal(bbox.lonEastE6), PolylineEncoder.latlngE6ToNormal(bbox.latNorthE6)
            ),
            climbs = previewData.climb?.climbs,
            created_at = now,
            description = desc,
            distances = previewData.dis_array,
            distance = paths.sumOf { it.distance },
            elevation_gain = previewData.metrics?.elevation_gain,
            elevation_loss = previewData.metrics?.elevation_loss,
            modified_at = now,
            elevations = previewData.ele_array,
            name = title,
            platform = 0,
            polylines = paths.map { it.getPointsString() },
            steps = steps,
            version = "2.0.0",
            waypoints = waypoints,
            route_type = sportType
        )
    }
}
