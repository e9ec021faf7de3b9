/*
 * Declares the Retrofit HTTP endpoints for sending workouts to the server. A workout can be
 * uploaded as multipart JSON parts or as a FIT file. An uploaded workout's title can be patched by
 * its id. A FIT file can be re-sent for an existing server id together with an md5 part. Several
 * workouts can be merged. The four methods that take a Continuation and return Object are the Java
 * form of Kotlin suspend functions. The merge method instead returns a Call that the caller must
 * execute or enqueue.
 */
package im.xingzhe.activity.workout.upload;

import im.xingzhe.activity.web.GenericResponse;
import im.xingzhe.activity.workout.upload.data.WorkoutMergeRequest;
import im.xingzhe.activity.workout.upload.data.WorkoutMergeResponse;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import workout.WorkoutUploadResult;

import org.jetbrains.annotations.NotNull;
import annotations2.Nullable2;

/**
 * A interface provides api for uploading workout.
 */
public interface WorkoutUploadApi {

    /**
     * 以 json 字符串方式上传运动
     */
    @Multipart
    @POST("/api/v4/upload_workout")
    @Nullable2
    Object uploadJsonWorkout(@Part @NotNull List<MultipartBody.Part> partList, @NotNull Continuation<? super ResponseBody> continuation);

    /**
     * 以 fit 文件方式上传运动
     */
    @Multipart
    @POST("/api/v1/fit/upload/")
    @Nullable2
    Object uploadFitWorkout(@Part @NotNull List<MultipartBody.Part> partList, @NotNull Continuation<? super ResponseBody> continuation);

    /**
     * 修改已经上传运动的标题
     * @param id 运动 id
     */
    @PATCH("/api/v1/pgworkout/{id}/")
    @Nullable2
    Object updateTitle(@Path("id") long id, @Body @NotNull Map<String, String> param, @NotNull Continuation<? super ResponseBody> continuation);

    /**
     * 以 fit 文件上传已存在的运动
     * @param id 运动 id
     */
    @Multipart
    @POST("/api/v1/fit/rematch/")
    @Nullable2
    Object updateFit(@Part("serverid") @NotNull RequestBody id, @Part @NotNull MultipartBody.Part fitFile,
                     @Part("md5") @NotNull RequestBody md5, @NotNull Continuation<? super GenericResponse<WorkoutUploadResult>> continuation);

    /**
     * Unlike the other endpoints this one is not suspending: nothing is sent until the returned
     * Call is executed or enqueued, and the request object is written as the JSON body by the
     * configured converter.
     */
    @POST("/api/v1/pgworkout/merge/")
    @NotNull Call<WorkoutMergeResponse> mergeWorkouts(@Body @NotNull WorkoutMergeRequest request);
    
}
