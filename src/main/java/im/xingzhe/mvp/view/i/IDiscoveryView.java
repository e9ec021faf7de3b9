/*
 * Receives banner and grid-entry lists through separate refreshes, plus a call signalling that
 * loading has finished.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.DiscoveryBanner;
import im.xingzhe.model.json.DiscoveryGridItem;

import java.util.List;

public interface IDiscoveryView {

    void onLoadFinished();

    void onRefreshBanner(List<DiscoveryBanner> banners);

    void onRefreshEntry(List<DiscoveryGridItem> gridItems);
}
