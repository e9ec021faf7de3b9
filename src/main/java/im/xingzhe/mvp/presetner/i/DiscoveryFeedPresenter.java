package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

/**
 * 发现页面Feed Presenter接口
 * 负责Feed项目数据管理和点击事件处理
 */
public interface DiscoveryFeedPresenter {
    
    /**
     * 获取Feed项目数量
     */
    int getFeedItemCount();
    
    /**
     * 获取指定位置的Feed项目
     */
    DiscoveryFeedItem getFeedItem(int position);
    
    /**
     * 加载Feed项目数据
     */
    void loadFeedItems();
    
    /**
     * Feed项目点击事件处理
     */
    void onFeedItemClick(DiscoveryFeedItem feedItem);
}
