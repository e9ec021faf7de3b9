/*
 * Receives banner lists and grid entry lists as separate refreshes, plus a signal that loading has
 * finished.
 */
package app.contract;

import im.xingzhe.model.json.DiscoveryBanner;
import im.xingzhe.model.json.DiscoveryGridItem;

import java.util.List;

public interface DiscoveryView {

    void onLoadFinished();

    void onRefreshBanner(List<DiscoveryBanner> data);

    void onRefreshEntry(List<DiscoveryGridItem> data);
}
