/*
 * Declares the Retrofit endpoints for linked social accounts: listing them, handing Strava's
 * authorization code to the server, and unlinking Strava. Each is a Kotlin suspend function seen
 * from Java, so it takes a Continuation and returns Object.
 */
package im.xingzhe.activity.sns.repository;

import im.xingzhe.activity.sns.SnsProviders;
import im.xingzhe.net.retrofit.GenericResponse;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import org.jetbrains.annotations.NotNull;
import annotations2.Nullable2;

public interface SnsService {

    /**
     * Answers with the linked account state as SnsProviders inside a GenericResponse.
     */
    @GET("/social/accounts/")
    @Nullable2
    Object getSnsAccounts(@NotNull Continuation<? super GenericResponse<SnsProviders>> continuation);


    // 通知后台与 strava 建立连接
    @GET("/social/complete/strava/")
    @Nullable2
    Object sendStravaToken(@Query("code") @NotNull String code,
                           @NotNull Continuation<? super GenericResponse<StravaToken>> continuation);

    // 与 Strava 解除连接
    @POST("/social/disconnect/strava/")
    @Nullable2
    Object disConnectStrava(@NotNull Continuation<? super GenericResponse<String>> continuation);

}
