package im.xingzhe.net.retrofit

import android.util.Pair
import im.xingzhe.App
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.net.ApiClientConfigs
import im.xingzhe.net.XossDefaultApiClient
import im.xingzhe.net.okhttp.HeaderInterceptor
import im.xingzhe.net.retrofit.adapter.ErrorHandlingCallAdapterFactory
import im.xingzhe.net.retrofit.converter.CustomGsonConverterFactory
import im.xingzhe.network.SessionHttpClient
import java.util.concurrent.TimeUnit
import okhttp3.CookieJar
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.schedulers.Schedulers

/**
 *
 * Xoss网络框架Retrofit适配器
 * <p>
 * 本框架并不是一个新的网络框架，而是Retrofit的增强工具，
 * 基于原来的Retrofit API，请确保熟悉Retrofit的使用
 * <ul>
 *     <li>配置的Retrofit CallAdapter：自定义CallAdapter {@link ErrorHandlingCallAdapterFactory}、RxJava</li>
 *     <li>使用自定义的Gson转换器 {@link CustomGsonConverterFactory}</li>
 * </ul>
 *
 */

class XossRetrofitApiClient : XossDefaultApiClient(
    ApiClientConfigs.DEFAULT_API_CONFIG
        .newBuilder()
        .addInterceptor(
            HeaderInterceptor()
                .addHeaderDynamic {
                    Pair("User-Agent", App.getContext().userAgent)
                }
        )
        .addInterceptor(ApiClientConfigs.SERVER_SETTING)
        .readTimeout(30, TimeUnit.SECONDS)
        .connectTimeout(30, TimeUnit.SECONDS)
        .build()
) {

    companion object : SingletonHolder<XossRetrofitApiClient>(::XossRetrofitApiClient)

    private val retrofit : Retrofit = Retrofit.Builder()
        .client(apiClient.okHttpClient)
        .addCallAdapterFactory(ErrorHandlingCallAdapterFactory())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
        .addConverterFactory(CustomGsonConverterFactory.create())
        .baseUrl(config.baseUrl())
        .build()

    /**
     * 根据API服务类创建API服务
     * 不经过 SessionHttpClient.guard
     */
    fun<T> create(c: Class<T>?) : T = retrofit.create(c!!) ?: throw RuntimeException("Api service is null!")

    /**
     * 创建经 SessionHttpClient.guard 包装的 API 服务
     *
     * @param service API 服务类
     * @param beforeRequest 交给 SessionHttpClient.guard 的回调
     */
    fun<T> createGuarded(service: Class<T>, beforeRequest: () -> Unit): T {
        /**
         * Each call wraps a fresh client and builds a new Retrofit. Nothing is cached, so callers
         * should keep the returned service.
         */
        val guardedClient = SessionHttpClient.guard(apiClient.okHttpClient) {
            beforeRequest.invoke()
        }
        /**
         * newBuilder keeps the adapters, converter and base URL and only swaps the client, so the
         * shared retrofit is left unchanged.
         */
        val guardedRetrofit = retrofit.newBuilder()
            .client(guardedClient)
            .build()
        return guardedRetrofit.create(service)
    }

    /**
     * 创建经 SessionHttpClient.guard 包装的媒体服务
     * 无 cookie
     *
     * @param service API 服务类
     * @param beforeRequest 交给 SessionHttpClient.guard 的回调
     */
    internal fun<T> createGuardedMedia(service: Class<T>, beforeRequest: () -> Unit): T {
        // The derived OkHttpClient shares the connection pool and dispatcher of
        // apiClient.okHttpClient. Only the cookie jar differs, so no cookies are sent or stored.
        val guardedClient = SessionHttpClient.guard(
            apiClient.okHttpClient.newBuilder()
                // 无 cookie
                .cookieJar(CookieJar.NO_COOKIES)
                .build()
        ) {
            beforeRequest.invoke()
        }
        val guardedRetrofit = retrofit.newBuilder()
            .client(guardedClient)
            .build()
        return guardedRetrofit.create(service)
    }
}
