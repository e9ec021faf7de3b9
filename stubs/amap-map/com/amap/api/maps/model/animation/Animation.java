// Stand-in for the Amap 3D map SDK: a marker animation; the plain map shows its end state at once and reports its start
// and end to the listener.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    public static final int RESTART = 1;
    public static final int REVERSE = 2;
    public static final int FILL_MODE_FORWARDS = 0;
    public static final int FILL_MODE_BACKWARDS = 1;

    private AnimationListener listener;
    private long duration;
    private Interpolator interpolator;
    private int repeatCount;
    private int repeatMode = RESTART;
    private int fillMode;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    /** Whether it repeats for ever (a negative repeat count). */
    public boolean isInfinite() {
        return repeatCount < 0;
    }

    /** Runs the animation to its end at once; one that repeats for ever only starts. */
    public void finish() {
        if (listener != null) {
            listener.onAnimationStart();
            if (!isInfinite()) listener.onAnimationEnd();
        }
    }
}
