/*
 * Builds one Retrofit instance over an OkHttp setup derived from the AMap geo config, with a
 * header interceptor and 30-second read and connect timeouts, then hands out service proxies from
 * it.
 */
package im.xingzhe.net.retrofit

import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.net.ApiClientConfigs
import im.xingzhe.net.XossDefaultApiClient
import im.xingzhe.net.okhttp.HeaderInterceptor
import im.xingzhe.net.retrofit.adapter.ErrorHandlingCallAdapterFactory
import im.xingzhe.net.retrofit.converter.CustomGsonConverterFactory
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit

class XossAMapGeoRetrofitApiClient : XossDefaultApiClient(
    ApiClientConfigs.AMAP_GEO_API_CONFIG
        .newBuilder()
        .addInterceptor(HeaderInterceptor())
        .readTimeout(30, TimeUnit.SECONDS)
        .connectTimeout(30, TimeUnit.SECONDS)
        .build()
) {

    /**
     * The shared instance is obtained through SingletonHolder, which is given the no-argument
     * constructor as its factory.
     */
    companion object : SingletonHolder<XossAMapGeoRetrofitApiClient>(::XossAMapGeoRetrofitApiClient)

    /**
     * Property initializers run after the superclass constructor, so apiClient and config are
     * already set here.
     */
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
