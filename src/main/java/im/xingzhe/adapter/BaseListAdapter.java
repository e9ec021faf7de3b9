/*
 * Generic base for list adapters that keeps its rows in one mutable list and leaves getView to
 * subclasses. Each insert, delete and update call changes that list and then calls
 * notifyDataSetChanged so the attached list view redraws. It also holds load-more flags and a
 * listener that subclasses read in getView: a subclass sets loadingMore when it fires the
 * listener, and callers clear it with setLoadingMoreFinished once new rows have arrived.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> dataSet;

    /**
     * 记录列表是否正在加载更多的状态变量
     */
    protected boolean loadingMore = false;
    /**
     * 列表是否启用加载更多的状态变量
     */
    protected boolean loadMoreEnabled = false;
    /**
     * Stays null until setOnLoadEndListener is called, so subclasses check it before firing.
     */
    protected OnLoadEndListener onLoadEndListener;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param dataSet 如果dataSet为null，将初始化一个ArrayList&ltT&gt
     */
    public BaseListAdapter(Context context, List<T> dataSet) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null !");
        }
        this.mContext = context;
        // The caller's list is kept by reference, not copied, so the caller's own edits to it
        // appear after the next notifyDataSetChanged.
        this.dataSet = dataSet;
        if (dataSet == null) {
            this.dataSet = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        if (dataSet == null) {
            return 0;
        }
        return dataSet.size();
    }

    @Override
    public T getItem(int position) {
        if (dataSet == null) {
            return null;
        }
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an item's id changes when rows above it are inserted or
        // removed.
        return position;
    }

    public void insert(T item) {
        dataSet.add(item);
        notifyDataSetChanged();
    }

    public void insert(int location, T item) {
        dataSet.add(location, item);
        notifyDataSetChanged();
    }

    public void insert(List<T> dataSet) {
        this.dataSet.addAll(dataSet);
        notifyDataSetChanged();
    }

    public void insert(int location, List<T> dataSet) {
        this.dataSet.addAll(location, dataSet);
        notifyDataSetChanged();
    }

    public boolean delete(T item) {
        // Redraws only when an equal element was actually found and removed.
        boolean result = dataSet.remove(item);
        if (result) {
            notifyDataSetChanged();
        }
        return result;
    }

    public T delete(int location) {
        T t = dataSet.remove(location);
        notifyDataSetChanged();
        return t;
    }

    public void deleteAll() {
        dataSet.clear();
        notifyDataSetChanged();
    }

    public void update(List<T> dataSet, boolean clearExist) {
        if (clearExist) {
            this.dataSet.clear();
        }
        this.dataSet.addAll(dataSet);
        notifyDataSetChanged();
    }

    /**
     * 设置是否开启加载更多的功能，加载状态由继承类去管理
     */
    public void setLoadMoreEnabled(boolean enable) {
        loadMoreEnabled = enable;
    }

    /**
     * 清除正在加载更多的标志位，重新启用加载更多的逻辑
     */
    public void setLoadingMoreFinished() {
        loadingMore = false;
    }
    /**
     * 列表的加载更多监听
     */
    public void setOnLoadEndListener(OnLoadEndListener l) {
        this.onLoadEndListener = l;
    }

}
