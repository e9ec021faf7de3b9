/*
 * Builds discovery requests from DiscoveryApi's Retrofit paths and queries, then hands them to
 * BiciHttpClient's OkHttp client. Each public method creates a fresh Retrofit proxy, takes the
 * request out of the Retrofit call, and rewrites its scheme, host, port and headers from a
 * BiciHttpClient template. The returned OkHttp Call is not yet run; the caller must execute or
 * enqueue it.
 */
package im.xingzhe.mvp.view.discovery.modern;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.manager.AppPreferences;
import im.xingzhe.net.retrofit.XossRetrofitApiClient;
import im.xingzhe.network.BiciHttpClient;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * 发现 Flow 后端入口。
 */
public final class DiscoveryFlowClient {
    public static final DiscoveryFlowClient INSTANCE = new DiscoveryFlowClient();

    private DiscoveryFlowClient() { }

    /**
     * 坐标保留 6 位小数；坐标缺失时取 0。
     */
    private final double roundCoordinate(Double value) {
        // Null becomes 0. Math.rint breaks ties to even, so 30.1234567 becomes 30123456.7, rounds
        // to 30123457, and comes back as 30.123457.
        double v = value != null ? value.doubleValue() : 0.0d;
        return Math.rint(v * 1e6d) / 1e6d;
    }

    private final DiscoveryApi createApi() {
        return XossRetrofitApiClient.Companion.getInstance().create(DiscoveryApi.class);
    }

    /**
     * 将 Retrofit 请求改用 BiciHttpClient 的主机与请求头，交由其 OkHttp 客户端执行。
     */
    private final Call toOkHttpCall(retrofit2.Call<ResponseBody> retrofitCall) {
        Request templateRequest = BiciHttpClient.getBiCiRequestBuilder("v1/", "discovery/flow/").build();
        Request retrofitRequest = retrofitCall.request();
        // Path and query stay as Retrofit built them; only scheme, host and port follow the
        // template, whose own path is discarded.
        HttpUrl url = retrofitRequest.url().newBuilder()
                .scheme(templateRequest.url().scheme())
                .host(templateRequest.url().host())
                .port(templateRequest.url().port())
                .build();
        return BiciHttpClient.client.newCall(retrofitRequest.newBuilder()
                .url(url)
                .headers(templateRequest.headers())
                .build());
    }

    public final Call feed(int offset, int limit) {
        LatLng position = AppPreferences.getInstance().getCurLatLngWithMP();
        // Without a stored position both coordinates are sent as 0.
        retrofit2.Call<ResponseBody> retrofitCall = this.createApi().feed(offset, limit, this.roundCoordinate(position != null ? position.latitude : 0.0d), this.roundCoordinate(position != null ? position.longitude : 0.0d));
        return this.toOkHttpCall(retrofitCall);
    }

    public final Call topic(long id) {
        retrofit2.Call<ResponseBody> retrofitCall = this.createApi().topic(id);
        return this.toOkHttpCall(retrofitCall);
    }
}
