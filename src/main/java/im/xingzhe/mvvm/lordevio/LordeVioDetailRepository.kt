/*
 * Wraps a Retrofit-style detail service for route records, covering collecting, deleting, chart
 * points, forecast time, published climbs, analysis, comments and a photo list file. Two service
 * instances are built lazily on first call and can take an optional hook that is passed to guarded
 * creation. Most calls force the response non-null with !! and return its data, so a null response
 * throws NullPointerException. Climbs and analysis also check the response code and throw
 * IOException on failure.
 */
package im.xingzhe.mvvm.lordevio

import im.xingzhe.device.sgdevcie.xpair.viewmodel.repository.service.LordeVioDetailService
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import im.xingzhe.lordevio.bean.detail.analysis.PublishedRouteClimbs
import im.xingzhe.lordevio.bean.detail.analysis.RouteAnalysisResponse
import im.xingzhe.lordevio.bean.detail.chartpoint.ChartPointData
import im.xingzhe.lordevio.bean.detail.comment.LordeVioCommentResponse
import im.xingzhe.lordevio.bean.detail.commontupload.CommentUploadData
import im.xingzhe.lordevio.bean.upload.LordeVioPhotoUrls
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectResponseData
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectUploadData
import im.xingzhe.storage.room.entity.lordevio.LordeVioDetailData
import im.xingzhe.storage.room.entity.lordevio.LordeVioForecastTimeData
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl

class LordeVioDetailRepository(private val beforeRequest: (() -> Unit)? = null) {

    /**
     * Without a hook this uses the plain client. With a hook it tries createGuarded and falls back
     * to plain create if that returns null, so the hook is not always attached.
     */
    private val mService: LordeVioDetailService by lazy {
        XossRetrofitApiClient.getInstance().let { client ->
            val action = beforeRequest
            if (action == null) {
                client.create(LordeVioDetailService::class.java)
            } else {
                client.createGuarded(LordeVioDetailService::class.java, action)
                    ?: client.create(LordeVioDetailService::class.java)
            }
        }
    }

    // Media requests always go through the guarded client; without a hook a no-op is used
    private val mediaService: LordeVioDetailService by lazy {
        XossRetrofitApiClient.getInstance().createGuardedMedia(
            LordeVioDetailService::class.java,
            beforeRequest ?: { }
        )
    }


    /**
     * Unlike the climbs and analysis calls, the response code is not checked here; the data field
     * is returned as is.
     */
    suspend fun collectLordeVio(lordeVioId: Long, data: LordeVioCollectUploadData): LordeVioCollectResponseData
    = mService.collectLordeVio(lordeVioId, data)!!.data

    suspend fun deleteCommentOnServer(commentId: Long) = mService.deleteCommentOnServer(commentId)

    suspend fun deleteLordeVioOnServer(lordeVioId: Long) =
        mService.deleteLordeVioOnServer(lordeVioId)

    suspend fun requestChartPoint(lordeVioId: Long): ChartPointData =
        mService.requestChartPoint(lordeVioId)!!.data

    suspend fun requestChartPoint(lordeVioId: Long, index: Int): ChartPointData =
        mService.requestChartPoint(lordeVioId, index)!!.data

    suspend fun requestForecastTime(lordeVioId: Long): GenericResponse<LordeVioForecastTimeData> =
        mService.requestForecastTime(lordeVioId)!!

    /**
     * Only codes 0 and 200 count as success. Both a null data field and any other code give the
     * same IOException message.
     */
    suspend fun requestPublishedClimbs(lordeVioId: Long): PublishedRouteClimbs =
        mService.requestPublishedClimbs(lordeVioId)!!.let { response ->
            if (response.code == 0 || response.code == 200) {
                response.data ?: throw IOException("Published route unavailable")
            } else {
                throw IOException("Published route unavailable")
            }
        }

    suspend fun requestLordeVioAnalysis(id: Long): RouteAnalysisResponse =
        mService.requestLordeVioAnalysis(id)!!.let { response ->
            if (response.code == 0 || response.code == 200) {
                response.data ?: throw IOException("Route analysis unavailable")
            } else {
                // The server's msg is used unless it is blank, in which case the generic text is
                // used.
                throw IOException(response.msg.ifBlank { "Route analysis unavailable" })
            }
        }.also { data ->
            val returnedRouteId = data.routeId
            // With id 42, a returned routeId of 41 or null throws. This keeps analysis from
            // another route from being returned for this one.
            if (returnedRouteId == null || returnedRouteId != id) {
                throw IOException("Route analysis belongs to another route")
            }
        }

    suspend fun requestLordeVioComments(
        lordeVioId: Long,
        page: Int,
        pageSize: Int
    ): LordeVioCommentResponse =
        mService.requestLordeVioComments(lordeVioId, page, pageSize)!!

    suspend fun requestLordeVioDetail(lordeVioId: Long): LordeVioDetailData =
        mService.requestLordeVioDetail(lordeVioId)!!.data


    /**
     * Runs on Dispatchers.IO because reading the body stream blocks. The use block closes the body
     * after parsing, even if parsing throws.
     */
    internal suspend fun requestLordeVioFilePhotos(url: HttpUrl): List<String> =
        withContext(Dispatchers.IO) {
            mediaService.requestLordeVioFile(url)!!.use { responseBody ->
                LordeVioPhotoUrls.fromFile(responseBody.charStream())
            }
        }

    suspend fun uploadLordeVioComments(
        lordeVioId: Long,
        data: CommentUploadData
    ): im.xingzhe.net.retrofit.GenericResponse<Unit> =
        mService.uploadLordeVioComment(lordeVioId, data)!!


    /**
     * The shared instance is built without a hook, so its mService comes from plain create and its
     * mediaService gets a no-op hook.
     */
    companion object: SingletonHolder<LordeVioDetailRepository>({LordeVioDetailRepository()})

}
