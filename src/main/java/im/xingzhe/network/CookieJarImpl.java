package im.xingzhe.network;

import android.text.TextUtils;

import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.model.database.BiciCookie;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the app server's cookies (the "sessionid" among them) in the BiciCookie table, so the
 * session outlives the process. Only hosts under getDomain() get and give cookies; a cookie that
 * comes expired removes the stored one.
 */
public class CookieJarImpl implements CookieJar {

    protected String getDomain() {
        return BiciHttpClient.DOMAIN_BASE_PURE;
    }

    private boolean matches(HttpUrl url) {
        String domain = getDomain();
        if (TextUtils.isEmpty(domain)) {
            return true;
        }
        // a domain setting may carry a port or path: only its host part is compared
        HttpUrl parsed = HttpUrl.parse("http://" + domain);
        String host = parsed != null ? parsed.host() : domain;
        return url.host().equals(host) || url.host().endsWith("." + host);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (!matches(url)) {
            return;
        }
        for (Cookie cookie : cookies) {
            BiciCookie stored = BiciCookie.getByName(cookie.name());
            boolean expired = cookie.expiresAt() < System.currentTimeMillis();
            if (stored != null && !expired && TextUtils.equals(stored.getValue(), cookie.value())) {
                continue;
            }
            if (stored == null && expired) {
                continue;
            }
            if (expired) {
                stored.delete();
            } else {
                if (stored == null) {
                    stored = new BiciCookie();
                    stored.setName(cookie.name());
                }
                stored.setValue(cookie.value());
                stored.save();
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        if (!matches(url)) {
            return cookies;
        }
        List<BiciCookie> stored = SugarRecord.listAll(BiciCookie.class);
        if (stored == null) {
            return cookies;
        }
        for (BiciCookie biciCookie : stored) {
            if (TextUtils.isEmpty(biciCookie.getName()) || biciCookie.getValue() == null) {
                continue;
            }
            try {
                cookies.add(new Cookie.Builder()
                        .name(biciCookie.getName())
                        .value(biciCookie.getValue())
                        .domain(url.host())
                        .build());
            } catch (IllegalArgumentException e) {
                // a name or value that a cookie can't hold is not sent
            }
        }
        return cookies;
    }

    /**
     * Forgets every stored cookie, which signs the session out on this side.
     */
    public static void clear() {
        App.getContext().onSessionCookiesClearing();
        try {
            SugarRecord.deleteAll(BiciCookie.class);
        } finally {
            App.getContext().onSessionCookiesCleared();
        }
    }
}
