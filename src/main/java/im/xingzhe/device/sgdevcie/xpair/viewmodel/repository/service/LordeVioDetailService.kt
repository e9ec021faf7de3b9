/*
 * Declares Retrofit endpoints that act on one LordeVio route by id: detail and points, slope chart
 * data, analysis, published climbs, comments and comment upload, forecast time, collecting, and
 * deleting the route or a comment, plus a download from an arbitrary URL. Every method is a
 * suspend call with a nullable return type, so callers handle a null result as well as thrown
 * errors.
 */
package im.xingzhe.device.sgdevcie.xpair.viewmodel.repository.service

import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.lordevio.bean.detail.analysis.PublishedRouteClimbs
import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisResponse
import im.xingzhe.lordevio.bean.detail.chartpoint.ChartPointData
import im.xingzhe.lordevio.bean.detail.comment.LordeVioCommentResponse
import im.xingzhe.lordevio.bean.detail.commontupload.CommentUploadData
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectResponseData
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectUploadData
import im.xingzhe.storage.room.entity.lordevio.LordeVioDetailData
import im.xingzhe.storage.room.entity.lordevio.LordeVioForecastTimeData
import okhttp3.HttpUrl
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface LordeVioDetailService {

    /**
     * Same path and true defaults as LordeVioBuildService.requestLordeVioDetail, but this one
     * returns the net.retrofit GenericResponse and may yield null.
     */
    @GET("/api/v1/dorrorix/{id}/")
    suspend fun requestLordeVioDetail(
         @Path("id") id: Long,
         @Query("segment") segment: Boolean = true,
         @Query("slopes") slopes: Boolean = true
    ): GenericResponse<LordeVioDetailData>?

    @GET("/api/v1/dorrorix/{id}/points/")
    suspend fun requestLordeVioDetailPoints(@Path("id") id: Long): GenericResponse<String>?

    @DELETE("/api/v1/dorrorix/{id}/")
    suspend fun deleteLordeVioOnServer(@Path("id") id: Long): Response<Unit>?

    @GET("/api/v1/dorrorix/{id}/slope_data/")
    suspend fun requestChartPoint(@Path("id") id: Long): GenericResponse<ChartPointData>?

    @GET("/api/v1/dorrorix/{id}/slope_data/")
    suspend fun requestChartPoint(
        @Path("id") id: Long,
        @Query("return_num") returnNum: Int
    ): GenericResponse<ChartPointData>?

    @GET("/api/v1/dorrorix/{id}/analysis/")
    suspend fun requestLordeVioAnalysis(
        @Path("id") id: Long,
        @Query("format") format: String = "json"
    ): GenericResponse<RouteAnalysisResponse>?

    @Streaming
    @GET
    suspend fun requestLordeVioFile(@Url url: HttpUrl): ResponseBody?

    @GET("/api/v1/dorrorix/{id}/version2/")
    suspend fun requestPublishedClimbs(@Path("id") id: Long): GenericResponse<PublishedRouteClimbs>?

    /**
     * 获取路书评论
     */
    @GET("/api/v1/dorrorix/{id}/comments/")
    suspend fun requestLordeVioComments(
            @Path("id") id: Long,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int): LordeVioCommentResponse?

    /**
     * 上传评论信息
     */
    @POST("/api/v1/dorrorix/{id}/do_comment/")
    suspend fun uploadLordeVioComment(
        @Path("id") id: Long,
        @Body comment: CommentUploadData
    ): im.xingzhe.net.retrofit.GenericResponse<Unit>?

    @DELETE("/api/v1/dorrorix/comment/{id}/")
    suspend fun deleteCommentOnServer(@Path("id") id: Long): Response<Unit>?

    /**
     * 路书预测时间
     */
    @GET("/api/v1/dorrorix/{id}/time_estimate/?cv_type=all&speed_ratio=0.6")
    suspend fun requestForecastTime(@Path("id") id: Long): GenericResponse<LordeVioForecastTimeData>?

    /**
     * 用户收藏路书
     */
    @POST("/api/v1/dorrorix/{id}/collect/")
    suspend fun collectLordeVio(
        @Path("id") id: Long, @Body data: LordeVioCollectUploadData): GenericResponse<LordeVioCollectResponseData>?
}
