/*
 * Retrofit declarations for three GET endpoints. Each returns an RxJava Observable of the raw
 * OkHttp ResponseBody, which callers parse themselves.
 */
package im.xingzhe.workout.detail;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import org.jetbrains.annotations.NotNull;

public interface WorkoutSegmentApi {
    @NotNull
    @GET("/api/v1/segments/{rid}/grade/{wid}/")
    Observable<ResponseBody> grade(@Path("rid") long rideId, @Path("wid") long workoutId);

    @NotNull
    @GET("/api/v1/segments/workout_loop/")
    Observable<ResponseBody> loops(@Query("dorrorix_id") long segmentId,
                                   @Query("workout_id") long workoutId);

    @NotNull
    @GET("/api/v1/dorrorix/{rid}/points/")
    Observable<ResponseBody> points(@Path("rid") long segmentId);
}
