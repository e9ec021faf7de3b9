package im.xingzhe.auth;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import annotations2.NotNull2;

public interface ProfileSettingsApi {
    /**
     * The relative path resolves against the Retrofit base URL. Headers are supplied per call.
     */
    @POST("v1/user/setting/sync/")
    @NotNull2
    Call<ResponseBody> save(
            @HeaderMap @NotNull2 Map<String, String> headers,
            @Body @NotNull2 RequestBody body
    );
}
