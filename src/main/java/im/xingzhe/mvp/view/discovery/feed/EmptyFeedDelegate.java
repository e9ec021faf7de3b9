/*
 * Supplies an empty placeholder row for type code 5 items: the holder wraps a bare View and
 * binding does nothing.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

class EmptyFeedDelegate extends AbstractFeedDelegate<EmptyFeedDelegate.EmptyViewHolder, DiscoveryFeedItem> {

    @Override
    int getFeedType() {
        return 5;
    }

    @Override
    protected EmptyViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // No layout is inflated; the plain View, created from the parent's context, carries no
        // content for bindItem to fill.
        return new EmptyViewHolder(new View(parent.getContext()));
    }

    @Override
    protected void bindItem(EmptyViewHolder holder, DiscoveryFeedItem object) {

    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
