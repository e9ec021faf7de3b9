/*
 * Fills a type 5 feed slot that shows nothing: it creates a bare View without inflating a layout,
 * and its bind step ignores the item. No tap handlers are overridden here.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

class SegmentPresenter extends AbstractFeedItemPresenter<SegmentPresenter.SegmentViewHolder, DiscoveryFeedItem> {


    @Override
    protected SegmentPresenter.SegmentViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        // The inflater goes unused; the View takes the parent's context and gets no layout params
        // here.
        return new SegmentViewHolder(new View(parent.getContext()));
    }

    @Override
    protected void bindViewHolder(SegmentViewHolder viewHolder, DiscoveryFeedItem object) {
        // donothing
    }

    static class SegmentViewHolder extends RecyclerView.ViewHolder {

        public SegmentViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    int getType() {
        return 5;
    }
}
