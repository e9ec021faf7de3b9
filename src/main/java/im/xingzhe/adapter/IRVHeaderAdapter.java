/*
 * Declares how an adapter adds and removes header and footer views around its RecyclerView items,
 * removing either by position or by the view itself, and reports how many of each it holds.
 */
package im.xingzhe.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView的header和footer adapter 辅助工具
 * 
 * 若只需要添加header views,{@link IRVHeaderAdapter#addHeaderView(View)}
 * <br>仅添加footer views,{@link IRVHeaderAdapter#addFooterView(View)}
 * <br>若需要同时支持添加header views和footer views,同时实现{@link IRVHeaderAdapter#addHeaderView(View)}
 *{@link IRVHeaderAdapter#addFooterView(View)}
 */
public interface IRVHeaderAdapter {

	void addFooterView(View footerView);
	
	void removeFooterView(int position);
	
	void removeFooterView(View footerView);
	
	void addHeaderView(View headerView);
	
	void removeHeaderView(int position);
	
	void removeHeaderView(View headerView);
	
	/**
	 * 获取RecyclerView headerview的总数
	 */
	int getHeaderCount();
	/**
	 * 获取RecyclerView footerview的总数
	 */
	int getFooterCount();
	
	/**
	 * Lets a caller create and bind the holders for header and footer views apart from the normal
	 * item holders.
	 */
	interface HeaderViewHolderBinder {

		RecyclerView.ViewHolder onCreateHeaderViewHolder(View headerView, int viewType);

		void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

		RecyclerView.ViewHolder onCreateFooterViewHolder(View footerView, int viewType);

		void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position);
	}
	
}
