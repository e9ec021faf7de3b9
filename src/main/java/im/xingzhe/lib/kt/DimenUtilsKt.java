/*
 * Converts dp to pixels with the system display density; at density 2.0, 8dp becomes 16px.
 */
package im.xingzhe.lib.kt;

import android.content.res.Resources;

public final class DimenUtilsKt {
    public static final float getDpToPx(float dp) {
        return Resources.getSystem().getDisplayMetrics().density * dp;
    }
}
