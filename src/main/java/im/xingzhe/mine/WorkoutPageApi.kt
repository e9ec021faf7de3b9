/*
 * Retrofit endpoint that fetches one page of workouts for a year and month as raw JSON. offset and
 * limit select the page, and limit defaults to 100 and flat to 1.
 */
package im.xingzhe.mine

import com.google.gson.JsonObject
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

internal interface WorkoutPageApi {
    @GET("/api/v1/pgworkout/")
    fun page(
        @Query("year") year: Int,
        @Query("month") month: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 100,
        @Query("flat") flat: Int = 1,
    ): Observable<JsonObject>
}
