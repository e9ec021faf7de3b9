/*
 * Adapts a blocking ApiClient call into an RxJava 1 Observable source. Subscribing runs the
 * request on the subscribing thread, checks the status through ApiHelper, then emits the single
 * response and completes.
 */
package im.xingzhe.net.utils;

import im.xingzhe.net.core.ApiClient;
import im.xingzhe.net.core.ApiRequest;
import im.xingzhe.net.core.ApiResponse;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * 网络订阅
 */
public class NetSubscribe implements Observable.OnSubscribe<ApiResponse> {

    private ApiRequest request;
    private ApiClient<ApiRequest, ApiResponse> client;

    public NetSubscribe(ApiRequest request, ApiClient<ApiRequest, ApiResponse> client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void call(Subscriber<? super ApiResponse> subscriber) {
        // Only IOException is routed to onError here; the status exceptions from ApiHelper leave
        // this method uncaught. The finally block clears both fields, so an instance serves one
        // subscription.
        try {
            ApiResponse response = client.execute(request);
            ApiHelper.checkResponseAndThrow(response);

            subscriber.onNext(response);
            subscriber.onCompleted();

        } catch (IOException e) {
            subscriber.onError(e);
        } finally {
            // clean data
            request = null;
            client = null;
        }
    }
}
