package im.xingzhe.lordevio.viewmodel

import im.xingzhe.lordevio.bean.detail.comment.LordeVioCommentResponse
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.mvvm.lordevio.LordeVioDetailRepository
import im.xingzhe.storage.room.entity.lordevio.LordeVioDetailData
import im.xingzhe.storage.room.entity.lordevio.LordeVioForecastTimeData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * The detail page's first load, under one session guard: the route's detail (its failure fails the
 * load), and the first page of comments and the forecast time, each of which may fail alone.
 */
internal object LordeVioDetailAggregateLoader {

    private const val COMMENT_PAGE_SIZE = 20

    class Aggregate(
        val sessionGuard: SessionGuard,
        val lordeVioDetailData: LordeVioDetailData,
        val comments: Result<LordeVioCommentResponse>,
        val forecastTime: Result<LordeVioForecastTimeData?>,
    )

    suspend fun load(lordevioId: Long): Aggregate = coroutineScope {
        val guard = SessionGuard.capture()
        val repository = LordeVioDetailRepository { guard.requireCurrent() }
        val comments = async { attempt { repository.requestLordeVioComments(lordevioId, 0, COMMENT_PAGE_SIZE) } }
        val forecastTime = async { attempt { repository.requestForecastTime(lordevioId).data } }
        val detail = repository.requestLordeVioDetail(lordevioId)
        Aggregate(guard, detail, comments.await(), forecastTime.await())
    }

    /** Like runCatching, but a cancellation is passed on. */
    private inline fun <T> attempt(block: () -> T): Result<T> = try {
        Result.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
