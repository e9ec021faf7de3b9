/*
 * Renders competition entries in the discovery feed as one RecyclerView row each. createViewHolder
 * inflates the competition layout and attaches its data binding. bindItem pushes the Competition
 * payload into that binding and loads its picture through the shared loadPicture helper. Both
 * click hooks open GenericJSActivity titled with the entry_competition string: the item opens the
 * competition's own URL and the tag opens the fixed game list URL.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.common.config.Constants;
import im.xingzhe.databinding.ItemDiscoveryFeedCompetitionBinding;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

class CompetitionFeedDelegate extends AbstractFeedDelegate<CompetitionFeedDelegate.CompetitionViewHolder, DiscoveryFeedItem> {

    @Override
    int getFeedType() {
        // Type code 6, which bindItem also passes to loadPicture.
        return 6;
    }

    @Override
    protected CompetitionViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CompetitionViewHolder(inflater.inflate(R.layout.item_discovery_feed_competition, parent, false));
    }

    @Override
    protected void bindItem(CompetitionViewHolder holder, DiscoveryFeedItem object) {
        // The cast assumes the item payload is a Competition; any other payload type throws
        // ClassCastException here.
        DiscoveryFeedItem.Competition competition = (DiscoveryFeedItem.Competition) object.getItem();
        holder.binding.setCompetition(competition);

        loadPicture(getFeedType(), competition.getPicUrl(), holder.binding.image);
    }

    @Override
    void onItemClicked(CompetitionViewHolder holder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.Competition competition = (DiscoveryFeedItem.Competition) object.getItem();
        Context context = holder.itemView.getContext();
        GenericJSActivity.Companion.launch(
                context,
                context.getString(R.string.entry_competition),
                competition.getUrl()
        );
    }

    @Override
    void onTagClicked(CompetitionViewHolder holder, DiscoveryFeedItem object) {
        Context context = holder.itemView.getContext();
        GenericJSActivity.Companion.launch(
                context,
                context.getString(R.string.entry_competition),
                Constants.XINGZHE_GAME_LIST_URL
        );
    }

    static class CompetitionViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedCompetitionBinding binding;
        LinearLayout avatarsLayout;

        public CompetitionViewHolder(View itemView) {
            super(itemView);
            avatarsLayout = itemView.findViewById(R.id.avatars);
            // bind returns a binding only for a view inflated from a data-binding layout; the
            // avatars lookup above works on the view directly and is independent of it.
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
