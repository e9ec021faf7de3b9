/*
 * Retrofit endpoints to read and partly update one user's sport setting, declared as Kotlin
 * suspend functions that resume with a GenericResponse wrapping UserSportSetting.
 */
package im.xingzhe.mvvm.sportsetting;

import im.xingzhe.net.retrofit.GenericResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

public interface SportSettingService {
    @GET("/api/v1/user/setting/{id}/")
    @Nullable
    Object getSportSetting(
        @Path("id") long userId,
        @NotNull Continuation<? super GenericResponse<UserSportSetting>> continuation
    );

    /**
     * Same path as the GET, sending the setting object as the PATCH request body.
     */
    @PATCH("/api/v1/user/setting/{id}/")
    @Nullable
    Object updateSportSetting(
            @Path("id") long userId,
            @NotNull @Body UserSportSetting setting,
            @NotNull Continuation<? super GenericResponse<UserSportSetting>> continuation
    );
}
