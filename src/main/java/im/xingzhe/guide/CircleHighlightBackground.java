/*
 * Darkens the widget's canvas everywhere except a circular hole centred on the target. The circle
 * pulses in size while animated. startAnimation moves scale from 0.8 to 1 and back without end. On
 * each frame it stores the scale and invalidates the widget, whose redraw comes back through
 * onDraw. stopAnimation removes the listeners before cancelling, so the cancel handler does not
 * run and the last scale is kept.
 */
package im.xingzhe.guide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.animation.DecelerateInterpolator;

public class CircleHighlightBackground extends BaseGuideBackground implements AnimatedGuideBackground {

    /**
     * Non-null only between startAnimation and stopAnimation. startAnimation checks it so that a
     * second call does not start another animator.
     */
    private Animator animator;
    private final Rect targetRect = new Rect();
    private final Rect widgetRect = new Rect();
    private final Point widgetPoint = new Point();
    /**
     * Multiplier on the radius: between 0.8 and 1 while animating, and 1 until the first frame.
     */
    private float scale = 1f;
    /**
     * Created on the first draw, then reset and reused on later frames.
     */
    private Path path;

    public CircleHighlightBackground(GuideTarget target, GuideWidget widget) {
        super(target, widget);
    }

    static void setScale(CircleHighlightBackground background, float scale) {
        background.scale = scale;
    }

    static void refreshFrame(CircleHighlightBackground background) {
        background.invalidateGuide();
    }

    private void invalidateGuide() {
        GuideWidget callback = getCallback();
        if (callback != null) {
            callback.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas, GuideTarget target, GuideWidget callback) {
        canvas.save();

        // Only the target's global rect is needed, so no offset point is requested.
        target.getGlobalVisibleRect(targetRect, null);
        // widgetPoint receives the widget's global offset. Subtracting it from the target's global
        // left and top turns them into canvas coordinates.
        callback.getView().getGlobalVisibleRect(widgetRect, widgetPoint);
        int[] points = new int[] {targetRect.left - widgetPoint.x, targetRect.top - widgetPoint.y};

        // circle radius: half of the larger side, enlarged by 10%, then scaled by the animation
        int radius = Math.max(target.getWidth() / 2, target.getHeight() / 2);
        // For example, a 100x60 target gives max(50, 30) = 50, then 50 * 1.1 = 55, then 55 * 0.8 =
        // 44 at the smallest scale.
        radius = (int) ((int) (radius * 1.1) * scale);
        // The centre is the target's global position less the widget's own, so it lands in canvas
        // space wherever the widget sits.
        int cx = points[0] + target.getWidth() / 2;
        int cy = points[1] + target.getHeight() / 2;

        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        path.addCircle(cx, cy, radius, Path.Direction.CCW);

        // Clipping to the full canvas and then removing the circle leaves drawColor to shade only
        // outside the hole.
        canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.clipPath(path, Region.Op.DIFFERENCE);

        canvas.drawColor(getBackgroundColor());
        // Restoring removes the clip, so the widget's children, drawn after this in dispatchDraw,
        // are not cut.
        canvas.restore();
    }

    @Override
    public void startAnimation() {
        if (animator != null)
            return;

        ValueAnimator scaleAnimation = ValueAnimator.ofFloat(.8f, 1.f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        // With infinite repeats in reverse mode, the scale grows from 0.8 to 1 and shrinks back,
        // each leg taking 800 ms, until cancelled.
        scaleAnimation.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimation.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                CircleHighlightBackground.setScale(CircleHighlightBackground.this, animatedValue);
                CircleHighlightBackground.refreshFrame(CircleHighlightBackground.this);
            }
        });
        scaleAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Returns the circle to full size and redraws if the animator is cancelled while
                // this listener is still attached.
                CircleHighlightBackground.setScale(CircleHighlightBackground.this, 1f);
                CircleHighlightBackground.refreshFrame(CircleHighlightBackground.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleAnimation.start();

        this.animator = scaleAnimation;
    }

    @Override
    public void stopAnimation() {
        if (animator != null) {
            // Listeners are removed first, so cancel fires neither the update nor the cancel
            // handler.
            animator.removeAllListeners();
            animator.cancel();
        }
        this.animator = null;
    }
}
