/* Stand-in for swipe-reveal-layout (com.chauthai.swipereveallayout), which no registry here serves:
 * a layout of two children, the first (secondary) under the second (main); dragging the main view
 * sideways reveals the secondary one at the right edge. */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);
        void onOpened(SwipeRevealLayout view);
        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private final int touchSlop;
    private float downX;
    private float startOffset;
    private boolean dragging;
    private boolean locked;
    private boolean opened;
    private SwipeListener swipeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to FrameLayout: this stub reads no dragEdge or mode, so the secondary
     * view always sits at the right edge. In the library, dragEdge picks the side, and mode can
     * slide both views together.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View mainView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int revealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View secondary = getChildAt(0);
            int width = secondary.getMeasuredWidth();
            secondary.layout(getWidth() - width, 0, getWidth(), secondary.getMeasuredHeight());
            setOffset(opened ? -revealWidth() : 0);
        }
    }

    private void setOffset(float offset) {
        View main = mainView();
        if (main == null) return;
        float clamped = Math.max(-revealWidth(), Math.min(0, offset));
        main.setTranslationX(clamped);
        if (swipeListener != null && revealWidth() > 0) swipeListener.onSlide(this, -clamped / revealWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked || mainView() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = mainView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked || mainView() == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = mainView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset(startOffset + ev.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (-mainView().getTranslationX() > revealWidth() / 2f) open(true); else close(true);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void open(boolean animation) {
        opened = true;
        move(-revealWidth(), animation);
        if (swipeListener != null) swipeListener.onOpened(this);
    }

    public void close(boolean animation) {
        opened = false;
        move(0, animation);
        if (swipeListener != null) swipeListener.onClosed(this);
    }

    private void move(float offset, boolean animation) {
        View main = mainView();
        if (main == null) return;
        if (animation) {
            // The animation goes around setOffset, so no onSlide arrives while it runs, unlike the
            // library, which reports the slide as its drag helper settles.
            main.animate().translationX(offset).setDuration(200).start();
        } else {
            setOffset(offset);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return !opened;
    }

    public void setLockDrag(boolean lock) {
        locked = lock;
    }

    public boolean isDragLocked() {
        return locked;
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }
}
