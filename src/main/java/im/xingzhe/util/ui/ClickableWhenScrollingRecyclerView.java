/*
 * A RecyclerView that lets a tap during a fling reach the child under the finger once the list
 * cannot scroll further in one direction. Without this, the list takes that tap to stop the fling.
 */
package im.xingzhe.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ClickableWhenScrollingRecyclerView extends RecyclerView {
    public ClickableWhenScrollingRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ClickableWhenScrollingRecyclerView(@NonNull Context context,
                                              @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableWhenScrollingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
                                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Read before calling super, because super's own handling of ACTION_DOWN can change the
        // scroll state.
        boolean wasScrolling = getScrollState() == SCROLL_STATE_SETTLING;
        boolean returnValue = super.onInterceptTouchEvent(e);
        // A down event while settling hands interception back to ancestors. If the list cannot
        // scroll further up or down, the fling is stopped and returning false lets the children
        // receive the down event.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && wasScrolling) {
            getParent().requestDisallowInterceptTouchEvent(false);
            if (!canScrollVertically(-1) || !canScrollVertically(1)) {
                stopScroll();
                returnValue = false;
            }
        }

        return returnValue;
    }
}
