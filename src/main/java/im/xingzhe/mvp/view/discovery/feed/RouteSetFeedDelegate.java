/*
 * Renders route collections in the discovery feed. bindItem binds the RouteSet object and loads
 * its picture. An item tap opens LordeVioCollectionActivity with the collection's id and title as
 * extras, and a tag tap opens the same LordeVioListActivity that route items use.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.databinding.ItemDiscoveryFeedRouteSetBinding;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.lordevio.list.LordeVioCollectionActivity;
import im.xingzhe.lordevio.list.LordeVioListActivity;

class RouteSetFeedDelegate extends AbstractFeedDelegate<RouteSetFeedDelegate.RouteSetViewHolder, DiscoveryFeedItem> {

    @Override
    int getFeedType() {
        // Type code 10, which bindItem passes to loadPicture.
        return 10;
    }

    @Override
    protected RouteSetViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RouteSetViewHolder(inflater.inflate(R.layout.item_discovery_feed_route_set, parent, false));
    }

    @Override
    protected void bindItem(RouteSetViewHolder holder, DiscoveryFeedItem object) {
        // The cast assumes the payload is a RouteSet; another payload type throws
        // ClassCastException.
        DiscoveryFeedItem.RouteSet routeSet = (DiscoveryFeedItem.RouteSet) object.getItem();
        holder.binding.setRouteSet(routeSet);

        loadPicture(getFeedType(), routeSet.getPicUrl(), holder.binding.image);
    }

    @Override
    void onItemClicked(RouteSetViewHolder holder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.RouteSet routeSet = (DiscoveryFeedItem.RouteSet) object.getItem();
        Context context = holder.itemView.getContext();

        Intent intent = new Intent(context, LordeVioCollectionActivity.class);
        // Id and title go under the plain string keys EXTRA_ROUTE_COLLECTION_ID and
        // EXTRA_ROUTE_COLLECTION_NAME, so the collection screen must read the same keys.
        intent.putExtra("EXTRA_ROUTE_COLLECTION_ID", routeSet.getId());
        intent.putExtra("EXTRA_ROUTE_COLLECTION_NAME", routeSet.getTitle());
        context.startActivity(intent);
    }

    @Override
    void onTagClicked(RouteSetViewHolder holder, DiscoveryFeedItem object) {
        // The tag tap carries no extras and does not depend on the item.
        Context context = holder.itemView.getContext();
        Intent intent = new Intent(context, LordeVioListActivity.class);
        context.startActivity(intent);
    }

    static class RouteSetViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedRouteSetBinding binding;

        public RouteSetViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
