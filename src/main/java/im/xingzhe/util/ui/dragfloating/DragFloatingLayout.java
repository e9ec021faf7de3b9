/*
 * Lets DragView children of a FrameLayout be dragged with ViewDragHelper, keeping them inside the
 * padding. On release, a child slides to the left or right edge depending on which half its centre
 * is in. Touches reach the helper through onInterceptTouchEvent and onTouchEvent, and
 * computeScroll drives the settle animation frame by frame. Every position change is written back
 * into the child, and onLayout reads those stored coordinates so later layout passes keep the
 * dragged spot. Through ForegroundView, it also shows or removes a full-size coloured overlay
 * child.
 */
package im.xingzhe.util.ui.dragfloating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import org.jetbrains.annotations.NotNull;

public class DragFloatingLayout extends FrameLayout implements ForegroundView {

    /**
     * The overlay is created on first use and reused afterwards, so the same instance is added and
     * removed.
     */
    private TextView view;

    public DragFloatingLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Created in every constructor through initView; the touch and scroll overrides rely on it
     * being set.
     */
    public ViewDragHelper dragHelper;

    /**
     * The last clamped position from the clamp callbacks; onViewReleased uses it to pick the side
     * and to keep the vertical position when settling.
     */
    private int mCurrentLeft;
    private int mCurrentTop;

    public DragFloatingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DragFloatingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // Storing the position in the child lets onLayout put it back; without this, any
                // relayout would move the child away from where it was dropped.
                if (changedView instanceof DragView) {
                    ((DragView) changedView).storeLastX(left);
                    ((DragView) changedView).storeLastY(top);
                }
            }


            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                //控制child不能从左、右移除边界
                int leftBound = getPaddingLeft();
                // For example, a 1000 px wide parent with no padding and a 200 px child gives a
                // right bound of 800, so a requested left of 900 is clamped to 800.
                int rightBound = getWidth() - child.getWidth() - getPaddingRight();
                int newLeft = Math.min(Math.max(left, leftBound), rightBound);
                mCurrentLeft = newLeft;
                return newLeft;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                //控制child不能从上、下移除边界
                final int topBound = getPaddingTop();
                final int bottomBound = getHeight() - child.getHeight() - getPaddingBottom();
                final int newTop = Math.min(Math.max(top, topBound), bottomBound);
                mCurrentTop = newTop;
                return newTop;
            }


            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                int childWidth = releasedChild.getWidth();
                int parentWidth = getWidth();
                int leftBound = getPaddingLeft();
                int rightBound = getWidth() - releasedChild.getWidth() - getPaddingRight();

                // The child's centre is compared with the parent's centre; for example, with a
                // 1000 px parent and a 200 px child, left 350 gives centre 450 and snaps left,
                // while left 450 gives centre 550 and snaps right.
                if ((childWidth / 2 + mCurrentLeft) < parentWidth / 2) {
                    //如果child中界点没有过布局中界点，则让child复位。
                    //就是滑动到左边开始点
                    dragHelper.settleCapturedViewAt(leftBound, mCurrentTop);
                } else {
                    //否则（滑动到右边后），则滑动到右边结束点。
                    //滑动到有边界结束点
                    dragHelper.settleCapturedViewAt(rightBound, mCurrentTop);
                }
                // Invalidating triggers computeScroll, which keeps stepping the settle animation.
                invalidate();
            }


            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A positive range lets the helper begin a drag on this axis even when the child
                // handles clicks itself; a zero range blocks that.
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public boolean tryCaptureView(@NotNull View child, int pointerId) {

                // Only DragView children whose canDrag() returns true are captured; all other
                // children behave as normal.
                return (child instanceof DragView) && ((DragView) child).canDrag();
            }
        });
    }



    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper != null) {
            // Each frame advances the settle by one step and keeps redrawing until the helper
            // reports the motion is finished.
            if (dragHelper.continueSettling(true)) {
                invalidate();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to this layout so the helper sees
        // every move and the release.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The normal FrameLayout pass runs first, and then each DragView child is moved to its
        // stored coordinates, overriding its gravity and margins.
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof DragView) {
                DragView dragChildView = ((DragView) childAt);
                childAt.layout(dragChildView.getLastX(), dragChildView.getLastY(), dragChildView.getLastX() + childAt.getMeasuredWidth(), dragChildView.getLastY() + childAt.getMeasuredHeight());
            }

        }

    }

    @Override
    public void setForegroundColor(@ColorInt int color) {
        // The overlay fills the parent, and removing it before adding it again keeps a single copy
        // placed last, so it is drawn over the other children.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (view == null) {
            view = new TextView(getContext());
        }
        view.setBackgroundColor(color);
        view.setLayoutParams(layoutParams);
        removeView(view);
        addView(view);
    }

    @Override
    public void clearForegroundColor() {
        if (view != null) {
            // The overlay is only detached here, so a later setForegroundColor reuses the same
            // view.
            removeView(view);
        }
    }


    /**
     * The contract for draggable children: they keep their own last position, and canDrag()
     * decides whether a touch captures them.
     */
    public interface DragView {
        void storeLastX(int left);
        void storeLastY(int top);
        int getLastX();
        int getLastY();
        boolean canDrag();
    }


}
