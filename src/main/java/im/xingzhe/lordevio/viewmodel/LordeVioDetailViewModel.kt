package im.xingzhe.lordevio.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.xlink.home.selrirel.storage.FeatureConfig
import app.device.features.DeviceFeatureSets
import im.xingzhe.App
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.database.Device
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.mvvm.lordevio.LordeVioDetailRepository
import im.xingzhe.net.retrofit.exception.ResponseException
import im.xingzhe.lordevio.bean.detail.chartpoint.ChartPointData
import im.xingzhe.lordevio.bean.detail.comment.LordeVioCommentResponse
import im.xingzhe.lordevio.bean.detail.commontupload.CommentUploadData
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectUploadData
import im.xingzhe.lordevio.detail.model.LordevioImportDeviceKind
import im.xingzhe.lordevio.util.CollectLordeVioData
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioDetailData
import im.xingzhe.storage.room.entity.lordevio.LordeVioForecastTimeData
import im.xingzhe.util.FileUtils2
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import im.xingzhe.lordevio.viewmodel.downloadGpx as fetchGpx
import im.xingzhe.lordevio.viewmodel.get3DPoint as get3DPointOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.lordevio.slope.RouteAnalysisState
import app.lordevio.slope.LordevioImportTarget
import app.lordevio.slope.TimeEstimateState

class LordeVioDetailViewModel : BaseViewModel() {

    companion object {
        /**
         * 不显示
         */
        const val NO_DATA = -1

        /**
         *  不需要更新
         */
        const val IS_NO_NEED_UPDATE = 0

        /**
         * 需要更新
         */
        const val IS_NEED_UPDATE = 1
    }

    /**
     * 离线路书 更新时间
     */
    var localModifyTime: Long = 0L

    /**
     * 服务器上 路书 更新时间
     */
    var onlineModifyTime: Long = 0L
        set(value) {
            // Only a real change drops the cached cloud analysis and profile. Setting the same
            // time again keeps them.
            if (field == value) return
            field = value
            clearCloudCache()
        }

    /**
     * Cached cloud data is valid only for one server id, one online modify time and one sign-in
     * state version.
     */
    internal data class CloudCacheKey(
        val serverId: Long,
        val modifyTime: Long,
        val sessionVersion: Long,
    )

    internal var cloudCacheKey: CloudCacheKey? = null
    internal var cachedCloudAnalysis: RouteAnalysisState.Ready? = null
    private var cachedCloudProfile: ChartPointData? = null
    private var analysisJob: Job? = null
    private var profileJob: Job? = null
    /**
     * Each of these counters is bumped to mark in-flight results of its kind as stale. A job
     * publishes only if the counter still equals the value it captured.
     */
    private var profileGeneration: Long = 0
    internal var analysisGeneration: Long = 0
    internal var localJsonGeneration: Long = 0
    private var detailJob: Job? = null
    private var estimateJob: Job? = null
    private var localJsonJob: Job? = null

    private val lordeVioDetailRepository: LordeVioDetailRepository =
        LordeVioDetailRepository.getInstance()

    val lordevioDetailLiveData = MutableLiveData<LordeVioDetailData>()

    val lordevioLocalLiveData = MutableLiveData<LordeVio>()

    /**
     * 获取评论
     */
    val lordevioCommentsLiveData = SingleLiveEvent<LordeVioCommentResponse>()

    /**
     * 本地路书 json数据 转到需要的数据
     */
    val lordevioJsonInitLiveData = MutableLiveData<LordevioJsonData?>()

    /**
     * 相册的信息
     */
    internal val lordeVioPhotos = MutableLiveData<Pair<Long, List<String>>?>()

    /**
     * 3D轨迹 点的数据
     */
    val lordevio3DPointLiveData = MutableLiveData<List<LordeVioAltitudePoint>?>()

    /**
     * 可发送路书的自行车码表
     */
    val connecedSelriRelListLiveData = SingleLiveEvent<List<LordevioImportTarget>>()

    /**
     * 收藏结果
     */
    val collectLordeVioLiveData = MutableLiveData<CollectLordeVioData>()

    /**
     * 删除结果
     */
    val deleteLordeVioLiveData = SingleLiveEvent<Boolean>()
    val deleteCommentLiveData = SingleLiveEvent<Pair<Boolean, Int>>()

    val chartPointLiveData = MutableLiveData<ChartPointData?>()

    val forecastTimeLiveData = SingleLiveEvent<LordeVioForecastTimeData?>()
    val forecastTimeErrorLiveData = SingleLiveEvent<String?>()

    val analysisState = MutableLiveData<RouteAnalysisState>()
    val estimateState = MutableLiveData<TimeEstimateState>()
    val chartLoading = MutableLiveData<Boolean>()
    val chartFailed = MutableLiveData<Boolean>()
    val detailFailure = SingleLiveEvent<Pair<Boolean, String>>()

    internal var downloadPath: String? = null

    /**
     * 是否已删除
     */
    var isDelete = false

    /**
     * 是否正在下载路书
     */
    internal var isRouteDownloadInProgress = false

    /**
     * 是否编辑过
     */
    var isEdited = false

    internal var analysisServerId: Long? = null

    private var detailVersion = -1L

    fun isNeedUpdate(checkFun: (Int) -> Unit) {
        execute {
            // If either time is zero, the answer is NO_DATA. With local 1000 and online 2000 it is
            // IS_NEED_UPDATE. With equal times it is IS_NO_NEED_UPDATE.
            val status = if (localModifyTime == 0L || onlineModifyTime == 0L) {
                NO_DATA
            } else {
                if (onlineModifyTime > localModifyTime) IS_NEED_UPDATE else IS_NO_NEED_UPDATE
            }
            // The callback always runs on the main thread.
            withContext(Dispatchers.Main) { checkFun(status) }
        }
    }

    /**
     * This has a side effect. If the server id, online modify time or sign-in state version
     * differs from the stored key, both cloud caches are cleared before the new key is stored.
     */
    private fun cloudKey(serverId: Long): CloudCacheKey {
        val key = CloudCacheKey(
            serverId = serverId,
            modifyTime = onlineModifyTime,
            sessionVersion = App.getContext().signinStateVersion,
        )
        if (cloudCacheKey != key) {
            clearCloudCache()
            cloudCacheKey = key
        }
        return key
    }

    private fun clearCloudCache() {
        cloudCacheKey = null
        cachedCloudAnalysis = null
        cachedCloudProfile = null
    }

    /**
     * Bumping the generation makes in-flight local queries, JSON parses and 3D point loads drop
     * their results. Pass clearJsonInit = false to keep the current JSON on screen until a
     * replacement arrives.
     */
    private fun invalidateLocalRouteData(clearJsonInit: Boolean = true) {
        localJsonGeneration++
        localJsonJob?.cancel()
        downloadPath = null
        if (clearJsonInit) {
            lordevioJsonInitLiveData.value = null
        }
        lordevio3DPointLiveData.value = null
    }

    /**
     * 开始下载
     */
    fun beginRouteDownload() {
        // While a download runs, local lookups and JSON parsing are skipped, and earlier local
        // results are invalidated.
        isRouteDownloadInProgress = true
        invalidateLocalRouteData()
    }

    /**
     * 结束下载过程
     */
    fun endRouteDownload() {
        isRouteDownloadInProgress = false
    }

    /**
     * 检查本地是否已下载该路书
     */
    fun checkLocalDownload(serverId: Long) {
        // Only the first id is kept here. loadAnalysis always overwrites it.
        if (analysisServerId == null) {
            analysisServerId = serverId
        }
        if (isRouteDownloadInProgress) return
        // The generation is captured before the query. A download or new parse started in the
        // meantime discards this result.
        val generation = localJsonGeneration
        // The query and the result (local modify time, local record, its route JSON) are in the
        // CheckLocalDownload piece.
        this.execute { checkLocalDownload(serverId, generation) }
    }

    fun initRouteJsonData(routeJsonPath: String?) {
        if (isRouteDownloadInProgress) return
        // The old JSON is kept until the new parse finishes. A blank path clears it at once.
        invalidateLocalRouteData(clearJsonInit = false)
        val generation = localJsonGeneration
        if (routeJsonPath.isNullOrBlank()) {
            lordevioJsonInitLiveData.value = null
            return
        }
        // The parse and its result (route JSON, package path, 3D points) are in the
        // LordeVioDetailViewModelInitRouteJsonData piece.
        localJsonJob = viewModelScope.launch {
            applyRouteJsonData(generation, this@LordeVioDetailViewModel, routeJsonPath)
        }
    }

    /**
     * 保存路书到数据库
     */
    fun saveLordeVioToDB(lordeVio: LordeVio, routeJson: String?) {
        this.execute({
            saveLordeVioToDBCoroutine(routeJson, lordeVio)
        }, error = { e: ResponseException ->
            lordevioJsonInitLiveData.postValue(null)
            tipsMutableLiveData.postValue(TipAction(e.message ?: "", false))
        })
    }

    /**
     * 获取3D轨迹 点的数据
     */
    fun get3DPoint(polylines: List<String>, elevations: List<Int>) {
        val generation = localJsonGeneration
        this.execute {
            // Points computed for a route that has since been invalidated are dropped.
            get3DPointOf(polylines, elevations.toMutableList(), generation)
        }
    }

    /**
     * 收藏/取消收藏
     */
    fun collectLordeVio(lordeVioServerId: Long, data: LordeVioCollectUploadData) {
        this.execute {
            lordeVioDetailRepository.collectLordeVio(lordeVioServerId, data)?.let {
                val collectResult = CollectLordeVioData(
                    it.is_collect,
                    0,
                    lordeVioServerId,
                    it.collect_num
                )
                collectLordeVioLiveData.postValue(collectResult)
            }
        }
    }

    /**
     * 删除路书
     */
    fun deleteLordeVio(lordeVioServerId: Long) {
        this.execute {
            val deleteResult = lordeVioDetailRepository.deleteLordeVioOnServer(lordeVioServerId)
            val correspondingLordeVio =
                XossRoomManager.getInstance().queryLordeVioByServerId(lordeVioServerId)
            // The local file and database row are removed only after the server delete succeeds.
            // On failure the local copy stays.
            if (deleteResult?.isSuccessful == true) {
                // 删除本地的json文件
                correspondingLordeVio?.downloaded_path?.let { path ->
                    FileUtils2.deleteFile(path)
                }
                // 删除数据库保存的数据
                XossRoomManager.getInstance()
                    .deleteLordeVioByServerId(lordeVioServerId)
                // 删除下载的临时json文件
                val tempJsonPath =
                    LordevioFileUtil.lordeVioJsonFile(lordeVioServerId).absolutePath
                if (tempJsonPath.isNotEmpty()) {
                    val tempJsonFile = File(tempJsonPath)
                    if (tempJsonFile.exists()) {
                        FileUtils2.deleteFile(tempJsonPath)
                    }
                }
                isDelete = true
                deleteLordeVioLiveData.postValue(true)
            } else {
                deleteLordeVioLiveData.postValue(false)
            }
        }
    }

    /**
     * 获取评论
     */
    fun requestLordeVioComments(lordevioId: Long, pageIndex: Int, rows: Int) {
        this.execute {
            val responseData =
                lordeVioDetailRepository.requestLordeVioComments(lordevioId, pageIndex, rows)
            lordevioCommentsLiveData.postValue(responseData)
        }
    }

    /**
     * 上传评论
     */
    fun uploadComments(
        lordeVioServerId: Long,
        comment: CommentUploadData,
        uploadCallBack: (Boolean) -> Unit
    ) {
        this.execute {
            try {
                val result = lordeVioDetailRepository.uploadLordeVioComments(
                    lordeVioServerId,
                    comment
                )
                var isSuccess = false
                // Only result code 0 counts as success. Any exception also reports false.
                if (result.code == 0) {
                    isSuccess = true
                }
                uploadCallBack.invoke(isSuccess)
            } catch (e: Exception) {
                uploadCallBack.invoke(false)
            }
        }
    }

    /**
     *  下载 路书的gpx 文件
     */
    fun downloadGpx(
        context: Context,
        lordeVioServerId: Long,
        doneCallBack: (String?) -> Unit = {}
    ) {
        this.execute { fetchGpx(lordeVioServerId, context, doneCallBack) }
    }

    /**
     * 删除评论
     */
    fun deleteComment(lordeVioCommentId: Long, position: Int) {
        this.execute {
            val responseData =
                lordeVioDetailRepository.deleteCommentOnServer(lordeVioCommentId)
            if (responseData?.isSuccessful == true) {
                // The position is echoed back so the caller can update the matching list row.
                deleteCommentLiveData.postValue(Pair(true, position))
            } else {
                deleteCommentLiveData.postValue(Pair(false, position))
            }
        }
    }

    fun setLordeVioSelectedForNav(lordeVioId: Long) {
        // This runs on xossCoroutineScope, not viewModelScope, so clearing this ViewModel does not
        // cancel it.
        xossCoroutineScope.launch(Dispatchers.IO) {
            setLordeVioSelectedForNavCoroutine(lordeVioId)
        }
    }

    /**
     * 获取可发送路书的自行车码表
     */
    fun querySupportSelriRel(callback: (() -> Unit)? = null) {
        // 查询绑定过的码表
        execute({
            val macAndDeviceTypeList = mutableListOf<LordevioImportTarget>()
            // Bound devices count only while connected, and only types 9 and 28 become targets.
            // Other types are skipped.
            val boundDeviceList = Device.getDevicesByLogicType(1004)
            if (!boundDeviceList.isNullOrEmpty()) {
                for (device in boundDeviceList) {
                    if (DeviceHelper.isConnected(device.address)) {
                        when (device.type) {
                            9 -> macAndDeviceTypeList.add(
                                LordevioImportTarget(
                                    name = device.name,
                                    address = device.address,
                                    kind = LordevioImportDeviceKind.XOSS_SPRINT,
                                    xossDeviceType = device.type,
                                )
                            )

                            28 -> macAndDeviceTypeList.add(
                                LordevioImportTarget(
                                    name = device.name,
                                    address = device.address,
                                    kind = LordevioImportDeviceKind.XOSS_NAV,
                                    xossDeviceType = device.type,
                                )
                            )

                            else -> {}
                        }
                    }
                }
            }

            // Stored XLink devices count only if they are bike computers, are connected, and their
            // feature set supports route books. A missing model is passed as an empty string.
            XLink.getDeviceStorage().getStoredDevices().forEach { storedDevice ->
                if (DeviceType.isSelriRelDevice(DeviceType.fromId(storedDevice.deviceType))) {
                    XLink.getDeviceManager().getDeviceCache(storedDevice.address)
                        ?.takeIf { it.isConnected }
                        ?.asSelriRel()
                        ?.let { selriRel ->
                            val capabilities =
                                FeatureConfig.fromFeatures(
                                    DeviceFeatureSets.featuresFor(
                                        selriRel.deviceType,
                                        selriRel.disModel.value ?: ""
                                    )
                                )
                            if (capabilities.supportsRouteBooks) {
                                macAndDeviceTypeList.add(
                                    LordevioImportTarget(
                                        name = storedDevice.name,
                                        address = storedDevice.address,
                                        kind = LordevioImportDeviceKind.XLINK,
                                        xlinkDeviceType = storedDevice.deviceType,
                                    )
                                )
                            }
                        }
                }
            }

            // The list is posted even when empty. The callback runs only when the query throws.
            connecedSelriRelListLiveData.postValue(macAndDeviceTypeList)
        }, error = {
            callback?.invoke()
        })
    }

    fun loadCloudAnalysis(serverId: Long) {
        // The key is compared here without calling cloudKey(), so a mismatch does not clear the
        // caches. loadAnalysis decides that.
        if (analysisServerId == serverId &&
            cloudCacheKey == CloudCacheKey(
                serverId = serverId,
                modifyTime = onlineModifyTime,
                sessionVersion = App.getContext().signinStateVersion,
            )
        ) {
            // Both caches must be filled to skip. If only one is cached, loadAnalysis runs and
            // reuses it.
            if (cachedCloudAnalysis != null && cachedCloudProfile != null) return
            if (analysisJob?.isActive == true) return
            if (profileJob?.isActive == true) return
        }
        loadAnalysis(serverId, resetCache = false)
    }

    fun reloadAnalysis(serverId: Long) {
        loadAnalysis(serverId, resetCache = true)
    }

    fun requestLordeVioChartPoint(serverId: Long) {
        val key = cloudKey(serverId)
        // Pre-incrementing the counter makes any earlier profile job's completion stale, even if
        // it finishes after cancel.
        val generation = ++profileGeneration
        profileJob?.cancel()
        profileJob = viewModelScope.launch {
            chartLoading.value = true
            chartFailed.value = false
            try {
                val (sessionGuard, chartData) = withContext(Dispatchers.IO) {
                    LordeVioDetailViewModelRequestLordeVioChartPoint(serverId)()
                }
                // A result is published only if no newer profile request started, the cache key
                // still matches, and the session is unchanged by both checks.
                if (generation == profileGeneration &&
                    cloudCacheKey == key &&
                    sessionGuard.isCurrent() &&
                    key.sessionVersion == App.getContext().signinStateVersion
                ) {
                    cachedCloudProfile = chartData
                    chartPointLiveData.value = chartData
                }
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                if (generation == profileGeneration &&
                    cloudCacheKey == key &&
                    key.sessionVersion == App.getContext().signinStateVersion
                ) {
                    chartFailed.value = true
                }
            } finally {
                // Only the current request clears the loading flag. A newer request that
                // superseded this one owns it.
                if (generation == profileGeneration &&
                    cloudCacheKey == key &&
                    key.sessionVersion == App.getContext().signinStateVersion
                ) {
                    chartLoading.value = false
                }
            }
        }
    }

    fun loadForecastTime(lordeVio: LordeVio, requestForecastTime: Boolean) {
        estimateJob?.cancel()
        // Routes with distance above 500_000.0 stay in Loading and no estimate is requested.
        if (lordeVio.distance > 500_000.0) {
            estimateState.value = TimeEstimateState.Loading
            return
        }
        if (!requestForecastTime) {
            estimateState.value = TimeEstimateState.Unavailable
            return
        }
        requestForecastTime(lordeVio.serverId)
    }

    fun requestForecastTime(serverId: Long) {
        // Idle is set before the request so a previous Ready or Unavailable state is not shown
        // during reload.
        estimateState.value = TimeEstimateState.Idle
        estimateJob?.cancel()
        // The request keeps its session guard in the ref, so a failure is published only while
        // that session is current.
        estimateJob = viewModelScope.launch {
            LordeVioDetailViewModelRequestForecastTime(this@LordeVioDetailViewModel, Ref.ObjectRef(), serverId)()
        }
    }

    /**
     * 请求路书的详情
     */
    fun requestLordeVioDetail(lordevioId: Long, needForce: Boolean = true) {
        val currentVersion = App.getContext().signinStateVersion
        // A non-forced call is skipped while a detail load is running in the same session, even
        // for another id.
        if (!needForce && detailVersion == currentVersion && detailJob?.isActive == true) return
        // A non-forced call is also skipped when this id's detail is already loaded in the same
        // session.
        if (!needForce && detailVersion == currentVersion &&
            lordevioDetailLiveData.value?.lordeVio?.serverId == lordevioId
        ) return
        if (analysisServerId == null) {
            analysisServerId = lordevioId
        }
        detailJob?.cancel()
        // Photos are cleared only when the sign-in state changed. Otherwise the current ones stay
        // until replaced.
        if (detailVersion != currentVersion) {
            lordeVioPhotos.value = null
        }
        detailVersion = currentVersion
        var sessionGuard: SessionGuard? = null
        detailJob = this.execute({
            val aggregate = LordeVioDetailAggregateLoader.load(lordevioId)
            sessionGuard = aggregate.sessionGuard
            // A result from an outdated session is dropped entirely, including comments and
            // forecast.
            if (!aggregate.sessionGuard.isCurrent()) return@execute
            lordevioDetailLiveData.postValue(aggregate.lordeVioDetailData)
            if (aggregate.comments.isSuccess) {
                lordevioCommentsLiveData.postValue(aggregate.comments.getOrNull())
            }
            if (aggregate.forecastTime.isSuccess) {
                aggregate.forecastTime.getOrNull()?.let {
                    forecastTimeLiveData.postValue(it)
                }
            } else {
                // An empty error message is posted as null.
                forecastTimeErrorLiveData.postValue(
                    aggregate.forecastTime.exceptionOrNull()?.message?.takeIf(String::isNotEmpty)
                )
            }
        }, error = { exception ->
            if (sessionGuard?.isCurrent() != false) {
                exception.message?.takeIf(String::isNotEmpty)?.let {
                    App.getContext().showMessage(it)
                }
            }
        })
    }

    /**
     * Both generation counters are bumped and both jobs cancelled, so results from earlier profile
     * or analysis loads are discarded.
     */
    private fun loadAnalysis(lordeVioId: Long, resetCache: Boolean) {
        analysisServerId = lordeVioId
        val generation = ++analysisGeneration
        profileGeneration++
        analysisJob?.cancel()
        profileJob?.cancel()
        chartFailed.value = false
        // This may clear both caches if the id, modify time or sign-in version changed since the
        // last load.
        val key = cloudKey(lordeVioId)
        if (resetCache) {
            cachedCloudAnalysis = null
            cachedCloudProfile = null
        }
        // A cached profile is shown without a request. Otherwise an empty ChartPointData
        // placeholder is shown while a new profile is fetched.
        cachedCloudProfile?.let {
            chartPointLiveData.value = it
            chartLoading.value = false
        } ?: run {
            chartLoading.value = true
            chartPointLiveData.value = ChartPointData()
            requestLordeVioChartPoint(lordeVioId)
        }
        // A cached analysis returns early, and no analysis job is started.
        cachedCloudAnalysis?.let {
            analysisState.value = it
            return
        }
        analysisState.value = RouteAnalysisState.Loading
        analysisJob = viewModelScope.launch {
            LordeVioDetailViewModelLoadAnalysis(this@LordeVioDetailViewModel, key, generation, lordeVioId)()
        }
    }

}
