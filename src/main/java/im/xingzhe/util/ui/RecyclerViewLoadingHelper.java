/*
 * Drives "load more" paging for a RecyclerView. As a scroll listener, it waits until the adapter's
 * last item rests at the bottom edge, then shows a LoadingView as a footer and calls the
 * ILoadableView callback's onLoading. attachToRecyclerView must run after the adapter is set, and
 * it only registers when that adapter implements HeaderFooterSupport, which wrap can supply. The
 * caller ends each load with complete() or failure(), which remove the footer and move the state
 * out of loading so a later scroll can trigger again. After detachFromRecyclerView, loading,
 * complete and failure do nothing.
 */
package im.xingzhe.util.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.adapter.HeaderAdapterWrapper;
import im.xingzhe.adapter.HeaderFooterSupport;
import im.xingzhe.view.LoadingView;

import java.lang.ref.WeakReference;

public class RecyclerViewLoadingHelper extends RecyclerView.OnScrollListener {


    /**
     * Loading 对象
     */
    private LoadingView mLoadingView;

    /**
     * State codes kept in state. The field starts at STATE_NONE (0), so the first load is allowed.
     */
    private final int STATE_NONE = 0;
    private final int STATE_LOADING = 1;
    private final int STATE_FAILURE = 2;
    private final int STATE_COMPLETE = 3;
    /**
     * 当前状态
     */
    private int state;

    /**
     * Main-looper handler created on attach. complete() uses it to defer the STATE_COMPLETE
     * update, and detach clears it.
     */
    private Handler handler;
    /**
     * Header Adapter
     */
    private HeaderFooterSupport mHeaderAdapter;

    private OnScrollListener onScrollListener;

    private WeakReference<RecyclerView> recyclerViewWeakReference;



    private ILoadableView mCallback;

    /**
     * Checked by canBeLoading; setEnabled(false) stops new loads from starting while the listener
     * stays registered.
     */
    private boolean mEnabled = true;

    /**
     * Counter bumped by every loading() and complete(). A posted footer add runs only if the
     * counter still holds the value it captured, so a load completed before the post runs adds no
     * stale footer.
     */
    private int mLoadSeq;



    /**
     * Returns the adapter unchanged when it already supports footers, else wraps it. Set the
     * result on the RecyclerView before calling attachToRecyclerView, since attach only hooks up a
     * HeaderFooterSupport adapter.
     */
    public static RecyclerView.Adapter wrap(RecyclerView.Adapter targetAdapter) {
        return targetAdapter instanceof HeaderFooterSupport ? targetAdapter
                : new HeaderAdapterWrapper(targetAdapter);
    }

    public RecyclerViewLoadingHelper(@NonNull ILoadableView callback) {
        super();
        this.mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerViewWeakReference = new WeakReference<>(recyclerView);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if(adapter instanceof HeaderFooterSupport) {
            this.mHeaderAdapter = (HeaderFooterSupport) adapter;
            // Removing before adding keeps a second attach call from registering this listener
            // twice.
            recyclerView.removeOnScrollListener(this);
            recyclerView.addOnScrollListener(this);
            if(handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
    }


    /**
     * Dropping all handler messages also discards a queued STATE_COMPLETE update. Nulling the
     * callback makes isAttached false, so a footer post still pending on the RecyclerView does
     * nothing when it runs.
     */
    public void detachFromRecyclerView(RecyclerView recyclerView) {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mHeaderAdapter = null;
        mCallback = null;
        handler = null;
        recyclerView.removeOnScrollListener(this);
    }

    /**
     * True only when loading is allowed, the list is not scrolling up, the last visible item is
     * the adapter's last, no footer is showing, and that item's bottom plus its decoration sits 0
     * to 4 px above the list's inner bottom. Example: height 1000, bottom padding 20, item bottom
     * 978 gives a difference of 2, so it loads; an item bottom of 1010 gives -10, so it does not.
     * The layout manager must be a LinearLayoutManager, or the cast throws.
     */
    protected boolean shouldBeLoading(RecyclerView recyclerView, int dx, int dy) {
        if(!canBeLoading()) {
            return false;
        }
        if (dy < 0) {
            return false;
        }
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (lastPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        if (lastPosition == layoutManager.getItemCount() - 1) {
            final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(lastPosition);
            if(holder == null) {
                return false;
            }
            // When the last item is the loading footer itself, or the footer still has a parent, a
            // load is already on screen.
            if(mLoadingView != null && (
                    holder.itemView == mLoadingView || mLoadingView.getParent() != null)) {
                return false;
            }

            final int itemBottom = holder.itemView.getBottom() +
                    recyclerView.getLayoutManager().getBottomDecorationHeight(holder.itemView);

            final int difference = (recyclerView.getHeight() - recyclerView.getPaddingBottom()) - itemBottom;
            if (difference >= 0 && difference < 5) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets STATE_LOADING at once, so further scroll callbacks see canBeLoading false. The
     * LoadingView is created once and reused for every load.
     */
    private void loading(final RecyclerView recyclerView) {
        if (!isAttached()) {
            return;
        }
        state = STATE_LOADING;
        if(mLoadingView == null) {
            mLoadingView = LoadingView.newInstanceFromLayout(recyclerView);
        }
        mLoadingView.loading();
        final int seq = ++mLoadSeq;

        // The footer is added on a later frame, not inside the scroll callback. The state and
        // sequence checks let a complete() or failure() that runs first cancel it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_LOADING && seq == mLoadSeq && isAttached()) {
                    mHeaderAdapter.addFooterView(mLoadingView);
                }
            }
        });

        if (mCallback != null) {
            mCallback.onLoading();
        }
    }

    private boolean isAttached() {
        return mHeaderAdapter != null && mCallback != null;
    }

    /**
     * Acts only while the state is loading or failure and a footer view exists. Bumping mLoadSeq
     * cancels a footer add that has not run yet. The state change is posted to the main looper, so
     * canBeLoading keeps returning false until that message runs.
     */
    public void complete() {
        if (isAttached() && hasLoadingView()) {
            mLoadSeq++;
            mHeaderAdapter.removeFooterView(mLoadingView);

            if(handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        state = STATE_COMPLETE;
                    }
                });
            } else {
                state = STATE_COMPLETE;
            }
        }
    }

    /**
     * STATE_FAILURE lets canBeLoading return true, so the next qualifying scroll retries. A
     * pending footer add is dropped because the state is no longer loading.
     */
    public void failure() {
        if(!isAttached() || !hasLoadingView()) {
            return;
        }

        state = STATE_FAILURE;
        mLoadingView.failure();

        mHeaderAdapter.removeFooterView(mLoadingView);
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
        // The load check runs before the extra listener is told about the scroll.
        if (shouldBeLoading(recyclerView, dx, dy)) {
            loading(recyclerView);
        }
        if(onScrollListener != null) {
            onScrollListener.onScrolled(recyclerView,dx , dy);
        }
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Passing dy of 0 gets past the upward-scroll guard, which catches a list that came to
            // rest exactly at the bottom.
            if(shouldBeLoading(recyclerView, 0, 0)) {
                loading(recyclerView);
            }

        }
    }

    public boolean canBeLoading() {
        return state != STATE_LOADING
                && mEnabled;
    }

    /**
     * True for both loading and failure; hasLoadingView relies on this so that complete() and
     * failure() can remove the footer in either state.
     */
    public boolean shouldShowLoading() {
        return STATE_LOADING == state || state == STATE_FAILURE;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    private boolean hasLoadingView() {
        return shouldShowLoading() && mLoadingView != null;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Lets one extra listener receive onScrolled; scroll state changes are not forwarded to it.
     */
    public interface OnScrollListener {

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
