package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.json.DiscoveryGridItem;

/**
 * 发现页面网格项目Presenter接口
 * 负责网格项目数据管理和徽章显示
 */
public interface DiscoveryGridItemPresenter {
    
    /**
     * 获取网格项目数量
     */
    int getGridItemCount();
    
    /**
     * 获取指定位置的网格项目
     */
    DiscoveryGridItem getGridItem(int position);
    
    /**
     * 获取指定类型的网格项目
     */
    DiscoveryGridItem getGridItemByType(int type);
    
    /**
     * 获取徽章数量
     */
    int getBadgeCount(int type);
    
    /**
     * 获取总徽章数量
     */
    int getBadgeCount();
    
    /**
     * 设置徽章数量
     * @param type 入口类型
     * @param count 徽章数量
     * @param refresh 是否刷新UI
     */
    void setBadgeCount(int type, int count, boolean refresh);
    
    /**
     * 网格项目点击事件处理
     */
    void onGridItemClick(DiscoveryGridItem gridItem);
}
