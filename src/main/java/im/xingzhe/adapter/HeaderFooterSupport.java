/*
 * Declares what an adapter with extra header and footer views must offer: their counts, adding
 * them, removing them by view or by index, and a callback through which holders for those views
 * are created and bound.
 */
package im.xingzhe.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <b>功能描述：</b>为adapter提供基本的header footer 支持<br />
 */
public interface HeaderFooterSupport {

    interface HeaderFooterCallback {
        RecyclerView.ViewHolder onCreateHeaderViewHolder(View headerView, int viewType);

        void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position);

        RecyclerView.ViewHolder onCreateFooterViewHolder(View footerView, int viewType);

        void onBindFooterViewHolder(RecyclerView.ViewHolder holder, final int realPosition);
    }

    int getHeaderCount();

    int getFooterCount();

    void addHeaderView(View v);

    void addFooterView(View v);

    void removeHeaderView(View v);

    void removeHeaderView(int pos);

    void removeFooterView(View v);

    void removeFooterView(int pos);
}
