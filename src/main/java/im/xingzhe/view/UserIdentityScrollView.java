/*
 * A horizontal scroller scrolls its single child back and forth on its own when the child is wider
 * than the scroller. It pauses END_PAUSE_MS at an edge, animates to the other edge, flips
 * direction and repeats. updatePlayback is the central gate and runs on every pre-draw, on touch
 * release and at the end of each animation. It resets to the left edge when the overflow width
 * changes, stops when canPlay fails, and otherwise posts the next move. Touches only pause the
 * motion, because the view refuses to drag itself.
 */
package im.xingzhe.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;

/**
 * 用户标识横向自动推进容器
 * <p>默认从最左边开始向右推进，抵达最右边后回到最左边，形成循环左右推进的效果</p>
 */
public class UserIdentityScrollView extends HorizontalScrollView {

    private static final long END_PAUSE_MS = 2_200L;

    /**
     * This can be null, which canPlay allows for.
     */
    private final AccessibilityManager accessibility;
    private final Rect visibleRect = new Rect();
    /**
     * Clears scheduled before animating so that updatePlayback can post again once the animation
     * finishes.
     */
    private final Runnable advance = () -> {
        scheduled = false;
        animateToEdge();
    };
    /**
     * Runs before every draw and returns true so drawing goes ahead. This is what re-checks
     * visibility and content width while the view is on screen.
     */
    private final ViewTreeObserver.OnPreDrawListener visibilityCheck = () -> {
        updatePlayback();
        return true;
    };

    private ValueAnimator animator;
    /**
     * The overflow is never negative, so -1 makes the first updatePlayback after a reset record
     * the current range.
     */
    private int lastRange = -1;

    private boolean scheduled;
    private boolean towardEnd = true;
    private boolean touching;

    public UserIdentityScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        accessibility = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFillViewport(false);
        setHorizontalFadingEdgeEnabled(true);
        setFadingEdgeLength(Math.round(12f * getResources().getDisplayMetrics().density));
        setFocusable(false);
        setClipChildren(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(visibilityCheck);
        // Resets on every attach so a reattached view starts again from the left edge, moving
        // right.
        reset();
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(visibilityCheck);
        stopPlayback();
        touching = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != VISIBLE) {
            stopPlayback();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            stopPlayback();
            return;
        }

        // Invalidating triggers a pre-draw, and visibilityCheck then restarts playback now that
        // focus is back.
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Pauses on DOWN before the event reaches the children.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touching = true;
            stopPlayback();
        }

        boolean handled = super.dispatchTouchEvent(event);
        // While a handled gesture is still in progress, playback stays paused. UP, CANCEL or an
        // unhandled event clears touching and lets playback resume.
        if (handled && event.getActionMasked() != MotionEvent.ACTION_UP && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            return true;
        }
        touching = false;
        updatePlayback();
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because this and onTouchEvent return false, the view never scrolls from a drag; only the
        // animator moves it, through scrollTo.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    private void animateToEdge() {
        if (!canPlay()) {
            return;
        }

        int overflow = overflow();
        // For example, a 300px child in a 200px view with no padding gives an overflow of 100, so
        // the target is 100 when moving toward the end and 0 otherwise.
        int target = towardEnd ? overflow : 0;
        int distance = Math.abs(target - getScrollX());
        // Already within 1px of the target, the method flips direction and lets updatePlayback
        // wait out the edge pause before the next move.
        if (distance <= 1) {
            towardEnd = !towardEnd;
            updatePlayback();
            return;
        }

        animator = ValueAnimator.ofInt(getScrollX(), target);
        // Speed is about 24dp per second, with a minimum of 1.2s. For example, 100px at density 2
        // is 50dp, which gives 2083ms.
        animator.setDuration(Math.max(1_200L, Math.round(distance / getResources().getDisplayMetrics().density / 24f * 1_000f)));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(value -> scrollTo((int) value.getAnimatedValue(), 0));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The field is cleared first so that updatePlayback's animator == null check
                // passes and the next pause can be scheduled.
                animator = null;
                towardEnd = !towardEnd;
                updatePlayback();
            }
        });
        animator.start();
    }

    private boolean canPlay() {
        // Any of these blocks playback, including the view being partly clipped vertically
        // (visible height below the full height) or touch exploration being on.
        if (!isAttachedToWindow()
                || !isShown()
                || !hasWindowFocus()
                || touching
                || !ValueAnimator.areAnimatorsEnabled()
                || (accessibility != null && accessibility.isTouchExplorationEnabled())
                || !getLocalVisibleRect(visibleRect)
                || visibleRect.height() < getHeight()) {
            return false;
        }
        // The limit of more than 1px matches the distance threshold in animateToEdge, so tiny
        // overflows never animate.
        return overflow() > 1;
    }

    private int overflow() {
        if (getChildCount() == 0) {
            return 0;
        }

        // The child's width minus the width of the padded content area, clamped at 0.
        return Math.max(
                0,
                getChildAt(0).getWidth() - getWidth() + getPaddingLeft() + getPaddingRight()
        );
    }

    private void reset() {
        stopPlayback();
        towardEnd = true;
        lastRange = -1;
        // Playback is stopped first so that no running animator overwrites this jump back to the
        // left edge.
        scrollTo(0, 0);
        invalidate();
    }

    /**
     * 重置包含该 View 的最近一层 UserIdentityScrollView 的滚动位置
     *
     * @param source 标识内容
     */
    public static void resetFor(View source) {
        // Walks up the ancestors and resets only the nearest scroller; it does nothing if there is
        // none.
        ViewParent parent = source.getParent();
        while (parent != null) {
            if (parent instanceof UserIdentityScrollView) {
                ((UserIdentityScrollView) parent).reset();
                return;
            }
            parent = parent.getParent();
        }
    }

    private void stopPlayback() {
        removeCallbacks(advance);
        scheduled = false;
        if (animator != null) {
            // Listeners are removed before cancel because cancel calls onAnimationEnd, which would
            // flip the direction and reschedule.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void updatePlayback() {
        int range = overflow();
        // A change in content width restarts from the left edge, moving right.
        if (range != lastRange) {
            reset();
            lastRange = range;
        }

        if (!canPlay()) {
            stopPlayback();
            return;
        }
        // The checks ensure that at most one pending advance or one running animation exists at a
        // time.
        if (animator == null && !scheduled) {
            scheduled = true;
            postDelayed(advance, END_PAUSE_MS);
        }
    }
}
