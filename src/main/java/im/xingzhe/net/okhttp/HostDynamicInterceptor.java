package im.xingzhe.net.okhttp;

import android.text.TextUtils;

import im.xingzhe.manager.AppPreferences;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Sends requests to another host: a request whose host contains the key word goes to the host
 * set in the preferences ("dynamic_host", "dynamic_host_key_word"); without them, nothing changes.
 */
public class HostDynamicInterceptor implements Interceptor {

    public static final String KEY_HOST = "dynamic_host";
    public static final String KEY_KEY_WORD = "dynamic_host_key_word";

    public static String getHost() {
        return AppPreferences.getInstance().getString(KEY_HOST, null);
    }

    public static String getKeyWord() {
        return AppPreferences.getInstance().getString(KEY_KEY_WORD, null);
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = getHost();
        String keyWord = getKeyWord();
        HttpUrl url = request.url();
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(keyWord)
                && url.host().contains(keyWord) && !url.host().equals(host)) {
            request = request.newBuilder().url(url.newBuilder().host(host).build()).build();
        }
        return chain.proceed(request);
    }
}
