/*
 * Holds a route being edited as an ordered list of waypoints plus the planned segments between
 * neighbouring waypoints, and publishes every change through LiveData. Adding, removing or
 * selecting a waypoint mutates lordeVioWrapper and then calls requestDirection, which debounces
 * into requestDirectionInternal; that method uses currentSelectedIndex to decide which segments to
 * re-plan through requestRouteDirection. Opening a saved route goes through loadFromLocalLordeVio,
 * which rebuilds the waypoints from the stored json and chains requestDirectionAll across every
 * segment, ending in requestLordeVioPreview. Saving calls createLordeVioJsonFile before the file
 * upload and requestUploadLordeVioToServer, because the file step fills the elevation fields that
 * the server call sends. The selection fields and the two Job fields are shared by all of these
 * paths and decide which request runs.
 */
package im.xingzhe.lordevio.viewmodel

import android.location.Location
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.FileUtils
import com.google.gson.Gson
import im.xingzhe.R
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lib.kt.model.geo.LordeVioGeoPoint
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.base.viewmodel.ContextAction
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent
import im.xingzhe.mvvm.lordevio.LordeVioBuildRepository
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.lordevio.bean.preview.LordeVioPreviewData
import im.xingzhe.lordevio.bean.preview.LordeVioPreviewParam
import im.xingzhe.lordevio.bean.upload.LordeVioUpload
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.lordevio.bean.upload.Step
import im.xingzhe.lordevio.bean.upload.UploadLordeVioResponseData
import im.xingzhe.lordevio.bean.upload.WayPointUpload
import im.xingzhe.lordevio.bean.upload.Waypoint
import im.xingzhe.lordevio.util.TurnAngleUtil
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointType
import im.xingzhe.storage.room.entity.lordevio.direction.ILordeVioDirection
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirection
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirectionPath
import im.xingzhe.test.PolylineEncoder
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.text.ToastUtils2
import im.xingzhe.util.ui.GsonUtils
import java.io.File
import java.util.concurrent.CancellationException
import im.xingzhe.lordevio.viewmodel.makeAltitudePoints as makeAltitudePointsOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * A single wrapper instance is mutated in place and re-posted, so observers always receive the
 * same object and must read its current contents.
 */
class LordeVioEditViewModel : BaseViewModel() {

    /**
     * Singleton that performs every network call here: route planning, reverse geocoding, preview,
     * upload token and route upload.
     */
    private val lordeVioBuildRepository: LordeVioBuildRepository = LordeVioBuildRepository.getInstance()

    /**
     * Set to true once loadFromLocalLordeVio has run its setup; requestDirectionAll's error path
     * posts map state only after that.
     */
    var isInit = false

    /**
     * requestDirectionAll's onError also clears this flag, so a failed chain does not block a
     * later load.
     */
    var isIniting = false

    /**
     * Set to the number of waypoints in the json passed to loadFromLocalLordeVio.
     */
    var jsonPointCount:Int = 0

    /**
     * Holds one ROUTE_LINE_TYPE_* value per waypoint, and entry i describes the segment that
     * arrives at waypoint i. Entry 0 is a filler because the first waypoint has no arriving
     * segment. For example, three stored waypoints give a list of three entries, and
     * requestDirectionAll reads entry currentSelectedIndex.
     */
    var initWaypointsType = mutableListOf<Int>()

    /**
     * Every updateWayPoint overload sets this to true; nothing in this class sets it back to
     * false.
     */
    var isPointEdit:Boolean = false

    /**
     * The live editing model: waypoints, planned direction, flattened points and distance.
     */
    internal val lordeVioWrapper = LordeVioEditWrapper()

    val lordeVioWrapperLiveData = MutableLiveData(lordeVioWrapper)

    /**
     * One-shot event posted with true when loadFromLocalLordeVio finishes its setup, including
     * when no stored route was found.
     */
    val lordeVioInitLiveData = SingleLiveEvent<Boolean>()

    /**
     * Posted by postBuildState and by removeWayPoint, where it becomes true once at least two
     * waypoints remain.
     */
    val lordeVioSaveEnableLiveData = MutableLiveData<Boolean>(false)

    val lordeVioBuildEnableLiveData = MutableLiveData<Boolean>(true)

    /**
     * True only when the waypoint count is exactly 50.
     */
    val lordeVioWayPointSizeFullLiveData = MutableLiveData<Boolean>(false)

    /**
     * Posted with true after a route is loaded and whenever setWayPointSelected deselects the
     * tapped point.
     */
    val moveToLordeVioBoundLiveData = MutableLiveData<Boolean>(false)

    val zoomToPointLiveData = MutableLiveData<Pair<Int, IGeoPoint>>()

    /**
     * Receives the repository's preview for the non-empty overview paths.
     */
    val lordeVioPreviewLiveData = MutableLiveData<LordeVioPreviewData>()

    /**
     * Receives the outcome of the upload: true after the server update, false on any failure along
     * the way.
     */
    val uploadLordeVioLiveData = MutableLiveData<Boolean>()

    // 高德KEY
    private val AMAP_KEY = "YOUR_AMAP_KEY"

    /**
     * The direction request currently running. requestRouteDirection cancels it if it is still
     * active before starting another one, so at most one segment request is in flight.
     */
    var tempRequestDirectionJob: Job? = null

    /**
     * The pending debounced planning run. Each requestDirection call cancels the previous one, so
     * a burst of edits leads to a single planning pass.
     */
    var tempRequestDirectionDebounceJob: Job? = null

    val gson = Gson()

    /**
     * Set by loadFromLocalLordeVio. It becomes part of the upload token request and is the key for
     * the database lookup after upload.
     */
    var serverId: Long = 0

    /**
     * The waypoint object at currentSelectedIndex. Planning uses it as the moving end of each
     * re-planned segment.
     */
    var currentSelectedWayPoint: LordeVioWayPoint? = null

    /**
     * -1 means nothing is selected. Otherwise this is the waypoint whose adjacent segments
     * requestDirectionInternal re-plans.
     */
    var currentSelectedIndex = -1

    /**
     * Starts at the value of ROUTE_LINE_TYPE_GAODE; requestDirectionAll overwrites it from
     * initWaypointsType for each segment.
     */
    var routeType: Int = 3

    /**
     * Taken from the stored route's sport field. It is sent as sport in the server upload and
     * written as route_type in the json.
     */
    var sportType: Int = 3

    /**
     * Segment line types held in path.type. createLordeVioJsonFile turns them into transport_type
     * and direction_source strings, and loadFromLocalLordeVio maps those strings back, so each
     * value survives a save and reload.
     */
    companion object {

        /**
         * Saved as "bike" with source "xoss", and read back from "bike"/"xoss", from "bike" with
         * an unknown source and from any unknown transport type.
         */
        const val ROUTE_LINE_TYPE_CYCLING = 0

        /**
         * Saved as "bike"/"custom". Read back from that pair and also from "straight_line".
         */
        const val ROUTE_LINE_TYPE_CUSTOM = 1

        /**
         * Saved as "walk"/"xoss" and read back from "walk" or "foot" whatever the source.
         */
        const val ROUTE_LINE_TYPE_WALKING = 2

        /**
         * Saved as "bike"/"amap" and read back only from that pair.
         */
        const val ROUTE_LINE_TYPE_GAODE = 3
    }

    /**
     * Everything goes through postValue, so callers on background coroutines can use it. The
     * wrapper is re-posted first so observers see the new segments together with the flags.
     */
    internal fun postBuildState(saveEnable: Boolean = true, buildEnable: Boolean = true) {
        lordeVioWrapperLiveData.postValue(lordeVioWrapper)
        lordeVioSaveEnableLiveData.postValue(saveEnable)
        lordeVioBuildEnableLiveData.postValue(buildEnable)
        // 路书点达到最大限制
        lordeVioWayPointSizeFullLiveData.postValue(lordeVioWrapper.wayPoints.size == 50)
    }

    /**
     * Chooses what to re-plan from currentSelectedIndex. The last index plans only the arriving
     * segment, index 0 plans only the segment to waypoint 1, and a middle index plans the segments
     * on both sides. With fewer than two waypoints or no selection, the route points are cleared
     * instead.
     */
    internal fun requestDirectionInternal() {
        try{

            actionLiveData.postValue(ContextAction(ContextAction.ACTION_SHOW_LOADING))

            Log.e("direction-index", "index==" + currentSelectedIndex)

            // Example with 4 waypoints: index 3 takes the first branch, index 0 the second, and
            // index 1 or 2 the third. An index of 4 or more matches none of the branches.
            if (lordeVioWrapper.wayPoints.size > 1 && currentSelectedIndex >= 0) {
                // 补全路线规划
                // 多点规划,计算最后两个点之间的路径
                if (lordeVioWrapper.wayPoints.size - 1 == currentSelectedIndex) {

                    // A newly appended point or a moved last point needs only the segment from the
                    // point before it.
                    requestFinalSegmentWithValidation(currentSelectedIndex)
                }
                // 微调路线规划,计算两个点之间的路径
                else if(currentSelectedIndex == 0)
                { // 修改第一个点的边线

                    // Both ends are converted with toEarth() before planning, as in every other
                    // call to requestRouteDirection here. A null selection sends no request.
                    val from = currentSelectedWayPoint?.convertIGeoPoint()?.toEarth()
                    val to = lordeVioWrapper.wayPoints[1].convertIGeoPoint().toEarth()
                    from?.let {
                        // This is the only caller that passes first = true. The key passed with it
                        // is 1, the index of the segment's far end.
                        requestRouteDirection(
                            it, to, true, 1,
                            onDirection = { _, isSuccess ->
                                postBuildState(isSuccess, true)
                            },
                            onError = {
                                currentSelectedWayPoint?.let { wayPoint ->
                                    updateWayPoint(wayPoint, false) {

                                }
                            }
                                lordeVioWrapper.points = listOf()
                            postMapState(false, true)

                            })
                    }
                }
                else if(currentSelectedIndex < lordeVioWrapper.wayPoints.size-1) {
                    requestWayPointRouteOptimized(currentSelectedIndex)
                }
            } else {
                // Without two points and a selection no segment can exist. The points are cleared,
                // saving is disabled and building stays enabled.
                lordeVioWrapper.points = listOf()
                postMapState(false, true)
            }
        }catch (e:Exception)
        {
            // This catch sees only synchronous failures such as an out-of-range list index.
            // Request failures arrive later through the onError callbacks.
            actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
            e.printStackTrace()
        }

    }

    /**
     * Example with the 300 ms default: three calls 100 ms apart cancel the first two delays, and
     * only the last runs, 300 ms after it.
     */
    private fun requestDirectionWithDebounce(loadingDelayMs: Long = 300L) {
        tempRequestDirectionDebounceJob?.cancel()
        // Cancelling this job during delay throws CancellationException into the catch below. So
        // every superseded call also posts HIDE_LOADING before rethrowing.
        tempRequestDirectionDebounceJob = executeMain {
            try {
                delay(loadingDelayMs)
                // 执行规划逻辑
                requestDirectionInternal()
            } catch (e: Exception) {
                // 确保在异常情况下也隐藏loading
                actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
                e.printStackTrace()
                throw e
            }
        }
    }

    /**
     * Plans waypoint index-1 to the selected point and stores the result under index, so index
     * must be at least 1.
     */
    private fun requestFinalSegmentWithValidation(index: Int) {
        val from = lordeVioWrapper.wayPoints[index - 1].convertIGeoPoint().toEarth()
        val to = currentSelectedWayPoint?.convertIGeoPoint()?.toEarth()
        to?.let { targetPoint ->
            if (lordeVioWrapper.wayPoints[index - 1].state == LordeVioWayPointState.TYPE_POI_SEARCH_FAILED && index > 1) {
                // When the previous waypoint is marked failed and is not the first, the request is
                // launched from a new IO coroutine. Otherwise it is called directly. Both branches
                // pass the same arguments and callbacks.
                Log.d("LordeVioEditViewModel", "Previous waypoint failed, attempting to fix missing segments")
                executeIO {
                    requestRouteDirection(
                        from, targetPoint, false, index,
                        onDirection = { _, isSuccess ->
                            postBuildState(isSuccess, true)
                        },
                        onError = {
                            postBuildState(false, true)
                        }
                    )
                }
            } else {
                // 正常情况：直接处理最后一段
                requestRouteDirection(
                    from, targetPoint, false, index,
                    onDirection = { _, isSuccess ->
                        postBuildState(isSuccess, true)
                    },
                    onError = {
                        postBuildState(false, true)
                    }
                )
            }
        }
    }

    /**
     * Fetches one segment and stores it with setDirection(direction, first, currentSelectedIndex);
     * the parameter shadows the field of the same name. onDirection is always called with true on
     * this path, and any failure runs the second block instead, which hides loading and then calls
     * onError.
     */
    internal fun requestRouteDirection(
        from: IGeoPoint,
        to: IGeoPoint,
        first:Boolean,
        currentSelectedIndex:Int,

        onDirection: (suspend CoroutineScope.(ILordeVioDirection, Boolean) -> Unit),
        onError: (suspend CoroutineScope.() -> Unit)
    ) {
        // A request still running for another segment is cancelled, so when requests overlap only
        // the newest one stores its result.
        tempRequestDirectionJob?.let {
            if (it.isActive && !it.isCancelled) {
                it.cancel()
            }
        }

        tempRequestDirectionJob = executeWithErrorCallBack({
            val direction = lordeVioBuildRepository.requestDirection(from, to)
            lordeVioWrapper.setDirection(direction, first, currentSelectedIndex)
            onDirection.invoke(this, direction, true)
        }, {
            actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
            onError.invoke(this)
        }, false)
    }

    /**
     * Re-plans both segments touching a middle waypoint, one after the other. The segment from the
     * previous point is stored under index, and the segment to the next point under index + 1.
     * Example: moving waypoint 2 of 4 re-plans the segments keyed 2 and 3. The second request
     * starts inside the first one's callback, so the two never overlap.
     */
    private fun requestWayPointRouteOptimized( currentSelectedIndex:Int) {
        try {
            val prev =
                lordeVioWrapper.wayPoints[currentSelectedIndex - 1].convertIGeoPoint().toEarth()
            val from = currentSelectedWayPoint?.convertIGeoPoint()?.toEarth()
            val next =
                lordeVioWrapper.wayPoints[currentSelectedIndex + 1].convertIGeoPoint().toEarth()

            from?.let { targetPoint ->
                requestRouteDirection(
                    prev,
                    targetPoint,
                    false,
                    currentSelectedIndex,
                    onDirection = { _, isSuccess ->
                        if (isSuccess) {
                            // The outgoing segment starts at the same converted point that ended
                            // the incoming one, so the two segments meet at the selected waypoint.
                            requestRouteDirection(
                                targetPoint,
                                next,
                                false,
                                currentSelectedIndex+1,
                                onDirection = { _, isNextSuccess ->
                                    postBuildState(isNextSuccess, true)
                                },
                                onError = {
                                    postBuildState(false, true)
                                }
                            )
                        } else {
                            // A failed segment marks the waypoint TYPE_POI_SEARCH_FAILED through
                            // updateWayPoint and clears the route points. Saving is disabled until
                            // a later re-plan succeeds.
                            currentSelectedWayPoint?.let {
                                updateWayPoint(it, false) {

                                }
                            }
                                lordeVioWrapper.points = listOf()
                            postMapState(false, true)
                            actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
                        }
                    },
                    onError = {
                        currentSelectedWayPoint?.let {
                            updateWayPoint(it, false) {

                            }
                        }
                            lordeVioWrapper.points = listOf()
                        postMapState(false, true)
                        actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
                    }
                )
            } ?: run {
                // With no selected waypoint nothing is requested. Loading is hidden and saving is
                // disabled.
                actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
                postMapState(false, true)
            }

        } catch (e: Exception) {
            // Catches synchronous errors, such as a neighbour index outside the list.
            Log.e("LordeVioEditViewModel", "Unexpected error in waypoint route request", e)
            actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
            postMapState(false, true)
        }
    }

    /**
     * pNum is 1-based: pNum 1 returns paths[0] and pNum 3 returns paths[2]. Zero, negative values
     * and values above the path count return null.
     */
    fun getPath(pNum: Int): LordeVioDirectionPath? {

        if(pNum >= 1 && (lordeVioWrapper.direction as LordeVioDirection).paths.size >= pNum)
        {
            return (lordeVioWrapper.direction as LordeVioDirection).paths[pNum-1]
        }
        return null
    }

    fun getPoints(): List<LordeVioPoint> {
        return lordeVioWrapper.points
    }

    fun getWayPoint(mCurrentIndex: Int): LordeVioWayPoint? {
        return lordeVioWrapper.getWayPoint(mCurrentIndex)
    }

    /**
     * Null until a direction has been planned.
     */
    fun getWayPointDistance(mCurrentIndex: Int): Double? {
        return lordeVioWrapper.direction?.getWayPointDistance(mCurrentIndex)
    }

    val distance: Double
        get() = lordeVioWrapper.distance

    fun getLastWayPoint(): LordeVioWayPoint? {
        return lordeVioWrapper.lastWayPoint
    }

    fun getWrapper(): LordeVioEditWrapper {
        return lordeVioWrapper
    }

    fun getWayPoints(): List<LordeVioWayPoint> {
        return lordeVioWrapper.wayPoints
    }

    /**
     * Index 0 falls back to the start label and the last index to the stop label. Other indexes
     * fall back to the pass-by label followed by the index, so index 2 gives that label plus "2".
     * With useStart the label replaces a stored title. Index 0 is tested first, so a single
     * waypoint counts as the start.
     */
    fun getWaypointTitle(index:Int,useStart:Boolean=false):String {

        if(index == 0)
        {
            val point = getWayPoint(index)
            point?.let {
                var tile = if(it.title.isNotEmpty()) it.title else  BaseApplication.get()!!.getString(R.string.st_start_point)
                if(useStart)
                    tile = BaseApplication.get()!!.getString(R.string.st_start_point)

                return  tile
            }
        }
        else if(index ==  getWayPoints().lastIndex)
        {
            val point = getWayPoint(index)
            point?.let {
                var tile = if(it.title.isNotEmpty()) it.title else  BaseApplication.get()!!.getString(R.string.st_stop_point)
                if(useStart)
                    tile = BaseApplication.get()!!.getString(R.string.st_stop_point)

                return  tile
            }
        }
        else
        {
            // Only indexes past the last waypoint reach this check and get an empty title.
            if(index >= getWayPoints().lastIndex)
            {
                Log.e("index", "wrong index ==" + index)
                return ""
            }

            val point = getWayPoint(index)
            point?.let {
                val title = BaseApplication.get()!!.getString(R.string.st_pass_by_point)+index
                var tile = if(it.title.isNotEmpty()) it.title else title
                if(useStart)
                    tile = title

                return  tile
            }
        }

        return  ""
    }

    /**
     * callBack runs on the IO coroutine, with an empty list when the altitudes and the route's
     * points differ in number.
     */
    fun makeAltitudePoints(altitudeList: List<Int>, callBack: ((mData: MutableList<LordeVioAltitudePoint>) -> Unit)) {

        executeIO {
            // The top-level function is imported under another name because inside this class the
            // plain name would resolve to this member.
            makeAltitudePointsOf(altitudeList, this@LordeVioEditViewModel) { callBack(it.toMutableList()) }
        }
    }

    fun hasSelectedItem(): Boolean {
        // -1 is the only value the selection setters use for no selection.
        return currentSelectedIndex != -1
    }

    /**
     * Plans segments one at a time from currentSelectedIndex to the end, storing each under the
     * index of its far end. Each success moves the index up by one and calls this method again. It
     * needs currentSelectedIndex of at least 1 and an initWaypointsType entry for every index, as
     * loadFromLocalLordeVio sets up. Example: 4 waypoints plan segments 1, 2 and 3 in turn, then
     * the preview is requested. The routeType read from initWaypointsType is logged below.
     */
    fun requestDirectionAll() {

        // 规划路径
        routeType = initWaypointsType[currentSelectedIndex]
        Log.d("routeType","routeType is "+ routeType)

        if (lordeVioWrapper.wayPoints.size > 1) {

            val from = lordeVioWrapper.wayPoints[currentSelectedIndex-1].convertIGeoPoint().toEarth()
            val to = currentSelectedWayPoint?.convertIGeoPoint()?.toEarth()
            to?.let { targetPoint ->
                requestRouteDirection(
                    from,targetPoint,false,currentSelectedIndex,
                    onDirection = { _, _ ->
                        Log.e("currentSelectedIndex", "currentSelectedIndex == " + currentSelectedIndex)
                        Log.e(
                            "wayPoints.size",
                            "lordeVioWrapper.wayPoints.size == " + lordeVioWrapper.wayPoints.size
                        )

                        if (currentSelectedIndex == lordeVioWrapper.wayPoints.size - 1) {
                            // 规划完毕
                            Log.e("directionOK", "timestamp = " + System.currentTimeMillis())
                            // After the last segment the preview is requested, and that request
                            // clears isIniting. The selection is reset so later edits start with
                            // nothing selected.
                            requestLordeVioPreview()
                            currentSelectedIndex = -1
                            currentSelectedWayPoint = null
                        } else {
                            // The next request starts inside this callback, so chained requests
                            // never overlap.
                            currentSelectedIndex += 1
                            currentSelectedWayPoint = lordeVioWrapper.getWayPoint(currentSelectedIndex)
                            requestDirectionAll()
                        }
                    },
                    onError = {
                        isIniting = false
                        if (isInit) {
                            // A failure stops the chain, and the remaining segments stay
                            // unplanned. Saving is disabled only if the first load has finished.
                            postMapState(false, true)
                        }
                    }

                )
            }
        }

    }

    /**
     * Removes a waypoint and drops its arriving segment, then selects a neighbour and re-plans.
     * Example with 4 waypoints and 3 paths: removing index 2 drops paths[1] and selects index 2,
     * now the old last point. requestDirection then sees the last index and re-plans the segment
     * from waypoint 1 to it.
     */
    fun removeWayPoint(index: Int) {
        execute {

            // 找出上一个点和下一个点
            val hasNext = lordeVioWrapper.hasNext(index)

            // hasNext is checked before the removal. When it is true, the following point moves
            // into the same index, so keeping index selects it.
            var nextNewSelectedIndex = if (hasNext) {
                index
            } else if (lordeVioWrapper.hasPrevious(index)) {
                index - 1
            } else if (lordeVioWrapper.wayPoints.isEmpty() || lordeVioWrapper.wayPoints.size != 2) {
                -1
            } else {
                1
            }

            // 删除当前点
            lordeVioWrapper.wayPoints.removeAt(index)
            // 更新原始索引
            lordeVioWrapper.wayPoints.forEachIndexed { index, lordeVioWrapperWayPoint ->
                lordeVioWrapperWayPoint.original_index = index
            }

            // 更新paths
            lordeVioWrapper.direction?.let {
                // Path i-1 joins waypoint i-1 to waypoint i, so removing waypoint i drops path
                // i-1. Removing waypoint 0 drops path 0, its departing segment.
                val direction = it as LordeVioDirection
                if (direction.paths.isNotEmpty()) {
                    if (index == 0) {
                        direction.paths.removeAt(0)
                    } else if (index == 1) {
                        direction.paths.removeAt(0)
                    } else {
                        if (direction.paths.size <= index - 1) {
                            Log.d("removeWayPoint", "index -1 > paths.size")
                        } else {
                            direction.paths.removeAt(index - 1)
                        }
                    }
                    // A single leftover path is also dropped. Example: 3 waypoints with 2 paths,
                    // remove index 1; paths[0] goes, then the last path goes too, and the segment
                    // between the two remaining points is re-planned.
                    if (direction.paths.size == 1) {
                        direction.paths.removeAt(0)
                    }
                }
            }

            // A value of -1 is ignored by setSelectIndex, so the previous selection fields stay as
            // they were.
            setSelectIndex(nextNewSelectedIndex)

            lordeVioWrapperLiveData.postValue(lordeVioWrapper)

            lordeVioSaveEnableLiveData.postValue(lordeVioWrapper.wayPoints.size >= 2)

            lordeVioWayPointSizeFullLiveData.postValue(lordeVioWrapper.wayPoints.size == 50)

            requestDirection()
        }
    }

    /**
     * Negative indexes do nothing. Otherwise every waypoint is unselected, and then the target is
     * selected, so exactly one flag is left set. If getWayPoint returns null, all flags end up
     * cleared and the selection fields keep their old values.
     */
    fun setSelectIndex(mCurrentIndex: Int) {
        if (mCurrentIndex >= 0) {

            if (!lordeVioWrapper.wayPoints.isEmpty()) {
                for (point in lordeVioWrapper.wayPoints) {
                    updateWayPoint(point) {
                        it.selected = false
                    }
                }
            }

            // 选中点
            lordeVioWrapper.getWayPoint(mCurrentIndex)?.let {
                updateWayPoint(it) {
                    it.selected = true
                }
                currentSelectedIndex = mCurrentIndex
                currentSelectedWayPoint = lordeVioWrapper.getWayPoint(currentSelectedIndex)
            }
            lordeVioWrapperLiveData.postValue(lordeVioWrapper)
        }
    }

    /**
     * Works as a toggle. -1 clears the current selection. Tapping an already selected point
     * unselects it and moves the map to the route bounds. Tapping any other point moves the
     * selection to it, and only the previously selected point is unselected.
     */
    fun setWayPointSelected(mCurrentIndex: Int, select: Boolean = true) {

        if (mCurrentIndex == -1) {
            currentSelectedWayPoint?.let { oldCurrentPoint ->
                updateWayPoint(oldCurrentPoint) {
                    it.selected = false
                }
                currentSelectedWayPoint = null
                currentSelectedIndex = -1
            }
        } else {
            lordeVioWrapper.getWayPoint(mCurrentIndex)?.let { newCurrentPoint ->
                if (!newCurrentPoint.selected) {
                    // 取消旧点的选中
                    currentSelectedWayPoint?.let { oldCurrentPoint ->
                        updateWayPoint(oldCurrentPoint) {
                            it.selected = false
                        }
                    }

                    // 选中新点
                    updateWayPoint(newCurrentPoint) {
                        it.selected = true
                    }

                    currentSelectedIndex = mCurrentIndex
                    currentSelectedWayPoint = lordeVioWrapper.getWayPoint(currentSelectedIndex)
                } else {
                    // 取消选中
                    updateWayPoint(newCurrentPoint) {
                        it.selected = false
                    }
                    currentSelectedIndex = -1
                    currentSelectedWayPoint = null

                    // 移动到起始点
                    moveToLordeVioBoundLiveData.postValue(true)
                }
            }
        }
    }

    /**
     * isFirst inserts at 0 and shifts every other waypoint, so original_index is renumbered
     * afterwards. A new first point is then planned by the index 0 branch and a new last point by
     * the final segment branch.
     */
    fun addWayPoint(lordeVioWayPoint: LordeVioWayPoint, isFirst: Boolean) {
        // 添加坐标点
        execute {
            if (isFirst) {
                lordeVioWrapper.wayPoints.add(0, lordeVioWayPoint)
            } else {
                lordeVioWrapper.wayPoints.add(lordeVioWayPoint)
            }
            lordeVioWrapper.wayPoints.forEachIndexed { index, wayPoint ->
                wayPoint.original_index = index
            }
            // indexOf returns the first entry equal to the new point. That is the inserted one
            // unless an equal waypoint already sits earlier in the list.
            setSelectIndex(lordeVioWrapper.wayPoints.indexOf(lordeVioWayPoint))
            requestDirection()
        }
    }

    /**
     * The block runs before the state is written, so it cannot change the success or failure
     * state. Like the other overloads, this marks the route as edited and re-posts the wrapper.
     */
    fun updateWayPoint(
        lordeVioWayPoint: LordeVioWayPoint,
        isSuccess: Boolean,
        block: (LordeVioWayPoint) -> Unit
    ) {
        block.invoke(lordeVioWayPoint)
        if(isSuccess)
        {
            lordeVioWayPoint.state = LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS
        } else{
            lordeVioWayPoint.state = LordeVioWayPointState.TYPE_POI_SEARCH_FAILED
        }
        isPointEdit = true
        lordeVioWrapperLiveData.postValue(lordeVioWrapper)
    }


    fun updateWayPoint(
        index: Int,
        block: (LordeVioWayPoint) -> Unit
    ) {
        // An index without a waypoint does nothing.
        val point = lordeVioWrapper.getWayPoint(index)
        if (point != null) {
            updateWayPoint(point, block)
        }
    }

    fun updateWayPoint(
        lordeVioWayPoint: LordeVioWayPoint,
        block: (LordeVioWayPoint) -> Unit
    ) {
        block.invoke(lordeVioWayPoint)
        isPointEdit = true
        lordeVioWrapperLiveData.postValue(lordeVioWrapper)
    }

    /**
     * The waypoint selected when the call starts is the one updated, even if the selection changes
     * while the request is running. Status "1" is treated as success. Then the title comes from
     * the first POI, and the address from that POI only if it is a String, falling back to the
     * location text. Any other status only sets the address to the location text.
     */
    fun requestGeoReversePoi(location: String, radius: String)  {
        execute {

            val currentSelectedWayPointNotNull = currentSelectedWayPoint ?: return@execute

            val response = lordeVioBuildRepository.requestGeoReversePoi(AMAP_KEY, location, radius)

            if (response.status == "1") {
                try {
                    updateWayPoint(currentSelectedWayPointNotNull) {
                        // 如果还有周围的点信息
                        response.regeocode?.pois?.get(0)?.name?.let { poi ->
                            it.title = poi
                        }

                        response.regeocode?.pois?.get(0)?.address?.let { address ->
                            if (address is String) {
                                it.address = address
                            }
                        }

                        if (it.address.isEmpty()) {
                            it.address = location
                        }
                    }
                }catch (exception: Exception) {
                    exception.printStackTrace()
                    // Reached when the result has no POIs, among other errors. The title becomes
                    // the default label for currentSelectedIndex as read now, and the address
                    // falls back to the location text.
                    updateWayPoint(currentSelectedWayPointNotNull) {
                        it.title = getWaypointTitle(currentSelectedIndex,true)
                        if (it.address.isEmpty()) {
                            it.address = location
                        }
                    }
                }
            } else {
                updateWayPoint(currentSelectedWayPointNotNull) {
                    it.address = location
                }
            }
        }

    }

    fun requestDirection() {
        // 防抖请求路径规划
        requestDirectionWithDebounce()
    }

    fun requestLordeVioPreview() {
        execute {
            // Only non-empty overview paths are sent, so segments with no geometry are skipped.
            val params = LordeVioPreviewParam(lordeVioWrapper.overViewPaths.filter {
                it.isNotEmpty()
            }, false)
            val lordeVioPreview = lordeVioBuildRepository.requestLordevioPreview(params).data
            // Clearing the flag here is what lets a later loadFromLocalLordeVio run in full
            // again.
            if(isIniting)
                isIniting = false

            lordeVioPreviewLiveData.postValue(lordeVioPreview)
        }
    }

    /**
     * Same as postBuildState, but with no default values.
     */
    fun postMapState(saveEnable: Boolean, buildEnable: Boolean) {
        postBuildState(saveEnable, buildEnable)
    }

    fun setUpLordeVio(lordeVio: LordeVio) {
        // sportType keeps its previous value when the route has no sport.
        lordeVio.sport?.let {
            sportType = it.toInt()
        }
        lordeVioWrapper.lordeVio = lordeVio
    }

    /**
     * First requests an upload token for the route's uuid and serverId. Then it writes the json
     * file, and uploads the (directory, file name) pair it returns using the token's host, access
     * id, signature and policy, with "" for any that are missing. The file callback runs
     * synchronously on this IO coroutine.
     */
    fun requestUploadLordeVio(previewData: LordeVioPreviewData, desc:String, title:String) {
        executeIO {
            try{
                val repositoryData = lordeVioBuildRepository.requestUpdateToken("dorrorix",
                    "dorrorix-" + lordeVioWrapper.lordeVio.uuid,serverId.toString())
                val token = repositoryData.data

                createLordeVioJsonFile(previewData,desc,title,
                    callBack = {
                        val callBack = UploadLordeVioCallback(this@LordeVioEditViewModel,
                            desc,title,it)

                        if (it != null) {
                            BiciHttpClient.uploadDorrorix2AliOss(
                                callBack,
                                token.host ?: "",
                                token.accessid ?: "",
                                token.signature ?: "",
                                token.policy ?: "",
                                it.first,
                                it.second

                            )
                        } else {
                            // A null pair means writing the json failed, so the upload is reported
                            // as failed.
                            uploadLordeVioLiveData.postValue(false)
                        }
                    })

            } catch (exception : Exception){
                // Cancellation is rethrown so the coroutine can stop. Any other error, including a
                // failed token request, reports the upload as failed.
                if (exception is CancellationException) {
                    throw exception
                }
                // 请求信息异常
                uploadLordeVioLiveData.postValue(false)
            }
        }
    }

    /**
     * Sends the waypoints and route metadata to the server, clears the draft, moves the uploaded
     * json file to the path keyed by the new server id, and updates the local row found by
     * serverId. Waypoints are sent with their stored coordinates, while the json file holds the
     * toEarth() versions.
     */
    fun requestUploadLordeVioToServer(
        descStr: String,
        titleStr: String,
        oldJsonPair:Pair<String,String>?) {
        executeWithErrorCallBack({
            var pointList = mutableListOf<WayPointUpload>()
            lordeVioWrapper.wayPoints.forEach {
                pointList.add(WayPointUpload(it.latitude,
                    it.longitude,
                    it.title,
                    it.content,
                    "",
                    mutableListOf(0)))
            }

            val param = LordeVioUpload()

            param.title = titleStr
            param.uuid = lordeVioWrapper.lordeVio.uuid
            // A distance under 1 leaves the field at whatever LordeVioUpload defaults to.
            if(lordeVioWrapper.distance.toInt() > 0)
            {
                param.distance = lordeVioWrapper.distance.toInt()
            }

            param.elevation_gain = lordeVioWrapper.elevationGain
            param.avg_grade = lordeVioWrapper.avgGrade

            param.desc = descStr
            param.sport = sportType
            param.type = lordeVioWrapper.lordeVio.type

            param.point = pointList


            // 上传到路书服务器
            val responeData: UploadLordeVioResponseData = lordeVioBuildRepository.requestUpdateLordeVio(param)
                // Stays false when there is no old file pair, when the response has no id, or when
                // the copy fails. In those cases the distance, grade and elevation in the local
                // row are left unchanged.
                var copySuccess = false

            // 清除草稿箱数据
            XossRoomManager.getInstance().clearDraftLordeVio(-100)

            // 用新生成的json文件替换本地旧的json文件
            if(oldJsonPair != null)
            {
                // The pair is (directory, file name) from createLordeVioJsonFile, joined the same
                // way as when the file was written.
                var oldJsonFile = ""
                val dir1 = oldJsonPair.first
                if(!dir1.isNullOrEmpty())
                    oldJsonFile += dir1
                val dir2 = oldJsonPair.second
                if(!dir2.isNullOrEmpty())
                    oldJsonFile += dir2

                // The destination is built from the id returned by the server. If that id is
                // missing, no file is moved.
                val destPath = responeData.id?.let { LordevioFileUtil.lordeVioJsonFile(it.toLong()) }?.absolutePath
                if (destPath != null) {
                    if(oldJsonFile.isNotEmpty()) {
                        if (File(destPath).exists()) {
                            FileUtils2.deleteFile(destPath)
                            Log.d("deleteFile", "deleteFile old json OK")
                        }
                        // Any file already at the destination is deleted first. The source file is
                        // removed only after a successful copy, so a failed copy keeps the
                        // original.
                        copySuccess = FileUtils.copy(File(oldJsonFile), File(destPath))
                        if (copySuccess) {
                            FileUtils2.deleteFile(oldJsonFile)
                            Log.d("copyFile", "copy OK")
                        } else {
                            Log.e("copyFile", "copy failed")
                        }
                    } else {
                        Log.e("copyFile", "oldJsonFilePath not exist")
                    }
                }
            }

            // 更新本地数据库中的路书
            val  entity =  XossRoomManager.getInstance().queryLordeVioByServerId(serverId)
            // The row is looked up by serverId as set when the route was loaded, not by the id in
            // the response.
            if (entity != null)
            {
                // 只有json文件复制成功时才更新路线数据
                if (copySuccess) {
                    responeData.modify_time?.let {
                        entity.modify_time = it.toLong().toString()
                    }
                    responeData.distance?.let {  entity.distance = it.toDouble()}
                    responeData.avg_grade?.let { entity.avg_grade = it.toDouble()}
                    responeData.elevation_gain?.let { entity.elevation_gain = it.toDouble()}
                }
                // Title and description are updated even when the file copy did not succeed.
                responeData.title?.let {
                    entity.title = it
                }
                responeData.desc?.let {
                    entity.desc = it
                }

                //更新线路
                XossRoomManager.getInstance().insertOrUpdateLordeVioByServerId(entity)
            }
            // Reported as success once the server update has returned, whatever happened to the
            // file copy.
            uploadLordeVioLiveData.postValue(true)
        }, {
            uploadLordeVioLiveData.postValue(false)
        })
    }

    /**
     * Rebuilds the waypoint list and the per-segment line types from the stored json, selects
     * waypoint 1 and starts the requestDirectionAll chain. Needs at least two stored waypoints,
     * because wayPoints[1] is read.
     */
    fun loadFromLocalLordeVio(mServerId: Long, jsonData: LordevioJsonData) {

        serverId = mServerId
        // While an initialization is running, a repeat call only re-posts the map state. isIniting
        // is cleared in requestLordeVioPreview, which runs once the whole chain has been planned,
        // or when the initialization fails.
        if (isIniting) {
            try {
                postMapState(true, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        isIniting = true
        try {
            // The outer try only sees errors raised while launching. Errors inside the coroutine
            // reset isIniting in the inner catch and are rethrown.
            execute {
              try {

                actionLiveData.postValue(ContextAction(ContextAction.ACTION_SHOW_LOADING))
                // 进行路书初始化
                lordeVioWrapper.wayPoints.clear()

                // 从本地数据库获取数据并初始化
                val lordeVio = XossRoomManager.getInstance()
                    .queryLordeVioByServerId(mServerId)
                if (lordeVio != null) {

                    // 更新路书
                    lordeVioWrapper.lordeVio = lordeVio

                    // A missing sport value or a missing waypoint list throws here, which resets
                    // isIniting through the inner catch.
                    sportType  = lordeVio.sport!!
                    jsonPointCount = jsonData.waypoints!!.size

                    initWaypointsType.clear()
                    // Filler for waypoint 0, so that entry i lines up with the segment that
                    // arrives at waypoint i.
                    initWaypointsType.add(3)
                    jsonData.waypoints?.let { waypoints ->
                        waypoints.forEachIndexed { index , item ->
                            if(index>0)
                            {
                                // The step at to - 1 is the last step of the segment arriving at
                                // this waypoint. Its transport_type and direction_source are
                                // mapped back to the ROUTE_LINE_TYPE_* value written in
                                // createLordeVioJsonFile: "walk" gives 2, bike/"custom" gives 1,
                                // bike/"amap" gives 3, and anything else gives 0.
                                val stepIndex = item.to?.minus(1)
                                // Step lookups use the to value that createLordeVioJsonFile writes
                                // for each waypoint.
                                val source = stepIndex?.let { jsonData.steps?.get(it)?.transport_type }
                                val routeSource = stepIndex?.let { jsonData.steps?.get(it)?.direction_source }
                                initWaypointsType.add(when(source){
                                    "bike" ->{   when(routeSource){
                                        "custom" -> ROUTE_LINE_TYPE_CUSTOM
                                        "xoss" -> ROUTE_LINE_TYPE_CYCLING
                                        "amap" -> ROUTE_LINE_TYPE_GAODE
                                        else -> ROUTE_LINE_TYPE_CYCLING }
                                    }
                                    "foot","walk" -> ROUTE_LINE_TYPE_WALKING
                                    "straight_line" -> ROUTE_LINE_TYPE_CUSTOM
                                    else -> ROUTE_LINE_TYPE_CYCLING
                                })
                            }

                            // The stored coordinate is [latitude, longitude], the order
                            // createLordeVioJsonFile writes after toEarth(). Here it is converted
                            // with toCommon() before being kept.
                            val dataPoint = GeoPoint(0, item.coordinate?.get(0)!!, item.coordinate?.get(1)!!).toCommon()
                            // The position in the list becomes both the id and original_index.
                            // visible is the inverse of hidden, and every restored point starts as
                            // a successful POI lookup.
                            val point = LordeVioWayPoint(index.toLong(),
                                lordeVio.id,
                                index,
                                LordeVioWayPointType.TYPE_NAVI.type,
                                dataPoint.latitude,
                                dataPoint.longitude,
                                item.name ?: "",
                                false,
                                item.description ?: "",
                                item.address ?: "",
                                item.distance!!,
                                !item.hidden!!,
                                LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS
                            )

                            lordeVioWrapper.wayPoints.add(point)
                        }
                    }

                    // Starting the chain at index 1 plans the segment from waypoint 0 to 1 first.
                    currentSelectedIndex = 1

                    currentSelectedWayPoint = lordeVioWrapper.wayPoints[1]


                    // 进行路径规划
                    requestDirectionAll()

                    // requestDirectionAll only launches the first request, so loading is hidden
                    // here, and the init event and map state below are posted before planning
                    // finishes.
                    actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
                } else {
                    // When no stored route matches, isIniting is cleared, but the code below still
                    // sets isInit and posts the init event.
                    isIniting = false
                    actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
                }
                // 移动到路书范围
                moveToLordeVioBoundLiveData.postValue(true)

                Log.e("lordeVioInitLiveData", "timestamp = " + System.currentTimeMillis())
                // 路书初始化完毕
                isInit = true
                lordeVioInitLiveData.postValue(true)

                // 根据路径，更新整个地图状态
                postMapState(true, true)
              } catch (e: Exception) {
                  isIniting = false
                  throw e
              }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a Location with an empty provider, zero speed and the current time, copying position,
     * altitude, accuracy and bearing from the point.
     */
    fun makeLocationFromGeoPoint(point: GeoPoint): Location {
        val location = Location("")
        location.latitude = point.latitude
        location.longitude = point.longitude
        location.altitude = point.altitude
        location.speed = 0f
        location.accuracy = point.accuracy.toFloat()
        location.bearing = point.bearing.toFloat()
        location.time = System.currentTimeMillis()
        return location
    }

    /**
     * Writes cumulative distances into the waypoints. Example: segment distances of 1000 and 2500
     * give waypoint distances 0, 1000 and 3500. Segments with no planned distance count as 0. The
     * values stay written even when the method returns false.
     */
    fun calculateEachWaypointValue():Boolean {

        val wayPoints = getWayPoints()
        var totalDistance = 0.0
        wayPoints.forEachIndexed { index, lordeVioWayPoint ->

            if(index == 0)
            {
                lordeVioWayPoint.distance = 0.0
            }
            else
            {
                totalDistance += lordeVioWrapper.direction?.getWayPointDistance(index) ?: 0.0
                lordeVioWayPoint.distance = totalDistance
            }

        }

        // 路书总长不能大于5000公里

        if(totalDistance > 5 * 1000 * 1000)
        {
            // The limit is 5 * 1000 * 1000, matching the "5000km" in the message when distances
            // are in metres.
            ToastUtils2.toast(BaseApplication.get().applicationContext, BaseApplication.get().getString(R.string.st_lordevio_too_long,"5000km"))
            return  false
        }
        return true
    }

    /**
     * Builds the route json from the planned paths and the waypoints, together with the preview's
     * climbs, metrics, distance array and elevation array. It writes the file under the external
     * "directions" directory as uuid.json and calls callBack synchronously with (directory, file
     * name), or with null on any failure.
     */
    fun createLordeVioJsonFile(previewData: LordeVioPreviewData, desc:String, title:String,
                                callBack: (Pair<String, String>?) -> Unit) {
        try {

            val lordeVioUpload = LordevioJsonData()

            var bboxF: MutableList<Double>
            val pointsF = ArrayList<String>()
            val instructionsF = ArrayList<Step>()
            var waypointsF: MutableList<Waypoint>
            var functionF: MutableList<Int>
            val points = ArrayList<IGeoPoint>()
            /**
             * 赋值点集
             */
            // 之前所有路段的点数，用于把每段的索引换算成整条路线的索引
            var preFrom = 0
            (lordeVioWrapper.direction as LordeVioDirection).paths.forEachIndexed { index, path ->
                path.getEncodePath().let {
                    // Each path adds one encoded polyline, so polylines[i] is segment i.
                    pointsF.add(it)
                }
                path.instructions?.let {
                    it.forEachIndexed { index1, instructions ->
                        val stepItem = Step()
                        stepItem.bbox = instructions.bbox.toMutableList()
                        // path.type holds ROUTE_LINE_TYPE_* values. These strings must match the
                        // ones loadFromLocalLordeVio maps back, or the type is lost on the next
                        // edit.
                        stepItem.transport_type =   when(path.type){
                           2 -> "walk"
                            else -> "bike"
                        }
                        stepItem.direction_source =   when(path.type){
                            1 -> "custom"
                            3 -> "amap"
                            else -> "xoss"
                        }
                        stepItem.bbox = instructions.bbox.toMutableList()
                        stepItem.distance = instructions.distance

                        // Step indices are made absolute over the whole route. Example: if path 0
                        // has 120 points, a step of path 1 with from 5 becomes 125.
                        stepItem.from = instructions.from + preFrom
                        stepItem.to = instructions.to + preFrom

                        stepItem.street_name = instructions.street_name

                        // 路段的最后一步（非最后一段）根据三点夹角计算转向
                        if(index1 == it.lastIndex && index != (lordeVioWrapper.direction as LordeVioDirection).paths.lastIndex)
                        {
                            // The turn where one path meets the next is measured at the last
                            // step's end point, using the points just before and after it. These
                            // positions index lordeVioWrapper.points as one list, so that list
                            // must line up with the concatenated path points that preFrom counts.
                            // The next path supplies the point at posEnd, which is why this is
                            // skipped for the last path.
                            val posFrom = stepItem.to!! - 1
                            val posNow = stepItem.to!!
                            val posEnd = stepItem.to!! +1

                            val p1 = lordeVioWrapper.points[posFrom].convertToGeoPoint()
                            val p2 = lordeVioWrapper.points[posNow].convertToGeoPoint()
                            val p3 = lordeVioWrapper.points[posEnd].convertToGeoPoint()

                            // The angle at the joint is turned into a maneuver code and
                            // instruction text through translateManeuver's callback.
                            val angle = TurnAngleUtil.calThreePointAngle(p1,p2,p3)

                            TurnAngleUtil.translateManeuver(angle) {
                                stepItem.maneuver = it.first
                                stepItem.instruction = it.second
                            }

                        }
                        else
                        {
                            // Every other step keeps the maneuver and instruction from the
                            // planner.
                            stepItem.maneuver = instructions.maneuver
                            stepItem.instruction = instructions.instruction
                        }

                        instructionsF.add(stepItem)

                        Log.e("s", "" + preFrom +"  -- "+ path.instructions.size)

                    }
                }
                // The offset advances by the path's point count, not its step count. A path
                // without points leaves later offsets unchanged.
                path.points?.let {
                    preFrom += it.size
                }

            }
            /**
             * 赋值途经点
             */
            waypointsF = ArrayList()
            // Running total of steps from all segments handled so far.
            var stepF = 0
            (lordeVioWrapper.wayPoints).forEachIndexed { index, mWayPoint ->

                points.add(LordeVioGeoPoint(mWayPoint.latitude,mWayPoint.longitude))

                functionF = ArrayList()
                functionF.add(0)
                if(index>0)
                {
                    // Waypoint i uses the path that arrives at it, so there must be at least as
                    // many paths as waypoints minus one.
                    val path = (lordeVioWrapper.direction as LordeVioDirection).paths[index-1]
                    bboxF = path.bbox?.toMutableList() ?: mutableListOf()
                    // Waypoint from/to are running step counts, not point indices. Example: if the
                    // segments have 4 and 6 instructions, waypoint 1 gets 0..4 and waypoint 2 gets
                    // 4..10. loadFromLocalLordeVio reads to - 1 back as the last step of the
                    // arriving segment.
                    var newStepF = stepF
                    path.instructions?.let {
                        newStepF+=  path.instructions.size
                    }
                    waypointsF.add(Waypoint().apply {
                        bbox =bboxF
                        // The stored coordinate is the toEarth() conversion, written latitude
                        // first.
                        val wgsGeoPoint = GeoPoint(1,mWayPoint.latitude,mWayPoint.longitude).toEarth()
                        val loc = java.util.ArrayList<Double>()
                        loc.add(wgsGeoPoint.latitude)
                        loc.add(wgsGeoPoint.longitude)
                        coordinate = loc
                        surfaces = path.surfaces ?: ArrayList()
                        distance = mWayPoint.distance
                        elevation_gain = 0.0
                        elevation_loss = 0.0
                        from = stepF
                        to = newStepF
                        function = functionF
                        // hidden is the inverse of visible, and loadFromLocalLordeVio inverts it
                        // back.
                        hidden = !mWayPoint.visible
                        this.name = mWayPoint.title
                        description = mWayPoint.content
                        address = mWayPoint.address
                    })
                    stepF = newStepF
                }
                else
                {
                    // The start waypoint gets no bbox or surfaces, zero distance and step range
                    // 0..0, and an empty description even if the waypoint has content.
                    bboxF = mutableListOf()
                    waypointsF.add(Waypoint().apply {
                        bbox =bboxF
                        val wgsGeoPoint = GeoPoint(1,mWayPoint.latitude,mWayPoint.longitude).toEarth()
                        val loc = java.util.ArrayList<Double>()
                        loc.add(wgsGeoPoint.latitude)
                        loc.add(wgsGeoPoint.longitude)
                        coordinate = loc
                        description = ""
                        distance = 0.0
                        surfaces = mutableListOf()
                        elevation_gain = 0.0
                        elevation_loss = 0.0
                        from = 0
                        to = 0
                        function = functionF
                        hidden = !mWayPoint.visible
                        this.name = mWayPoint.title
                        address = mWayPoint.address
                    })
                }
            }

            // 计算所有途经点的边界
            val bbox = PolylineEncoder.makeBBox(points)
            bboxF = ArrayList()

            // The overall bbox is written in the order west longitude, south latitude, east
            // longitude, north latitude, each converted from its E6 integer form.
            bboxF.add(PolylineEncoder.latlngE6ToNormal(bbox.lonWestE6))
            bboxF.add(PolylineEncoder.latlngE6ToNormal(bbox.latSouthE6))
            bboxF.add(PolylineEncoder.latlngE6ToNormal(bbox.lonEastE6))
            bboxF.add(PolylineEncoder.latlngE6ToNormal(bbox.latNorthE6))

            lordeVioUpload.bbox = bboxF
            lordeVioUpload.climbs = previewData.climb?.climbs


            // Timestamps are written in whole seconds.
            lordeVioUpload.created_at =  System.currentTimeMillis()/1000
            lordeVioUpload.description = desc
            lordeVioUpload.distance = lordeVioWrapper.distance
            lordeVioUpload.elevation_gain = previewData.metrics?.elevation_gain
            // The wrapper's elevationGain and avgGrade are only filled here, and
            // requestUploadLordeVioToServer sends them. The json file must therefore be built
            // before the server upload, or those fields go out unset.
            lordeVioWrapper.elevationGain = lordeVioUpload.elevation_gain
            lordeVioWrapper.avgGrade = previewData.metrics?.avg_grade
            lordeVioUpload.elevation_loss = previewData.metrics?.elevation_loss

            lordeVioUpload.modified_at =  System.currentTimeMillis()/1000
            lordeVioUpload.name =  title
            lordeVioUpload.platform = 0
            lordeVioUpload.polylines = pointsF
            lordeVioUpload.steps = instructionsF
            lordeVioUpload.version = "2.0.0"
            lordeVioUpload.waypoints = waypointsF

            lordeVioUpload.route_type = sportType
            lordeVioUpload.distances = previewData.dis_array
            lordeVioUpload.elevations = previewData.ele_array

            // Serialized with the shared GsonUtils instance.
            val json =  GsonUtils.getInstance().gson.toJson(lordeVioUpload)

            Log.d("lordevio_json",json)

            val parentPath = FileUtils2.buildExternalDirectoryPath(
               LordevioFileUtil.getExternalDir(5)
                       + File.separator + "directions" + File.separator
            )

            val fileName =  lordeVioWrapper.lordeVio.uuid + ".json"
            // 存json文件到本地
            val result = FileUtils2.writeFileWithCallBack(json, parentPath + fileName)

            // The callback receives the directory and file name separately.
            // requestUploadLordeVioToServer joins them the same way to find the file again.
            if(result)
            {
                callBack.invoke(Pair(parentPath, fileName))

            } else {
                callBack.invoke(null)
            }

        } catch (e: Exception) {
            // Any exception, such as a direction that is not a LordeVioDirection or a path index
            // out of range, ends with a null callback.
            e.printStackTrace()
            callBack.invoke(null)
        }
    }

}
