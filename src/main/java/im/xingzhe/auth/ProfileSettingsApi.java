/*
 * Retrofit interface with one POST to the relative path "v1/user/setting/sync/", which is resolved
 * against the Retrofit base URL. Callers supply every header and the body, and they get the raw
 * response back.
 */
package im.xingzhe.auth;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import org.jetbrains.annotations.NotNull;

public interface ProfileSettingsApi {
    @POST("v1/user/setting/sync/")
    @NotNull
    Call<ResponseBody> save(
            @HeaderMap @NotNull Map<String, String> headers,
            @Body @NotNull RequestBody body
    );
}
