/*
 * Renders type 8 (activity) feed items. It binds the organiser and activity to the data-binding
 * layout, loads the banner image, the participant avatars and a circular leader icon, and builds a
 * title prefixed by an image badge for the activity level. A tag click opens the event list
 * screen, and an item click opens the detail screen for the activity's id.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import im.xingzhe.R;
import im.xingzhe.activity.EventDetailActivity;
import im.xingzhe.activity.EventActivity;
import im.xingzhe.databinding.ItemDiscoveryFeedActivityBinding;
import im.xingzhe.model.database.Event;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.util.BitmapHelper;
import im.xingzhe.util.UserAvatarUtil;

class ActivityPresenter
        extends AbstractFeedItemPresenter<ActivityPresenter.ActivityViewHolder, DiscoveryFeedItem> {

    @Override
    protected void bindViewHolder(ActivityViewHolder holder, DiscoveryFeedItem item) {
        // The content is cast to DiscoveryFeedItem.Activity, which holds because this presenter
        // only matches type 8 items.
        DiscoveryFeedItem.Activity feedItem = (DiscoveryFeedItem.Activity) item.getItem();
        DiscoveryFeedItem.User user = item.getUser();

        holder.binding.setUser(user);
        holder.binding.setActivity(feedItem);

        setAvatarMedals(holder, user);

        showImageForType(getType(), feedItem.getPicUrl(), holder.binding.image);

        // The profile handler is created on each bind and routes avatar taps in the layout to the
        // user info screen.
        holder.binding.setUserActionHandler(new UserActionHandler() {
            @Override
            public void onUserProfile(Context context, long userId) {
                UserAvatarUtil.getInstance().goToUserInfo(context, userId);
            }
        });

        // Participant avatars are capped at three, and surplus child views from a recycled holder
        // are removed.
        setAvatarList(feedItem.getUsers(), holder.avatars);

        // The leader icon uses Glide directly with a circle crop, separately from the type-based
        // image loading.
        Glide.with(holder.itemView.getContext())
                .load(user.getAvatar())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.v1_profile_photo_2x)
                        .transform(new CircleCrop()))
                .into(holder.binding.leaderIcon);

        holder.binding.title
                .setText(makeEventTitle(holder.itemView.getContext(), feedItem.getTitle(), feedItem.getLevel()));
    }


    /**
     * The level name is prepended to the title, then drawn as a bitmap badge through BitmapHelper
     * with the level's colour.
     */
    private SpannableString makeEventTitle(Context context, String title, int level) {
        String levelName = Event.getLevelName(context, level);
        int levelTextColor = Event.getLevelColor(level);
        String itemTitle = levelName + title;
        SpannableString spannableString = new SpannableString(itemTitle);
        Bitmap levelBitmap = BitmapHelper.text2Bitmap(
                levelName,
                12,
                //对应相应的字体颜色
                0xffffffff,
                levelTextColor,
                3);
        ImageSpan imageSpan = new ImageSpan(context, levelBitmap);
        // The span covers characters 0 to 2, so the badge image is drawn in place of the level
        // name when that name is two characters long.
        spannableString.setSpan(imageSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected ActivityViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_discovery_feed_activity, parent, false);
        return new ActivityViewHolder(itemView);
    }

    @Override
    void onTagClick(ActivityViewHolder holder, DiscoveryFeedItem item) {
        Context context = holder.itemView.getContext();
        Intent intent = new Intent(context, EventActivity.class);
        // The screen opened is EventActivity with intent_type set to 2.
        intent.putExtra("intent_type", 2);
        context.startActivity(intent);
    }

    @Override
    void onItemClick(ActivityViewHolder holder, DiscoveryFeedItem item) {
        // The activity's id is passed as event_id to EventDetailActivity.
        long activityId = ((DiscoveryFeedItem.Activity) item.getItem()).getId();
        Context context = holder.itemView.getContext();
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra("event_id", activityId);
        context.startActivity(intent);
    }

    @Override
    int getType() {
        return 8;
    }

    static class ActivityViewHolder extends RecyclerView.ViewHolder {
        ItemDiscoveryFeedActivityBinding binding;
        LinearLayout avatars;

        public ActivityViewHolder(View itemView) {
            super(itemView);

            // Both fields refer to the same inflated view: avatars is looked up directly so
            // setAvatarList can add and remove its children, while binding drives the other
            // fields.
            avatars = (LinearLayout) itemView.findViewById(R.id.avatars);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
