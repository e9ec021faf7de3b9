/*
 * Extends the banner so that, once a parent view group is supplied, each touch event other than
 * the finger-up one asks that parent not to intercept. The same check runs in dispatch, intercept
 * and touch handling, and each then defers to the base banner for the actual scrolling.
 */
package im.xingzhe.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;

/**
 * 触摸 Banner 时（抬起事件除外），请求父控件不要拦截触摸事件，保证 Banner 可以滑动。
 */
public class CusConvenientBanner<T> extends ConvenientBanner {

    private ViewGroup mView;

    /**
     * Until this is called mView is null and all three overrides pass events straight to the base
     * class without touching any parent.
     */
    public void setParentView(ViewGroup view) {
        mView = view;
    }

    public CusConvenientBanner(Context context) {
        super(context);
    }

    public CusConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_UP is skipped, so the final event of a gesture does not set the parent's disallow
        // flag again.
        if (mView != null && ev.getAction() != MotionEvent.ACTION_UP) {
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mView != null && ev.getAction() != MotionEvent.ACTION_UP) {
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mView != null && ev.getAction() != MotionEvent.ACTION_UP) {
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
