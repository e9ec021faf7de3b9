/*
 * Renders news articles in the discovery feed. bindItem formats the publish time into the News
 * object's date field, then hands the object to data binding and loads its picture. An item tap
 * opens CycleNewsWebActivity on the article URL, passing the title, the id and a share flag. A tag
 * tap opens CycleNewsActivity titled with the entry_news string.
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
import im.xingzhe.util.DateTimeUtil;

class NewsFeedDelegate extends AbstractFeedDelegate<NewsFeedDelegate.NewsViewHolder, DiscoveryFeedItem> {

    @Override
    int getFeedType() {
        // Type code 3, which bindItem passes to loadPicture.
        return 3;
    }

    @Override
    protected NewsViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new NewsViewHolder(inflater.inflate(R.layout.item_discovery_feed_news, parent, false));
    }

    @Override
    protected void bindItem(NewsViewHolder holder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.News news = (DiscoveryFeedItem.News) object.getItem();
        // The date is written onto the model itself before setNews, so the binding reads an
        // already formatted string; this runs on every bind.
        news.setDate(DateTimeUtil.format1.format(news.getPublicTime()));
        holder.binding.setNews(news);

        loadPicture(getFeedType(), news.getPicUrl(), holder.binding.image);
    }

    @Override
    void onItemClicked(NewsViewHolder holder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.News news = (DiscoveryFeedItem.News) object.getItem();
        Context context = holder.itemView.getContext();

        Intent intent = new Intent(context, CycleNewsWebActivity.class);
        intent.putExtra("web_url", news.getUrl());
        intent.putExtra("title", news.getTitle());
        // The id is narrowed to int before going into the extra, so only its low 32 bits are
        // carried.
        intent.putExtra("news_id", (int) news.getId());
        intent.putExtra("can_share", true);
        context.startActivity(intent);
    }

    @Override
    void onTagClicked(NewsViewHolder holder, DiscoveryFeedItem object) {
        Context context = holder.itemView.getContext();

        Intent intent = new Intent(context, CycleNewsActivity.class);
        intent.putExtra("title", context.getString(R.string.entry_news));
        context.startActivity(intent);
    }

    static class NewsViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedNewsBinding binding;

        NewsViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
