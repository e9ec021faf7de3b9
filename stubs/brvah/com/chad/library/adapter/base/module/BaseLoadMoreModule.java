/* Stand-in for BaseRecyclerViewAdapterHelper 3.x's BaseLoadMoreModule (com.chad.library): the footer
 * state of an adapter and the listener that asks for the next page. */
package com.chad.library.adapter.base.module;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BaseLoadMoreModule {

    private final BaseQuickAdapter<?, ?> adapter;
    private OnLoadMoreListener listener;
    private LoadMoreStatus loadMoreStatus = LoadMoreStatus.Complete;
    private BaseLoadMoreView loadMoreView = new SimpleLoadMoreView();
    private boolean autoLoadMore = true;
    private boolean enableLoadMoreIfNotFullPage = true;
    private boolean enableLoadMore = false;
    private boolean enableLoadMoreEndClick = false;

    public BaseLoadMoreModule(BaseQuickAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    public LoadMoreStatus getLoadMoreStatus() { return loadMoreStatus; }
    public BaseLoadMoreView getLoadMoreView() { return loadMoreView; }
    public void setLoadMoreView(BaseLoadMoreView view) { loadMoreView = view; }
    /** Whether the last loadMoreEnd(gone) hid the "no more" footer. */
    public boolean isLoadEndMoreGone() { return loadMoreView.isLoadEndMoreGone(); }
    public boolean isAutoLoadMore() { return autoLoadMore; }
    public void setAutoLoadMore(boolean value) { autoLoadMore = value; }
    public boolean isEnableLoadMoreIfNotFullPage() { return enableLoadMoreIfNotFullPage; }
    public void setEnableLoadMoreIfNotFullPage(boolean value) { enableLoadMoreIfNotFullPage = value; }
    public boolean isLoading() { return loadMoreStatus == LoadMoreStatus.Loading; }
    public boolean isEnableLoadMore() { return enableLoadMore; }
    public boolean isEnableLoadMoreEndClick() { return enableLoadMoreEndClick; }
    /** Whether a tap on the "no more" footer asks for the next page again. */
    public void setEnableLoadMoreEndClick(boolean value) { enableLoadMoreEndClick = value; }

    public void setEnableLoadMore(boolean value) {
        boolean had = hasLoadMoreView();
        enableLoadMore = value;
        boolean has = hasLoadMoreView();
        if (had && !has) {
            adapter.notifyItemRemoved(adapter.getLoadMoreViewPosition());
        } else if (!had && has) {
            loadMoreStatus = LoadMoreStatus.Complete;
            adapter.notifyItemInserted(adapter.getLoadMoreViewPosition());
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
        setEnableLoadMore(listener != null);
    }

    public boolean hasLoadMoreView() {
        return listener != null && enableLoadMore && !adapter.getData().isEmpty()
                && !(loadMoreStatus == LoadMoreStatus.End && loadMoreView.isLoadEndMoreGone());
    }

    /** Binds the footer; an automatic footer that comes into view asks for the next page. */
    public void bind(BaseViewHolder holder, int position) {
        // The request starts only once the footer itself is bound. BRVAH's own module also has a
        // preLoadNumber that can start it a few rows before the end, and this stub lacks it.
        if (autoLoadMore && loadMoreStatus == LoadMoreStatus.Complete
                && (enableLoadMoreIfNotFullPage || !fitsOnePage())) {
            loadMoreStatus = LoadMoreStatus.Loading;
            holder.itemView.post(() -> {
                if (listener != null) listener.onLoadMore();
            });
        }
        loadMoreView.convert(holder, position, loadMoreStatus);
        holder.itemView.setOnClickListener(v -> {
            if (loadMoreStatus == LoadMoreStatus.Fail || loadMoreStatus == LoadMoreStatus.Complete && !autoLoadMore
                    || loadMoreStatus == LoadMoreStatus.End && enableLoadMoreEndClick) {
                loadMoreStatus = LoadMoreStatus.Loading;
                adapter.notifyItemChanged(adapter.getLoadMoreViewPosition());
                if (listener != null) listener.onLoadMore();
            }
        });
    }

    private boolean fitsOnePage() {
        RecyclerView recycler;
        try {
            recycler = adapter.getRecyclerView();
        } catch (IllegalStateException e) {
            return true;
        }
        return !recycler.canScrollVertically(1) && !recycler.canScrollVertically(-1);
    }

    public void loadMoreComplete() {
        if (!hasLoadMoreView()) return;
        loadMoreStatus = LoadMoreStatus.Complete;
        adapter.notifyItemChanged(adapter.getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        if (!hasLoadMoreView()) return;
        loadMoreView.setLoadEndMoreGone(gone);
        loadMoreStatus = LoadMoreStatus.End;
        if (gone) {
            adapter.notifyItemRemoved(adapter.getLoadMoreViewPosition());
        } else {
            adapter.notifyItemChanged(adapter.getLoadMoreViewPosition());
        }
    }

    public void loadMoreFail() {
        if (!hasLoadMoreView()) return;
        loadMoreStatus = LoadMoreStatus.Fail;
        adapter.notifyItemChanged(adapter.getLoadMoreViewPosition());
    }

    /** New items: the footer may ask again. */
    public void reset() {
        if (listener != null) {
            loadMoreStatus = LoadMoreStatus.Complete;
            loadMoreView.setLoadEndMoreGone(false);
        }
    }
}
