package dimen;

import android.graphics.Color;

/**
 * Colour helpers of the screens: whether a colour is light (dark text and icons go on it), and a
 * colour between two others.
 */
public class ColorUtils2 {

    /**
     * Light when its luminance (ITU-R BT.601 weights) is above the middle.
     */
    public static boolean isLight(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    /**
     * The colour at ratio (0 gives from, 1 gives to) between the two, channel by channel with alpha.
     */
    public static int gradientColor(int from, int to, float ratio) {
        float r = Math.max(0f, Math.min(1f, ratio));
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * r),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * r),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * r),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * r));
    }
}
