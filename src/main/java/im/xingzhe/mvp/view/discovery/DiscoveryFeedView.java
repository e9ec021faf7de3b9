/*
 * Contract for the discovery feed view: the presenter is handed in, a loading state is toggled,
 * and the list is told of inserted ranges or full data changes and attached to or detached from a
 * RecyclerView.
 */
package im.xingzhe.mvp.view.discovery;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.mvp.base.IViewInterface;
import im.xingzhe.mvp.presetner.i.DiscoveryFeedPresenter;

public interface DiscoveryFeedView extends IViewInterface {

    void setPresenter(DiscoveryFeedPresenter presenter);

    void setLoading(boolean isLoading);

    void notifyItemRangeInserted(int positionStart, int itemCount);

    void notifyDataSetChange();

    void attachToRecyclerView(RecyclerView recyclerView);

    void detachFromRecyclerView(RecyclerView recyclerView);
}
