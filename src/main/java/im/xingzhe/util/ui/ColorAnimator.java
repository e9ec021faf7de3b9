package im.xingzhe.util.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import androidx.annotation.ColorInt;

/**
 * Wraps a ValueAnimator that interpolates between ARGB colors and forwards each frame's color to
 * an optional ColorUpdateListener, with chainable setters. animator() must run first: every method
 * that touches the animator, except isRunning and isStarted, throws IllegalStateException until it
 * has. The listener field is read on each frame, so it may be set or replaced before or after
 * starting.
 */
public class ColorAnimator {

    private ValueAnimator valueAnimator;

    private ColorUpdateListener updateListener;

    public interface ColorUpdateListener {
        void onUpdate(@ColorInt int color);
    }

    // Lets ArgbUpdateListener reach the private listener.
    static ColorUpdateListener getUpdateListener(ColorAnimator animator) {
        return animator.updateListener;
    }

    private void assertIfInit() {
        if (valueAnimator == null) {
            throw new IllegalStateException("Should call ColorAnimator.animator() method first !");
        }
    }

    /**
     * Extracts one 8-bit channel from each color; for 0xFF336699 an offset of 16 gives 0x33 and an
     * offset of 0 gives 0x99.
     */
    private static int[] parseColor(int[] colors, int offset) {
        int[] target = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            target[i] = (colors[i] >> offset) & 0xFF;
        }
        return target;
    }

    public ColorAnimator addListener(Animator.AnimatorListener listener) {
        assertIfInit();
        valueAnimator.addListener(listener);
        return this;
    }

    public ColorAnimator animator(@ColorInt int... colors) {
        // Calling this again replaces the held animator; duration, interpolator and listeners set
        // on the earlier one do not carry over, and it is not cancelled here.
        ValueAnimator animator = ValueAnimator.ofArgb(colors);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                @ColorInt int color = (Integer) animation.getAnimatedValue();
                if (updateListener != null) {
                    updateListener.onUpdate(color);
                }
            }
        });
        valueAnimator = animator;
        return this;
    }

    public void cancel() {
        assertIfInit();
        valueAnimator.cancel();
    }

    /**
     * Returns false rather than throwing when animator() has not been called.
     */
    public boolean isRunning() {
        return valueAnimator != null && valueAnimator.isRunning();
    }

    public boolean isStarted() {
        return valueAnimator != null && valueAnimator.isStarted();
    }

    public ColorAnimator setColorUpdateListener(ColorUpdateListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    public ColorAnimator setDuration(long duration) {
        assertIfInit();
        valueAnimator.setDuration(duration);
        return this;
    }

    public ColorAnimator setInterpolator(Interpolator interpolator) {
        assertIfInit();
        valueAnimator.setInterpolator(interpolator);
        return this;
    }

    public ColorAnimator setRepeatCount(int count) {
        assertIfInit();
        valueAnimator.setRepeatCount(count);
        return this;
    }

    public void start() {
        assertIfInit();
        valueAnimator.start();
    }

}
