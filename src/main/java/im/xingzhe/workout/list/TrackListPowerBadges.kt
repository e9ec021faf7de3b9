/*
 * Loads, for one year, a map from workout id to whether that workout has power, by paging through
 * a guarded Retrofit endpoint. load defers the request, caps the whole paged chain with one
 * ten-second timeout, and turns any error into an empty map after running the session check again.
 * fetchBadges builds the service and starts at offset 0. fetchBadgePage then recurses page by
 * page, sharing one seen-id set and one result map across every page, and emits a copy of the map
 * once paging stops.
 */
package im.xingzhe.workout.list

import com.google.gson.JsonObject
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import kotlin.jvm.JvmStatic
import java.util.concurrent.TimeUnit
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable
import rx.schedulers.Schedulers

object TrackListPowerBadges {
    private const val pageSize = 500

    /**
     * Because of defer, nothing is built until subscription, so each subscriber starts with fresh
     * seen-id and result collections.
     */
    @JvmStatic
    fun load(year: Int, session: SessionGuard): Observable<Map<Long, Boolean>> =
        Observable.defer { fetchBadges(session, year) }
            .timeout(10L, TimeUnit.SECONDS, Schedulers.io())
            .onErrorReturn {
                // The session check runs again on the error path before the empty-map fallback is
                // returned.
                session.requireCurrent()
                emptyMap()
            }

    private fun fetchBadges(session: SessionGuard, year: Int): Observable<Map<Long, Boolean>> {
        val api = XossRetrofitApiClient.getInstance() as XossRetrofitApiClient
        val request = api.createGuarded(PowerBadgeService::class.java, session::requireCurrent)
        return fetchBadgePage(
            service = request,
            year = year,
            session = session,
            seenIds = mutableSetOf(),
            result = mutableMapOf(),
            offset = 0,
        )
    }

    private fun fetchBadgePage(
        service: PowerBadgeService,
        year: Int,
        session: SessionGuard,
        seenIds: MutableSet<Long>,
        result: MutableMap<Long, Boolean>,
        offset: Int,
    ): Observable<Map<Long, Boolean>> {
        return service.page(
            year = year,
            offset = offset,
            limit = pageSize,
            flat = 1,
        ).flatMap { response ->
            session.requireCurrent()
            // A missing code field gives null, which fails this check just as a non-zero code
            // does.
            if (response.get("code")?.asInt != 0) {
                error("Invalid track list badge response")
            }
            val rows = response.getAsJsonArray("data")
            var hasUnseenWorkout = false
            rows.forEach { item ->
                val row = item.asJsonObject
                val workoutId = row.get("id").asLong
                // An id of zero or below raises an error; since load maps errors to an empty map,
                // one bad row drops every badge.
                if (workoutId <= 0) error("Missing track list badge identity")
                // Only an id not seen on an earlier page counts as progress, so a repeated full
                // page ends paging instead of looping.
                if (seenIds.add(workoutId)) hasUnseenWorkout = true
                // Rows whose has_power is absent or not a boolean are left out of the map rather
                // than stored as false.
                val hasPower = row.get("has_power")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }
                if (hasPower != null) {
                    result[workoutId] = hasPower.asBoolean
                }
            }
            // A full page that still brought new ids may be followed by another page.
            if (rows.size() == pageSize && hasUnseenWorkout) {
                fetchBadgePage(
                    service = service,
                    year = year,
                    session = session,
                    seenIds = seenIds,
                    result = result,
                    offset = offset + rows.size(),
                )
            } else {
                // toMap emits a copy, so the mutable accumulator is not handed to subscribers.
                Observable.just(result.toMap())
            }
        }
    }

    private interface PowerBadgeService {
        @GET("/api/v1/pgworkout/")
        fun page(
            @Query("year") year: Int,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int,
            @Query("flat") flat: Int,
        ): Observable<JsonObject>
    }
}
