package im.xingzhe.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * DorrorixStyleUtils under the names of the route info screen: a route's style is its screen's
 * theme, and a screen of another style restarts in the route's style.
 */
public class ThemeHelper extends DorrorixStyleUtils {

    /** The screen was restarted to take a style, so it does not load again. */
    public static boolean shouldSkipLoad(Activity activity) {
        return isFromApplyTheme(activity);
    }

    public static int applyStyle(Activity activity, int styleId) {
        return applyTheme(activity, styleId);
    }

    public static boolean needsRedirect(Activity activity, int styleId) {
        return shouldApplyTheme(activity, styleId);
    }

    public static void redirect(Activity activity, int styleId, Bundle data) {
        applyThemeAndRestart(activity, styleId, data);
    }
}
