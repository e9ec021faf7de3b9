/*
 * Declares Retrofit endpoints for listing, creating, uploading and previewing LordeVio routes, for
 * route planning between two points, for address and place lookups, and for listing the account's
 * authorized devices. Retrofit turns each suspend method into one HTTP call and deserializes the
 * reply into the declared type. Paths beginning with a slash replace the base URL's path, while
 * the v3 paths have none and append to it. Return types mix two GenericResponse classes from
 * different packages with bare response classes, so callers unwrap each differently.
 */
package im.xingzhe.device.sgdevcie.xpair.viewmodel.repository.service

import im.xingzhe.model.LordeVio
import im.xingzhe.model.database.Dorrorix
import im.xingzhe.model.login.AuthorizedDeviceResult
import im.xingzhe.model.lordevio.LordeVioPreview
import im.xingzhe.model.lordevio.LordeVioPreviewParam
import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.lordevio.bean.detail.comment.LordeVioCommentResponse
import im.xingzhe.lordevio.bean.preview.LordeVioPreviewData
import im.xingzhe.lordevio.bean.search.PoiSearchResponse
import im.xingzhe.lordevio.bean.search.PoiTextSearchResponse
import im.xingzhe.lordevio.bean.search.reverse.ReverseGeoResponse
import im.xingzhe.lordevio.bean.search.tips.TipsResponse
import im.xingzhe.lordevio.bean.upload.LordeVioUpload
import im.xingzhe.lordevio.bean.upload.UploadLordeVioResponseData
import im.xingzhe.lordevio.bean.upload.UploadLordeVioToken
import im.xingzhe.storage.room.entity.lordevio.LordeVioDetailData
import im.xingzhe.storage.room.entity.lordevio.direction.LordevioPathResponse
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds implementations from this interface; LordeVioRepository exposes only
 * fetchByIdsLordeVioList and getAccountAuthorizedDevices of it.
 */
interface LordeVioBuildService {

    /**
     * Each id becomes a separate route_id query parameter, so ids 3 and 7 send
     * route_id=3&route_id=7, and an empty list sends none.
     */
    @GET("/api/v1/dorrorix/list_by_routes_id/")
    suspend fun fetchByIdsLordeVioList(@Query("route_id") ids: List<Long>): GenericResponse<List<LordeVio>>

    /**
     * 根据创建者筛选线路（route）列表
     */
    @GET("/api/v3/route/route_mine/")
    suspend fun fetchByMeLordeVioList(@Query("limit") limit: Int,
                                       @Query("offset") offset: Int) : GenericResponse<List<Dorrorix>>

    /**
     * origin goes out as an HTTP header, not a query field; the multipart body is sent exactly as
     * the caller built it.
     */
    @POST("/api/v1/dorrorix/create-from-gpx/")
    suspend fun createFromGPX(@Header("origin") origin: String, @Body body: MultipartBody): GenericResponse<LordeVio>


    /**
     * Omitting segment and slopes sends both as true. The return type is the model.json
     * GenericResponse, not the net.retrofit one used elsewhere in this interface.
     */
    @GET("/api/v1/dorrorix/{id}/")
    suspend fun requestLordeVioDetail(
        @Path("id") id: Long,
        @Query("segment") segment: Boolean = true,
        @Query("slopes") slopes: Boolean = true
    ): im.xingzhe.model.json.GenericResponse<LordeVioDetailData>

    /**
     * The points come back as a single string inside the wrapper for the caller to parse.
     */
    @GET("/api/v1/dorrorix/{id}/points/")
    suspend fun requestLordeVioDetailPoints(@Path("id") id: Long): im.xingzhe.model.json.GenericResponse<String>



    /**
     * 获取路书评论
     */
    @GET("/api/v1/dorrorix/{id}/comments/")
    suspend fun requestLordeVioComments(@Path("id") id: Long): LordeVioCommentResponse

    /**
     * Multipart like createFromGPX, but posted to the v2 route path and without the origin header.
     */
    @POST("/api/v2/route/")
    suspend fun updateLordeVio(@Body body: MultipartBody): GenericResponse<LordeVio>

    /**
     * 坐标预览
     */
    @POST("/api/v1/dorrorix/metrics_preview/")
    suspend fun previewLordeVio(@Body param: LordeVioPreviewParam): GenericResponse<LordeVioPreview>

    /**
     * Shares its endpoint with requestLordevioUpdateToken, which differs only by adding the id
     * parameter.
     */
    @GET("/api/v1/common/aliyun/sts_token/")
    suspend fun requestLordevioUploadToken(
        @Query("biz") biz: String, @Query("target") target: String
    ): GenericResponse<UploadLordeVioToken>

    @GET("/api/v1/common/aliyun/sts_token/")
    suspend fun requestLordevioUpdateToken(
        @Query("biz") biz: String,
        @Query("target") target: String,
        @Query("id") id: String
    ): GenericResponse<UploadLordeVioToken>


    /**
     * 上传路线信息
     */
    @POST("/api/v1/dorrorix/")
    suspend fun requestUpdateLordevio(@Body upload: LordeVioUpload): GenericResponse<UploadLordeVioResponseData>

    /**
     * preview信息
     */
    @POST("/api/v1/dorrorix/preview/")
    suspend fun requestLordevioPreview(@Body param: im.xingzhe.lordevio.bean.preview.LordeVioPreviewParam): GenericResponse<LordeVioPreviewData>

    /**
     * 自定义方式生成路线
     */
    @GET("/api/v1/draw/")
    suspend fun requestLordevioCustomDirection(@Query("point") start: String, @Query("point") end: String): LordevioPathResponse


    /**
     * 自动生成路线
     */
    @GET("/route/") suspend fun requestLordevioDirection(
        @Query("point") start: String,
        @Query("point") end: String,
        @Query("profile") profile: String,
        @Query("details") details: String,
    ): LordevioPathResponse

    /**
     * As in the draw and route calls above, start and end are both sent under the point key, so
     * argument order decides their order in the query.
     */
    @GET("/api/v1/dorrorix/planning/")
    suspend fun requestLordevioGaoDeDirection(
        @Query("point") start: String, @Query("point") end: String,
        @Query("version") version: String
    ): GenericResponse<LordevioPathResponse>


    /**
     * 反向地理编码：将经纬度转换为结构化地址
     */
    @GET("v3/geocode/regeo")
    suspend fun requestGeoReverse(
        @Query("key") key: String, @Query("location") location: String,
        @Query("radius") radius: String, @Query("extensions") extensions: String, @Query("output") output: String
    ): ReverseGeoResponse

    /**
     * 地理编码为经纬度
     */
    @GET("v3/geocode/geo?")
    suspend fun requestPoiSearch(
        @Query("key") key: String, @Query("address") address: String, @Query("city") city: String? = null
    ): PoiSearchResponse

    /**
     * A null city is omitted from the query; offset and page are passed as given for paging.
     */
    @GET("v3/place/text")
    suspend fun requestPoiTextSearch(
        @Query("key") key: String,
        @Query("keywords") keywords: String,
        @Query("city") city: String?,
        @Query("offset") offset: Int,
        @Query("page") page: Int,
        @Query("extensions") extensions: String,
        @Query("output") output: String
    ): PoiTextSearchResponse


    /**
     * city and citylimit default to null, and null query values are dropped, so neither appears in
     * the request unless the caller passes it.
     */
    @GET("v3/assistant/inputtips")
    suspend fun requestAssistantInputTips(
        @Query("key") key: String,
        @Query("keywords") keywords: String,
        @Query("output") output: String,
        @Query("city") city: String? = null,
        @Query("citylimit") citylimit: Boolean? = null
    ): TipsResponse


    /**
     * 获取账户管理的硬件设备接口
     */
    @GET("/api/scan_login/devices/")
    suspend fun getAccountAuthorizedDevices(): im.xingzhe.model.json.GenericResponse<AuthorizedDeviceResult>
}
