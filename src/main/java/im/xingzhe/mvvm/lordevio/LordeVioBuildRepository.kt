package im.xingzhe.mvvm.lordevio

import android.util.Log
import im.xingzhe.App
import im.xingzhe.device.sgdevcie.xpair.viewmodel.repository.service.LordeVioBuildService
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.model.lordevio.LordeVioPreview
import im.xingzhe.model.lordevio.LordeVioPreviewParam
import im.xingzhe.net.retrofit.XossAMapGeoRetrofitApiClient
import im.xingzhe.net.retrofit.XossGeoRetrofitApiClient
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import im.xingzhe.lordevio.bean.upload.LordeVioUpload
import im.xingzhe.lordevio.bean.upload.UploadLordeVioResponseData
import im.xingzhe.storage.room.XossRoomDatabase
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.LordeVioPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.direction.LordevioPathResponse
import okhttp3.MultipartBody

/**
 * Wraps one service interface bound to three Retrofit clients: the main API, the geo API and the
 * AMap geo API.
 */
class LordeVioBuildRepository {

    /**
     * Each client's service is created lazily, only on its first request.
     */
    private val mService: LordeVioBuildService by lazy {
        XossRetrofitApiClient.getInstance().create(LordeVioBuildService::class.java)
    }

    private val geoService: LordeVioBuildService by lazy {
        XossGeoRetrofitApiClient.getInstance().create(LordeVioBuildService::class.java)
    }

    private val amapService: LordeVioBuildService by lazy {
        XossAMapGeoRetrofitApiClient.getInstance().create(LordeVioBuildService::class.java)
    }

    suspend fun createFromGPX(
        body: MultipartBody
    ) = mService.createFromGPX("xingzhe", body)


    suspend fun updateLordeVio(body: MultipartBody) = mService.updateLordeVio(body)

    /**
     * Returns null when the response carries no data.
     */
    suspend fun requestLordeVioPreview(pois: List<String>): LordeVioPreview? {
        val previewData = mService.previewLordeVio(
            LordeVioPreviewParam(pois.toMutableList())
        ).data
        return previewData
    }

    suspend fun requestLordevioPreview(param: im.xingzhe.lordevio.bean.preview.LordeVioPreviewParam) = mService.requestLordevioPreview(param)


    suspend fun requestUploadToken(fileName: String, fileType: String) = mService.requestLordevioUploadToken(fileName, fileType)

    suspend fun requestUpdateToken(lordeVioId: String, fileName: String, fileType: String) = mService.requestLordevioUpdateToken(lordeVioId, fileName, fileType)



    suspend fun requestUpdateLordeVio(data: LordeVioUpload): UploadLordeVioResponseData {
        val response =  mService.requestUpdateLordevio(data)
        return response.data
    }

    suspend fun requestLordevioBikeDirection(origin: String, destination: String, output: String) =
        geoService.requestLordevioDirection(origin, destination, output, "surface")


    suspend fun requestLordevioCustomDirection(origin: String, destination: String): LordevioPathResponse =
        geoService.requestLordevioCustomDirection(origin, destination)


    suspend fun requestLordevioGaodeDirection(origin: String, destination: String): LordevioPathResponse? {
        return mService.requestLordevioGaoDeDirection(origin, destination, "2").data
    }


    suspend fun requestSearchPoiLocation(keywords: String, city: String, output: String? = null) =
        amapService.requestPoiSearch(keywords, city, output)

    /**
     * 从高德获取数据,辅助输入
     */
    suspend fun requestAssistantInputTips(keywords: String, city: String, output: String, cityLimit: String? = null, showFilter: Boolean? = null) = amapService.requestAssistantInputTips(keywords, city, output, cityLimit, showFilter)

    /**
     * 从高德地图获取数据，关键字搜索
     */
    suspend fun requestPoiTextSearch(keywords: String, city: String,
                                     types: String?, pageSize: Int = 20,
                                     page: Int = 1) = amapService.requestPoiTextSearch(keywords, city,types, pageSize, page, extensions = "base", output = "JSON")

    /**
     * 从高德地图获取数据，逆地理编码，根据坐标搜索poi
     */
    suspend fun requestGeoReversePoi(location: String, key: String, output: String) = amapService.requestGeoReverse(location, key, output, "all", "json")

    /**
     * 保存到本地数据库
     */
    fun saveLordeVioWayPointToDB(lordeVioWayPoint: LordeVioWayPoint, lordeVio: LordeVio): LordeVioWayPoint {
        val dataBase = XossRoomDatabase.getInstance(App.getContext())
        // The row id that insert returns is written back onto the passed object, which is also the
        // one returned.
        val _id = dataBase.lordeVioWayPointDao.insert(lordeVioWayPoint)
        lordeVioWayPoint.id = _id
        lordeVioWayPoint.route_id = lordeVio.id
        return lordeVioWayPoint
    }


    /**
     * 保存所有的点到本地数据库
     */
    fun saveLordeVioPointsToDB(lordeVioPoints: List<LordeVioPoint>, lordeVio: LordeVio): List<LordeVioPoint> {
        // These database calls are not suspend functions and run synchronously on the caller's
        // thread.
        val dataBase = XossRoomDatabase.getInstance(App.getContext())
        val keyValueParams = "route_id"
        // Clearing this route's stored points first makes the call a replacement rather than an
        // append, so an empty list leaves the route with no points.
        dataBase.lordeVioPointDao.deleteByParams(keyValueParams, lordeVio.id.toString())

        val ids = dataBase.lordeVioPointDao.insert(lordeVioPoints)
        val routes = mutableListOf<LordeVioPoint>()
        // Room returns row ids in the same order as the inserted list, so the index pairs each id
        // with its point; the returned list holds the same objects as the input.
        ids.forEachIndexed { index, l ->
            val item = lordeVioPoints[index]
            item.id = l
            item.route_id = lordeVio.id
            routes.add(item)
        }
        return routes
    }

    fun deleteLordeVioWayPointFromDB(lordeVioWayPoint: LordeVioWayPoint) {
        val dataBase = XossRoomDatabase.getInstance(App.getContext())
        val lordeVioList = dataBase.lordeVioWayPointDao.queryLordeVioWayPointById(lordeVioWayPoint.id.toString())
        // A missing waypoint only logs an error; nothing is thrown and nothing is deleted.
        if (lordeVioList.isNotEmpty()) {
            dataBase.lordeVioWayPointDao.delete(lordeVioList)
            Log.d("deleteLordeVioById", "delete route waypoint ok")
        } else {
            Log.e("deleteLordeVioById", "not found route waypoints")
        }

    }



    /**
     * The companion builds the shared instance through SingletonHolder with the no-argument
     * constructor.
     */
    companion object : SingletonHolder<LordeVioBuildRepository>(::LordeVioBuildRepository)
}
