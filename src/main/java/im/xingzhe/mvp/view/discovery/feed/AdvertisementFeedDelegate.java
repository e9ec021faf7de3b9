/*
 * Renders feed type 4 advertisement items by binding the DiscoveryFeedItem.Advertisement to the
 * layout and loading its picture. A row tap records an analytics event and then hands the
 * advertisement to IntentUtils.bannerIntent to navigate.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventTracker;

import im.xingzhe.R;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.databinding.ItemDiscoveryFeedAdvertisementBinding;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

/**
 * 广告Feed
 */

class AdvertisementFeedDelegate extends AbstractFeedDelegate<AdvertisementFeedDelegate.AdvertisementViewHolder, DiscoveryFeedItem> {

    static class AdvertisementViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedAdvertisementBinding binding;

        AdvertisementViewHolder(View itemView) {
            super(itemView);

            binding = DataBindingUtil.bind(itemView);
        }
    }

    @Override
    int getFeedType() {
        return 4;
    }

    @Override
    protected void bindItem(AdvertisementViewHolder viewHolder, DiscoveryFeedItem data) {
        DiscoveryFeedItem.Advertisement ad = (DiscoveryFeedItem.Advertisement) data.getItem();

        viewHolder.binding.setAdvertisement(ad);

        // Type 4 makes loadPicture use the plain url with the bordered 4dp rounded style and the
        // default placeholder.
        loadPicture(getFeedType(), ad.getPicUrl(), viewHolder.binding.image);
    }

    @Override
    protected AdvertisementViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discovery_feed_advertisement, parent, false);
        return new AdvertisementViewHolder(view);
    }

    @Override
    void onItemClicked(AdvertisementViewHolder viewHolder, DiscoveryFeedItem data) {
        DiscoveryFeedItem.Advertisement advertisement = (DiscoveryFeedItem.Advertisement) data.getItem();
        EventTracker.record(viewHolder.itemView.getContext(), "ad_click_discover_feed_banner",
                1, String.valueOf(advertisement.getBannerType()), advertisement.getBannerUrl(), null);
        IntentUtils.bannerIntent(viewHolder.itemView.getContext(), advertisement);
    }
}
