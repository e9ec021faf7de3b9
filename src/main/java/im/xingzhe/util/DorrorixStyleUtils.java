/*
 * Applies one of two route book themes to an activity, and switches between them by relaunching
 * the activity. applyThemeAndRestart stores the style id under "route_book_style" and sets
 * "is_from_apply_theme" to true in the extras. recreate then starts a fresh instance of the same
 * activity class with those extras. The new instance reads the id back through
 * applyTheme(Activity) and can detect the relaunch with isFromApplyTheme; shouldApplyTheme
 * compares a requested id with the one resolveStyle reads from the current theme.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;

import im.xingzhe.R;
import im.xingzhe.util.ui.StatusBarUtil;

/**
 * 高级路书样式。目前有两套样式：Default, TourDeFrance
 */
public class DorrorixStyleUtils {

    public static void installStyle(Intent intent, int style) {
    }


    /**
     * Reads index 15 of the LordeVioStyle attributes from the current theme, defaulting to 0. A
     * missing theme also gives 0.
     */
    public static int resolveStyle(Context activity) {
        Resources.Theme theme = activity.getTheme();
        if (theme == null) {
            return 0;
        }
        TypedArray tr = theme.obtainStyledAttributes(R.styleable.LordeVioStyle);
        int styleId = tr.getInt(15, 0);
        tr.recycle();
        return styleId;
    }

    /**
     * Starts a new instance of the caller's own class with the given extras, finishes the caller,
     * and replaces the default transition with a fade.
     */
    public static void recreate(Activity activity, Bundle extra) {
        Intent intent = new Intent(activity, activity.getClass());
        if (extra != null) {
            intent.putExtras(extra);
        }
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static int applyTheme(Activity activity) {
        Intent intent = activity.getIntent();
        int styleId = intent.getIntExtra("route_book_style", 0);
        return applyTheme(activity, styleId);
    }

    public static boolean isFromApplyTheme(Activity activity) {
        Intent intent = activity.getIntent();
        return intent.getBooleanExtra("is_from_apply_theme", false);
    }

    /**
     * True when the current theme's style id differs from styleId; for example, a theme reporting
     * 0 and a request for 1 gives true.
     */
    public static boolean shouldApplyTheme(Activity activity, int styleId) {
        return resolveStyle(activity) != styleId;
    }

    public static void applyThemeAndRestart(Activity activity, int styleId, Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        data.putInt("route_book_style", styleId);
        data.putBoolean("is_from_apply_theme", true);
        recreate(activity, data);
    }

    /**
     * Maps 0 to the Default theme and 1 to the TourDeFrance theme; any other id keeps the Default
     * set above. Returns the chosen style resource.
     */
    public static int applyTheme(Activity activity, int styleId) {
        int theme = R.style.AppTheme_LightToolBar_LordeVio_Default;
        switch (styleId) {
            case 0:
                theme = R.style.AppTheme_LightToolBar_LordeVio_Default;
                break;
            case 1:
                theme = R.style.AppTheme_LightToolBar_LordeVio_Immersive_TourDeFrance;
                break;
        }
        activity.setTheme(theme);
        TypedArray tr = activity.getTheme().obtainStyledAttributes(R.styleable.LordeVioStyle);
        // Index 9 is read from the theme that was just set; when it is true, darkMode receives
        // false, otherwise true.
        boolean isDefaultStyle = tr.getBoolean(9, false/*default is false*/);
        tr.recycle();
        StatusBarUtil.darkMode(activity, !isDefaultStyle);
        return theme;
    }
}
