/*
 * A pull-to-refresh frame layout that lets mostly horizontal drags skip the pull-to-refresh
 * handling. It remembers where a gesture's touch began. On each move it compares the horizontal
 * and vertical distance from that point. When the horizontal distance is larger, the event goes to
 * dispatchTouchEventSupper instead of the normal dispatch.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class DiscoveryPtrFrameLayout extends PtrFrameLayout {

    private int lastTouchX;
    private int lastTouchY;

    public DiscoveryPtrFrameLayout(Context context) {
        super(context);
    }

    public DiscoveryPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoveryPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action =  MotionEventCompat.getActionMasked(ev);
        MotionEventCompat.getActionIndex(ev);
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel.
                // The start point is set only on ACTION_DOWN, so distances are measured from the
                // gesture's start.
                lastTouchX = (int) (ev.getX() +  0.5f);
                lastTouchY = (int) (ev.getY() +  0.5f);
                break;
            case MotionEvent.ACTION_MOVE:
                int touchX = (int) (ev.getX() +  0.5f);
                int touchY = (int) (ev.getY() +  0.5f);
                int diffX = lastTouchX - touchX;
                int diffY = lastTouchY - touchY;
                // 横向滑动为主时绕过下拉刷新的处理
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // For example, a down at (100, 200) and a move to (160, 220) give diffX -60
                    // and diffY -20. Since 60 > 20, this path is taken. All other actions fall
                    // through to the normal dispatch below.
                    return super.dispatchTouchEventSupper(ev);
                }
        }
        return super.dispatchTouchEvent(ev);
    }
}
