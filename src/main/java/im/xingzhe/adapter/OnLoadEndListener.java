package im.xingzhe.adapter;

/**
 * 列表触发加载更多事件
 */
public interface OnLoadEndListener {

    /**
     * 列表触底，需要加载更多
     */
    void onLoadEnd();
    
}
