/*
 * Wraps ViewPager with a flag that turns off swipe paging: when mScrollable is false the pager
 * neither intercepts touches from its children nor accepts ACTION_DOWN, so it never starts a drag.
 * An IllegalArgumentException thrown by the ViewPager touch handling is caught, printed and
 * reported as an unhandled event.
 */
package im.xingzhe.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * This is a simple wrapper for default ViewPager implementation
 */
public class LockableViewPager extends ViewPager {

    private boolean mScrollable = true;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return this.mScrollable && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN checks the flag; once it is refused, the later events of that gesture
        // are not sent to this view, so other actions go straight to ViewPager.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                return this.mScrollable && super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return false;
        }

        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置是否允许左右滑动，默认为true，允许滑动
     */
    public void setScrollable(boolean scrollable) {
        this.mScrollable = scrollable;
    }
}
