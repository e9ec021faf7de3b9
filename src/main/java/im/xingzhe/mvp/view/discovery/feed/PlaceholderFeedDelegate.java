/*
 * Feed delegate that shows an item as a bare View built from the parent's context and binds
 * nothing to it, so any DiscoveryFeedItem routed here displays no content.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

/**
 * 占位delegate，使用空View且不绑定数据
 */
class PlaceholderFeedDelegate extends AbstractFeedDelegate<PlaceholderFeedDelegate.PlaceholderViewHolder, DiscoveryFeedItem> {

    @Override
    int getFeedType() {
        // Feed type value this delegate reports to AbstractFeedDelegate.
        return 1;
    }

    @Override
    protected PlaceholderViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new PlaceholderViewHolder(
                new View(parent.getContext())
        );
    }

    /**
     * Empty body: the placeholder view has nothing to update.
     */
    @Override
    protected void bindItem(PlaceholderViewHolder viewHolder, DiscoveryFeedItem object) {

    }


    static class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
