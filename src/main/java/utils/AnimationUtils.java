package utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * View animations about the view's own centre.
 */
public class AnimationUtils {

    private AnimationUtils() {
    }

    /**
     * Scales the view from (fromX, fromY) to (toX, toY) about its centre in durationMs; with
     * fillAfter the view keeps the end scale after the animation. A null view is ignored.
     */
    public static void startScaleSelf(View view, float fromX, float toX, float fromY, float toY,
                                      long durationMs, boolean fillAfter) {
        if (view == null) {
            return;
        }
        ScaleAnimation scale = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(durationMs);
        scale.setFillAfter(fillAfter);
        view.startAnimation(scale);
    }
}
