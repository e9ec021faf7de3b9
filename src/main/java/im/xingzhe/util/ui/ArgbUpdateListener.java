/*
 * Packs four separately animated channel values into one ARGB color on each frame and sends it
 * either to an item view's background or to a ColorAnimator's color listener. The constructor
 * picks the target: only one of the two fields is non-null, and the item-view path returns before
 * the listener path.
 */
package im.xingzhe.util.ui;

import android.animation.ValueAnimator;
import android.graphics.Color;

/**
 * Forwards a combined ARGB color to the ColorAnimator's update listener, or builds the item
 * background of an ItemHighlightAnimator from it.
 */
class ArgbUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ColorAnimator outer;

    final ItemHighlightAnimator animator;

    ArgbUpdateListener(ColorAnimator outer) {
        this.outer = outer;
        this.animator = null;
    }

    ArgbUpdateListener(final ItemHighlightAnimator animator) {
        this.outer = null;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must carry int values named alpha, red, green and blue; a missing name
        // yields null, and unboxing it throws.
        int alpha = (Integer) animation.getAnimatedValue("alpha");
        int red = (Integer) animation.getAnimatedValue("red");
        int green = (Integer) animation.getAnimatedValue("green");
        int blue = (Integer) animation.getAnimatedValue("blue");
        int color = Color.argb(alpha, red, green, blue);
        if (animator != null) {
            ItemHighlightAnimator.getItemView(animator).setBackgroundColor(color);
            return;
        }
        if (ColorAnimator.getUpdateListener(outer) != null) {
            ColorAnimator.getUpdateListener(outer).onUpdate(color);
        }
    }
}
