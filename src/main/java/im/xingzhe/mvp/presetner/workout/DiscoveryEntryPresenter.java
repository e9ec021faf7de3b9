/*
 * Declares a local load and a server load, plus a cache refresh taking a DiscoveryGridItem list.
 */
package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.json.DiscoveryGridItem;

import java.util.List;

public interface DiscoveryEntryPresenter {

    void loadLocalData();

    void loadServerData();

    void refreshEntryCache(List<DiscoveryGridItem> items);

}
