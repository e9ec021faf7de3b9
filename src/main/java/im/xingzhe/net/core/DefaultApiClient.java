/*
 * Runs ApiRequest calls over OkHttp: each request is turned into an okhttp3.Request using the
 * stored config, executed by an OkHttpApiClient built from that same config, and the
 * okhttp3.Response is converted back into an ApiResponse. observable() wraps the same call in an
 * RxJava Observable.
 */
package im.xingzhe.net.core;

import im.xingzhe.net.okhttp.OkHttpApiClient;
import im.xingzhe.net.okhttp.OkRequestConvert;
import im.xingzhe.net.okhttp.OkResponseConvert;

import java.io.IOException;

import okhttp3.Response;

import rx.Observable;
import rx.functions.Func1;

public class DefaultApiClient extends ApiClientWrapper<okhttp3.Request, okhttp3.Response> {

    private final OkHttpApiClient client;
    private final OkRequestConvert requestConvert;
    private final OkResponseConvert responseConvert;

    /**
     * Passed to the request converter on every call, alongside the request.
     */
    protected ApiClientConfig config;

    public DefaultApiClient(ApiClientConfig clientConfig) {
        this(clientConfig, new OkRequestConvert(), new OkResponseConvert());
    }

    public DefaultApiClient(ApiClientConfig clientConfig, OkRequestConvert requestConvert,
                            OkResponseConvert responseConvert) {

        this.client = new OkHttpApiClient(clientConfig);
        this.requestConvert = requestConvert;
        this.responseConvert = responseConvert;
        this.config = clientConfig;
    }


    @Override
    protected ApiClient<okhttp3.Request, okhttp3.Response> getApiClient() {
        return client;
    }

    @Override
    protected okhttp3.Request convert(ApiRequest req) {
        return requestConvert.convert(req,config);
    }

    @Override
    protected ApiResponse convert(
            Response response) {
        return responseConvert.convert(response);
    }

    public Observable<ApiResponse> observable(ApiRequest request) {
        // The call runs inside flatMap, so nothing is sent until subscription and each new
        // subscriber runs the request again; an IOException is delivered as onError rather than
        // thrown.
        return Observable.just(request).flatMap(new Func1<ApiRequest, Observable<ApiResponse>>() {
            @Override
            public Observable<ApiResponse> call(
                    ApiRequest req) {
                try {
                    return Observable.just(DefaultApiClient.this.execute(req));
                } catch (IOException ex) {
                    return Observable.error(ex);
                }
            }
        });
    }
}
