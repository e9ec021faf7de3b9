/*
 * Collects timeouts, an optional cache directory, an optional cookie jar and a logging flag, and
 * build turns them into an OkHttpClient wrapped in an OkHttpProxy. The setters may be called in
 * any order, and each build makes a new client from the current values.
 */
package im.xingzhe.net.client;

import im.xingzhe.net.wrapper.OkHttpProxy;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpProxyBuilder {

    /**
     * Timeouts are kept in milliseconds; if left unset they stay 0, which OkHttp treats as no
     * timeout.
     */
    private long connectTimeout;
    private long readTimeout;
    private String cacheDir;
    private CookieProvider cookieProvider;
    private boolean debuggable;

    public HttpProxyBuilder cookieProvider(CookieProvider cookieProvider) {
        this.cookieProvider = cookieProvider;
        return this;
    }

    public HttpProxyBuilder cacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
        return this;
    }

    public HttpProxyBuilder connectTimeout(long timeout, TimeUnit unit) {
        this.connectTimeout = unit.toMillis(timeout);
        return this;
    }

    public HttpProxyBuilder readTimeout(long timeout, TimeUnit unit) {
        this.readTimeout = unit.toMillis(timeout);
        return this;
    }

    public HttpProxyBuilder debuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    public HttpProxy build() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        // Allows both plain http and TLS connections that use OkHttp's modern TLS settings.
        builder.connectionSpecs(Arrays.asList(ConnectionSpec.CLEARTEXT, ConnectionSpec.MODERN_TLS));

        if (cacheDir != null) {
            // The disk cache is capped at 5248000 bytes.
            Cache cache = new Cache(new File(cacheDir), 5248000L);
            builder.cache(cache);
        }
        if (cookieProvider != null) {
            builder.cookieJar(cookieProvider);
        }
        // Logging at BODY level reads and prints whole bodies, so it is added only when debuggable
        // is set.
        if (debuggable) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY); //记录请求、响应的行、头部和正文。
            builder.interceptors().add(logging);
        }

        // Each time build runs, this sets the default hostname verifier for every
        // HttpsURLConnection in the process, not just for this client.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);

        return new OkHttpProxy(builder.build());
    }
}
