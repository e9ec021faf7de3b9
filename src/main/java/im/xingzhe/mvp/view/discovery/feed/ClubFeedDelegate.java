/*
 * Renders feed type 7 club items with the club, the posting user and the medal, and opens user
 * profiles through the binding's action handler. Both row and tag taps first require sign-in: a
 * signed-out user is sent to the sign-in flow and the tap does nothing else. For a signed-in user,
 * a row tap opens the native club home when the club status is 1 and the club's web page
 * otherwise, and a tag tap opens the club rank list.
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
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.databinding.ItemDiscoveryFeedClubBinding;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.util.UserDisplayHelper;

import java.util.Locale;

/**
 * 车队Feed
 */
class ClubFeedDelegate extends AbstractFeedDelegate<ClubFeedDelegate.ClubViewHolder, DiscoveryFeedItem> {

    static class ClubViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedClubBinding binding;

        public ClubViewHolder(View itemView) {
            super(itemView);

            binding = DataBindingUtil.bind(itemView);
        }
    }

    @Override
    int getFeedType() {
        return 7;
    }

    @Override
    protected void bindItem(ClubViewHolder viewHolder, DiscoveryFeedItem data) {
        DiscoveryFeedItem.Club club = (DiscoveryFeedItem.Club) data.getItem();
        DiscoveryFeedItem.User user = data.getUser();

        viewHolder.binding.setClub(club);
        viewHolder.binding.setUser(user);

        // set user avatar medal
        showMedal(viewHolder, user);

        // Type 7 loads the first url with the "!club.sm" suffix and ic_placeholder.
        loadPicture(getFeedType(), club.getPicUrl(), viewHolder.binding.image);

        viewHolder.binding.setUserActionHandler(new UserProfileListener() {
            @Override
            public void onUserProfile(Context context, long userId) {
                UserDisplayHelper.getInstance().goToUserInfo(context, userId);
            }
        });
    }

    @Override
    protected ClubViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discovery_feed_club, parent, false);
        return new ClubViewHolder(view);
    }

    @Override
    void onItemClicked(ClubViewHolder viewHolder, DiscoveryFeedItem data) {
        DiscoveryFeedItem.Club club = (DiscoveryFeedItem.Club) data.getItem();
        Context context = viewHolder.itemView.getContext();
        // After signing in the user must tap again, because the navigation is not resumed here.
        if(!App.getContext().isUserSignin()){
            App.getContext().userSignin();
        }
        else {
            // Status 1 selects the native screen; any other status falls back to the web page.
            if (club.getStatus() == 1) {
                ClubActivityLauncher.startClubHomeActivity(context, club.getId());
            } else {
                // Locale.ROOT keeps the id formatted with ASCII digits whatever the device locale.
                String cfg = String.format(Locale.ROOT, "https://www.cycling.example/club/%d/home", club.getId());
                GenericJSActivity.Companion.launch(context, cfg);
            }
        }
    }

    @Override
    void onTagClicked(ClubViewHolder viewHolder, DiscoveryFeedItem data) {
        Context context = viewHolder.itemView.getContext();
        if(!App.getContext().isUserSignin()){
            App.getContext().userSignin();
        }
        else {
            // Rank type 3 and area id 0 are passed as fixed extras to the rank list screen.
            Intent intent = new Intent(context, ClubRankListDetailActivity.class);
            intent.putExtra("rank_type", 3);
            intent.putExtra("area_id", 0);
            context.startActivity(intent);
        }
    }
}
