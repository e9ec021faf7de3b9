/*
 * Serves geo API services through a Retrofit instance bound to the GEO_API_CONFIG client. That
 * client sends a User-Agent header and uses 30-second read and connect timeouts. Call create with
 * a service interface; passing null throws NullPointerException.
 */
package im.xingzhe.net.retrofit

import android.util.Pair
import im.xingzhe.App
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.net.ApiClientConfigs
import im.xingzhe.net.XossDefaultApiClient
import im.xingzhe.net.okhttp.HeaderInterceptor
import im.xingzhe.net.retrofit.adapter.ErrorHandlingCallAdapterFactory
import im.xingzhe.net.retrofit.converter.CustomGsonConverterFactory
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit

class XossGeoRetrofitApiClient : XossDefaultApiClient(
    ApiClientConfigs.GEO_API_CONFIG
        .newBuilder()
        .addInterceptor(
            HeaderInterceptor()
                .addHeaderDynamic {
                    /**
                     * The lambda reads the user agent when it is invoked, not when the client is
                     * built, so it is not captured once at construction.
                     */
                    Pair("User-Agent", App.getContext().userAgent)
                }
        )
        .readTimeout(30, TimeUnit.SECONDS)
        .connectTimeout(30, TimeUnit.SECONDS)
        .build()
) {

    companion object : SingletonHolder<XossGeoRetrofitApiClient>(::XossGeoRetrofitApiClient)

    // Retrofit tries ErrorHandlingCallAdapterFactory first for each service method's return type,
    // and CustomGsonConverterFactory handles request and response bodies.
    private val retrofit : Retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addCallAdapterFactory(ErrorHandlingCallAdapterFactory())
            .addConverterFactory(CustomGsonConverterFactory.create())
            .baseUrl(config.baseUrl())
            .build()

    /**
     * 根据API服务类创建API服务
     */
    fun<T> create(c: Class<T>?) : T = retrofit.create(c!!) ?: throw RuntimeException("Api service is null!")
}
