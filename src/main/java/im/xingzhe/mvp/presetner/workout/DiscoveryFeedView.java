/*
 * Exposes feed items by count and index, with a load trigger and a callback for one clicked item.
 */
package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

public interface DiscoveryFeedView {

    void loadFeedItems();

    /** 获取Feed信息的总数. */
    int getFeedItemCount();

    /** 获取指定位置的Feed信息. */
    DiscoveryFeedItem getFeedItem(int index);

    void onFeedItemClick(DiscoveryFeedItem item);

}
