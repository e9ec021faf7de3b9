/*
 * Fetches segment match data over the guarded API client and hands each response body to
 * SegmentMatchData, or to WorkoutDetailRepository for the stream section. Every request is tied to
 * the session captured at construction and runs on the IO scheduler.
 */
package im.xingzhe.workout.detail

import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import okhttp3.ResponseBody
import rx.Observable
import rx.schedulers.Schedulers

internal class SegmentMatchRepository(
    private val segmentId: Long,
    private val loopId: Long,
    val session: SessionGuard = SessionGuard.capture()
) {
    private val service = XossRetrofitApiClient
        .getInstance()
        .createGuarded(WorkoutSegmentApi::class.java) { session.requireCurrent() }

    fun coordinates(): Observable<List<SegmentCoordinate>> = requestAndParse(
        request = { service.points(segmentId) },
        parse = SegmentMatchData::coordinates
    )

    fun loops(): Observable<List<SegmentLoopGroup>> = requestAndParse(
        request = { service.loops(segmentId, loopId) },
        parse = { SegmentMatchData.loops(it, segmentId) }
    )

    fun stream(): Observable<SegmentMatchStream?> =
        WorkoutDetailRepository(loopId, session).section("stream", SegmentMatchStream::parse)

    fun summary(): Observable<SegmentMatchSummary> = requestAndParse(
        request = { service.grade(segmentId, loopId) },
        parse = SegmentMatchData::summary
    )

    /**
     * Deferring moves the first session check to subscription time. The second check, after the
     * body is read, rejects a response whose session ended while it was in flight, before it is
     * parsed. use closes the body even if reading fails.
     */
    private fun <T : Any> requestAndParse(
        request: () -> Observable<ResponseBody>,
        parse: (String) -> T
    ): Observable<T> = Observable.defer {
        session.requireCurrent()
        request().map { body ->
            val text = body.use { it.string() }
            session.requireCurrent()
            parse(text)
        }
    }.subscribeOn(Schedulers.io())
}
