/*
 * Declares the Retrofit suspend endpoints that read and write the user's training profile: a GET
 * whose optional filters are left out of the query when null, and a POST that sends a
 * TrainingProfileWriteBody.
 */
package im.xingzhe.activity.account.usersetting

import im.xingzhe.model.json.TrainingProfileWriteBody
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.net.retrofit.GenericResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TrainingProfileApi {
    @GET("/api/v2/user/profile/?source=android")
    suspend fun getUserProfile(
        @Query("sport") sport: Int? = null,
        @Query("version") version: String? = null,
        @Query("user_id") userId: Long? = null
    ): GenericResponse<UserTrainingProfile?>

    @POST("/api/v2/user/profile/")
    suspend fun updateUserProfile(
        @Body body: TrainingProfileWriteBody
    ): GenericResponse<Any>
}
