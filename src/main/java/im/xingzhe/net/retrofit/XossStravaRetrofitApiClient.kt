/*
 * Creates API services against the default config with the SERVER_SETTING interceptor and
 * 30-second read and connect timeouts, without adding a header interceptor. One Retrofit instance,
 * built once per client, backs every create call.
 */
package im.xingzhe.net.retrofit

import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.net.ApiClientConfigs
import im.xingzhe.net.XossDefaultApiClient
import im.xingzhe.net.retrofit.adapter.ErrorHandlingCallAdapterFactory
import im.xingzhe.net.retrofit.converter.CustomGsonConverterFactory
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit

class XossStravaRetrofitApiClient : XossDefaultApiClient(
        ApiClientConfigs.DEFAULT_API_CONFIG
            .newBuilder()
            .addInterceptor(ApiClientConfigs.SERVER_SETTING)
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()
) {

    companion object : SingletonHolder<XossStravaRetrofitApiClient>(::XossStravaRetrofitApiClient)

    /**
     * Only the error-handling call adapter is registered, so service methods must use return types
     * that this adapter accepts.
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
