/*
 * Turns a dorrorix's route into a SprintRoute file named "<serverId>.ro" under
 * dorrorix/direction/sprint/, and also loads LordeVio lists and pages of local dorrorix entries
 * into LiveData. parseSprintLordevioFile picks a Route source and hands the Route to checkRoute.
 * That source is a local compressed .xz or .bd file, a downloaded body sorted by URL suffix, or
 * stored DorrorixPoints rebuilt by PolyAnalyzer. checkRoute then reports null, asks for
 * compression when there are more than 400 steps, or runs convertAndSaveRoute. That chains
 * altitude points, step conversion and the file write through callbacks. Results are posted as
 * (serverId, path or null) on parseSprintLordevioFilePathLiveData, and progress as percentages on
 * downloadProgressLiveData.
 */
package im.xingzhe.device.sgdevcie.xpair.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.amap.api.maps.model.LatLng
import im.xingzhe.device.sgdevcie.xpair.viewmodel.repository.LordeVioRepository
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.LordeVio
import im.xingzhe.model.database.Dorrorix
import im.xingzhe.model.database.DorrorixPoint
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent
import im.xingzhe.nav.BaiduNavConvert
import im.xingzhe.nav.NavDirectionHelper
import im.xingzhe.nav.PolyAnalyzer
import im.xingzhe.nav.json.Route
import im.xingzhe.nav.sprint.SprintAltitudePoint
import im.xingzhe.nav.sprint.SprintRoute
import im.xingzhe.nav.sprint.SprintRouteStep
import im.xingzhe.network.BiCiCallback
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.test.PolylineEncoder
import im.xingzhe.util.AppLog
import im.xingzhe.util.CoordinateTransform
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.JsonValueUtils
import im.xingzhe.util.DorrorixHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale
import kotlin.math.ceil

class LordeVioViewModel : BaseViewModel() {

    // repositories
    private val lordeVioRepository = LordeVioRepository.getInstance()

    /**
     * Holds the data field of the repository response to fetchByIdsList, posted as it arrives.
     */
    val byIdsLiveData = MutableLiveData<List<LordeVio>>()
    /** 在本地中搜索 */
    val localListLiveData = MutableLiveData<List<Dorrorix>>()
    /**
     * Percent values posted in order by the save chain: 20 when the altitude lookup returns, 40
     * when it produced points, 60 after step conversion, 80 after the file write and 100 once the
     * file path has been posted.
     */
    val downloadProgressLiveData = MutableLiveData<Int>()

    /**
     * Runs through BaseViewModel.execute with the loading indicator shown, and posts the result
     * with postValue so the repository call can complete off the main thread.
     */
    fun fetchByRouteIds(ids: MutableList<Long>) {
        execute({
            val response = lordeVioRepository.fetchByIdsList(ids)
            byIdsLiveData.postValue(response.data)
        }, showLoading = true)
    }


    /**
     * 最大路线点(折线收藏点)数量
     */
    val ROUTE_STEP_POINT_COUNT = 1024
    /**
     * 最大路线步骤数量
     */
    val ROUTE_STEP_COUNT_LIMIT = 400

    /**
     * The expected local file name depends on sourceType. For example, sourceType 3 with uuid
     * "abc" checks "abc.bd", sourceType 0 checks "abc.xz", and any other type checks the bare
     * "abc". The local route variable only mirrors the value passed to checkRoute.
     */
    fun parseSprintLordevioFile(dorrorix: Dorrorix) = executeIO {
        var route: Route? = null
        var lordeVioFileName = dorrorix.uuid
        if (dorrorix.sourceType == 3) {
            lordeVioFileName = dorrorix.uuid + ".bd"
        } else if (dorrorix.sourceType == 0) {
            lordeVioFileName = dorrorix.uuid + ".xz"
        }
        val lordeVioPath = FileUtils2.buildExternalDirectoryPath("dorrorix/direction/")
        var lordeVioFile = File(lordeVioPath + lordeVioFileName)
        // parseRoute looks for uuid.xz first and then uuid.bd, whatever the sourceType. If the .xz
        // file holds no routes, its callback never fires and nothing is posted.
        if (lordeVioFile.exists()) {
            //本地有路书
            //不用管 真实路书还是项目路书
            parseRoute(dorrorix.uuid) {
                route = it
                checkRoute(it, dorrorix)
            }
        } else {
            //本地没有路书
            if (TextUtils.isEmpty(dorrorix.fileName) || !dorrorix.fileName.endsWith(".gpx")) {
                //没有原始轨迹文件  下载
                BiciHttpClient.downloadDorrorix2(object : BiCiCallback() {
                    var requestUrl: String? = null

                    @Throws(IOException::class)
                    override fun onResponse(response: Response) {
                        // The URL is captured before the call is handed to super, so requestUrl is
                        // already set if onResponseString is reached from there.
                        requestUrl = response.request.url.toString()
                        super.onResponse(response)
                    }

                    @Throws(JSONException::class)
                    override fun onResponseString(string: String) {
                        try {
                            // Without a captured URL the body is dropped and no result is posted
                            // for this dorrorix.
                            val url = requestUrl ?: return
                            // The suffix is compared in lowercase. ".gpx" or ".gpxtest" is parsed
                            // as GPX, ".json" or ".jsontest" as a direction, and anything else
                            // falls through to GPX parsing. For example, ".../a.GPX" becomes
                            // ".../a.gpx" and matches the first case.
                            if (url.lowercase(Locale.getDefault()).endsWith(".gpx") || url.lowercase(
                                    Locale.getDefault()
                                ).endsWith(".gpxtest")
                            ) {
                                // parseGpxFile must run before the point query, because the points
                                // are read back by dorrorix id. If none are found, nothing is
                                // posted.
                                executeIO {
                                    //bicidata路书库的是 gpx文件 可能会有真实路书或者项目路书
                                    DorrorixHelper.parseGpxFile(string, dorrorix)
                                    //查询轨迹
                                    val dorrorixPoints = DorrorixPoint.getByDorrorixId(dorrorix.id.toLong())
                                    if (dorrorixPoints != null && dorrorixPoints.isNotEmpty()) {
                                        val latLngList = ArrayList<LatLng>(dorrorixPoints.size)
                                        for (dorrorixPoint in dorrorixPoints) {
                                            latLngList.add(dorrorixPoint.latLng)
                                        }
                                        /*重新为这条路书规划路线 可能是真实数据也可能是 gpx文件*/
                                        val polyAnalyzer = PolyAnalyzer()
                                        // Rebuilds a Route from the raw point track, passing
                                        // ROUTE_STEP_POINT_COUNT (1024) as the point bound.
                                        val tempRoute: Route = polyAnalyzer.analyse(
                                            latLngList,
                                            ROUTE_STEP_POINT_COUNT
                                        )
                                        route = tempRoute
                                        checkRoute(route, dorrorix)
                                    }
                                }
                            } else if (url.lowercase(Locale.getDefault()).endsWith(".json") || url.lowercase(
                                    Locale.getDefault()
                                ).endsWith(".jsontest")
                            ) {
                                //bicidata路书库的是 没有原始数据但有真实路书
                                executeIO {
                                    // parseRoute then reads uuid.xz or uuid.bd from disk, so this
                                    // branch posts a result only if one of those files exists
                                    // after parseDirection.
                                    DorrorixHelper.parseDirection(string, null, dorrorix, dorrorix.sourceType)
                                    parseRoute(dorrorix.uuid) {
                                        route = it
                                        checkRoute(it, dorrorix)
                                    }
                                }
                            } else {
                                // 其他格式按 gpx 文件解析
                                executeIO {
                                    DorrorixHelper.parseGpxFile(string, dorrorix)
                                    //查询轨迹
                                    val dorrorixPoints = DorrorixPoint.getByDorrorixId(dorrorix.id.toLong())
                                    if (dorrorixPoints != null && dorrorixPoints.isNotEmpty()) {
                                        val latLngList = ArrayList<LatLng>(dorrorixPoints.size)
                                        for (dorrorixPoint in dorrorixPoints) {
                                            latLngList.add(dorrorixPoint.latLng)
                                        }
                                        val polyAnalyzer = PolyAnalyzer()
                                        val tempRoute: Route = polyAnalyzer.analyse(
                                            latLngList,
                                            ROUTE_STEP_POINT_COUNT
                                        )
                                        route = tempRoute
                                        checkRoute(route, dorrorix)
                                    }
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }, dorrorix.serverType, dorrorix.serverId, dorrorix.getUuid())
            } else {
                //有原始轨迹数据
                //先查询这条装备下有没有轨迹点
                val dorrorixId = dorrorix.id.toLong()
                // This branch is taken when fileName ends with ".gpx". It uses points already
                // stored in the database, and if there are none it returns without posting
                // anything.
                val dorrorixPoints = DorrorixPoint.getByDorrorixId(dorrorixId)
                /**路书/数据库中的轨迹点为空且路书文件不存在*/
                if (dorrorixPoints == null || dorrorixPoints.isEmpty()) {
                    return@executeIO
                }
                val latLngList = ArrayList<LatLng>(dorrorixPoints.size)
                for (dorrorixPoint in dorrorixPoints) {
                    latLngList.add(dorrorixPoint.latLng)
                }
                /*重新为这条路书规划路线 可能是真实数据也可能是 gpx文件*/
                val polyAnalyzer = PolyAnalyzer()
                val tempRoute: Route = polyAnalyzer.analyse(latLngList, ROUTE_STEP_POINT_COUNT)
                route = tempRoute
                checkRoute(route, dorrorix)
            }
        }
    }

    /**
     * 读取本地路书文件(.xz 或 .bd)并解析出路线
     */
    @Throws(JSONException::class, IOException::class)
    private fun parseRoute(polyUuid: String, callBack: (Route?) -> Unit) {
        // The .xz file is read whole, gunzipped by decryptGZIP and parsed as JSON, and only the
        // first entry of its "routes" array is used. The .bd file is checked only when no .xz
        // exists. If neither file exists the callback is never invoked.
        val lordeVioFileName = polyUuid + ".xz"
        var lordeVioFilePath = FileUtils2.buildExternalDirectoryPath("dorrorix/direction/")
        val lordeVioFile = File(lordeVioFilePath + lordeVioFileName)
        if (lordeVioFile.exists()) {
            val tempArray = ByteArrayOutputStream()
            val reader = FileInputStream(lordeVioFile)
            try {
            /* read file content */
            val buffer = ByteArray(4096)
            var n: Int
            // Only the n bytes actually read are copied, so a short final chunk is not padded with
            // stale buffer bytes.
            while ((reader.read(buffer).also { n = it }) != -1) {
                tempArray.write(buffer, 0, n)
            }
            } finally {
                reader.close()
            }
            tempArray.flush()
            /* data uncompress */
            val uncompressed = FileUtils2.decryptGZIP(tempArray.toByteArray())
            tempArray.close()
            reader.close()
            val jsonObject = JSON.parseObject(uncompressed)
            val routes = JSON.parseArray(jsonObject.getString("routes"), Route::class.java)
            // With no routes the callback is never invoked, so no result is posted for this dorrorix.
            if (routes == null || routes.isEmpty()) return
            val route = routes[0]
            callBack.invoke(route)
        } else {
            lordeVioFilePath = FileUtils2.buildExternalDirectoryPath("dorrorix/direction/")
            val lordeVioFileNameBd = "$polyUuid.bd"
            val lordeVioFileBd = File(lordeVioFilePath + lordeVioFileNameBd)
            if (lordeVioFileBd.exists()) {
                val tempArray = ByteArrayOutputStream()
                val reader = FileInputStream(lordeVioFileBd)
                try {
                /* read file content */
                val buffer = ByteArray(4096)
                var n: Int
                while ((reader.read(buffer).also { n = it }) != -1) {
                    tempArray.write(buffer, 0, n)
                }
                } finally {
                    reader.close()
                }
                tempArray.flush()
                val uncompressed = FileUtils2.decryptGZIP(tempArray.toByteArray())
                tempArray.close()
                reader.close()
                // BaiduNavConvert may return null here. The callback is invoked either way, and
                // checkRoute turns null into a null path.
                val route = BaiduNavConvert.parseRoute(JSONObject(uncompressed))
                callBack.invoke(route)
            }
        }
    }

    fun queryLocalLordevio(offset: Int, limit: Int) {
        execute({
            // Loads the whole list and pages it in memory. An offset past the filtered size yields
            // an empty list, which is still posted.
            var result = Dorrorix.getList()
            run {
                // Only entries with serverId > 0 and serverType 1 are kept for the local list, and
                // of those the page of limit entries from offset.
                result = result.filter {
                    it.serverId > 0 &&
                            it.serverType == 1
                }.drop(offset).take(limit)
            }
            // The serverId and serverType tests repeat the filter above, so in effect every kept
            // entry with sourceType 2 gets updateOldVersion(0, true) before the list is posted.
            result.forEach {
                if (it.serverId > 0 &&
                    it.sourceType == 2 &&
                    it.serverType == 1
                ) {
                    it.updateOldVersion(0, true)
                }
            }
            localListLiveData.postValue(result)
        }, showLoading = true)
    }

    /**
     * String 是 重解析 路书之后路书文件路径
     */
    val parseSprintLordevioFilePathLiveData = SingleLiveEvent<Pair<Long, String?>>()

    val routeNeedCompressLiveData = SingleLiveEvent<Triple<Dorrorix, Route?, Boolean>>()

    /**
     * There are three outcomes. A null route posts a null path. More than ROUTE_STEP_COUNT_LIMIT
     * steps posts a compress request carrying true; for example, 401 steps posts the request while
     * 400 steps goes on to conversion. Otherwise the route is converted and saved.
     */
    fun checkRoute(route: Route?, dorrorix: Dorrorix) {
        /*路书为空*/
        if (route == null){
            parseSprintLordevioFilePathLiveData.postValue(Pair(dorrorix.serverId, null))
        } else if (route.allSteps.size > ROUTE_STEP_COUNT_LIMIT) {
            //路书步骤数量过多 需要重新压缩
            routeNeedCompressLiveData.postValue(Triple(dorrorix, route, true))
            //需要压缩的路书步骤路书 要压缩
        } else {
            // The coroutine is launched on xossCoroutineScope. convertAndSaveRoute itself moves
            // its work to Dispatchers.IO.
            xossCoroutineScope.launch {
                convertAndSaveRoute(route, dorrorix) {
                    // 0 is SAVE_SUCCESS. The callback reports any other code as a null path for
                    // this serverId.
                    if (it == 0) {
                        val sprintLordevioFilePath = FileUtils2.buildExternalDirectoryPath(
                            "dorrorix/direction/sprint/"
                        )
                        // This path is rebuilt with the same directory and "<serverId>.ro" name
                        // that saveRoFile writes to, so the two must change together.
                        val lordevioFilePath = sprintLordevioFilePath + dorrorix.serverId + ".ro"
                        parseSprintLordevioFilePathLiveData.postValue(
                            Pair(
                                dorrorix.getServerId(),
                                lordevioFilePath
                            )
                        )
                        downloadProgressLiveData.postValue(100)
                    } else {
                        parseSprintLordevioFilePathLiveData.postValue(Pair(dorrorix.serverId, null))
                    }
                }
            }
        }
    }

    /**
     * Callback codes are 1 when no altitude points were obtained, 2 when makeSprintRoute gives
     * null, 0 after a successful write, and ERROR_CODE_GET_SPINRT_ROUTE_FAILED (2) when the write
     * fails. When elevations are fetched over the network, getDorrorixPoint returns after
     * launching the request. This function can then return before the callback runs, which is why
     * results go out only through the callback.
     */
    private suspend fun convertAndSaveRoute(route: Route, dorrorix: Dorrorix,callBack: (Int) -> Unit) = withContext(Dispatchers.IO){
        getDorrorixPoint(dorrorix){ altitudePoints ->
            downloadProgressLiveData.postValue(20)
            if (altitudePoints == null){
                callBack.invoke(1)
            } else {
                downloadProgressLiveData.postValue(40)
                //海拔点处理好了
                makeSprintRoute(dorrorix, route, altitudePoints){
                    downloadProgressLiveData.postValue(60)
                    if (it != null){
                        //路书解析处理完毕
                        saveRoFile(dorrorix, it){ saved ->
                            if (saved) {
                                downloadProgressLiveData.postValue(80)
                                callBack.invoke(SAVE_SUCCESS)
                            } else {
                                callBack.invoke(ERROR_CODE_GET_SPINRT_ROUTE_FAILED)
                            }
                        }
                    } else {
                        callBack.invoke(2)
                    }
                }
            }
        }
    }

    /**
     * Reduces the route with PolyAnalyzer.compressRoute to ROUTE_STEP_COUNT_LIMIT (400) steps and
     * ROUTE_STEP_POINT_COUNT (1024) points. It then saves and posts exactly as checkRoute's
     * conversion branch does.
     */
    fun compressRoute(dorrorix: Dorrorix, route: Route?){
        if (route == null){
            parseSprintLordevioFilePathLiveData.postValue(Pair(dorrorix.serverId, null))
        }
        executeIO {
            val polyAnalyzer = PolyAnalyzer()
            val compressRoute = polyAnalyzer.compressRoute(
                route,
                ROUTE_STEP_COUNT_LIMIT,
                ROUTE_STEP_POINT_COUNT
            )
            convertAndSaveRoute(compressRoute!!, dorrorix) {
                if (it == 0) {
                    val sprintLordevioFilePath = FileUtils2.buildExternalDirectoryPath(
                        "dorrorix/direction/sprint/"
                    )
                    val lordevioFilePath = sprintLordevioFilePath + dorrorix.serverId + ".ro"
                    parseSprintLordevioFilePathLiveData.postValue(
                        Pair(
                            dorrorix.getServerId(),
                lordevioFilePath
                        )
                    )
                    downloadProgressLiveData.postValue(100)
                } else {
                    parseSprintLordevioFilePathLiveData.postValue(Pair(dorrorix.serverId, null))
                }
            }
        }
    }

    /**
     * The callback receives SprintAltitudePoints built from either the cached altitude array or a
     * network elevation request, or null on any failure.
     */
    private suspend fun getDorrorixPoint(dorrorix: Dorrorix, callBack: (List<SprintAltitudePoint>?) -> Unit){
        // Elevations are fetched only when the dorrorix has no stored altitude array. The response is
        // saved on the dorrorix, so later calls take the cached branch below.
        if (dorrorix.getAltitudeJsonArray() == null) {
            //先查询数据库中有没有海拔数据
            val dorrorixPoints = DorrorixPoint.getByDorrorixId(dorrorix.getId().toLong())
            val latLngList = ArrayList<LatLng>()
            AppLog.debugTagged("response","requestAltitude : points.size() = " + dorrorixPoints.size)
            // Samples the track down to at most 200 request points. For example, 450 points gives
            // step ceil(2.25) = 3, so indices 0, 3, …, 447 are taken, 150 points in all. With 0
            // points the step is 0 and the loop never runs, so an empty list is sent.
            val step: Int = ceil((dorrorixPoints.size / 200f).toDouble()).toInt()
            run {
                var i = 0
                while (i < dorrorixPoints.size) {
                    latLngList.add(dorrorixPoints[i].latLng)
                    i += step
                }
            }
            PolylineEncoder.encode(latLngList)
            // The request is launched in a separate coroutine, so this function returns at once.
            // The callback later runs from inside the OkHttp Callback methods.
            xossCoroutineScope.launch {
                BiciHttpClient.requestElevations(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        callBack.invoke(null)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        try {
                            // Any exception while reading or parsing the body, including a JSON
                            // error, is caught below and reported as null.
                            val string = response.body!!.string()
                            AppLog.debugTagged("response","requestAltitude : $string")
                            val jsonObject = JSONObject(string)
                            val status = jsonObject.getString("status")
                            // Status is matched case-insensitively. The results are stored on the
                            // dorrorix and saved before they are parsed into points.
                            if ("OK".equals(status, ignoreCase = true)) {
                                val jsonArray = JsonValueUtils.getArrayValue("results", jsonObject)
                                //更新到路书海拔
                                dorrorix.setAltitudeJsonArray(jsonArray)
                                dorrorix.save()
                                val points = DorrorixHelper.parseAltitudeData(jsonArray)
                                if (points == null || points.isEmpty()) {
                                    callBack.invoke(
                                        null
                                    )
                                    return
                                }
                                // This branch keeps every parsed result point, while the cached
                                // branch below thins them again to at most 200.
                                val altitudePoints = ArrayList<SprintAltitudePoint>(points.size)
                                for (point in points) {
                                    altitudePoints.add(
                                        SprintAltitudePoint(
                                            point.latitude,
                                            point.longitude,
                                            Math.round(point.altitude).toShort()
                                        )
                                    )
                                }
                                callBack.invoke(altitudePoints)
                            } else {
                                callBack.invoke(null)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callBack.invoke(null)
                        }
                    }
                }, latLngList)
            }
        } else {
            //创建sprintpoint
            val points: List<DorrorixPoint>
            try {
                points = DorrorixHelper.parseAltitudeData(dorrorix.getAltitudeJsonArray())
                //转换
                val altitudePoints = java.util.ArrayList<SprintAltitudePoint>()
                AppLog.debugTagged("response","requestAltitude : points.size() = " + points.size)
                // Uses the same ceil(size / 200) step as the request sampling. For example, 201
                // cached points gives step 2 and 101 altitude points.
                val step = ceil((points.size / 200f).toDouble()).toInt()
                var i = 0
                while (i < points.size) {
                    val point = points[i]
                    altitudePoints.add(
                        SprintAltitudePoint(
                            point.latitude,
                            point.longitude,
                            Math.round(point.altitude).toShort()
                        )
                    )
                    i += step
                }
                callBack.invoke(altitudePoints)
            } catch (e: JSONException) {
                e.printStackTrace()
                callBack.invoke(
                    null
                )
            }
        }
    }

    private fun makeSprintRoute(dorrorix: Dorrorix, route: Route, altitudePoints: List<SprintAltitudePoint>, callBack: (SprintRoute?) -> Unit){
        // The SprintRoute is keyed by serverId, the same id that names the saved .ro file.
        val sprintRoute = SprintRoute(
            dorrorix.getServerId(),
            1
        )
        val allSteps = route.getAllSteps()
        if (allSteps != null && allSteps.isNotEmpty()) {
            val stepList = java.util.ArrayList<SprintRouteStep>(allSteps.size)
            val stepCount = allSteps.size
            for (i in 0 until stepCount) {
                val routeStep = allSteps[i]
                // Start and end points are converted with CoordinateTransform.common2Earth before
                // they are stored in the SprintRoute step.
                val start: LatLng? =
                    CoordinateTransform.common2Earth(routeStep.startLoc.toLatLng())
                val end: LatLng? = CoordinateTransform.common2Earth(routeStep.endLoc.toLatLng())
                var direction = Route.parseManeuverType(routeStep.getManeuver())
                // The first step never has its direction inferred. For a later step with direction
                // 0, calDirection is given the previous step, and the maneuver is read again from
                // routeStep afterwards.
                if (i > 0 && direction == 0) {
                    //尝试推测方向
                    val preRouteStep = allSteps[i - 1]
                    NavDirectionHelper.calDirection(preRouteStep, routeStep)
                    direction = Route.parseManeuverType(routeStep.getManeuver())
                }
                val sprintRouteStep = SprintRouteStep(
                    start,
                    end,
                    routeStep.distance.value,
                    direction,
                    routeStep.polyPath
                )
                stepList.add(sprintRouteStep)
            }
            //路书解析处理完毕
            sprintRoute.stepList = stepList
        } else {
            // A route with no steps yields null, which convertAndSaveRoute reports as code 2.
            callBack.invoke(null)
            return
        }
        // The altitude points are attached only after all steps have been converted, so a null
        // result never carries partial data.
        sprintRoute.altitudePoints = altitudePoints
        callBack.invoke(sprintRoute)
    }

    private fun saveRoFile(dorrorix: Dorrorix, sprintRoute: SprintRoute, callBack: (Boolean) -> Unit){
        // 先保存在本地项目中
        val sprintLordevioFilePath =
            FileUtils2.buildExternalDirectoryPath("dorrorix/direction/sprint/")
        val routeFilePath = sprintLordevioFilePath + dorrorix.serverId + ".ro"
        var outputStream: OutputStream? = null
        try {
            // FileOutputStream opened without append truncates an existing .ro file, so each save
            // replaces the previous route for that serverId.
            val file = File(routeFilePath)
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    callBack.invoke(false)
                }
            }
            outputStream = DataOutputStream(FileOutputStream(routeFilePath))
            //写
            sprintRoute.write(outputStream)
            outputStream.flush()
            callBack.invoke(true)
        } catch (e: IOException) {
            callBack.invoke(false)
        } finally {
            try {
                outputStream?.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * SAVE_SUCCESS and the two error codes carry the numbers that convertAndSaveRoute passes to
     * its callback, and checkRoute and compressRoute test for 0.
     */
    companion object {
        /**成功*/
        const val SAVE_SUCCESS = 0
        /**
         * 轨迹点查询失败类型
         */
        const val ERROR_CODE_GET_ALTITUDE_POINT_FAILED = 1
        /**
         * 步骤转换成SPRINT路书失败
         */
        const val ERROR_CODE_GET_SPINRT_ROUTE_FAILED = 2

        const val DOWNLOAD_FAILED_ROUTE_TOO_LONG = 400
    }
}
