package im.xingzhe.activity.sns.repository

import im.xingzhe.activity.sns.SnsProviders
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.net.retrofit.XossRetrofitApiClient

/**
 * The third-party (Strava) account calls of the app server, over SnsService.
 */
class SnsRepository {

    private val api: SnsService by lazy { XossRetrofitApiClient.getInstance().create(SnsService::class.java) }

    suspend fun getSnsAccounts(): GenericResponse<SnsProviders> = api.getSnsAccounts()

    /** Hands the code of Strava's OAuth redirect to the server, which links the account. */
    suspend fun sendStravaCode(code: String): GenericResponse<StravaToken> = api.sendStravaToken(code)

    suspend fun disConnectStrava(): GenericResponse<String> = api.disConnectStrava()

    companion object : SingletonHolder<SnsRepository>(::SnsRepository)
}
