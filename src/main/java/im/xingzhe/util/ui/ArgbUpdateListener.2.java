package im.xingzhe.util.ui;

import android.animation.ValueAnimator;
import android.graphics.Color;

/**
 * Builds the item background from four animated values named "alpha", "red", "green" and "blue".
 * The animator must supply all four as integers, or the casts fail.
 */
class ArgbUpdateListener implements ValueAnimator.AnimatorUpdateListener  {

    final ItemHighlightAnimator animator;

    ArgbUpdateListener(final ItemHighlightAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue("alpha");
        int red = (int) animation.getAnimatedValue("red");
        int green = (int) animation.getAnimatedValue("green");
        int blue = (int) animation.getAnimatedValue("blue");
        ItemHighlightAnimator.getItemView(animator).setBackgroundColor(Color.argb(alpha, red, green, blue));
    }

}
