/*
 * Supplies discovery-screen data from three sources: bundled assets, a local store and the server.
 * Most sources are offered twice, as a blocking call that returns a list and as a variant that
 * passes the list to an Action1 callback. The server calls may throw IOException.
 */
package app.service.api;

import im.xingzhe.model.json.AdResponseBean;
import im.xingzhe.model.json.DiscoveryBanner;
import im.xingzhe.model.json.DiscoveryGridItem;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

import java.io.IOException;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

public interface DiscoveryService {

    List<DiscoveryGridItem> loadEntryDataFromAssets();

    void loadEntryDataFromAssets(Action1<List<DiscoveryGridItem>> callback);

    void refreshEntryCache(List<DiscoveryGridItem> allItems);

    List<DiscoveryBanner> loadBannerDataFromLocal();

    void loadBannerDataFromLocal(Action1<List<DiscoveryBanner>> callback);

    List<DiscoveryGridItem> loadEntryDataFromLocal();

    void loadEntryDataFromLocal(Action1<List<DiscoveryGridItem>> callback);

    /**
     * This call blocks, and feedId is passed along with page and pageSize; a failure surfaces as
     * IOException.
     */
    List<DiscoveryFeedItem> loadFeedFromServer(int page, int pageSize, long feedId) throws IOException;

    AdResponseBean loadThirdAd(String position) throws IOException;

    /**
     * 返回元素为 Object 类型，具体类型还需要进行判断
     */
    List<Object> requestDataFromServer() throws IOException;

    /**
     * 返回元素为 Object 类型，具体类型还需要进行判断
     */
    void requestDateFromServer(Subscriber<List<Object>> subscriber);
}
