/*
 * Shows one route entry of the discovery feed, with its poster, picture and slope thumbnail, and
 * opens route screens on tap. Binding casts the payload to a Route, passes route and user to the
 * generated layout binding, asks the base class for avatar medals and the type 2 picture, then
 * loads the slope thumbnail with Glide. The tag opens the route list with fragment type 3; the
 * item opens that route's detail screen.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import im.xingzhe.R;
import im.xingzhe.databinding.ItemDiscoveryFeedRouteBinding;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.lordevio.list.LordeVioListActivity;
import im.xingzhe.util.UserAvatarUtil;

class RoutePresenter extends AbstractFeedItemPresenter<RoutePresenter.RouteViewHolder, DiscoveryFeedItem> {

    @Override
    protected void bindViewHolder(RoutePresenter.RouteViewHolder routeViewHolder, DiscoveryFeedItem discoveryFeedItem) {
        DiscoveryFeedItem.Route route = (DiscoveryFeedItem.Route) discoveryFeedItem.getItem();
        routeViewHolder.binding.setRoute(route);
        routeViewHolder.binding.setUser(discoveryFeedItem.getUser());
        setAvatarMedals(routeViewHolder, discoveryFeedItem.getUser());
        showImageForType(getType(), route.getPicUrl(), routeViewHolder.binding.image);
        // As in the club presenter, a new handler is set on each bind and opens the profile for
        // whatever user id it is called with.
        routeViewHolder.binding.setUserActionHandler(new UserActionHandler() {
            @Override
            public void onUserProfile(Context context, long userId) {
                UserAvatarUtil.getInstance().goToUserInfo(context, userId);
            }
        });

        // Glide ties the request to the item's context, and loading into the same ImageView
        // replaces an earlier request there, so a recycled holder does not keep the previous
        // route's slope.
        Glide.with(routeViewHolder.itemView.getContext())
                .load(route.getSlopeThumbnail())
                .into(routeViewHolder.binding.altitudeThumb);
    }

    @Override
    protected RouteViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_discovery_feed_route, parent, false);
        return new RouteViewHolder(view);
    }

    static class RouteViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedRouteBinding binding;

        public RouteViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

    }

    @Override
    void onTagClick(RouteViewHolder viewHolder, DiscoveryFeedItem object) {
        Context context = viewHolder.itemView.getContext();
        Intent intent = new Intent(context, LordeVioListActivity.class);
        // These keys must match what LordeVioListActivity reads; the title comes from a string
        // resource, not from the item.
        intent.putExtra("fragment_type", 3);
        intent.putExtra("extra_title", context.getString(R.string.str_dorrorix_nearby));
        context.startActivity(intent);
    }

    @Override
    void onItemClick(RouteViewHolder viewHolder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.Route route = (DiscoveryFeedItem.Route) object.getItem();
        Context context = viewHolder.itemView.getContext();
        Intent intent = new Intent(context, LordeVioDetailActivity.class);
        intent.putExtra("extra_route_id", route.getId());
        context.startActivity(intent);
    }

    @Override
    int getType() {
        return 2;
    }
}
