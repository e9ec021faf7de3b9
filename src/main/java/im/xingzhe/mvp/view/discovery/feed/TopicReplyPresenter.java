/*
 * Placeholder presenter for feed items of type 1: it creates a bare, empty View as the row and
 * binds nothing to it, so such items take a slot but show no content.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

class TopicReplyPresenter extends AbstractFeedItemPresenter<TopicReplyPresenter.TopicReplayViewHolder, DiscoveryFeedItem> {

    @Override
    protected TopicReplayViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // A plain View with no layout or data, so there is nothing to find or bind later.
        View view = new View(parent.getContext());
        return new TopicReplayViewHolder(view);
    }

    @Override
    protected void bindViewHolder(TopicReplayViewHolder holder, DiscoveryFeedItem object) {

    }

    @Override
    int getType() {
        // Type 1 identifies topic replies for the base presenter.
        return 1;
    }


    static class TopicReplayViewHolder extends RecyclerView.ViewHolder {

        public TopicReplayViewHolder(View itemView) {
            super(itemView);
        }
    }
}
