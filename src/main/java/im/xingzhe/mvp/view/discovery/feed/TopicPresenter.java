/*
 * Binds a topic post in the discovery feed through data binding: author, topic, an avatar click
 * handler, medals, and then an image layout chosen by picture count. A single picture goes into
 * the dedicated single-image view and hides the grid. Two or more fill the grid, whose even-index
 * children are the image cells, and counts above three also get a count label capped at "10+". The
 * class overrides the hooks of AbstractFeedItemPresenter: the tag opens the topic list, and the
 * row opens the topic's detail page by id.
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
import im.xingzhe.activity.TopicDetailActivity;
import im.xingzhe.activity.TopicListActivity;
import im.xingzhe.databinding.ItemDiscoveryFeedTopicBinding;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.util.UserAvatarUtil;

class TopicPresenter extends AbstractFeedItemPresenter<TopicPresenter.TopicViewHolder, DiscoveryFeedItem> {

    @Override
    protected TopicViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discovery_feed_topic, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    protected void bindViewHolder(final TopicViewHolder holder, DiscoveryFeedItem item) {
        DiscoveryFeedItem.User user = item.getUser();
        // The payload is cast to Topic, so this presenter must only receive items whose getItem is
        // a Topic.
        DiscoveryFeedItem.Topic topic = (DiscoveryFeedItem.Topic) item.getItem();

        // 用户
        holder.binding.setUser(user);
        // 内容
        holder.binding.setTopic(topic);
        // 用户事件代理
        holder.binding.setUserActionHandler(new UserActionHandler() {
            @Override
            public void onUserProfile(Context context, long userId) {
                UserAvatarUtil.getInstance().goToUserInfo(context, userId);
            }
        });
        // 勋章
        setAvatarMedals(holder, user);
        // 图片
        String[] split = getPicUrls(topic.getPicUrl());
        // A null or empty URL array sets the image count to 0 and leaves the grid children and
        // single-image view untouched.
        if (split == null || split.length == 0) {
            // 没图片
            holder.binding.setImageNum(0);
            holder.binding.setImageNumText("");
        } else {
            if (split.length == 1) {
                // 单张图片
                holder.binding.topicImages.setVisibility(View.GONE);
                holder.binding.setSingleImage("true");
                holder.binding.setImageNumText("");
            } else if (split.length > 3){
                holder.binding.topicImages.setVisibility(View.VISIBLE);
                holder.binding.setSingleImage("");
                holder.binding.setImageNumText(split.length > 10? "10+" : split.length + "");
            } else {
                holder.binding.topicImages.setVisibility(View.VISIBLE);
                holder.binding.setSingleImage("");
                holder.binding.setImageNumText("");
            }
            // 图片数量：单张或多张
            holder.binding.setImageNum(split.length);
            // 九宫格布局
            ViewGroup relativeLayout = holder.binding.topicImages;
            // 子View数量
            int childCount = relativeLayout.getChildCount();
            // 图片位数：每隔一个子View是一张图片
            int imageCount = (childCount + 1) / 2;
            // Pictures beyond imageCount are never shown. With twelve URLs and nine cells, only
            // the first nine load, and the label reads "10+".
            for (int i = 0; i < imageCount; i++) {
                ImageView childAt = (ImageView) relativeLayout.getChildAt(i * 2);
                // With one picture, only i == 0 does work, loading into topicSingleImage; grid
                // cells stay as they were because the grid is GONE.
                if (split.length == 1) {
                    // 一张图
                    if (i == 0) {
                        ImageView singleImage = holder.binding.topicSingleImage;
                        singleImage.setVisibility(View.VISIBLE);
                        showImageForType(getType(), split[i], singleImage);
                    }
                } else if (i >= split.length) {
                    // 图片不足，最后的不显示
                    childAt.setImageDrawable(null);
                    // INVISIBLE rather than GONE, so the empty cells keep their space in the grid.
                    childAt.setVisibility(View.INVISIBLE);
                } else {
                    childAt.setVisibility(View.VISIBLE);
                    showImageForType(getType(), split[i], childAt);
                }
            }
        }
    }

    @Override
    void onTagClick(TopicViewHolder viewHolder, DiscoveryFeedItem object) {
        Context context = viewHolder.itemView.getContext();
        Intent intent = new Intent(context, TopicListActivity.class);
        context.startActivity(intent);
    }

    @Override
    void onItemClick(TopicViewHolder viewHolder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.Topic topic = (DiscoveryFeedItem.Topic) object.getItem();
        Context context = viewHolder.itemView.getContext();
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topic_id", topic.getId());
        context.startActivity(intent);
    }

    @Override
    int getType() {
        // Type 0 is also the value passed to showImageForType for this presenter's images.
        return 0;
    }


    static class TopicViewHolder extends RecyclerView.ViewHolder {
        ItemDiscoveryFeedTopicBinding binding;

        TopicViewHolder(View itemView) {
            super(itemView);
            // The binding is attached to the view already inflated by createViewHolder.
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
