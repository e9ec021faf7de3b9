/*
 * Builds a TrainingProfileApi service bound to a snapshot of the current session. It checks the
 * signed-in user and session, resolves the base URL with an optional dynamic host swap, and
 * flattens the stored cookies into one header. It then re-checks the session and builds Retrofit
 * on a scoped copy of the shared client.
 */
package im.xingzhe.activity.account.usersetting

import com.orm.SugarRecord

import im.xingzhe.App
import im.xingzhe.model.database.BiciCookie
import im.xingzhe.net.ApiClientConfigs
import im.xingzhe.net.okhttp.HostDynamicInterceptor
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import im.xingzhe.net.retrofit.converter.CustomGsonConverterFactory

import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl

import retrofit2.Retrofit

object TrainingProfileSessionService {
    /**
     * True only when a user is signed in, the id matches, and the stored sessionid cookie has
     * exactly this value.
     */
    private fun isSessionValid(userId: Long, session: String): Boolean {
        val context = App.getContext()
        return context.isUserSignin && context.getUserId_2() == userId &&
            BiciCookie.getByName("sessionid")?.value == session
    }

    /**
     * Captures the stored cookies once and binds them to the returned service client.
     * Fails if the signed-in account or the expected session no longer matches,
     * or if no stored session cookie equals [expectedSession].
     */
    fun create(userId: Long, expectedSession: String): TrainingProfileApi {
        if (!isSessionValid(userId, expectedSession)) {
            throw IllegalStateException("Signed-in account or session changed")
        }
        val trainingBaseUrl = ApiClientConfigs.serverUrl(ApiClientConfigs.DEFAULT_API_CONFIG.baseUrl().toHttpUrl())
        val dynamicHost = HostDynamicInterceptor.getHost()
        val dynamicKeyword = HostDynamicInterceptor.getKeyWord()
        // The host is swapped only when both dynamic values are set, the keyword occurs in the
        // base host, and the dynamic host differs. Scheme, port and path are kept.
        val baseUrl = if (!dynamicHost.isNullOrBlank() &&
            !dynamicKeyword.isNullOrBlank() &&
            trainingBaseUrl.host.contains(dynamicKeyword) &&
            trainingBaseUrl.host != dynamicHost
        ) {
            trainingBaseUrl.newBuilder().host(dynamicHost).build()
        } else {
            trainingBaseUrl
        }
        // Stored cookies that cannot be turned into a valid Cookie are skipped.
        val cookies = SugarRecord.listAll(BiciCookie::class.java).orEmpty().mapNotNull { cookie ->
            runCatching {
                // A build that throws, for example on an unusable name or value, is caught by
                // runCatching. Only name and value reach the header.
                Cookie.Builder()
                    .name(cookie.name)
                    .value(cookie.value)
                    .domain(baseUrl.host)
                    .build()
            }.getOrNull()
        }
        // The check runs on the parsed list, so a sessionid that failed to build counts as
        // missing.
        if (!cookies.any { it.name == "sessionid" && it.value == expectedSession }) {
            throw IllegalStateException("Session cookie unavailable")
        }
        // Cookies named a and b with values 1 and 2 give "a=1; b=2", in the order listAll returns
        // them.
        val cookieHeader = cookies.joinToString("; ") { "${it.name}=${it.value}" }
        val userAgent = App.getContext().userAgent
        // A second check catches a sign-out or session change during the cookie read, so a mixed
        // snapshot is never bound.
        if (!isSessionValid(userId, expectedSession)) {
            throw IllegalStateException("Signed-in account or session changed")
        }
        // A null user agent throws here.
        val scopedClient = TrainingProfileRequestIdentity(
            origin = baseUrl,
            cookieHeader = cookieHeader,
            userAgent = userAgent!!,
        ).bindTo(XossRetrofitApiClient.getInstance().okHttpClient)
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(scopedClient)
            .addConverterFactory(CustomGsonConverterFactory.create())
            .build()
            .create(TrainingProfileApi::class.java)
    }
}
