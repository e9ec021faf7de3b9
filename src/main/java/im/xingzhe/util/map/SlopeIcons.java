/*
 * Resolves a slope level string, such as the constants below, to a badge drawable for uphill or
 * downhill. It returns null when MapIconHelper.badge gives resource id 0.
 */
package im.xingzhe.util.map;

import android.graphics.drawable.Drawable;

import im.xingzhe.App;
import im.xingzhe.map.util.MapIconHelper;

public class SlopeIcons {

    public static final String SLOPE_1_TYPE = "1";
    public static final String SLOPE_2_TYPE = "2";
    public static final String SLOPE_3_TYPE = "3";
    public static final String SLOPE_4_TYPE = "4";
    public static final String SLOPE_HC_TYPE = "HC";

    public static Drawable getLevelIcon(String level) {

        // Shorthand for the uphill form, with downhill false.
        return getLevelIcon(level, false);
    }

    public static Drawable getLevelIcon(String level, boolean downhill) {
        int resId = MapIconHelper.badge(level, downhill, App.getContext().isPro());
        if (resId == 0) {
            return null;
        }

        return App.getContext().getDrawable(resId);
    }
}
