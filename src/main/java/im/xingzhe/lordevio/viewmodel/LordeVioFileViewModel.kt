/*
 * Turns a route book, identified by its server id, into a binary Sprint route file and reports
 * where that file was written. prepareSprintRouteForDevice downloads the book, reads its local
 * JSON, gets altitude and track points from LordeVioGeometryUtil, builds a Route with
 * PolyAnalyzer, compresses it if it exceeds the step or point limits, converts it to a SprintRoute
 * and writes it to disk. Each stage hands off to the next through callbacks that end in an Int
 * status. onConvertResult turns that status into a Pair of server id and path (or a null path) on
 * parseSprintLordevioFilePathLiveData. progressStateFlow carries both the raw download progress
 * and the fixed stage values 20, 40, 50, 60, 80 and 100.
 */
package im.xingzhe.lordevio.viewmodel

import android.content.Context
import android.util.Log
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import im.xingzhe.App
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.device.sgdevcie.xpair.viewmodel.repository.LordeVioRepository
import im.xingzhe.lib.kt.readUInt16LE
import im.xingzhe.model.login.AuthorizedDeviceResult
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent
import im.xingzhe.nav.NavDirectionHelper
import im.xingzhe.nav.PolyAnalyzer
import im.xingzhe.nav.json.Route
import im.xingzhe.nav.sprint.SprintAltitudePoint
import im.xingzhe.nav.sprint.SprintRoute
import im.xingzhe.nav.sprint.SprintRouteStep
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.lordevio.download.LordeVioBundle
import im.xingzhe.lordevio.download.LordeVioDownloadManager
import im.xingzhe.lordevio.util.LordeVioGeometryUtil
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.CoordinateTransform
import im.xingzhe.util.FileUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONException
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * 路书文件管理
 */
class LordeVioFileViewModel : BaseViewModel() {

    companion object {
        const val NO_DATA = -1
        const val IS_NO_NEED_UPDATE = 0
        const val IS_NEED_UPDATE = 1

        /**
         * 最大路书步骤数
         */
        const val MAX_RO_STEP_COUNT = 418

        /**
         * Status codes passed to the conversion callback. onConvertResult treats every value other
         * than SAVE_SUCCESS the same way, by posting a null path.
         */
        const val ERROR_CODE_GET_ALTITUDE_POINT_FAILED = 1
        const val ERROR_CODE_GET_SPINRT_ROUTE_FAILED = 2
        const val ERROR_CODE_SAVE_ROUTE_FAILED = 3
        const val SAVE_SUCCESS = 0


        //路书压缩限制
        const val ROUTE_POINT_COUNT_LIMIT = 1000

        /**
         * A route is compressed when it has strictly more steps or more overview points than these
         * limits. onDorrorixPointLoaded then asks for one less than each limit, which is 399 steps
         * and 999 points.
         */
        const val ROUTE_STEP_COUNT_LIMIT = 400


    }

    private val lordeVioRepository = LordeVioRepository()
    /**
     * Progress as a percentage, written only through setProgress. Because StateFlow keeps just the
     * latest value, a collector may skip intermediate stages.
     */
    val progressStateFlow = MutableStateFlow(0f)

    /**
     * The first value of the Pair is the server id. The second is the saved Sprint file path, or
     * null when downloading, parsing, converting or saving failed.
     */
    val parseSprintLordevioFilePathLiveData = SingleLiveEvent<Pair<Long, String?>>()

    /**
     * Posted with true just before compression starts. No code in this class posts false.
     */
    val routeNeedCompressLiveData = SingleLiveEvent<Boolean>()

    /**
     * 当前帐号授权的设备
     */
    val authorizedDevices = SingleLiveEvent<AuthorizedDeviceResult>()


    /**
     * 下载路书zip包并生成Sprint路书文件
     */
    private suspend fun downloadLatestLordevioZipAndBuildSprintRo(lordeVio: LordeVio) {
        val serverId = lordeVio.serverId
        val context = App.getContext()
        // Progress from the download goes straight into progressStateFlow through
        // onDownloadProgress, before the fixed conversion stage values take over.
        val result = LordeVioDownloadManager.download(
            context = context,
            serverId = serverId,
            onProgress = ::onDownloadProgress,
        )
        if (result.isSuccess) {
            buildSprintRoFromLocalJson(lordeVio)
        } else {
            Log.e(
                "LordeVioFileViewModel",
                "Failed to download route book $serverId",
                result.exceptionOrNull(),
            )
            // On a failed download, a null path is posted so that observers waiting on this server
            // id still receive a result.
            parseSprintLordevioFilePathLiveData.postValue(Pair(serverId, null))
        }
    }

    private fun buildSprintRoFromLocalJson(book: LordeVio) {
        val jsonPath = getLocalJsonDataSavePath(book.serverId)
        // getLordevioJsonData calls back synchronously. Because of the short-circuiting ||,
        // executeIO only runs when data is non-null. A null return from executeIO is handled the
        // same way as missing JSON.
        getLordevioJsonData(jsonPath) { data ->
            if (data == null ||
                executeIO {
                    convertAndSaveRoute(book, data) { code -> onConvertResult(book, code) }
                } == null
            ) {
                parseSprintLordevioFilePathLiveData.postValue(Pair(book.serverId, null))
            }
        }
    }

    private fun onConvertResult(book: LordeVio, code: Int) {
        // On success, the reported path is the same one saveRoFile wrote to, and progress is
        // pushed to 100. Any error code posts a null path instead.
        if (code == SAVE_SUCCESS) {
            val routePath = getLocalSprintRODataSavePath(book.serverId)
            parseSprintLordevioFilePathLiveData.postValue(Pair(book.serverId, routePath))
            setProgress(100f)
        } else {
            parseSprintLordevioFilePathLiveData.postValue(Pair(book.serverId, null))
        }
    }

    private fun onDownloadProgress(progress: Int) {
        setProgress(progress.toFloat())
    }


    /**
     * 获取本地Json路书文件位置
     */
    private fun getLocalJsonDataSavePath(serverId: Long): String {
        return LordevioFileUtil.lordeVioJsonFile(serverId).absolutePath
    }

    /**
     * 获取本地路书存储目录
     */
    private fun getLocalSprintRODataSaveDir(serverId: Long): String {
        return LordevioFileUtil.getSprintRoFileDir(serverId)
    }

    /**
     * 获取本地路书存储路径
     */
    internal fun getLocalSprintRODataSavePath(serverId: Long): String {
        // This path is used both for writing in saveRoFile and for reporting in onConvertResult,
        // so the two always refer to the same file for a given server id.
        return LordevioFileUtil.getSprintRoFilePath(serverId)
    }

    /**
     * 获取本地路书json信息
     */
    @Throws(JSONException::class, IOException::class)
    private fun getLordevioJsonData(
        filePath: String,
        callback: (LordevioJsonData?) -> Unit,
    ) {
        if (File(filePath).exists()) {
            // Read and parse errors are caught here and become null. The callback therefore
            // receives null when the file is missing, cannot be parsed, or has null or empty
            // polylines.
            val lordeVioData = runCatching {
                val jsonString = FileUtils2.readFile(filePath)
                val gson = Gson()
                gson.fromJson(jsonString, LordevioJsonData::class.java)
            }.getOrNull()
            if (lordeVioData?.polylines?.isNotEmpty() == true) {
                callback.invoke(lordeVioData)
                return
            }
        }
        callback.invoke(null)
    }

    private fun onDorrorixPointLoaded(
        book: LordeVio,
        callback: (Int) -> Unit,
        pointData: Pair<List<SprintAltitudePoint>?, List<LatLng>?>?,
    ) {
        setProgress(20f)
        // The first element of pointData holds the altitude points and the second holds the track
        // coordinates. A null pair or a null coordinate list reports
        // ERROR_CODE_GET_ALTITUDE_POINT_FAILED, while an empty coordinate list reports
        // ERROR_CODE_GET_SPINRT_ROUTE_FAILED.
        if (pointData != null) {
            setProgress(40f)
            val analyzer = PolyAnalyzer()
            val pointList = pointData.second
            if (pointList != null) {
                if (pointList.isNotEmpty()) {
                    val route: Route = analyzer.analyse(pointData.second, 1000)
                    val routePolyPoint = route.overviewPolyline.polyPath
                    val pointSize = routePolyPoint.size
                    // For example, 450 steps with 800 points is compressed because 450 > 400. A
                    // route with 300 steps and exactly 1000 points is not, since the point check
                    // is strictly greater than.
                    val needCompress = checkRouteStepIsNeedCompress(route, pointSize)
                    if (needCompress) {
                        routeNeedCompressLiveData.postValue(true)
                        compressionRoute(
                            route = route,
                            ROUTE_STEP_COUNT_LIMIT - 1,
                            ROUTE_POINT_COUNT_LIMIT - 1,
                        ) { compressionRoute ->
                            onRouteCompressed(book, callback, compressionRoute)
                        }
                    } else {
                        // Without compression, the altitude points loaded with the track are used
                        // unchanged.
                        val altitudePoints = pointData.first!!
                        makeSprintRoute(route, book, altitudePoints) { sprintRoute ->
                            onSprintRouteCreated(book, callback, sprintRoute)
                        }
                    }
                } else {
                    callback.invoke(ERROR_CODE_GET_SPINRT_ROUTE_FAILED)
                }
            } else {
                callback.invoke(ERROR_CODE_GET_ALTITUDE_POINT_FAILED)
            }
        } else {
            callback.invoke(ERROR_CODE_GET_ALTITUDE_POINT_FAILED)
        }
    }

    private fun onRouteCompressed(
        book: LordeVio,
        callback: (Int) -> Unit,
        compressionRoute: Route,
    ) {
        setProgress(50f)
        // After compression, altitude points are taken from the compressed route's overview
        // polyline instead of from the originally loaded point data.
        val altitudePoints = compressionRoute.overviewPolyline.sprintAltitudePoints
        makeSprintRoute(compressionRoute, book, altitudePoints) { sprintRoute ->
            onCompressedSprintRoute(book, callback, sprintRoute)
        }
    }

    private fun onCompressedSprintRoute(
        book: LordeVio,
        callback: (Int) -> Unit,
        sprintRoute: SprintRoute?,
    ) {
        setProgress(60f)
        if (sprintRoute != null) {
            // stepCountOk is simply saveRoFile's result, which is true when the file was written.
            saveRoFile(book, sprintRoute) { stepCountOk ->
                onCompressedRouteSaved(callback, stepCountOk)
            }
        } else {
            callback.invoke(ERROR_CODE_GET_SPINRT_ROUTE_FAILED)
        }
    }

    private fun onCompressedRouteSaved(callback: (Int) -> Unit, stepCountOk: Boolean) {
        setProgress(80f)
        callback.invoke(if (stepCountOk) SAVE_SUCCESS else ERROR_CODE_SAVE_ROUTE_FAILED)
    }

    /**
     * This mirrors onCompressedSprintRoute for the uncompressed branch. The only difference is
     * that the 50% progress step in onRouteCompressed is skipped.
     */
    private fun onSprintRouteCreated(
        book: LordeVio,
        callback: (Int) -> Unit,
        sprintRoute: SprintRoute?,
    ) {
        setProgress(60f)
        if (sprintRoute != null) {
            saveRoFile(book, sprintRoute) { stepCountOk ->
                onSprintRouteSaved(callback, stepCountOk)
            }
        } else {
            callback.invoke(ERROR_CODE_GET_SPINRT_ROUTE_FAILED)
        }
    }

    private fun onSprintRouteSaved(callback: (Int) -> Unit, stepCountOk: Boolean) {
        setProgress(80f)
        callback.invoke(if (stepCountOk) SAVE_SUCCESS else ERROR_CODE_SAVE_ROUTE_FAILED)
    }

    internal fun checkRouteStepIsNeedCompress(route: Route, pointSize: Int): Boolean {
        val steps = route.allSteps
        // When the step list is null the result is false, even if pointSize exceeds the point
        // limit.
        return if (steps != null) {
            Log.e("point-size", "size == $pointSize")
            steps.size > ROUTE_STEP_COUNT_LIMIT || pointSize > ROUTE_POINT_COUNT_LIMIT
        } else {
            false
        }
    }

    /**
     * 转化并保存路书
     */
    internal suspend fun convertAndSaveRoute(
        book: LordeVio,
        data: LordevioJsonData,
        callback: (Int) -> Unit,
    ) {
        withContext(Dispatchers.IO) {
            // The status produced at the end of the chain that starts in onDorrorixPointLoaded
            // reaches callback. This call only opens the chain inside the IO context.
            LordeVioGeometryUtil.getDorrorixPoint(data) { pointData ->
                onDorrorixPointLoaded(book, callback, pointData)
            }
        }
    }

    /**
     * 生成Sprint路书
     */
    internal fun makeSprintRoute(
        route: Route,
        book: LordeVio,
        altitudePoints: List<SprintAltitudePoint>,
        callback: (SprintRoute?) -> Unit,
    ) {
        // A null or empty step list produces a null SprintRoute. Otherwise the callback is invoked
        // once, synchronously, with every step converted.
        val lordeVio = SprintRoute(book.serverId, 1)
        val steps = route.allSteps
        if (steps?.isNotEmpty() == true) {
            val stepList = ArrayList<SprintRouteStep>(steps.size)
            for (i in 0 until steps.size) {
                val step = steps[i]
                val startLocation =
                    CoordinateTransform.common2Earth(step.startLoc.toLatLng()) //轨迹点这里已经转成地球坐标
                val endLocation =
                    CoordinateTransform.common2Earth(step.endLoc.toLatLng()) //轨迹点这里已经转成地球坐标
                var maneuverType = Route.parseManeuverType(step.maneuver)
                // A parsed type of 0 counts as unparseable. For each step after the first,
                // NavDirectionHelper.calDirection is given the previous step and this one, and the
                // maneuver is then parsed again from the same step. The first step keeps 0.
                if (i > 0 && maneuverType == 0) {
                    //maneuver 无法解析时计算方向
                    NavDirectionHelper.calDirection(steps[i - 1], step)
                    maneuverType = Route.parseManeuverType(step.maneuver)
                }
                val distance = step.distance.value
                val nowSprintRouteStep =
                    SprintRouteStep(startLocation, endLocation, distance, maneuverType, step.polyPath)
                stepList.add(nowSprintRouteStep)
            }

            lordeVio.stepList = stepList
            lordeVio.altitudePoints = altitudePoints
            callback.invoke(lordeVio)
        } else {
            callback.invoke(null)
        }
    }

    /**
     * 保存路书文件到本地
     */
    internal fun saveRoFile(
        book: LordeVio,
        sprintRoute: SprintRoute,
        callback: (Boolean) -> Unit,
    ) {
        val routePath = getLocalSprintRODataSavePath(book.serverId)
        val routeDirPath = getLocalSprintRODataSaveDir(book.serverId)
        val file = File(routeDirPath)
        // A missing directory is created first. If mkdirs fails, false is reported without
        // attempting the write.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                callback.invoke(false)
                return
            }
        }
        try {
            // FileOutputStream replaces any earlier file at this path. use closes the stream even
            // when write throws. Only IOException is caught and turned into false.
            val os = DataOutputStream(FileOutputStream(routePath))
            os.use {
                sprintRoute.write(it)
                it.flush()
            }
            callback.invoke(true)
        } catch (ex: IOException) {
            Log.e("LordeVioFileViewModel", "Failed to save sprint route ${book.serverId}", ex)
            callback.invoke(false)
        }
    }

    /**
     * 路书压缩
     */
    internal fun compressionRoute(
        route: Route,
        stepLimit: Int,
        pointLimit: Int,
        callback: (Route) -> Unit,
    ) {
        // Compression runs inside execute without a loading indicator, and the callback is invoked
        // from within that block.
        execute({
            val compressionRoute =
                PolyAnalyzer().compressRoute(
                    route,
                    stepLimit,
                    pointLimit,
                )
            callback.invoke(compressionRoute!!)
        }, showLoading = false)
    }


    internal fun setProgress(progress: Float) {
        // Each call launches its own execute block to emit, so plain callbacks can report progress
        // without suspending.
        execute({
            Log.e("vm_pro", "progress == $progress")
            progressStateFlow.emit(progress)
        }, showLoading = false)
    }


    fun checkRoStepsCountIsOk(filePath: String): Boolean {
        // The step count is read as an unsigned 16-bit little-endian value at byte offset 22,
        // which needs at least 24 bytes to have been read. For example, bytes 0xA0 and 0x01 give
        // 416, which is below 418, so the result is true. A value of 418 gives false. A missing
        // file, a short header or any exception also gives false.
        return runCatching {
            val routeFile = File(filePath)
            if (routeFile.exists()) {
                val header = ByteArray(128)
                FileInputStream(routeFile).use { inputStream ->
                    val readLen = inputStream.read(header)
                    if (readLen > 23) {
                        val num = header.readUInt16LE(22)
                        Log.d("step_count", "num == $num")
                        // runCatching and use are inline, so this return exits
                        // checkRoStepsCountIsOk directly with the comparison result.
                        return MAX_RO_STEP_COUNT > num
                    }
                }
            }
            false
        }.getOrDefault(false)
    }

    fun downloadLordevioForDevice(
        context: Context,
        serverId: Long,
        downloadCallBack: (LordeVioBundle?) -> Unit,
    ) {
        // Download progress from this call also feeds progressStateFlow. The callback receives the
        // bundle on success and null on failure, and it runs inside the executeIO block.
        executeIO {
            val result = LordeVioDownloadManager.download(
                context = context,
                serverId = serverId,
                    onProgress = ::onDownloadProgress,
            )
            result.exceptionOrNull()?.let { exception ->
                Log.e("LordeVioFileViewModel", "Failed to download route book $serverId", exception)
            }
            downloadCallBack.invoke(if (result.isFailure) null else result.getOrNull())
        }
    }

    fun getAccountAuthorizedDevices(callback: (() -> Unit)? = null) {
        // The repository's data field is posted to authorizedDevices. The optional callback is
        // passed only as the second block of executeWithErrorCallBack.
        executeWithErrorCallBack({
            authorizedDevices.postValue(lordeVioRepository.getAccountAuthorizedDevices().data)
        }, {
            callback?.invoke()
        }, showLoading = false)
    }


    /**
     * 下载路书并生成Sprint路书
     */
    fun prepareSprintRouteForDevice(lordeVio: LordeVio) {
        // Download, JSON parsing, conversion and saving all start from this IO launch. The result
        // arrives on parseSprintLordevioFilePathLiveData.
        executeIO {
            downloadLatestLordevioZipAndBuildSprintRo(lordeVio)
        }
    }
}
