/*
 * Binds one fixed origin, cookie header and user agent to a client derived from a shared
 * OkHttpClient. Each request through that client is checked against the origin and then sent with
 * these headers.
 */
package im.xingzhe.activity.account.usersetting

import java.io.IOException

import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class TrainingProfileRequestIdentity(
    private val origin: HttpUrl,
    private val cookieHeader: String,
    private val userAgent: String,
) {
    /**
     * Returns a copy of [sharedClient] without its cookie jar, interceptors and redirects,
     * which sends this identity's headers and only to [origin]; the shared client is not changed.
     */
    fun bindTo(sharedClient: OkHttpClient): OkHttpClient {
        return sharedClient.newBuilder()
            .cookieJar(CookieJar.NO_COOKIES)
            .followRedirects(false)
            .followSslRedirects(false)
            .apply {
                // The copied interceptor lists are emptied so that none of the shared client's
                // interceptors can rewrite the request or its headers around this one.
                interceptors().clear()
                networkInterceptors().clear()
                addInterceptor(
                    Interceptor { chain ->
                        val request = chain.request()
                        // Scheme, host and port must all match, and the path is not checked.
                        // Because redirects are disabled, a 3xx response comes back as it is and
                        // is not followed elsewhere.
                        if (request.url.host != origin.host ||
                            request.url.scheme != origin.scheme ||
                            request.url.port != origin.port
                        ) {
                            throw IOException("Training profile origin changed")
                        }
                        // header() replaces any existing value for each name instead of adding a
                        // second one.
                        chain.proceed(
                            request.newBuilder()
                                .header("Cookie", cookieHeader)
                                .header("User-Agent", userAgent)
                                .header("Accept", "application/json")
                                .build(),
                        )
                    },
                )
            }
            .build()
    }
}
