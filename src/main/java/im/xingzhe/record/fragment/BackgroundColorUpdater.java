/*
 * Copies four int channels named alpha, red, green and blue from the animator into an ARGB color
 * on every frame and paints the camera fragment's bottom container with it, so the animator must
 * supply all four, each within 0–255.
 */
package im.xingzhe.record.fragment;

import android.animation.ValueAnimator;
import android.graphics.Color;

class BackgroundColorUpdater implements ValueAnimator.AnimatorUpdateListener {

    final CameraFragment fragment;

    BackgroundColorUpdater(final CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue("alpha");
        int red = (int) animation.getAnimatedValue("red");
        int green = (int) animation.getAnimatedValue("green");
        int blue = (int) animation.getAnimatedValue("blue");
        CameraFragment.getBottomContainer(fragment).setBackgroundColor(Color.argb(alpha, red, green, blue));
    }
}
