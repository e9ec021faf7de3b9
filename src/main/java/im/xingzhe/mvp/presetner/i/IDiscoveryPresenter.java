/*
 * Loads discovery entries from local data or from the server, and refreshes the entry cache from a
 * list.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.json.DiscoveryGridItem;

import java.util.List;

public interface IDiscoveryPresenter {

    void loadLocalData();

    void loadServerData();

    void refreshEntryCache(List<DiscoveryGridItem> list);
}
