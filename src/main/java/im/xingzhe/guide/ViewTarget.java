/*
 * Adapts a View to Target, holding it through a weak reference. Each accessor returns null or
 * zero, or does nothing, once the view has been collected. Instances are created only through the
 * static of factory.
 */
package im.xingzhe.guide;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * <p/>
 * Description: 对View的代理
 */
public class ViewTarget implements Target {

    private WeakReference<View> viewRef;

    @Override
    public int[] getLocationOnScreen() {
        View view = getView();
        if (view == null) {
            // Null once the view is gone, so callers must check.
            return null;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        return location;
    }

    @Override
    public void getGlobalVisibleRect(Rect rect, Point tempPoint) {
        View view = getView();
        // With the view gone, rect and point are left untouched and keep whatever the caller last
        // put in them.
        if (view == null) {
            return;
        }

        view.getGlobalVisibleRect(rect, tempPoint);
    }

    @Override
    public int getWidth() {
        View view = getView();

        // 0 once the view is gone.
        return view != null ? view.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        View view = getView();

        return view != null ? view.getHeight() : 0;
    }


    private ViewTarget(View viewRef) {
        this.viewRef = new WeakReference<>(viewRef);
    }

    public View getView() {
        if (viewRef != null) {
            return viewRef.get();
        }

        return null;
    }

    public View findViewById(int id) {
        View view = getView();
        // Searches the wrapped view's subtree; null if the view is gone or nothing matches.
        return view != null ? view.findViewById(id) : null;
    }

    public static ViewTarget of(View view) {
        return new ViewTarget(view);
    }
}
