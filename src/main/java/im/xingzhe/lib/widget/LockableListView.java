package im.xingzhe.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose scrolling can be switched off, like LockableViewPager.
 */
public class LockableListView extends ListView {

    private boolean mScrollable = true;

    public LockableListView(Context context) {
        super(context);
    }

    public LockableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    /**
     * 设置是否允许滑动，默认为true，允许滑动
     */
    public void setScrollable(boolean scrollable) {
        this.mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    /**
     * When locked, moves are dropped so the list stays put; taps still reach the items.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mScrollable && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
