/*
 * Lets callers start a list refresh and separately end pull-down refresh and load-more.
 */
package im.xingzhe.mvp.base;

public interface IRefreshListView {

    /**
     * 自动刷新列表， 包括下拉刷新或上拉加载。
     */
    void autoRefresh();

    /**
     * 停止刷新列表
     */
    void refreshComplete();

    /**
     * 停止上拉加载更多
     */
    void loadComplete();

}
