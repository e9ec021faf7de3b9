/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: easing curves for the chart animations. */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Only linear, quad, cubic and sine curves exist here; MPAndroidChart also provides quartic,
 * quintic, exponential, circular, elastic, back and bounce curves.
 */
public class Easing {
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    public static final EasingFunction Linear = input -> input;
    public static final EasingFunction EaseInQuad = input -> input * input;
    public static final EasingFunction EaseOutQuad = input -> -input * (input - 2f);
    public static final EasingFunction EaseInOutQuad = input -> {
        input *= 2f;
        if (input < 1f) return 0.5f * input * input;
        return -0.5f * ((--input) * (input - 2f) - 1f);
    };
    public static final EasingFunction EaseInCubic = input -> (float) Math.pow(input, 3);
    public static final EasingFunction EaseOutCubic = input -> {
        input--;
        return (float) Math.pow(input, 3) + 1f;
    };
    public static final EasingFunction EaseInOutCubic = input -> {
        input *= 2f;
        if (input < 1f) return 0.5f * (float) Math.pow(input, 3);
        input -= 2f;
        return 0.5f * ((float) Math.pow(input, 3) + 2f);
    };
    public static final EasingFunction EaseInSine = input -> -(float) Math.cos(input * (Math.PI / 2f)) + 1f;
    public static final EasingFunction EaseOutSine = input -> (float) Math.sin(input * (Math.PI / 2f));
    public static final EasingFunction EaseInOutSine = input -> -0.5f * ((float) Math.cos(Math.PI * input) - 1f);
}
