package im.xingzhe.util;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * The web views' cookies, cleared when the user signs out.
 */
public class CookieUtil {

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
