/*
 * Collects the calls used to build a route: suspend wrappers that forward requests to route,
 * geocoding and map services and sometimes return only the response's data field, plus Room writes
 * that tie points and waypoints to a parent route id. The same service interface is bound to three
 * different base clients, so the field a method calls decides which backend answers. The database
 * methods are plain functions that call the DAOs directly, so they run on whatever thread calls
 * them. One shared instance comes from the companion singleton holder.
 */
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
import im.xingzhe.storage.room.entity.lordevio.direction.ILordeVioDirection
import im.xingzhe.storage.room.entity.lordevio.direction.LordevioPathResponse
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import java.io.IOException
import okhttp3.MultipartBody

class LordeVioBuildRepository {

    /**
     * Each proxy is created lazily on first use, so a caller that only needs one backend never
     * builds the other two.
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
     * Copies the POI ids into a mutable list for the parameter object; the result is null whenever
     * the response carries no data.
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



    /**
     * Returns the response's data field as it stands, with no check on it.
     */
    suspend fun requestUpdateLordeVio(data: LordeVioUpload): UploadLordeVioResponseData {
        val response =  mService.requestUpdateLordevio(data)
        return response.data
    }

    /**
     * Goes through the geo client instead of the main one, with a fixed "surface" argument.
     */
    suspend fun requestLordevioBikeDirection(origin: String, destination: String, output: String) =
        geoService.requestLordevioDirection(origin, destination, output, "surface")


    suspend fun requestLordevioCustomDirection(origin: String, destination: String): LordevioPathResponse =
        geoService.requestLordevioCustomDirection(origin, destination)


    /**
     * Uses the main client with a fixed "2" argument and gives null when the response has no data,
     * which requestDirection below turns into an IOException.
     */
    suspend fun requestLordevioGaodeDirection(origin: String, destination: String): LordevioPathResponse? {
        return mService.requestLordevioGaoDeDirection(origin, destination, "2").data
    }

    /**
     * The route of one segment between two points: the first path of the Gaode direction, as the
     * simple segment request takes it ("latitude,longitude" points).
     */
    suspend fun requestDirection(from: IGeoPoint, to: IGeoPoint): ILordeVioDirection =
        requestLordevioGaodeDirection("${from.latitude},${from.longitude}", "${to.latitude},${to.longitude}")
            ?.paths?.firstOrNull() ?: throw IOException("No route between the points")


    /**
     * With city left null, no city value is passed to the search.
     */
    suspend fun requestSearchPoiLocation(key: String, keywords: String, city: String? = null) =
        amapService.requestPoiSearch(key, keywords, city)

    /**
     * 从高德获取数据,辅助输入
     */
    suspend fun requestAssistantInputTips(key: String, keywords: String, output: String, city: String? = null, cityLimit: Boolean? = null) = amapService.requestAssistantInputTips(key, keywords, output, city, cityLimit)

    /**
     * 从高德地图获取数据，关键字搜索
     */
    suspend fun requestPoiTextSearch(key: String, keywords: String, city: String?,
                                     pageSize: Int = 20,
                                     page: Int = 1) = amapService.requestPoiTextSearch(key, keywords, city, pageSize, page, extensions = "base", output = "JSON")

    /**
     * 从高德地图获取数据，逆地理编码，根据坐标搜索poi
     */
    suspend fun requestGeoReversePoi(key: String, location: String, radius: String) = amapService.requestGeoReverse(key, location, radius, "all", "json")

    /**
     * 保存到本地数据库
     */
    fun saveLordeVioWayPointToDB(lordeVioWayPoint: LordeVioWayPoint, lordeVio: LordeVio): LordeVioWayPoint {
        val dataBase = XossRoomDatabase.getInstance(App.getContext())
        // The route id must be set before the insert so that the stored row is linked to its
        // route.
        lordeVioWayPoint.route_id = lordeVio.id
        val _id = dataBase.getLordeVioWayPointDao().insert(lordeVioWayPoint)
        // Insert returns the new row id, which is written back, so if it returns 42 the caller's
        // object now carries id 42.
        lordeVioWayPoint.id = _id
        return lordeVioWayPoint
    }


    /**
     * 保存所有的点到本地数据库
     */
    fun saveLordeVioPointsToDB(lordeVioPoints: List<LordeVioPoint>, lordeVio: LordeVio): List<LordeVioPoint> {
        val dataBase = XossRoomDatabase.getInstance(App.getContext())
        val keyValueParams = "route_id"
        // Every stored point of this route is deleted first, so saving replaces the route's point
        // set and a repeated save leaves no duplicates; an empty list still clears the route.
        dataBase.getLordeVioPointDao().deleteByParams(keyValueParams, lordeVio.id.toString())

        lordeVioPoints.forEach { it.route_id = lordeVio.id }
        val ids = dataBase.getLordeVioPointDao().insert(lordeVioPoints)
        val routes = mutableListOf<LordeVioPoint>()
        // The ids are matched to the input by index, so for points [a, b] and ids [7, 8], a gets
        // id 7 and b gets 8.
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
        // Deletes every row found for this waypoint id; when none is found, it only logs an error
        // and throws nothing.
        val lordeVioList = dataBase.getLordeVioWayPointDao().queryLordeVioWayPointById(lordeVioWayPoint.id.toString())
        if (lordeVioList.isNotEmpty()) {
            dataBase.getLordeVioWayPointDao().delete(lordeVioList)
            Log.d("deleteLordeVioById", "delete route waypoint ok")
        } else {
            Log.e("deleteLordeVioById", "not found route waypoints")
        }

    }



    /**
     * The constructor reference is passed to the holder, and callers get the shared repository
     * through the companion.
     */
    companion object : SingletonHolder<LordeVioBuildRepository>(::LordeVioBuildRepository)
}
