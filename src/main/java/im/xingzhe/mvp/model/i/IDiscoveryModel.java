/*
 * Declares loading of the discovery page's banners, grid entries and feed from local storage,
 * bundled assets or the server, plus a third-party ad by client id. Local and asset loads come
 * both as blocking methods and as Action1 callback forms, while server calls either throw
 * IOException or report through a Subscriber.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.json.AdResponseBean;
import im.xingzhe.model.json.DiscoveryBanner;
import im.xingzhe.model.json.DiscoveryGridItem;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

import java.io.IOException;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

public interface IDiscoveryModel {
    List<DiscoveryBanner> loadBannerDataFromLocal();

    void loadBannerDataFromLocal(Action1<List<DiscoveryBanner>> callback);

    List<DiscoveryGridItem> loadEntryDataFromLocal();

    void loadEntryDataFromLocal(Action1<List<DiscoveryGridItem>> callback);

    void refreshEntryCache(List<DiscoveryGridItem> items);

    List<DiscoveryGridItem> loadEntryDataFromAssets();

    void loadEntryDataFromAssets(Action1<List<DiscoveryGridItem>> callback);

    void requestDateFromServer(Subscriber<List<Object>> subscriber);

    List<Object> requestDataFromServer() throws IOException;

    AdResponseBean loadThirdAd(String clientId) throws IOException;

    List<DiscoveryFeedItem> loadFeedFromServer(int id, int limit, long userId) throws IOException;

}
