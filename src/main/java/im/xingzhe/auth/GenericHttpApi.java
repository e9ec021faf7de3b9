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

import annotations2.NotNull2;

public interface GenericHttpApi {

  @GET
  @NotNull2
  Call<ResponseBody> get(
      @Url @NotNull2 HttpUrl url,
      @HeaderMap @NotNull2 Map<String, String> headers
  );

  @POST
  @NotNull2
  Call<ResponseBody> post(
      @Url @NotNull2 HttpUrl url,
      @HeaderMap @NotNull2 Map<String, String> headers,
      @Body @NotNull2 RequestBody body
  );
}
