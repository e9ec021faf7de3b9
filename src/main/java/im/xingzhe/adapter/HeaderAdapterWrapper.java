/*
 * Decorates another RecyclerView adapter so that header views come before its items and footer
 * views after them. Item positions are shifted by getHeaderCount before reaching the wrapped
 * adapter, and its change notifications are shifted the same amount the other way. Header and
 * footer holders are created and bound by the optional callback first. Next comes the wrapped
 * adapter, if it implements the callback interface. Otherwise a plain holder is used and left
 * unbound. Lifecycle and recycling calls are forwarded to the wrapped adapter.
 */
package im.xingzhe.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter增加Header & Footer支持
 */

public class HeaderAdapterWrapper extends AbsHeaderAdapter implements IRVHeaderAdapter {

    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Takes precedence over the wrapped adapter for creating and binding header and footer
     * holders. Null means fall back to the wrapped adapter.
     */
    private HeaderFooterSupport.HeaderFooterCallback binder;

    public HeaderAdapterWrapper(RecyclerView.Adapter adapter) {
        this(adapter, null);
    }

    /**
     * 构造函数
     * @param adapter 被装饰的Adapter
     * @param binder 绑定接口，如果为空则使用被装饰Adapter
     */
    public HeaderAdapterWrapper(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, HeaderFooterSupport.HeaderFooterCallback binder) {
        this.wrappedAdapter = adapter;
        this.binder = binder;

        // 被装饰Adapter事件转发
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            public void onChanged() {
                notifyDataSetChanged();
            }

            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {

                for(int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
                }
            }
        });
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return this.wrappedAdapter;
    }

    public int getItemCount() {
        // Example: 2 headers, 5 wrapped items and 1 footer give 8 rows.
        return getHeaderCount() + this.wrappedAdapter.getItemCount() + getFooterCount();
    }

    public long getItemId(int position) {
        // Header and footer rows have no id. Item ids come from the wrapped adapter at the shifted
        // position.
        if (isHeaderView(position) || isFooterView(position)) {
            return RecyclerView.NO_ID;
        }
        return this.wrappedAdapter.getItemId(position - getHeaderCount());
    }

    public int getItemViewType(int position) {

        if (isHeaderView(position)) {
            return getHeaderViewType(position);

        } else if (isFooterView(position)) {
            return getFooterViewType(position);

        } else {

            // Wrapped view types pass through unchanged, so they must not match the header and
            // footer codes decoded in onCreateViewHolder.
            return this.wrappedAdapter.getItemViewType(position - getHeaderCount());
        }
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (isHeaderView(position)) {

            if (null != binder) {
                // Header positions are passed unshifted because headers occupy positions 0 to
                // getHeaderCount minus 1, so the position already is the header index.
                binder.onBindHeaderViewHolder(holder, position);

            } else if (this.wrappedAdapter instanceof HeaderFooterSupport.HeaderFooterCallback) {

                ((HeaderFooterSupport.HeaderFooterCallback) this.wrappedAdapter).onBindHeaderViewHolder(holder, position);
            }

        } else if (isFooterView(position)) {

            if (null != binder) {
                binder.onBindFooterViewHolder(holder, position);

            } else if (this.wrappedAdapter instanceof HeaderFooterSupport.HeaderFooterCallback) {

                // Footer positions are rebased to start at 0. Example: 2 headers and 5 wrapped
                // items put footers from position 7, so position 8 is footer 1.
                int footerStart = this.wrappedAdapter.getItemCount() + getHeaderCount();
                int footerPosition = position - footerStart;
                ((HeaderFooterSupport.HeaderFooterCallback) this.wrappedAdapter).onBindFooterViewHolder(holder, footerPosition);
            }

        } else {

            this.wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types whose bits above the low 16 equal 0x10000 are headers, and those equal to
        // 0x20000 are footers. The low 16 bits give the index. Example: 0x10003 is header index 3.
        if ((viewType & ~0xFFFF) == 0x10000) {

            int viewIndex = viewType & 0xFFFF;
            View v = getHeaderView(viewIndex);
            if (null != binder) {
                return binder.onCreateHeaderViewHolder(v, viewIndex);
            }

            if (this.wrappedAdapter instanceof HeaderFooterSupport.HeaderFooterCallback) {
                return ((HeaderFooterSupport.HeaderFooterCallback) this.wrappedAdapter).onCreateHeaderViewHolder(v, viewIndex);

            } else {

                // With no callback available, the header view gets a plain BaseViewHolder2.
                return new BaseViewHolder2(v);
            }


        } else if ((viewType & ~0xFFFF) == 0x20000) {

            int viewIndex = viewType & 0xFFFF;
            View v = getFooterView(viewIndex);
            if (null != binder) {
                return binder.onCreateFooterViewHolder(v, viewIndex);
            }

            if (this.wrappedAdapter instanceof HeaderFooterSupport.HeaderFooterCallback) {

                return ((HeaderFooterSupport.HeaderFooterCallback) this.wrappedAdapter).onCreateFooterViewHolder(v, viewIndex);

            } else {

                return new BaseViewHolder2(v);
            }

        } else {
            // Any other view type is an ordinary item and is created by the wrapped adapter.
            return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Recycle and window callbacks go to the wrapped adapter for every holder, header and footer
     * holders included.
     */
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        this.wrappedAdapter.onViewRecycled(holder);
    }

    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return this.wrappedAdapter.onFailedToRecycleView(holder);
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        this.wrappedAdapter.onViewAttachedToWindow(holder);
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        this.wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    public void setHasStableIds(boolean hasStableIds) {
        this.wrappedAdapter.setHasStableIds(hasStableIds);
    }

}
