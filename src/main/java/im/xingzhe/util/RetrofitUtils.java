/*
 * Builds Retrofit API services that decode JSON with Gson and can return RxJava types or
 * RestfulCall wrappers. The two-argument createApiService builds one shared OkHttpClient on its
 * first call and reuses it for every later endpoint; the three-argument form takes the caller's
 * client. RestfulCallAdapterFactory claims only RestfulCall return types and asks Retrofit to
 * decode the body as a GenericResponse of the declared type. RestfulCallAdapter then wraps the
 * resulting Call. Every request sent by the shared client passes through
 * ClientAuthenticationInterceptor, which adds a client-key header.
 */
package im.xingzhe.util;

import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.net.retrofit.GenericResponse;
import im.xingzhe.network.ApiCookieJarImpl;
import im.xingzhe.network.RestfulCall;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitUtils {

    /**
     * Set by the first two-argument createApiService call. Later calls reuse it with the settings
     * fixed then, including the cookie jar built for that first endPoint.
     */
    private static OkHttpClient client;

    public static <T> T createApiService(String endPoint, OkHttpClient client, Class<T> apiService) {
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RestfulCallAdapterFactory.create())
                .client(client)
                .build();
        return restAdapter.create(apiService);
    }

    public static <T> T createApiService(String endPoint, Class<T> apiService) {

        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .connectionSpecs(Arrays.asList(ConnectionSpec.CLEARTEXT, ConnectionSpec.MODERN_TLS))
                    .readTimeout(30, TimeUnit.SECONDS)
                    .cookieJar(new ApiCookieJarImpl(endPoint));

            // 增加内置缓存
            String cachePath = FileUtils.buildExternalDirectoryPath("http_cache");
            if (!TextUtils.isEmpty(cachePath)) {
                // The response cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes. It is only
                // added when an external cache path is available; otherwise the client runs
                // uncached.
                Cache cache = new Cache(new File(cachePath), 10 * 1024 * 1024);
                builder.cache(cache);
            }

            // Logging at BASIC level (request line, response status and size) is added only when
            // the app reports debug mode.
            if (App.getContext().isDebugMode()) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                builder.interceptors().add(loggingInterceptor);
            }

            // A network interceptor runs only for requests that actually go over the wire, so the
            // header is not applied to responses served from the cache.
            builder.addNetworkInterceptor(new ClientAuthenticationInterceptor());

            client = builder.build();
        }

        return createApiService(endPoint, client, apiService);
    }

    /**
     * RestfulCallAdapter 工厂类
     */
    private static class RestfulCallAdapterFactory extends CallAdapter.Factory {
        @Override
        @Nullable
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations,
                                     Retrofit retrofit) {

            // check first that the return type is `RestfulCall`
            if (getRawType(returnType) != RestfulCall.class) {
                return null;
            }
            // get the response type inside the `RestfulCall` type
            final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
            // the full resp type to reconstruct it (due to type erasure)
            final ParameterizedType respType = new ParameterizedType() {
                @Override public Type[] getActualTypeArguments() {
                    return new Type[]{bodyType};
                }

                @Override
                public Type getRawType() {
                    return GenericResponse.class;
                }

                @Override public Type getOwnerType() {
                    return null;
                }
            };
            return new RestfulCallAdapter(respType);
        }

        public static CallAdapter.Factory create() {
            return new RestfulCallAdapterFactory();
        }
    }

    /**
     * RestfulCallAdapter 原型
     */
    private static class RestfulCallAdapter<R> implements CallAdapter<GenericResponse<R>, RestfulCall<R>> {
        private Type responseType;

        public RestfulCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public RestfulCall<R> adapt(Call<GenericResponse<R>> call) {
            return new RestfulCall<R>(call);
        }
    }

    private static final class ClientAuthenticationInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            Request.Builder builder = originalRequest.newBuilder();

            builder.addHeader("X-Client-Key", "YOUR_CLIENT_KEY");

            Request newRequest = builder.build();
            return chain.proceed(newRequest);
        }
    }
}
