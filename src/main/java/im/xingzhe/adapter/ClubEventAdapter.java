/*
 * Event list adapter that reuses the club news row layouts but reads every item, the count and the
 * backing list from the presenter instead of its own storage. Moving an item to the top edits the
 * presenter's list in place, and each bind also records a view event for the event id.
 */
package im.xingzhe.adapter;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.mvp.presetner.ClubEventPresenter;

import java.util.List;

public class ClubEventAdapter extends ClubNewsAdapter {

    private ClubEventPresenter presenter;
    private int level;

    public ClubEventAdapter(ClubEventPresenter presenter, int level) {
        this.presenter = presenter;
        this.level = level;
    }

    @Override
    public void bringToTop(int pos) {
        List<ClubNews> newsList = getClubNewsList();
        // Takes the item out and puts it back at index 0 with the top flag set; for pos 3, rows 0
        // to 2 each shift down by one. The list must be mutable and pos in range.
        ClubNews topNews = newsList.remove(pos);
        topNews.setTop(true);
        newsList.add(0, topNews);
        notifyItemMoved(pos, 0);
        // The moved row is rebound so its new top flag shows.
        notifyItemChanged(0);
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void remove(int pos) {
        // Only the presenter is told; no change is notified from here.
        presenter.remove(pos);
    }

    @Override
    public List<ClubNews> getClubNewsList() {
        return presenter.getCLubNewsList();
    }

    @Override
    public int getItemCount() {
        if (presenter != null) {
            return presenter.getItemCount();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ClubNews news = getNewsItem(holder.getAdapterPosition());
        if (news != null) {
            BehaviorTracker.activity()
                    .view()
                    .item(String.valueOf(news.getEventId()))
                    .submit();
        }
    }

    @Override
    public int getItemViewType(int position) {
        ClubNews news = this.getNewsItem(position);
        if (news != null) {
            return news.getType();
        }
        return 0;
    }

    /**
     * Items come from the presenter, so pushed news lists are ignored.
     */
    @Override
    public void updateNewsFlow(List<ClubNews> newsList, boolean clear) {
        // do nothing
    }

    @Override
    public ClubNews getNewsItem(int position) {
        return presenter.getItem(position);
    }


}
