package im.xingzhe.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts between dp and pixels with the display density, rounding to the nearest pixel. The
 * forms without a context use the system's display metrics.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The int form, for Kotlin callers (Kotlin does not widen an Int argument to Float). */
    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int px2dp(float px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
