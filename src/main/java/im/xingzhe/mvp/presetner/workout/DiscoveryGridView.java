package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.json.DiscoveryGridItem;

/**
 * Two getBadgeCount overloads exist: no argument gives the total, an int argument gives one
 * entry's count.
 */
public interface DiscoveryGridView {

    /** 获取Badge总数量. */
    int getBadgeCount();

    /**
     * 设置/修改指定入口的Badge数量.
     * @param position 位置
     * @param badge 指定Badge数量
     * @param smooth 是否需要添加动画
     */
    void setBadgeCount(int position, int badge, boolean smooth);

    /** 获取指定入口的Badge数量. */
    int getBadgeCount(int position);

    /** 获取入口总数. */
    int getGridItemCount();

    DiscoveryGridItem getGridItem(int position);

    DiscoveryGridItem getGridItemByType(int type);

    /** 当入口被点击时触发的动作. */
    void onGridItemClick(DiscoveryGridItem item);

}
