/*
 * An image view that unlocks paging on a linked CustomViewPager whenever it is touched.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MyLeftView extends ImageView{
    private CustomViewPager customViewPager;

    public MyLeftView(Context context) {
        super(context);
    }

    public MyLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for every touch event, not only presses, so setScrollable and its log call repeat
        // through a drag; returning true consumes the touch even with no pager set.
        if (customViewPager != null) {
            customViewPager.setScrollable(true);
        }
        return true;
    }

    public CustomViewPager getCustomViewPager() {
        return customViewPager;
    }

    public void setCustomViewPager(CustomViewPager customViewPager) {
        this.customViewPager = customViewPager;
    }
}
