/*
 * Contract for a presenter-driven banner view that inflates its own widget into a given container,
 * scrolls by a step, redraws on data change and reports its current item.
 */
package im.xingzhe.mvp.view.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.xingzhe.mvp.base.IViewInterface;
import im.xingzhe.mvp.presetner.i.DiscoveryBannerPresenter;

public interface DiscoveryBannerView extends IViewInterface {

    void setPresenter(DiscoveryBannerPresenter presenter);

    View getView(LayoutInflater inflater, ViewGroup container);

    boolean scrollTo(int step);

    void notifyDataSetChanged();

    int getCurrentItem();
}
