/*
 * Adapts OkHttp's CookieJar to string URLs and ICookie values. The final jar methods convert each
 * OkHttp Cookie to and from an ICookie and hand storage to three abstract hooks that a subclass
 * implements. Only name, value and domain cross over, so other cookie attributes are not kept.
 */
package im.xingzhe.net.client;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public abstract class CookieProvider implements CookieJar {

    @Override
    public final List<Cookie> loadForRequest(HttpUrl url) {
        // The subclass must return a non-null list, and each entry becomes one Cookie.
        List<? extends ICookie> sources = loadForRequest(url.toString());
        List<Cookie> target = new ArrayList<>();
        for (ICookie source : sources) {
            target.add(new Cookie.Builder()
                    .name(source.getName())
                    .value(source.getValue())
                    .domain(source.getDomain())
                    .build()
            );
        }
        return target;
    }

    @Override
    public final void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // A null or empty response cookie list never reaches the subclass's saveFromResponse.
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        List<ICookie> source = new ArrayList<>();
        for (Cookie target : cookies) {
            source.add(createCookie(
                    target.name(),
                    target.value(),
                    target.domain()
            ));
        }
        saveFromResponse(url.toString(), source);
    }

    protected abstract List<? extends ICookie> loadForRequest(String url);

    protected abstract void saveFromResponse(String url, List<ICookie> cookies);

    protected abstract ICookie createCookie(String name, String value, String domain);
}
