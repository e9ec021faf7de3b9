/*
 * Presents a view as a GuideTarget while holding the view only weakly. Once the view is gone,
 * width and height read 0 and getLocationOnScreen returns null. getGlobalVisibleRect leaves the
 * given rect untouched, and findViewById returns null.
 */
package im.xingzhe.guide;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.IdRes;

import java.lang.ref.WeakReference;

public class ViewGuideTarget implements GuideTarget {

    private WeakReference<View> viewRef;

    private ViewGuideTarget(View view) {
        viewRef = new WeakReference<>(view);
    }

    public static ViewGuideTarget of(View view) {
        return new ViewGuideTarget(view);
    }

    public View findViewById(@IdRes int viewId) {
        View view = getView();
        return view != null ? view.findViewById(viewId) : null;
    }

    @Override
    public void getGlobalVisibleRect(Rect rect, Point point) {
        View view = getView();
        if (view == null)
            return;

        view.getGlobalVisibleRect(rect, point);
    }

    @Override
    public int getHeight() {
        View view = getView();
        return view != null ? view.getHeight() : 0;
    }

    @Override
    public int[] getLocationOnScreen() {
        View view = getView();
        if (view == null)
            return null;

        // A new two-element array holding the screen x and y on every call.
        int[] points = new int[2];
        view.getLocationOnScreen(points);
        return points;
    }

    public View getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public int getWidth() {
        View view = getView();
        return view != null ? view.getWidth() : 0;
    }
}
