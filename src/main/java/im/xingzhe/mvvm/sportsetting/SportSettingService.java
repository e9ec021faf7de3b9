package im.xingzhe.mvvm.sportsetting;

import im.xingzhe.net.retrofit.GenericResponse;

import kotlin.coroutines.Continuation;

import n8.k_2;
import n8.l_2;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

/**
 * Retrofit suspend endpoints in their Java form: the trailing Continuation receives the response
 * and the Object return allows suspension. Both calls use one URL keyed by user id.
 */
public interface SportSettingService {
    @GET("/api/v1/user/setting/{id}/")
    @l_2
    Object getSportSetting(
        @Path("id") long userId,
        @k_2 Continuation<? super GenericResponse<UserSportSetting>> continuation
    );

    @PATCH("/api/v1/user/setting/{id}/")
    @l_2
    Object updateSportSetting(
            @Path("id") long userId,
            @k_2 @Body UserSportSetting setting,
            @k_2 Continuation<? super GenericResponse<UserSportSetting>> continuation
    );
}
