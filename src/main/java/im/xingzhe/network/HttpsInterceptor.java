package im.xingzhe.network;

import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.manager.AppPreferences;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Applies the "use HTTPS" setting to requests for the production app server: https when it is on,
 * plain http when it is off. Other hosts, and the test servers (which talk http), are left as they
 * are.
 */
public class HttpsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String domain = BiciHttpClient.DOMAIN_BASE_PURE;
        if (App.getContext().getHttpDomain() == BiciHttpClient.DOMAIN_PROD && !TextUtils.isEmpty(domain)
                && (url.host().equals(domain) || url.host().endsWith("." + domain))) {
            String scheme = AppPreferences.getInstance().isUseHttps() ? "https" : "http";
            if (!scheme.equals(url.scheme())) {
                request = request.newBuilder().url(url.newBuilder().scheme(scheme).build()).build();
            }
        }
        return chain.proceed(request);
    }
}
