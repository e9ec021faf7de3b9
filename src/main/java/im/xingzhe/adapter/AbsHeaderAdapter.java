/*
 * Base RecyclerView adapter that keeps lazily created lists of header and footer views and tells
 * RecyclerView about each insertion and removal. Headers occupy the first getHeaderCount positions
 * and footers the last getFooterCount positions of getItemCount, which the subclass defines.
 * Header and footer view types put a flag in the high 16 bits and a list index in the low 16 bits,
 * so a subclass can recognise the type and fetch the view by that index.
 */
package im.xingzhe.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有 headerView 和 footerView 的原生 RecyclerView.Adapter
 */
public abstract class AbsHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderFooterSupport {

    /**
     * 索引与type的掩码
     */
    protected static final int VIEW_TYPE_MASK          = 0xffff0000;
    /**
     * 位置掩码
     */
    protected static final int POSITION_MASK           = 0x0000ffff;
    /**
     * header type 的标识
     */
    protected static final int HEADER_TYPE_FLAG        = 0x00010000;
    /**
     * footer type的标识
     */
    protected static final int FOOTER_TYPE_FLAG        = 0x00020000;

    private List<View> headerViews;
    private List<View> footerViews;

    @Override
    public void addHeaderView(View v) {
        if (headerViews == null)
            headerViews = new ArrayList<>();

        headerViews.add(v);

        // The view is appended to the list but reported at position 0, because getHeaderViewType
        // reverses indices, so the newest header is shown on top.
        notifyItemInserted(0);
    }

    @Override
    public void addFooterView(View v) {
        if (footerViews == null)
            footerViews = new ArrayList<>();
        // The count is read before the add, so it is the position the new footer takes at the end.
        int size = getItemCount();
        footerViews.add(v);
        notifyItemInserted(size);
    }

    /**
     * 获取ItemViewType,用来区分headerView
     * @param position View的位置
     * @return itemViewType
     */
    protected int getHeaderViewType(int position){
        // Reversed index: with 3 headers, position 0 maps to index 2 (last added) and position 2
        // maps to index 0.
        return HEADER_TYPE_FLAG | (getHeaderCount() - position - 1);
    }

    @Override
    public int getHeaderCount() {
        return headerViews != null ? headerViews.size() : 0;
    }

    public View getHeaderView(int position) {
        if (headerViews == null || position >= headerViews.size())
            return null;
        return headerViews.get(position);
    }

    /**
     * 获取ItemViewType,用来区分footerView
     * @param position View的位置
     * @return itemViewType
     */
    protected int getFooterViewType(int position){
        // Index counted from the first footer: with 10 items and 2 footers, position 8 gives index
        // 0 and position 9 gives index 1, in add order.
        return FOOTER_TYPE_FLAG | (position - (getItemCount() - getFooterCount()));
    }

    @Override
    public int getFooterCount() {
        return footerViews != null ? footerViews.size() : 0;
    }

    public View getFooterView(int position) {
        if (footerViews == null || position >= footerViews.size())
            return null;
        return footerViews.get(position);
    }

    public boolean isHeaderView(int position) {
        return position < getHeaderCount();
    }

    public boolean isFooterView(int position) {
        return position >= getItemCount() - getFooterCount();
    }

    @Override
    public void removeHeaderView(View v) {
        if (headerViews == null || v == null)
            return;
        // indexOf returns -1 for a view not in the list, which the bounds check of the int
        // overload rejects.
        removeHeaderView(headerViews.indexOf(v));
    }

    @Override
    public void removeFooterView(View v) {
        if (footerViews == null || v == null)
            return;
        removeFooterView(footerViews.indexOf(v));
    }

    @Override
    public void removeHeaderView(int position) {
        if (headerViews == null || position < 0 || position >= headerViews.size()) {
            return;
        }
        View v = headerViews.get(position);
        // Since headers are shown in reverse, index p sat at adapter position oldCount - 1 - p,
        // which equals the new count minus p: with 3 headers, removing index 2 reports position 2
        // - 2 = 0.
        if (headerViews.remove(v)){
            // 移除headerView，adapter中参与计算position
            notifyItemRemoved(getHeaderCount() - position);
        }
    }

    @Override
    public void removeFooterView(int position) {
        if (footerViews == null || position < 0 || position >= footerViews.size()) {
            return;
        }
        View v = footerViews.get(position);
        // Computed before the removal while the old footer count still applies: the first footer
        // sits at getItemCount() - footerCount, plus the index.
        int index = getItemCount() - footerViews.size() + position;
        if (position != -1 && footerViews.remove(v)){
            // 移除footerView，adapter中参与计算position
            notifyItemRemoved(index);
        }
    }

}
