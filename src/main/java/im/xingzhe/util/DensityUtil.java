/*
 * Adds older spellings of DensityUtils' dp-to-pixel conversion; the forms without a context use
 * the system display's density, the context form uses that context's.
 */
package im.xingzhe.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Another name of DensityUtils, with its dpToPx and dip2px spellings.
 */
public class DensityUtil extends DensityUtils {

    /**
     * For example, 10 dp at density 2.75 gives Math.round(27.5) = 28 pixels.
     */
    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static DisplayMetrics getDisplay(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
