/*
 * Retrofit interface for calls to arbitrary addresses: @Url uses the given HttpUrl in place of a
 * relative path, and @HeaderMap adds each entry as a header. Both methods return the raw
 * ResponseBody with no conversion.
 */
package im.xingzhe.auth;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

import org.jetbrains.annotations.NotNull;

public interface GenericHttpApi {

  @GET
  @NotNull
  Call<ResponseBody> get(
      @Url @NotNull HttpUrl url,
      @HeaderMap @NotNull Map<String, String> headers
  );

  @POST
  @NotNull
  Call<ResponseBody> post(
      @Url @NotNull HttpUrl url,
      @HeaderMap @NotNull Map<String, String> headers,
      @Body @NotNull RequestBody body
  );
}
