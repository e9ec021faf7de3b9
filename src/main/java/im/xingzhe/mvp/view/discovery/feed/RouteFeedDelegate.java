/*
 * Renders single routes in the discovery feed together with their author. bindItem binds the Route
 * and User objects, shows the author's medal through the base class, and loads both the cover
 * picture and the slope thumbnail. It also installs a handler that opens the tapped user's
 * profile. An item tap opens LordeVioDetailActivity for the route id; a tag tap opens
 * LordeVioListActivity with no extras.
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
import im.xingzhe.util.UserDisplayHelper;

class RouteFeedDelegate extends AbstractFeedDelegate<RouteFeedDelegate.RouteViewHolder, DiscoveryFeedItem> {

    @Override
    int getFeedType() {
        // Type code 2, passed to loadPicture for the cover image.
        return 2;
    }

    @Override
    protected RouteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RouteViewHolder(inflater.inflate(R.layout.item_discovery_feed_route, parent, false));
    }

    @Override
    protected void bindItem(RouteViewHolder holder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.Route route = (DiscoveryFeedItem.Route) object.getItem();
        holder.binding.setRoute(route);

        DiscoveryFeedItem.User user = object.getUser();
        holder.binding.setUser(user);
        showMedal(holder, user);

        loadPicture(getFeedType(), route.getPicUrl(), holder.binding.image);

        // A new handler is attached on every bind; it forwards the context and user id it receives
        // from the layout to UserDisplayHelper's profile screen.
        holder.binding.setUserActionHandler(new UserProfileListener() {
            @Override
            public void onUserProfile(Context context, long userId) {
                UserDisplayHelper.getInstance().goToUserInfo(context, userId);
            }
        });

        // The slope thumbnail is loaded straight through Glide rather than loadPicture, so the
        // feed type plays no part in loading it.
        Glide.with(holder.itemView.getContext())
                .load(route.getSlopeThumbnail())
                .into(holder.binding.altitudeThumb);
    }

    @Override
    void onItemClicked(RouteViewHolder holder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.Route route = (DiscoveryFeedItem.Route) object.getItem();
        Context context = holder.itemView.getContext();

        Intent intent = new Intent(context, LordeVioDetailActivity.class);
        // The route id travels under the key extra_route_id.
        intent.putExtra("extra_route_id", route.getId());
        context.startActivity(intent);
    }

    @Override
    void onTagClicked(RouteViewHolder holder, DiscoveryFeedItem object) {
        Context context = holder.itemView.getContext();
        Intent intent = new Intent(context, LordeVioListActivity.class);
        context.startActivity(intent);
    }

    static class RouteViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedRouteBinding binding;

        public RouteViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
