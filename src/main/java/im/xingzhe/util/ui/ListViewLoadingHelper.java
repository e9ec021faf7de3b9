/*
 * Adds load-more behavior to a ListView. attachToListView installs the helper as scroll listener;
 * onScroll fires when the last row's bottom sits within 5 px above the list's padded bottom, shows
 * a LoadingView footer and calls onLoading on the ILoadableView; the caller later calls complete
 * to remove the footer. mCanLoad is set on each scroll-state change and cleared when a load
 * starts, and state blocks new loads while one is running. setEnabled switches the whole mechanism
 * on or off.
 */
package im.xingzhe.util.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import im.xingzhe.view.LoadingView;

import java.util.ArrayList;

public class ListViewLoadingHelper implements AbsListView.OnScrollListener {

    private final int STATE_LOADING = 1;
    private final int STATE_FAILURE = 2;
    private final int STATE_COMPLETE = 3;
    private ILoadableView mLoadableView;
    private ListView mListView;
    private LoadingView mLoadingView;
    private boolean mCanLoad;
    private boolean mEnable = true;

    /**
     * Starts at 0, which matches none of the three constants and so does not block loading.
     */
    private int state;

    public ListViewLoadingHelper(ILoadableView loadableView) {
        this.mLoadableView = loadableView;
    }

    /**
     * Makes sure the list adapter is a HeaderViewListAdapter, wrapping the current one with no
     * headers and an empty footer list; does nothing when no adapter is set yet.
     */
    private void wrapIfNeed() {
        ListAdapter original = mListView.getAdapter();
        if(original == null) {
            return;
        }
        if(!(original instanceof HeaderViewListAdapter)) {
            ListAdapter wrapped = new HeaderViewListAdapter(null, new ArrayList<>(), original);
            mListView.setAdapter(wrapped);
            mListView.requestLayout();
        }
    }

    public void attachToListView(ListView listView) {
        mListView = listView;
        mListView.setOnScrollListener(this);
    }

    /**
     * Loading is allowed only when a scroll-state change has happened since the last load, the
     * helper is enabled and no load is running.
     */
    public boolean canBeLoading() {
        if (!mCanLoad) {
            return false;
        }
        if (!mEnable) {
            return false;
        }
        if (state == STATE_LOADING) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing if loading never created the footer view; otherwise moves to STATE_COMPLETE,
     * which lets the next scroll load again.
     */
    public void complete() {
        if (mLoadingView != null) {
            this.state = STATE_COMPLETE;
            mLoadingView.complete();
            if (hasLoadingView()) {
                mListView.removeFooterView(mLoadingView);
            }
        }
    }

    /**
     * Requires an attached list; calling it twice throws because mListView is null the second
     * time.
     */
    public void detach() {
        mListView.setOnScrollListener(null);
        mListView = null;
    }

    /**
     * Counts any footer on the list, not only the loading view, once that view exists.
     */
    public boolean hasLoadingView() {
        if (mListView == null) {
            return false;
        }

        if (mLoadingView != null && mListView.getFooterViewsCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires attachToListView first, since the LoadingView is built from the list and the footer
     * is added to it.
     */
    public void loading() {
        if (mLoadingView == null) {
            mLoadingView = LoadingView.newInstanceFromLayout(mListView);
        }

        state = STATE_LOADING;
        mLoadingView.loading();
        if (!hasLoadingView()) {
            mListView.addFooterView(mLoadingView);
            wrapIfNeed();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!canBeLoading()) {
            return;
        }

        // Continues only when the last adapter item is on screen: first 10, visible 5, total 15
        // passes, total 16 returns.
        if (firstVisibleItem + visibleItemCount != totalItemCount) {
            return;
        }

        // 查看最后一个元素
        View lastVisibleItem = view.getChildAt(view.getChildCount() - 1);
        if (lastVisibleItem == null) {
            return;
        }
        // Height 800 with bottom padding 16 leaves 784 usable: a last child ending at 780 gives 4
        // and loads, one ending at 790 gives -6 and returns.
        int distance = view.getHeight() - view.getPaddingBottom() - lastVisibleItem.getBottom();
        if (distance < 0 || distance >= 5) {
            return;
        }

        if (hasLoadingView()) {
            return;
        }

        // Cleared before loading so later onScroll calls in the same gesture cannot start a second
        // load.
        mCanLoad = false;
        loading();
        mLoadableView.onLoading();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll-state change, idle included, re-arms loading.
        mCanLoad = true;
    }

    public void setEnabled(boolean enable) {
        mEnable = enable;
    }

}
