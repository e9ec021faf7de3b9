/*
 * Pull-to-refresh frame whose refreshing state can be requested before it is laid out. Before the
 * first layout, setRefreshing only records the flag; onLayout then starts autoRefresh once and
 * clears it. After that, setRefreshing calls autoRefresh or refreshComplete directly.
 */
package im.xingzhe.react.view;

import android.content.Context;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class ReactPtrFrameLayout extends PtrFrameLayout {

    private boolean mIsRefreshing;
    private boolean mDidLayout;


    public ReactPtrFrameLayout(Context context) {
        super(context);
    }

    void setRefreshing(boolean refreshing) {
        // isRefreshing also counts the parent's state, so setRefreshing(true) during a
        // pull-started refresh returns early.
        if (refreshing == isRefreshing()) {
            return;
        }
        mIsRefreshing = refreshing;
        if (mDidLayout) {
            if (mIsRefreshing) {
                autoRefresh();
            } else {
                refreshComplete();
            }
        }
    }

    @Override
    protected void onPositionChange(boolean isInitializing, byte state, PtrIndicator mPtrIndicator) {
        super.onPositionChange(isInitializing, state, mPtrIndicator);
        // re-layout on every position change
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // This runs on every measure until the first onLayout sets mDidLayout.
        if (!mDidLayout) {
            // resolve header and content views before the first layout
            onFinishInflate();
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public boolean isRefreshing() {
        return mIsRefreshing || super.isRefreshing();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mDidLayout) {
            mDidLayout = true;
            if (mIsRefreshing) {
                autoRefresh();
                // Cleared so that from here on isRefreshing reflects only the parent's own state.
                mIsRefreshing = false;
            }
        }
    }

}
