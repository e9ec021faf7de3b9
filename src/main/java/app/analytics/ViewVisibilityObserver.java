/*
 * Runs a callback on each pre-draw pass while a view is shown in a visible window with at least
 * half its area on screen, so it may fire every frame. Attach and detach events move the pre-draw
 * listener onto the view's current tree observer or off it, and dispose removes both listeners.
 */
package app.analytics;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * View visibility observer. 每次绘制前，若 view 已显示且可见面积不少于一半，执行回调方法 callback.
 *
 */
public final class ViewVisibilityObserver implements
        ViewTreeObserver.OnPreDrawListener,
        View.OnAttachStateChangeListener {

    public static boolean isVisible(View view) {
        if (!view.isShown() || view.getWindowVisibility() != View.VISIBLE
                || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        // Areas are longs so width times height cannot overflow int; e.g. a 100x200 view showing a
        // 100x100 rect gives 10000 >= 20000 / 2, so it counts as visible.
        long s1 = (long) (rect.width()) * rect.height();
        long s2 = (long) (view.getWidth()) * view.getHeight();

        return s1 >= s2 / 2;
    }

    public static ViewVisibilityObserver observe(View view, Runnable callback) {
        return new ViewVisibilityObserver(view, callback);
    }

    private final View view;
    private final Runnable callback;

    private ViewTreeObserver observer;

    private ViewVisibilityObserver(View view, Runnable callback) {
        this.view = view;
        this.callback = callback;
        view.addOnAttachStateChangeListener(this);

        // An already attached view sends no attach event to this new listener, so the constructor
        // runs the handler itself.
        if (view.isAttachedToWindow()) {
            onViewAttachedToWindow(view);
        }
    }

    public void dispose() {
        view.removeOnAttachStateChangeListener(this);
        onViewDetachedFromWindow(view);
    }

    @Override
    public boolean onPreDraw() {
        if (isVisible(view)) {
            callback.run();
        }
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Removing from a dead observer throws, so isAlive is checked before the listener moves to
        // the current observer.
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        observer = null;
    }

}
