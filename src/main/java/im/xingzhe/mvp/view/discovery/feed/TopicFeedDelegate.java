/*
 * Renders user topics in the discovery feed. bindItem binds the user and topic, installs a profile
 * handler and shows the medal. It then splits the topic's picture URLs and picks a layout: one
 * image goes to a dedicated single image view, and several go into the image views of the
 * topicImages grid. An item tap opens the topic's web page by id in GenericJSActivity; a tag tap
 * opens TopicListActivity.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.activity.TopicListActivity;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.databinding.ItemDiscoveryFeedTopicBinding;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.util.UserDisplayHelper;

class TopicFeedDelegate extends AbstractFeedDelegate<TopicFeedDelegate.TopicViewHolder, DiscoveryFeedItem> {

    @Override
    int getFeedType() {
        // Type code 0, passed to loadPicture for every topic image.
        return 0;
    }

    @Override
    protected TopicViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TopicViewHolder(inflater.inflate(R.layout.item_discovery_feed_topic, parent, false));
    }

    @Override
    protected void bindItem(final TopicViewHolder holder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.User user = object.getUser();
        DiscoveryFeedItem.Topic topic = (DiscoveryFeedItem.Topic) object.getItem();

        holder.binding.setUser(user);
        holder.binding.setTopic(topic);

        holder.binding.setUserActionHandler(new UserProfileListener() {
            @Override
            public void onUserProfile(Context context, long userId) {
                UserDisplayHelper.getInstance().goToUserInfo(context, userId);
            }
        });

        showMedal(holder, user);

        // 处理图片
        String[] topicPicUrls = splitPicUrls(topic.getPicUrl());

        if (topicPicUrls != null && topicPicUrls.length != 0) {

            // One URL hides the grid and sets the single-image flag, which the layout receives as
            // the string "true". Two or three URLs show the grid with no count text. More than
            // three also show the count, capped as "10+" above ten, so 7 URLs give "7" and 12 give
            // "10+".
            if (topicPicUrls.length == 1) {
                holder.binding.topicImages.setVisibility(View.GONE);
                holder.binding.setSingleImage("true");
                holder.binding.setImageNumText("");
            } else {
                if (topicPicUrls.length > 3) {
                    holder.binding.topicImages.setVisibility(View.VISIBLE);
                    holder.binding.setSingleImage("");
                    String numText = topicPicUrls.length > 10 ? "10+" : topicPicUrls.length + "";
                    holder.binding.setImageNumText(numText);
                } else {
                    holder.binding.topicImages.setVisibility(View.VISIBLE);
                    holder.binding.setSingleImage("");
                    holder.binding.setImageNumText("");
                }
            }

            holder.binding.setImageNum(topicPicUrls.length);

            // Example: 5 children give (5 + 1) / 2 = 3 image views, read at indices 0, 2 and 4;
            // the casts assume each even child is an ImageView.
            int childNum = holder.binding.topicImages.getChildCount();

            // image views sit at every other child position
            for (int i = 0; i < (childNum + 1) / 2; i++) {
                ImageView imageView = (ImageView) holder.binding.topicImages.getChildAt(i * 2);
                // With one URL only the first pass does anything, loading into topicSingleImage,
                // and the hidden grid views are left untouched.
                if (topicPicUrls.length == 1) {
                    if (i == 0) {
                        ImageView signleImage = holder.binding.topicSingleImage;
                        signleImage.setVisibility(View.VISIBLE);
                        loadPicture(getFeedType(), topicPicUrls[i], signleImage);
                    }
                } else {
                    // URLs beyond the number of slots are not loaded, though setImageNum still
                    // receives the full count; empty slots are cleared and made INVISIBLE so they
                    // keep their space in the grid.
                    if (i < topicPicUrls.length) {
                        imageView.setVisibility(View.VISIBLE);
                        loadPicture(getFeedType(), topicPicUrls[i], imageView);
                    } else {
                        imageView.setImageDrawable(null);
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            // With no URLs, from a null or empty split, only the count and its text are reset.
            holder.binding.setImageNum(0);
            holder.binding.setImageNumText("");
        }
    }

    @Override
    void onItemClicked(TopicViewHolder holder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.Topic topic = (DiscoveryFeedItem.Topic) object.getItem();
        Context context = holder.itemView.getContext();
        // The topic id is appended to a fixed topic page address.
        GenericJSActivity.Companion.launch(
                context,
                "https://www.ridelog.example/topic/" + topic.getId()
        );
    }

    @Override
    void onTagClicked(TopicViewHolder holder, DiscoveryFeedItem object) {
        Context context = holder.itemView.getContext();
        Intent intent = new Intent(context, TopicListActivity.class);
        context.startActivity(intent);
    }

    static class TopicViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedTopicBinding binding;

        TopicViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
