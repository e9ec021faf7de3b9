/*
 * Loads one calendar month of workouts as JSON objects by requesting pages one after another and
 * merging them into a single list. Each response is checked against the current session and a
 * success code before its items are kept.
 */
package im.xingzhe.mine

import com.google.gson.JsonObject
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import rx.Observable
import java.util.Calendar

internal fun loadMineMonth(
    session: SessionGuard,
    month: Calendar,
): Observable<List<JsonObject>> {
    val api = XossRetrofitApiClient.getInstance().createGuarded(
        WorkoutPageApi::class.java,
        session::requireCurrent,
    )
    // Fetches pages of 100 workouts, at most three pages in total.
    fun page(pageIndex: Int, all: MutableList<JsonObject>): Observable<List<JsonObject>> =
        api.page(month[Calendar.YEAR], month[Calendar.MONTH] + 1, pageIndex * 100).flatMap { response ->
            session.requireCurrent()
            // A non-zero code or missing data array fails the whole Observable, and pages already
            // gathered are dropped.
            if (response.get("code")?.asInt != 0 || response.get("data")?.isJsonArray != true) {
                throw IllegalStateException("Invalid monthly workout response")
            }
            val batch = response.getAsJsonArray("data").map { it.asJsonObject }
            all += batch
            // Offsets run 0, 100 and 200; a batch shorter than 100 or the third page ends the
            // chain.
            if (batch.size == 100 && pageIndex < 2) page(pageIndex + 1, all)
            else Observable.just(all.toList())
        }
    return page(0, mutableListOf())
}

internal data class MineMonthDigest(val heat: List<Double>, val count: Int)
