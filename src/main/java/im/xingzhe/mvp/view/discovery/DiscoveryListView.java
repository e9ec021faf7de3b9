/*
 * List-style discovery view contract: presenter wiring, whole-set and range-insert notifications,
 * a loading state, and attach/detach to a RecyclerView.
 */
package im.xingzhe.mvp.view.discovery;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.mvp.presetner.workout.DiscoveryFeedView;

import dialog.DialogView;

public interface DiscoveryListView extends DialogView {
    void setPresenter(DiscoveryFeedView presenter);
    void notifyDataSetChange();
    void notifyItemRangeInserted(int start, int itemCount);

    void setLoading(boolean loading);

    void attachToRecyclerView(RecyclerView recyclerView);
    void detachFromRecyclerView(RecyclerView recyclerView);
}
