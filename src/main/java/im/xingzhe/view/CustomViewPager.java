/*
 * A ViewPager whose swiping can be locked, with a one-gesture unlock from a screen edge. While
 * locked, a press within 50dp of the left edge (MODE_LEFT) or of the right edge of the stored
 * display width (any other mode) unlocks paging and sets changeFlag. When that finger lifts, the
 * pager locks again if it is on scrollablePosition.
 */
package im.xingzhe.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import im.xingzhe.manager.SharedManager;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.Log;

@Deprecated
public class CustomViewPager extends ViewPager{

    public static final int MODE_LEFT = 1;
    public static final int MODE_RIGHT = 2;

    private boolean isScrollable = true;
    private boolean changeFlag = false;
    private int position = 0;
    private int mode = MODE_LEFT;
    private int scrollablePosition = 0;
    public static final float WIDTH = 50;
    private int displayWidth;
    private int enableWidth;

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Read once at construction; right-edge checks use this stored width rather than the
        // view's own width.
        displayWidth = SharedManager.getInstance().getDisplayWidth();
    }

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
        Log.d("bici_bike", this.getClass() + " setScrollable === " + scrollable);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setScrollablePosition(int scrollablePosition) {
        this.scrollablePosition = scrollablePosition;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (changeFlag) {
                changeFlag = false;
                // This is the second relock path. When the lift reaches onTouchEvent with
                // changeFlag still set, the page is checked 200 ms later, so the pager stays
                // unlocked if by then it has moved off scrollablePosition.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentItem() == scrollablePosition) {
                            isScrollable = false;
                        }
                    }
                }, 200);
            }
        }
        // While locked the event is refused, so the pager neither pages nor claims the gesture.
        return isScrollable ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 不可滑动时，只有从边缘区域按下才临时允许滑动
        if (!isScrollable) {
            if (mode == MODE_LEFT) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < DensityUtil.dp2px(WIDTH)) {
                    isScrollable = true;
                    changeFlag = true;
                }
            } else {
                // Example: with a 1080px display width and 50dp equal to 150px, only presses with
                // x above 930 unlock.
                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() > displayWidth - DensityUtil.dp2px(WIDTH)) {
                    isScrollable = true;
                    changeFlag = true;
                }
            }
        }
        // A lift seen here ends an edge unlock: the flag clears and the pager locks again if it
        // is on scrollablePosition, so an edge unlock lasts for one gesture.
        if (event.getAction() == MotionEvent.ACTION_UP && changeFlag) {
            changeFlag = false;
            if (getCurrentItem() == scrollablePosition) {
                isScrollable = false;
            }
        }
        return isScrollable ? super.onInterceptTouchEvent(event) : false;
    }
}
