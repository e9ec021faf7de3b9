/*
 * Retrofit endpoints for the discovery feed and topic detail; both return the raw ResponseBody for
 * the caller to parse, and DiscoveryFlowClient moves their host before execution.
 */
package im.xingzhe.mvp.view.discovery.modern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 发现 Flow 后端接口。
 */
public interface DiscoveryApi {
    @GET("/api/v1/discovery/flow/")
    Call<ResponseBody> feed(@Query("offset") int offset, @Query("limit") int limit, @Query("lat") double lat, @Query("lon") double lon);

    @GET("/api/v2/topic/{id}/")
    Call<ResponseBody> topic(@Path("id") long id);
}
