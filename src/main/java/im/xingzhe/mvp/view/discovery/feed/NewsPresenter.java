/*
 * Shows one news entry of the discovery feed and opens news screens on tap. Binding casts the
 * payload to News, writes a formatted publish date back into that model, hands it to the generated
 * layout binding and lets the base class load the picture for type 3. The item tap opens the
 * article page with its URL, title, id and sharing enabled; the tag tap opens the news list.
 * Neither tap checks sign-in.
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
import im.xingzhe.activity.CycleNewsActivity;
import im.xingzhe.activity.CycleNewsWebActivity;
import im.xingzhe.databinding.ItemDiscoveryFeedNewsBinding;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.util.DateUtil;

class NewsPresenter extends AbstractFeedItemPresenter<NewsPresenter.NewsViewHolder, DiscoveryFeedItem> {

    @Override
    protected void bindViewHolder(NewsViewHolder topicViewHolder, DiscoveryFeedItem discoveryFeedItem) {
        DiscoveryFeedItem.News news = (DiscoveryFeedItem.News) discoveryFeedItem.getItem();
        // The date is written into the model itself before setNews, so the binding reads the
        // formatted text; it is recomputed on every bind of the same item.
        news.setDate(DateUtil.format1.format(news.getPublicTime()));
        topicViewHolder.binding.setNews(news);
        showImageForType(getType(), news.getPicUrl(), topicViewHolder.binding.image);
    }

    @Override
    protected NewsViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_discovery_feed_news, parent, false);
        return new NewsViewHolder(view);
    }

    static class NewsViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedNewsBinding binding;

        NewsViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    @Override
    void onItemClick(NewsViewHolder viewHolder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.News news = (DiscoveryFeedItem.News) object.getItem();
        Context context = viewHolder.itemView.getContext();
        Intent intent = new Intent(context, CycleNewsWebActivity.class);
        intent.putExtra("web_url", news.getUrl());
        intent.putExtra("title", news.getTitle());
        // The id goes in as an int extra, so the receiver has to read it with getIntExtra.
        intent.putExtra("news_id", (int) news.getId());
        intent.putExtra("can_share", true);
        context.startActivity(intent);
    }

    @Override
    void onTagClick(NewsViewHolder viewHolder, DiscoveryFeedItem object) {
        Context context = viewHolder.itemView.getContext();
        Intent intent = new Intent(context, CycleNewsActivity.class);
        intent.putExtra("title", context.getString(R.string.entry_news));
        context.startActivity(intent);
    }

    @Override
    int getType() {
        return 3;
    }
}
