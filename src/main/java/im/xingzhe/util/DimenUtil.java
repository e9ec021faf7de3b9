package im.xingzhe.util;

import android.content.Context;

/**
 * dp to pixels, with a context's density or, by default, the system's (DensityUtils).
 */
public class DimenUtil {

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dpToPxDefault(float dp) {
        return DensityUtils.dp2px(dp);
    }
}
