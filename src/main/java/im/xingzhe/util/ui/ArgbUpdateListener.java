package im.xingzhe.util.ui;

import android.animation.ValueAnimator;
import android.graphics.Color;

/**
 * Forwards a combined ARGB color to the ColorAnimator's update listener.
 */
class ArgbUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ColorAnimator outer;

    ArgbUpdateListener(ColorAnimator outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must carry Integer values named alpha, red, green and blue, each 0-255 for
        // Color.argb.
        int alpha = (Integer) animation.getAnimatedValue("alpha");
        int red = (Integer) animation.getAnimatedValue("red");
        int green = (Integer) animation.getAnimatedValue("green");
        int blue = (Integer) animation.getAnimatedValue("blue");
        int color = Color.argb(alpha, red, green, blue);
        if (ColorAnimator.getUpdateListener(outer) != null) {
            ColorAnimator.getUpdateListener(outer).onUpdate(color);
        }
    }
}
