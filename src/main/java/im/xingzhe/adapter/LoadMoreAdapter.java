/*
 * Base adapter holding load-more state for subclasses: a switch enabling it, a flag for a pending
 * request, and the listener to notify; setLoadingMoreFinished clears the flag.
 */
package im.xingzhe.adapter;

import android.widget.BaseAdapter;

public abstract class LoadMoreAdapter extends BaseAdapter {

    protected OnLoadEndListener onLoadEndListener;

    protected boolean loadingMore = false;

    protected boolean loadMoreEnabled = false;

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setLoadingMoreFinished() {
        loadingMore = false;
    }

    public void setOnLoadEndListener(OnLoadEndListener listener) {
        this.onLoadEndListener = listener;
    }


}
