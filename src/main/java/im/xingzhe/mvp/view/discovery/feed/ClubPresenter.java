/*
 * Shows one club entry of the discovery feed and handles its taps. bindViewHolder casts the
 * payload to a Club, hands club and posting user to the generated layout binding, and asks the
 * base class for avatar medals and the type 7 picture. Both taps require sign-in first; once
 * signed in, the tag opens the club ranking list and the item opens a club screen chosen by the
 * club's status.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.ClubRankListDetailActivity;
import im.xingzhe.databinding.ItemDiscoveryFeedClubBinding;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.util.ClubEntrances;
import im.xingzhe.util.UserAvatarUtil;

class ClubPresenter extends AbstractFeedItemPresenter<ClubPresenter.ClubViewHolder, DiscoveryFeedItem> {

    @Override
    protected void bindViewHolder(ClubViewHolder clubViewHolder, DiscoveryFeedItem discoveryFeedItem) {
        // The cast throws ClassCastException unless the payload is a Club, so only club items may
        // be routed here.
        DiscoveryFeedItem.Club club = (DiscoveryFeedItem.Club) discoveryFeedItem.getItem();
        DiscoveryFeedItem.User user = discoveryFeedItem.getUser();
        clubViewHolder.binding.setClub(club);
        clubViewHolder.binding.setUser(user);
        setAvatarMedals(clubViewHolder, user);
        showImageForType(getType(), club.getPicUrl(), clubViewHolder.binding.image);
        // A new handler is set on each bind; it ignores the item and opens the profile for
        // whatever user id it is called with.
        clubViewHolder.binding.setUserActionHandler(new UserActionHandler() {
            @Override
            public void onUserProfile(Context context, long userId) {
                UserAvatarUtil.getInstance().goToUserInfo(context, userId);
            }
        });
    }

    @Override
    protected ClubViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_discovery_feed_club, parent, false);
        return new ClubViewHolder(view);
    }

    static class ClubViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedClubBinding binding;

        public ClubViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    @Override
    void onTagClick(ClubViewHolder viewHolder, DiscoveryFeedItem object) {
        Context context = viewHolder.itemView.getContext();
        // When signed out, the tap only starts sign-in and does not navigate afterwards, so the
        // user has to tap again.
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
        } else {
            Intent intent = new Intent(context, ClubRankListDetailActivity.class);
            // Both values go in as int extras, so the activity must read them with getIntExtra
            // under these exact keys.
            intent.putExtra("rank_type", 3);
            intent.putExtra("area_id", 0);
            context.startActivity(intent);
        }
    }

    @Override
    void onItemClick(ClubViewHolder viewHolder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.Club club = (DiscoveryFeedItem.Club) object.getItem();
        Context context = viewHolder.itemView.getContext();
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
        } else {
            // Status 1 leads to the club home screen; any other value, 0 included, leads to the
            // club detail screen.
            if (club.getStatus() == 1) {
                ClubEntrances.startClubHomeActivity(context, club.getId());
            } else {
                ClubEntrances.startClubDetailActivity(context, club.getId());
            }
        }
    }

    @Override
    int getType() {
        return 7;
    }
}
