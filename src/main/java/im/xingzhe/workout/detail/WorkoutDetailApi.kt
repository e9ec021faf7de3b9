/*
 * Declares Retrofit endpoints for one workout: fetching it whole or by section, editing, deleting,
 * and batch creating or deleting photo points of interest. Most calls return an RxJava Observable
 * of the raw body for the caller to parse. powerWorkoutDetail is a suspending call instead.
 */
package im.xingzhe.workout.detail

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface WorkoutDetailApi {

    /**
     * All three query flags default to true, so a plain call asks for laps, POIs and segments.
     */
    @GET("/api/v1/pgworkout/{id}/")
    fun detail(
        @Path("id") id: Long,
        @Query("laps") laps: Boolean = true,
        @Query("pois") pois: Boolean = true,
        @Query("segments") segments: Boolean = true
    ): Observable<ResponseBody>

    @GET("/api/v1/pgworkout/{id}/{section}/")
    fun section(
        @Path("id") id: Long,
        @Path("section") section: String
    ): Observable<ResponseBody>

    @PATCH("/api/v1/pgworkout/{id}/")
    fun edit(
        @Path("id") id: Long,
        @Body params: Map<String, @JvmSuppressWildcards Any>
    ): Observable<ResponseBody>

    @DELETE("/api/v1/pgworkout/{id}/")
    fun delete(
        @Path("id") id: Long
    ): Observable<ResponseBody>

    @POST("/api/v1/poi/batch_create/")
    fun createPhotos(
        @Body params: Map<String, @JvmSuppressWildcards Any>
    ): Observable<ResponseBody>

    @POST("/api/v1/poi/batch_delete/")
    fun deletePhotos(
        @Body params: Map<String, @JvmSuppressWildcards Any>
    ): Observable<ResponseBody>

    /**
     * The flags are fixed in the path string, so this call always leaves out laps, POIs and
     * segments. Its body may be null.
     */
    @GET("/api/v1/pgworkout/{id}/?laps=false&pois=false&segments=false")
    suspend fun powerWorkoutDetail(
        @Path("id") id: Long
    ): ResponseBody?
}
