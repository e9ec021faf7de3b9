/*
 * Shows one competition entry of the discovery feed and turns taps into web pages. Binding casts
 * the payload to a Competition, passes it to the generated layout binding and lets the base class
 * load its picture for type 6. The tag opens a fixed list URL and the item its own URL, both in
 * WebActivity.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.common.config.Constants;
import im.xingzhe.databinding.ItemDiscoveryFeedCompetitionBinding;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

class CompetitionPresenter extends AbstractFeedItemPresenter<CompetitionPresenter.CompetitionViewHolder, DiscoveryFeedItem> {

    @Override
    protected void bindViewHolder(CompetitionViewHolder competitionViewHolder, DiscoveryFeedItem discoveryFeedItem) {
        // The cast throws ClassCastException for any other payload type, so only competition items
        // may be routed here.
        DiscoveryFeedItem.Competition competition = (DiscoveryFeedItem.Competition) discoveryFeedItem.getItem();
        competitionViewHolder.binding.setCompetition(competition);
        showImageForType(getType(), competition.getPicUrl(), competitionViewHolder.binding.image);
    }

    @Override
    protected CompetitionViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_discovery_feed_competition, parent, false);
        return new CompetitionViewHolder(view);
    }

    static class CompetitionViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedCompetitionBinding binding;
        LinearLayout avatars;

        public CompetitionViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null when the inflated layout has no view with this id, so
            // avatars may be null.
            avatars = itemView.findViewById(R.id.avatars);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    @Override
    void onTagClick(CompetitionViewHolder viewHolder, DiscoveryFeedItem object) {
        // Unlike the club and coupon taps, no sign-in check runs before either page opens.
        Context context = viewHolder.itemView.getContext();
        // The tag opens the general competition list in WebActivity. The item click
        // below opens the item's own URL in plain WebActivity. Both use the same title string.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_url", Constants.XINGZHE_GAME_LIST_URL);
        intent.putExtra("title", context.getString(R.string.entry_competition));
        context.startActivity(intent);
    }

    @Override
    void onItemClick(CompetitionViewHolder viewHolder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.Competition competition = (DiscoveryFeedItem.Competition) object.getItem();
        Context context = viewHolder.itemView.getContext();
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_url", competition.getUrl());
        intent.putExtra("title", context.getString(R.string.entry_competition));
        context.startActivity(intent);
    }

    @Override
    int getType() {
        // This value feeds showImageForType in bindViewHolder, so changing it also changes how the
        // base class shows the picture.
        return 6;
    }
}
