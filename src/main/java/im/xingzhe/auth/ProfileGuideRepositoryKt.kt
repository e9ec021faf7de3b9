@file:JvmName("ProfileGuideRepositoryKt")

package im.xingzhe.auth

import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * Builds an OkHttp client without cookies and with redirects disabled for
 * all schemes; the session is checked before and after each network call.
 */
fun newProfileGuideHttpClient(checkSession: () -> Unit): OkHttpClient =
    OkHttpClient.Builder()
        .cookieJar(CookieJar.NO_COOKIES)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .followRedirects(false)
        .followSslRedirects(false)
        .addNetworkInterceptor(
            object : Interceptor {
                // This is a network interceptor, so it runs for each network attempt. With
                // redirects off, a 3xx response comes back to the caller unfollowed.
                override fun intercept(chain: Interceptor.Chain): Response {
                    checkSession()
                    val response = chain.proceed(chain.request())
                    try {
                        checkSession()
                    } catch (error: Exception) {
                        // Closed before rethrowing so the unread body does not keep holding its
                        // connection.
                        response.close()
                        throw error
                    }
                    return response
                }
            },
        )
        .build()
