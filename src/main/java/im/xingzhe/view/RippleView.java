/*
 * Runs a repeating, linear 0-to-1 animator whose value becomes the phase, then draws three filled
 * orange circles a third of a period apart. The animator runs only while the view is both attached
 * and visible. Attaching starts it, detaching or hiding cancels it, and becoming visible again
 * while attached restarts it.
 */
package im.xingzhe.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The searching ripple of the device search screens: rings that keep spreading from the centre
 * and fading out while the view is attached and shown.
 */
public class RippleView extends View {

    private static final int RINGS = 3;
    private static final long PERIOD_MS = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One animator is shared by all rings; each ring derives its own progress from the same phase.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        animator.setDuration(PERIOD_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Cancels whenever the view is hidden or not attached, so no frame updates run for an
        // off-screen ripple.
        if (visibility == VISIBLE && isAttachedToWindow()) {
            // The isStarted check stops a running ripple from being restarted from zero.
            if (!animator.isStarted()) animator.start();
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        for (int i = 0; i < RINGS; i++) {
            // Each ring is offset by i/3 and wraps at 1. For example, phase 0.8 gives ring
            // progress of 0.8, 0.133 and 0.467.
            float progress = (phase + (float) i / RINGS) % 1f;
            // Alpha falls from 0x66 at the centre to 0 at the edge as a ring grows, so rings fade
            // out as they spread.
            paint.setColor(Color.argb((int) (0x66 * (1 - progress)), 0xFF, 0x98, 0x00));
            canvas.drawCircle(cx, cy, maxRadius * progress, paint);
        }
    }
}
