/*
 * Renders feed type 8 items, whose content is a DiscoveryFeedItem.Activity. A row shows a banner
 * picture, the posting user with medal and circular avatar, a row of participant avatars, and a
 * title led by a coloured level tag image. Tapping the row opens the event web page for the
 * activity id in GenericJSActivity, and tapping the tag opens EventActivity.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import im.xingzhe.R;
import im.xingzhe.activity.EventActivity;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.databinding.ItemDiscoveryFeedActivityBinding;
import im.xingzhe.model.database.Event;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.util.BitmapUtil;
import im.xingzhe.util.UserDisplayHelper;

/**
 * 系列赛事
 */
class ActivityFeedDelegate extends AbstractFeedDelegate<ActivityFeedDelegate.ActivityViewHolder, DiscoveryFeedItem> {

    /**
     * Holds the row's data binding and the participant avatar container, both looked up once when
     * the holder is created.
     */
    static class ActivityViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedActivityBinding binding;
        LinearLayout avatars;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            avatars = itemView.findViewById(R.id.avatars);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    @Override
    int getFeedType() {
        return 8;
    }

    @Override
    protected void bindItem(ActivityViewHolder viewHolder, DiscoveryFeedItem data) {
        // The cast holds because this delegate only matches type 8 items. The user is later
        // dereferenced for its avatar, so unlike in showMedal it must be non-null here.
        DiscoveryFeedItem.Activity activity = (DiscoveryFeedItem.Activity) data.getItem();
        DiscoveryFeedItem.User user = data.getUser();

        viewHolder.binding.setUser(user);
        viewHolder.binding.setActivity(activity);

        // set user avatar medal
        showMedal(viewHolder, user);

        // Type 8 makes loadPicture add the "!activity.banner" suffix and use ic_placeholder.
        loadPicture(getFeedType(), activity.getPicUrl(), viewHolder.binding.image);

        viewHolder.binding.setUserActionHandler(new UserProfileListener() {
            @Override
            public void onUserProfile(Context context, long userId) {
                UserDisplayHelper.getInstance().goToUserInfo(context, userId);
            }
        });

        showAvatars(activity.getUsers(), viewHolder.avatars);
        // The leader icon is cropped to a circle, and the default profile drawable shows while it
        // loads.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.v1_profile_photo_2x);
        Glide.with(viewHolder.itemView.getContext())
                .load(user.getAvatar())
                .apply(options.transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .into(viewHolder.binding.leaderIcon);

        SpannableString title = buildTitle(viewHolder.itemView.getContext(), activity.getTitle(), activity.getLevel());
        viewHolder.binding.title.setText(title);
    }

    /**
     * Prefixes the title with the level name and draws the first two characters as a bitmap tag in
     * the level colour. Because the span end is fixed at 2, the tag lines up with the level text
     * only when that name is two characters long. Example: name "AB" and title "Ride" give
     * "ABRide" with "AB" drawn as the tag.
     */
    private SpannableString buildTitle(Context context, String title, int level) {
        String levelString = Event.getLevelName(context, level);
        int color = Event.getLevelColor(level);

        String fullString = levelString + title;
        SpannableString span = new SpannableString(fullString);

        // 创建图片标签
        Bitmap tagBitmap = BitmapUtil.text2Bitmap(levelString, 12, Color.WHITE, color, 3);
        ImageSpan imageSpan = new ImageSpan(context, tagBitmap);
        span.setSpan(imageSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return span;
    }

    @Override
    protected ActivityViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discovery_feed_activity, parent, false);
        return new ActivityViewHolder(view);
    }

    @Override
    void onItemClicked(ActivityViewHolder viewHolder, DiscoveryFeedItem data) {
        DiscoveryFeedItem.Activity event = (DiscoveryFeedItem.Activity) data.getItem();

        long id = event.getId();
        Context context = viewHolder.itemView.getContext();
        String url = "https://www.cycling.example/event/list/" + id + "?activityID=" + id;
        Log.d("url", url);
        GenericJSActivity.Companion.launch(context, "https://www.cycling.example/event/" + id + "?activityID=" + id);
    }

    @Override
    void onTagClicked(ActivityViewHolder viewHolder, DiscoveryFeedItem data) {
        Context context = viewHolder.itemView.getContext();
        Intent intent = new Intent(context, EventActivity.class);
        intent.putExtra("intent_type", 2);
        context.startActivity(intent);
    }
}
