/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: the x and y phases (0..1) that animations drive and renderers read. */
package com.github.mikephil.charting.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener mListener;
    protected float mPhaseY = 1f;
    protected float mPhaseX = 1f;

    public ChartAnimator() {
        mListener = null;
    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    private ObjectAnimator animator(int duration, String property, Easing.EasingFunction easing) {
        ObjectAnimator a = ObjectAnimator.ofFloat(this, property, 0f, 1f);
        a.setDuration(duration);
        if (easing != null) a.setInterpolator(easing);
        if (mListener != null) a.addUpdateListener(mListener);
        return a;
    }

    public void animateX(int durationMillis) { animateX(durationMillis, Easing.Linear); }
    public void animateX(int durationMillis, Easing.EasingFunction easing) { animator(durationMillis, "phaseX", easing).start(); }
    public void animateY(int durationMillis) { animateY(durationMillis, Easing.Linear); }
    public void animateY(int durationMillis, Easing.EasingFunction easing) { animator(durationMillis, "phaseY", easing).start(); }

    /**
     * In both animateXY forms, each of the two animators gets the update listener here, so it
     * fires for both; MPAndroidChart adds it only to the animator with the longer duration.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animateX(durationMillisX);
        animateY(durationMillisY);
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easing) {
        animateX(durationMillisX, easing);
        animateY(durationMillisY, easing);
    }

    public float getPhaseY() { return mPhaseY; }
    public void setPhaseY(float phase) { mPhaseY = Math.max(0f, Math.min(1f, phase)); }
    public float getPhaseX() { return mPhaseX; }
    public void setPhaseX(float phase) { mPhaseX = Math.max(0f, Math.min(1f, phase)); }
}
