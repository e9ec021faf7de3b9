/*
 * Wraps a blocking HttpProxy in RxJava 1 Observables. Each method builds a NetSubscribe that holds
 * the request's method, URL, body and headers, and the call runs on the io scheduler when the
 * Observable is subscribed. The subscriber gets one Response followed by completion, or onError
 * for an IOException. The Response is passed on unclosed.
 */
package im.xingzhe.net.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RxJavaHttpProxy {

    protected HttpProxy httpProxy;

    public RxJavaHttpProxy(HttpProxy httpProxy) {
        this.httpProxy = httpProxy;
    }

    public Observable<Response> get(@NonNull final String url, @Nullable final Map<String, String> headers) {
        // Nothing is sent until subscription, and subscribeOn(io) moves the blocking call off the
        // subscribing thread.
        return Observable
                .create(new NetSubscribe(httpProxy, HttpProxy.METHOD_GET, url, headers))
                .subscribeOn(Schedulers.io());
    }

    public Observable<Response> post(@NonNull final String url, @NonNull final String json, @Nullable final Map<String, String> headers) {
        return Observable
                .create(new NetSubscribe(httpProxy, HttpProxy.METHOD_POST, url, json, headers))
                .subscribeOn(Schedulers.io());
    }

    public Observable<Response> upload(@NonNull String url, String mediaType, @Nullable Map<String, Object> pairs, @Nullable Map<String, String> headers) {
        return Observable
                .create(new NetSubscribe(httpProxy, HttpProxy.METHOD_POST, url, mediaType, pairs, headers))
                .subscribeOn(Schedulers.io());
    }

    public Observable<Response> get(@NonNull String url) {
        return get(url, null);
    }

    public Observable<Response> post(@NonNull String url, @NonNull final String json) {
        return post(url, json, null);
   }

    /**
     * Holds one request's arguments. The constructor used decides which fields are set, and the
     * rest stay null.
     */
    private static class NetSubscribe implements Observable.OnSubscribe<Response> {

        private HttpProxy httpProxy;
        private String method;
        private String url;
        private String jsonParams;
        private String mediaType;
        private Map<String, Object> pairs;
        private Map<String, String> headers;

        public NetSubscribe(HttpProxy httpProxy, String method, String url, Map<String, String> headers) {
            this.httpProxy = httpProxy;
            this.method = method;
            this.url = url;
            this.headers = headers;
        }

        public NetSubscribe(HttpProxy httpProxy, String method, String url, String params, Map<String, String> headers) {
            this(httpProxy, method, url, headers);
            this.jsonParams = params;
        }

        public NetSubscribe(HttpProxy httpProxy, String method, String url, String mediaType,
                            Map<String, Object> pairs, Map<String, String> headers) {
            this(httpProxy, method, url, headers);
            this.pairs = pairs;
            this.mediaType = mediaType;
        }

        private Response doGet() throws IOException {
            return httpProxy.get(url, headers);
        }

        private Response doPost() throws IOException {
            // Only the upload constructor sets mediaType and pairs, so an upload needs both to be
            // non-null; otherwise the request goes through httpProxy.post as JSON.
            if (mediaType != null  && pairs != null) {
                return httpProxy.upload(url, mediaType, pairs, headers);
            } else {
                return httpProxy.post(url, jsonParams, headers);
            }
        }

        @Override
        public void call(Subscriber<? super Response> subscriber) {
            // The finally block clears httpProxy, so it is null after the first call, and a second
            // subscription to the same Observable ends in this IllegalStateException.
            if (httpProxy == null) {
                subscriber.onError(new IllegalStateException("HttpProxy is null."));
                return;
            }

            try {
                Response response = null;
                // Method matching ignores case; the public methods only ever pass METHOD_GET or
                // METHOD_POST.
                if (HttpProxy.METHOD_GET.equalsIgnoreCase(method)) {
                    response = doGet();
                } else if (HttpProxy.METHOD_POST.equalsIgnoreCase(method)) {
                    response = doPost();
                }
                subscriber.onNext(response);
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            } finally {
                //清理资源
                httpProxy = null;
            }
        }
    }
}
