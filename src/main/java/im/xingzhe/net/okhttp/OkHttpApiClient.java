/*
 * Builds one OkHttpClient from an ApiClientConfig in the constructor and runs each request on it
 * synchronously. Optional settings apply only when the config gives usable values; otherwise
 * OkHttp's defaults stand. Cookies are translated between OkHttp's Cookie and the app's ApiCookie
 * in both directions through the config's provider. Config interceptors are added in list order
 * and the body logger last, so the logger sees each request after those interceptors have changed
 * it.
 */
package im.xingzhe.net.okhttp;

import android.text.TextUtils;

import im.xingzhe.net.core.ApiClient;
import im.xingzhe.net.core.ApiClientConfig;
import im.xingzhe.net.core.ApiCookie;
import im.xingzhe.net.core.ApiCookieProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Runs okhttp requests on a client made from an ApiClientConfig: its timeouts, cache, cookies
 * (through the config's cookie provider), interceptors and, when debuggable, request logging.
 */
public class OkHttpApiClient implements ApiClient<Request, Response> {

    private final OkHttpClient client;

    public OkHttpApiClient(ApiClientConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A zero or negative timeout in the config keeps OkHttp's default.
        if (config.connectTimeout() > 0) {
            builder.connectTimeout(config.connectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (config.readTimeout() > 0) {
            builder.readTimeout(config.readTimeout(), TimeUnit.MILLISECONDS);
        }
        // The cache needs both a directory and a positive size in bytes; otherwise responses are
        // not cached on disk.
        if (!TextUtils.isEmpty(config.cacheDir()) && config.cacheSize() > 0) {
            builder.cache(new Cache(new File(config.cacheDir()), config.cacheSize()));
        }
        final ApiCookieProvider cookieProvider = config.cookieProvider();
        if (cookieProvider != null) {
            builder.cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // Copies only name, value, expiry, domain and path; other cookie attributes
                    // are not passed to the provider.
                    List<ApiCookie> apiCookies = new ArrayList<>(cookies.size());
                    for (Cookie cookie : cookies) {
                        apiCookies.add(new ApiCookie.Builder()
                                .name(cookie.name())
                                .value(cookie.value())
                                .expiresAt(cookie.expiresAt())
                                .domain(cookie.domain())
                                .path(cookie.path())
                                .build());
                    }
                    // The provider receives the full URL string, query included.
                    cookieProvider.saveFromResponse(url.toString(), apiCookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> cookies = new ArrayList<>();
                    List<ApiCookie> apiCookies = cookieProvider.loadForRequest(url.toString());
                    // A null list from the provider means no cookies are sent.
                    if (apiCookies != null) {
                        for (ApiCookie apiCookie : apiCookies) {
                            // Cookie.Builder.build needs a name, value and domain, so an ApiCookie
                            // that lacks any of them throws here.
                            cookies.add(new Cookie.Builder()
                                    .name(apiCookie.name())
                                    .value(apiCookie.value())
                                    .expiresAt(apiCookie.expiresAt())
                                    .domain(apiCookie.domain())
                                    .path(apiCookie.path())
                                    .build());
                        }
                    }
                    return cookies;
                }
            });
        }
        if (config.getInterceptors() != null) {
            for (Interceptor interceptor : config.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
        }
        if (config.debuggable()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level logs the full headers and bodies of requests and responses.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }
        client = builder.build();
    }

    @Override
    public Response execute(Request request) throws IOException {
        // Blocks the calling thread until the response headers arrive; the caller must close the
        // response.
        return client.newCall(request).execute();
    }

    @Override
    public OkHttpClient getOKHttpClient() {
        return client;
    }
}
