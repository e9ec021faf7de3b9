package im.xingzhe.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sport dashboard's sheet: a bottom sheet with a middle position of a given height besides
 * collapsed (4, the peek height), expanded (3) and hidden. It can be held still, and tells where
 * its top is and how much of it shows. Its callers number the middle position 5 and hidden 6, as
 * the app's dashboard does; material's sheet has them the other way round (STATE_HIDDEN 5,
 * STATE_HALF_EXPANDED 6), so setState, getState and the callbacks trade the two.
 */
public class DashboardBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Told of the sheet's moves and state changes.
     */
    public interface DashboardScrollCallback {
        void onStateChanged(@NonNull View bottomSheet, int newState);

        void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    private final Map<DashboardScrollCallback, BottomSheetCallback> callbacks = new LinkedHashMap<>();
    private int middleHeight;
    private boolean scrollDisable;
    private View sheet;

    public DashboardBehavior() {
        setFitToContents(false);
    }

    public DashboardBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFitToContents(false);
    }

    private static int trade(int state) {
        return state == STATE_HIDDEN ? STATE_HALF_EXPANDED : state == STATE_HALF_EXPANDED ? STATE_HIDDEN : state;
    }

    @Override
    public void setState(int state) {
        super.setState(trade(state));
    }

    @Override
    public int getState() {
        return trade(super.getState());
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> DashboardBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)
                || !(((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof DashboardBehavior)) {
            throw new IllegalArgumentException("The view does not have a DashboardBehavior");
        }
        return (DashboardBehavior<V>) ((CoordinatorLayout.LayoutParams) params).getBehavior();
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        sheet = child;
        applyMiddleHeight(parent.getHeight());
        // Expanded, the sheet stands on the screen's bottom (not at the top), as a sheet fitting
        // its contents does: what it leaves above stays free for the map's top bar.
        setExpandedOffset(Math.max(0, parent.getHeight() - child.getMeasuredHeight()));
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * The height the sheet shows in its middle position.
     */
    public void setMiddleHeight(int middleHeight) {
        this.middleHeight = middleHeight;
        if (sheet != null && sheet.getParent() instanceof View) {
            applyMiddleHeight(((View) sheet.getParent()).getHeight());
        }
    }

    private void applyMiddleHeight(int parentHeight) {
        if (middleHeight > 0 && parentHeight > 0) {
            float ratio = Math.min(0.99f, (float) middleHeight / parentHeight);
            if (ratio != getHalfExpandedRatio()) {
                setHalfExpandedRatio(ratio);
            }
        }
    }

    /**
     * What lies below the screen's bottom in the middle position: the sheet's height less the
     * middle height.
     */
    public int getMiddleHideHeight() {
        return sheet == null ? 0 : Math.max(0, sheet.getHeight() - middleHeight);
    }

    /** The sheet's top within its parent. */
    public int getCurrentTop() {
        return sheet == null ? 0 : sheet.getTop();
    }

    /** How much of the sheet shows: its parent's height less its top. */
    public int getCurrentHeight() {
        if (sheet == null || !(sheet.getParent() instanceof View)) {
            return 0;
        }
        return ((View) sheet.getParent()).getHeight() - sheet.getTop();
    }

    /** While disabled, the user cannot drag the sheet or scroll it by its content. */
    public void setScrollDisable(boolean scrollDisable) {
        this.scrollDisable = scrollDisable;
    }

    public void addScrollCallback(final DashboardScrollCallback callback) {
        if (callback == null || callbacks.containsKey(callback)) {
            return;
        }
        BottomSheetCallback bottomSheetCallback = new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                callback.onStateChanged(bottomSheet, trade(newState));
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                callback.onSlide(bottomSheet, slideOffset);
            }
        };
        callbacks.put(callback, bottomSheetCallback);
        addBottomSheetCallback(bottomSheetCallback);
    }

    public void removeScrollCallback(DashboardScrollCallback callback) {
        BottomSheetCallback bottomSheetCallback = callbacks.remove(callback);
        if (bottomSheetCallback != null) {
            removeBottomSheetCallback(bottomSheetCallback);
        }
    }

    public void clearAllCallback() {
        for (BottomSheetCallback bottomSheetCallback : callbacks.values()) {
            removeBottomSheetCallback(bottomSheetCallback);
        }
        callbacks.clear();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return !scrollDisable && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return !scrollDisable && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return !scrollDisable && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
