package im.xingzhe.network;

import im.xingzhe.net.ApiClientConfigs;
import im.xingzhe.net.core.ApiCookie;
import im.xingzhe.net.core.ApiCookieProvider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The session of the clients made from ApiClientConfigs.DEFAULT_API_CONFIG: the app server's
 * cookies, read and kept where BiciHttpClient keeps them (BiciCookie, by CookieJarImpl's rules),
 * given and taken only on the host those clients reach (the manual server address, else
 * ApiClientConfigs.DEFAULT_HOST).
 */
public class ServerCookieProvider extends CookieJarImpl implements ApiCookieProvider {

    @Override
    protected String getDomain() {
        return ApiClientConfigs.serverUrl(HttpUrl.get(ApiClientConfigs.BASE_URL)).host();
    }

    @Override
    public void saveFromResponse(String url, List<ApiCookie> apiCookies) {
        List<Cookie> cookies = new ArrayList<>();
        for (ApiCookie cookie : apiCookies) {
            cookies.add(new Cookie.Builder().name(cookie.name()).value(cookie.value())
                    .expiresAt(cookie.expiresAt()).domain(cookie.domain()).path(cookie.path()).build());
        }
        saveFromResponse(HttpUrl.get(url), cookies);
    }

    @Override
    public List<ApiCookie> loadForRequest(String url) {
        List<ApiCookie> apiCookies = new ArrayList<>();
        for (Cookie cookie : loadForRequest(HttpUrl.get(url))) {
            apiCookies.add(new ApiCookie.Builder().name(cookie.name()).value(cookie.value())
                    .domain(cookie.domain()).build());
        }
        return apiCookies;
    }
}
