/*
 * Feeds the discovery RecyclerView from a presenter that it holds only weakly, so the list reports
 * zero items once the presenter is gone. Rendering is handed to a fixed list of FeedItemRenderer
 * objects. The view type of a position is the index of the first renderer whose isMatched accepts
 * the item. onCreateViewHolder uses that index, and onBindViewHolder matches again to reach the
 * same renderer.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.mvp.presetner.workout.DiscoveryFeedView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息流列表Adapter
 */

public class DiscoveryFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Weak so the adapter does not keep the presenter alive; every read must handle a cleared
     * reference.
     */
    private final WeakReference<DiscoveryFeedView> presenterRef;
    /**
     * Order matters: the first matching renderer wins, and its index in this list is the view
     * type. Reordering or inserting renderers changes the view type numbers.
     */
    private final List<FeedItemRenderer> delegates = new ArrayList<>();

    private FeedItemRenderer findDelegate(Object data) {
        for (FeedItemRenderer delegate : delegates) {
            if (delegate.isMatched(data)) {
                return delegate;
            }
        }
        return null;
    }

    /**
     * Must scan in the same order as findDelegate so that the view type and the binding renderer
     * agree. A result of -1 means no renderer matched.
     */
    private int findDelegateIndex(Object data) {
        int deletegIndex = 0;
        for (FeedItemRenderer delegate : delegates) {
            if (delegate.isMatched(data)) {
                return deletegIndex;
            }
            deletegIndex++;
        }
        return -1;
    }

    public DiscoveryFeedAdapter(DiscoveryFeedView presenter) {
        this.presenterRef = new WeakReference<>(presenter);
        this.delegates.add(new ActivityFeedDelegate());
        this.delegates.add(new ClubFeedDelegate());
        this.delegates.add(new CompetitionFeedDelegate());
        this.delegates.add(new NewsFeedDelegate());
        this.delegates.add(new RouteFeedDelegate());
        this.delegates.add(new RouteSetFeedDelegate());
        this.delegates.add(new TopicFeedDelegate());

        this.delegates.add(new PlaceholderFeedDelegate());

        this.delegates.add(new EmptyFeedDelegate());

        this.delegates.add(new AdvertisementFeedDelegate());
        this.delegates.add(new CouponFeedDelegate());
        this.delegates.add(new ExtraFeedDelegate());

        this.delegates.add(new ThirdAdFeedRenderer());
    }

    public Object getItem(int position) {
        DiscoveryFeedView presenter = presenterRef != null ? presenterRef.get() : null;
        // Returns null instead of throwing for a negative or out-of-range position, or when the
        // presenter has been cleared.
        if (position < 0 || presenter == null || position >= presenter.getFeedItemCount()) {
            return null;
        }
        return presenter.getFeedItem(position);
    }

    @Override
    public int getItemCount() {
        DiscoveryFeedView presenter = presenterRef != null ? presenterRef.get() : null;
        return presenter != null ? presenter.getFeedItemCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // This is -1 when no delegate matches. onCreateViewHolder gives -1 an empty view, and
        // such an item is left unbound.
        return findDelegateIndex(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);

        // Matching again instead of using the view type relies on isMatched giving the same answer
        // it gave in getItemViewType for the same item.
        FeedItemRenderer delegate = findDelegate(item);
        if (delegate != null) {
            delegate.onBindViewHolder(holder, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        // viewType is an index into delegates, as produced by findDelegateIndex.
        return delegates.get(viewType).onCreateViewHolder(parent);
    }
}
