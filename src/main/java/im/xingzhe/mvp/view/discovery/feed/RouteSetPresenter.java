/*
 * Shows one route collection entry of the discovery feed and opens route screens on tap. Binding
 * casts the payload to a RouteSet, passes it to the generated layout binding and lets the base
 * class load the picture for type 10. The tag opens the route list with no extras; the item opens
 * the collection screen for that set's id and title.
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

class RouteSetPresenter extends AbstractFeedItemPresenter<RouteSetPresenter.RouteSetViewHolder, DiscoveryFeedItem> {

    @Override
    protected void bindViewHolder(RouteSetViewHolder routeSetViewHolder, DiscoveryFeedItem discoveryFeedItem) {
        DiscoveryFeedItem.RouteSet routeSet = (DiscoveryFeedItem.RouteSet) discoveryFeedItem.getItem();
        routeSetViewHolder.binding.setRouteSet(routeSet);
        showImageForType(getType(), routeSet.getPicUrl(), routeSetViewHolder.binding.image);
    }

    @Override
    protected RouteSetPresenter.RouteSetViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_discovery_feed_route_set, parent, false);
        return new RouteSetViewHolder(view);
    }

    static class RouteSetViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedRouteSetBinding binding;

        public RouteSetViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }


    }

    @Override
    void onTagClick(RouteSetViewHolder viewHolder, DiscoveryFeedItem object) {
        Context context = viewHolder.itemView.getContext();
        // No extras are passed, unlike the route presenter's tag, which sets fragment_type 3 and a
        // title.
        context.startActivity(new Intent(context, LordeVioListActivity.class));
    }

    @Override
    void onItemClick(RouteSetViewHolder viewHolder, DiscoveryFeedItem object) {
        // The cast throws ClassCastException if the payload is not a RouteSet, so only route
        // collection items may reach this handler.
        DiscoveryFeedItem.RouteSet routeSet = (DiscoveryFeedItem.RouteSet) object.getItem();
        Context context = viewHolder.itemView.getContext();
        Intent intent = new Intent(context, LordeVioCollectionActivity.class);
        // The extra keys are plain strings and must match what LordeVioCollectionActivity reads.
        // The title goes along as the collection name.
        intent.putExtra("EXTRA_ROUTE_COLLECTION_ID", routeSet.getId());
        intent.putExtra("EXTRA_ROUTE_COLLECTION_NAME", routeSet.getTitle());
        context.startActivity(intent);
    }

    @Override
    int getType() {
        return 10;
    }
}
