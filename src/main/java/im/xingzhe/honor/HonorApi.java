/*
 * Retrofit declarations in suspend-function form. Each method takes a Continuation and returns
 * Object, so Kotlin callers suspend until a raw ResponseBody arrives and must parse it themselves.
 * Together they cover pending popups (current and legacy paths), batch acknowledgement of
 * notifications, and medal grants and details.
 */
package im.xingzhe.honor;

import java.util.Map;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

import org.jetbrains.annotations.NotNull;
import annotations2.Nullable2;

/**
 * Retrofit interface for the honor/medal endpoints.
 */
interface HonorApi {
    @GET("/api/v1/pop/window/popup/")
    @Streaming
    @Nullable2
    Object pending(@NotNull Continuation<? super ResponseBody> continuation);

    @GET("/api/v1/pop/window/")
    @Streaming
    @Nullable2
    Object legacyPending(@NotNull Continuation<? super ResponseBody> continuation);

    /**
     * The map is serialized as the request body by the converter configured on the Retrofit
     * instance.
     */
    @POST("/api/v1/notification/batch/")
    @Streaming
    @Nullable2
    Object acknowledge(@Body @NotNull Map<String, Object> body, @NotNull Continuation<? super ResponseBody> continuation);

    /**
     * workoutId is sent as the workout_id query parameter.
     */
    @GET("/api/v1/medal/grants/")
    @Streaming
    @Nullable2
    Object settlement(@Query("workout_id") long workoutId, @NotNull Continuation<? super ResponseBody> continuation);

    /**
     * id and level fill the two path segments, e.g. id 7 and level 2 give
     * /api/v4/medal_detail/7/2.
     */
    @GET("/api/v4/medal_detail/{id}/{level}")
    @Streaming
    @Nullable2
    Object medalDetail(@Path("id") long id, @Path("level") int level, @NotNull Continuation<? super ResponseBody> continuation);
}
