/*
 * Renders type 4 (advertisement) feed items. Binding sets the advertisement on the layout and
 * loads its picture; type 4 gets the default "!newsThumb" suffix and bordered rounded corners. A
 * click hands the advertisement to IntentUtils.bannerIntent. Type 4 has no case in the behavior
 * switches, so clicks send only the item and advertisement reports from the base class.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.databinding.ItemDiscoveryFeedAdvertisementBinding;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

class AdvertisementPresenter
        extends AbstractFeedItemPresenter<AdvertisementPresenter.AdvertisementViewHolder, DiscoveryFeedItem> {

    @Override
    protected void bindViewHolder(AdvertisementViewHolder holder, DiscoveryFeedItem feedItem) {
        // The cast holds because only type 4 items reach this presenter.
        DiscoveryFeedItem.Advertisement item = (DiscoveryFeedItem.Advertisement) feedItem.getItem();
        holder.binding.setAdvertisement(item);
        showImageForType(getType(), item.getPicUrl(), holder.binding.image);
    }

    @Override
    protected AdvertisementViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_discovery_feed_advertisement, parent, false);
        return new AdvertisementViewHolder(itemView);
    }

    @Override
    void onItemClick(AdvertisementViewHolder holder, DiscoveryFeedItem item) {
        DiscoveryFeedItem.Advertisement ad = (DiscoveryFeedItem.Advertisement) item.getItem();
        // Where the click leads is decided entirely by bannerIntent from the advertisement's data.
        IntentUtils.bannerIntent(holder.itemView.getContext(), ad);
    }

    @Override
    int getType() {
        return 4;
    }

    static class AdvertisementViewHolder extends RecyclerView.ViewHolder {
        ItemDiscoveryFeedAdvertisementBinding binding;

        AdvertisementViewHolder(View itemView) {
            super(itemView);

            // DataBindingUtil.bind attaches the generated binding to the view that was already
            // inflated.
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
