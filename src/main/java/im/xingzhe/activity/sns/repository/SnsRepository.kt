package im.xingzhe.activity.sns.repository

import im.xingzhe.activity.sns.SnsProviders
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The third-party (Strava) account calls of the app server, over SnsService (whose methods are
 * suspend functions in their compiled form: they take the continuation).
 */
class SnsRepository {

    private val api: SnsService by lazy { XossRetrofitApiClient.getInstance().create(SnsService::class.java) }

    suspend fun getSnsAccounts(): GenericResponse<SnsProviders> = suspendCoroutineUninterceptedOrReturn { api.getSnsAccounts(it) }

    /** Hands the code of Strava's OAuth redirect to the server, which links the account. */
    suspend fun sendStravaCode(code: String): GenericResponse<StravaToken> = suspendCoroutineUninterceptedOrReturn { api.sendStravaToken(code, it) }

    suspend fun disConnectStrava(): GenericResponse<String> = suspendCoroutineUninterceptedOrReturn { api.disConnectStrava(it) }

    companion object : SingletonHolder<SnsRepository>(::SnsRepository)
}
