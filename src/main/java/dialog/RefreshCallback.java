package dialog;

/**
 * <p>描述：RecyclerView刷新回调</p>
 */

public interface RefreshCallback {

    /**
     * 自动刷新数据回调
     *
     */
    void autoRefresh();

    /**
     * 下拉刷新完成
     *
     */

    void refreshComplete();

    /**
     * 加载更多数据完成
     *
     */

    void loadComplete();
}
