package im.xingzhe.lib.widget.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion and the display metrics of a context.
 */
public class Density {

    public static DisplayMetrics getDisplay(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Rounded to the nearest pixel: at density 2.0, 8dp is 16px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * getDisplay(context).density + 0.5f);
    }
}
