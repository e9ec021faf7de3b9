/*
 * Draws the translucent shadow over the whole guide canvas except a circular hole around the
 * target, and pulses that hole by scaling its radius. startAnimation runs an endless animator
 * whose updates store the scale in radiusFactor and ask the widget to redraw. onDraw reads that
 * factor on every frame, and stopAnimation cancels the animator and clears it so a later start
 * builds a new one.
 */
package im.xingzhe.guide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.animation.DecelerateInterpolator;

/**
 * <p/>
 * Description: 一个阴影背景实现，可实现聚光灯效果
 */
public class AnimationGuideShadowBackground extends GuideShadowBackground implements AnimationGuideBackground {

    /**
     * Reused across frames: reset rather than reallocated on each draw.
     */
    private Path focusPath;
    private final Rect tempRect = new Rect();
    private final Rect widgetRect = new Rect();
    private final Point widgetPoint = new Point();
    /**
     * Scale applied to the hole radius: 1 when still, between 0.8 and 1 while pulsing.
     */
    private float radiusFactor = 1f;
    /**
     * Non-null only while an animation runs, which is also what stops startAnimation from starting
     * a second one.
     */
    private Animator valueAnimator;

    public AnimationGuideShadowBackground(Target target, GuideWidget callback) {
        super(target, callback);
    }

    @Override
    public void onDraw(Canvas canvas, Target target, GuideWidget guideWidget) {
        canvas.save();

        // Target's visible bounds in global coordinates; its offset point is not needed.
        target.getGlobalVisibleRect(tempRect, null);
        // The widget's own global position is taken off, so the circle lands in canvas space.
        guideWidget.getView().getGlobalVisibleRect(widgetRect, widgetPoint);
        int[] location = new int[]{
                tempRect.left - widgetPoint.x,
                tempRect.top - widgetPoint.y
        };
        // Radius covers the longer half-side plus 10 percent, then the pulse scale, truncated to
        // int at each step: a 100x60 target gives max(50,30)=50, then 55, then 44 at factor 0.8.
        int radius = Math.max(target.getWidth() / 2, target.getHeight() / 2);
        radius = (int) (radius * 1.1);
        int width = target.getWidth();
        int height = target.getHeight();
        radius = (int) (radius * radiusFactor);

        // The circle is centred on the target's centre in canvas coordinates.
        int x = location[0] + width / 2;
        int y = location[1] + height / 2;

        if (focusPath == null) {
            focusPath = new Path();
        } else {
            focusPath.reset();
        }
        focusPath.addCircle(x, y, radius, Path.Direction.CCW);
        // Clipping to the full canvas and then subtracting the circle leaves everything but the
        // hole, so drawColor paints only the shadow around it; the restore below drops this clip
        // again.
        canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.clipPath(focusPath, Region.Op.DIFFERENCE);
        canvas.drawColor(getShadowColor());

        canvas.restore();
    }

    @Override
    public void startAnimation() {
        // Already running: a second call does nothing, so only one animator ever drives
        // radiusFactor.
        if (valueAnimator != null) {
            return;
        }
        // Runs from 0.8 to 1 and back forever, 800 ms each way, slowing as it nears each end.
        ValueAnimator mAnim = ObjectAnimator.ofFloat(0.8F, 1f);
        mAnim.setDuration(800L);
        mAnim.setInterpolator(new DecelerateInterpolator());
        mAnim.setRepeatCount(ValueAnimator.INFINITE);
        mAnim.setRepeatMode(ValueAnimator.REVERSE);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the factor and redraws the widget so onDraw picks up the new
                // radius.
                radiusFactor = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled pulse leaves the hole at full size.
                radiusFactor = 1f;
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnim.start();
        valueAnimator = mAnim;
    }

    @Override
    public void stopAnimation() {
        if (valueAnimator != null) {
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
        }
        // Clearing the field lets the next startAnimation build a fresh animator.
        valueAnimator = null;
    }

    private void invalidate() {
        // The widget is held weakly; if it has been collected no redraw is requested.
        GuideWidget guideWidget = getGuideWidget();
        if (guideWidget != null) {
            guideWidget.invalidate();
        }
    }
}
