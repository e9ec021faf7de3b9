/*
 * Shows a club's home feed as one header row built from the club info, followed by one row for
 * each entry in the club info's flow list, so adapter position p maps to flow index p - 1. A news
 * row's view type is the item's own type, and onCreateViewHolder turns it into a holder class.
 * Every holder gets the shared ClubNewsCallback. The mutators edit the flow list in place. The
 * header counters are changed directly on the visible header holder, found through the attached
 * RecyclerView.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.BaseClubNews;
import im.xingzhe.adapter.holder.ClubActivity;
import im.xingzhe.adapter.holder.ClubAnnouncement;
import im.xingzhe.adapter.holder.ClubJoinWebActivity;
import im.xingzhe.adapter.holder.ClubNewsHeader;
import im.xingzhe.adapter.holder.ClubNewsJoinActivity;
import im.xingzhe.adapter.holder.ClubNewsMatch;
import im.xingzhe.adapter.holder.ClubNewsMedal;
import im.xingzhe.adapter.holder.ClubNewsMonthly;
import im.xingzhe.adapter.holder.ClubNewsSegment;
import im.xingzhe.adapter.holder.ClubNewsWeekly;
import im.xingzhe.model.json.club.ClubInfoV4;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsComment;
import im.xingzhe.util.ui.ILoadableView;

import java.util.ArrayList;
import java.util.List;

public class ClubNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The value 15 is different from every news type matched in onCreateViewHolder (0 to 7 and 9),
     * so the header row cannot collide with a news row.
     */
    private final int headerViewType = 15;
    private final int activityViewType = 1;
    private final int announcementViewType = 0;

    /**
     * Set while the adapter is attached and cleared on detach. The header counter setters use it
     * to reach the holder at position 0.
     */
    protected RecyclerView recyclerView;
    protected ClubInfoV4 clubInfo;
    protected ClubNewsCallback callback;

    public interface ClubNewsCallback extends ILoadableView {
        @Deprecated
        void onItemClick(int pos);

        boolean onLike(int pos);

        void onComment(int pos, NewsComment newsComment);

        void bringToTop(final int pos, ClubNews news);

        void cancelTop(final int pos, ClubNews news);

        void onDelete(int pos);

        void clubBanner(String url, int actionType);

        void enterClubManage();

        void enterNotification();

        void enterMemberList();

        void enterHxGroupChat();

        void enterWorkout();

        void enterEvent(long eventId, int type);

        void enterCompetition(String competitiveId, String type);

        void enterLikerList(long eventId, int type);

        void enterMontCupHonor(long userId);

        void enterSegment(long segmentId, long season);

        void enterUserDetail(long likerUserId);

        void enterRanking(long clubId);

        void onPreviewPhoto(int pos, String... url);

        void shareItem(View view);

        void shareEvent(long eventId);
    }

    /**
     * Taps on the club header row of the older news list (NewsHeaderVH).
     */
    public interface ClubHeaderListener {
        boolean isClubMarked();

        void onMarkClubChanged(CompoundButton markButton);

        void onGroupChatClick();

        void onTeamMemberClick();

        void onNotificationClick();

        void onManageClick();

        void showHelpWindow(View anchor);

        void onClubDetailClick();

        void onRankingClick();

        void onLocusClick();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        this.recyclerView = null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the header is inflated here, from layout_club_home_header. The other holders
        // receive the context and parent instead.
        RecyclerView.ViewHolder clubNewsViewHolder = null;
        Context context = parent.getContext();
        if (viewType == headerViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_club_home_header, parent, false);
            clubNewsViewHolder = new ClubNewsHeader(view, callback);
        } else if (viewType == activityViewType) {
            clubNewsViewHolder = new ClubActivity(context, parent, callback);
        } else if (viewType == announcementViewType) {
            clubNewsViewHolder = new ClubAnnouncement(context, parent, callback);
        } else if (viewType == 5) {
            clubNewsViewHolder = new ClubNewsMatch(context, parent, callback);//比赛信息
        } else if (viewType == 2) {
            clubNewsViewHolder = new ClubNewsJoinActivity(context, parent, callback);
        } else if (viewType == 4) {
            clubNewsViewHolder = new ClubNewsSegment(context, parent, callback);
        } else if (viewType == 7) {
            clubNewsViewHolder = new ClubNewsMonthly(context, parent, callback);
        } else if (viewType == 6) {
            clubNewsViewHolder = new ClubNewsWeekly(context, parent, callback);
        } else if (viewType == 3) {
            clubNewsViewHolder = new ClubNewsMedal(context, parent, callback);
        } else if (viewType == 9) {
            clubNewsViewHolder = new ClubJoinWebActivity(context, parent, callback);
        }
        return clubNewsViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The type is derived again from the position, so position 0 always binds the club info
        // rather than a news item.
        int viewType = getItemViewType(position);

        if (viewType == headerViewType) {
            ((ClubNewsHeader) holder).bind(clubInfo);
            return;
        }

        // A news row whose holder is not a BaseClubNews is left unbound.
        if (holder instanceof BaseClubNews) {
            ClubNews news = getNewsItem(position);
            int clubLevel = getLevel();
            ((BaseClubNews) holder).bind(news, clubLevel);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headerViewType;
        } else {
            ClubNews news = getNewsItem(position);
            return news.getType();
        }
    }

    @Override
    public int getItemCount() {
        return computeItemCount();
    }

    /**
     * One header row plus the flow size. For example, a flow of 3 items gives 4 rows. The count is
     * 0 when there is no club info, and 1 when the flow is null.
     */
    private int computeItemCount() {
        int itemCount = 0;
        if (null != clubInfo) {
            ++itemCount;
            if (null != clubInfo.getFlow()) {
                itemCount += clubInfo.getFlow().size();
            }
        }
        return itemCount;
    }

    public void setCallback(ClubNewsCallback callback) {
        this.callback = callback;
    }

    public int getLevel() {
        if (null != clubInfo) {
            return clubInfo.getLevel();
        }
        // Level 2 is returned when no club info has been set.
        return 2;
    }

    /**
     * Updates the header in place without rebinding it. This does nothing while detached, or when
     * position 0 has no holder, for example when the header is scrolled off screen.
     */
    public void setUnreadNotification(int num) {
        if (recyclerView != null) {
            ClubNewsHeader header = (ClubNewsHeader) recyclerView.findViewHolderForAdapterPosition(0);
            if (header != null) {
                header.setApplyNotifications(num);
            }
        }
    }

    public void setUnreadMessage(int num) {
        if (recyclerView != null) {
            ClubNewsHeader header = (ClubNewsHeader) recyclerView.findViewHolderForAdapterPosition(0);
            if (header != null) {
                header.setChatMessages(num);
            }
        }
    }

    public void setActivityNum(int num) {
        if (recyclerView != null) {
            ClubNewsHeader header = (ClubNewsHeader) recyclerView.findViewHolderForAdapterPosition(0);
            if (header != null) {
                header.setActivityNum(num);
            }
        }
    }


    public void setClubNewsInfo(ClubInfoV4 clubInfoV4) {
        this.clubInfo = clubInfoV4;
    }

    public ClubInfoV4 getClubNewsInfo() {
        return clubInfo;
    }

    public List<ClubNews> getClubNewsList() {
        if (clubInfo != null) {
            return clubInfo.getFlow();
        } else {
            return null;
        }
    }

    /**
     * Converts an adapter position to a flow index, so position 3 reads flow index 2. Position 0
     * is the header and has no news item.
     */
    public ClubNews getNewsItem(int pos) {
        if (pos == 0) {
            return null;
        }
        return clubInfo.getFlow().get(pos - 1);
    }

    /**
     * pos is an adapter position. The list removal only happens when pos - 1 is a valid flow
     * index.
     */
    public void remove(int pos) {
        int newsPos = pos - 1;
        List<ClubNews> list = getClubNewsList();
        if (list != null && newsPos >= 0 && list.size() > newsPos) {
            list.remove(newsPos);
        }
        notifyItemRemoved(pos);
    }

    /**
     * For example, pos 4 removes flow index 3, marks it as top and inserts it at flow index 0,
     * which is adapter position 1. notifyItemMoved(4, 1) animates the move, then
     * notifyItemChanged(1) rebinds that row so its top state is shown.
     */
    public void bringToTop(int pos) {
        List<ClubNews> list = getClubNewsList();
        ClubNews news = list.remove(pos - 1);
        news.setTop(true);
        list.add(0, news);

        notifyItemMoved(pos, 1);
        notifyItemChanged(1);
    }

    /**
     * When clear is true the existing contents are replaced; when false the new items are
     * appended. A null flow gets a new ArrayList copy of the items. No notify call is made, so the
     * caller must refresh the adapter.
     */
    public void updateNewsFlow(List<ClubNews> flow, boolean clear) {
        List<ClubNews> list = clubInfo.getFlow();
        if (null != list) {
            if (clear) {
                list.clear();
            }
            list.addAll(flow);
        } else {
            clubInfo.setFlow(new ArrayList<>(flow));
        }
    }

    /**
     * pos is a flow index, not an adapter position. When the flow is null, pos is ignored and the
     * item becomes the only entry. Nothing is notified here.
     */
    public void insertNewsFlow(int pos, ClubNews newsItem) {
        List<ClubNews> list = clubInfo.getFlow();
        if (null != list) {
            list.add(pos, newsItem);
        } else {
            list = new ArrayList<>();
            list.add(newsItem);
            clubInfo.setFlow(list);
        }
    }
}
