/*
 * Lays out a club member ranking as sections on top of the sectioned adapter: an optional first
 * section whose header row is the current user's own entry, then one section whose header is a
 * column title row followed by every member. Whether the own-entry section exists is worked out
 * each time from the constructor flag and whether the presenter has a mine member, so the same
 * checks run in section count, item count, header type and click mapping. Flat adapter positions
 * are turned into a section and an index within it, and that index is the presenter's member
 * index. Taps and long presses go to the presenter.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.ClubMember;
import im.xingzhe.adapter.holder.ClubMemberHeader;
import im.xingzhe.lib.widget.SectionedRecyclerViewAdapter;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.MemberListPresenter;
import im.xingzhe.util.RecyclerViewItemClickHelper;

/**
 *
 * 俱乐部成员列表Adapter，在sectionedAdapter基础上显示执行点击事件
 *
 */
public class ClubHotsAndMilesMemberListAdapter
        extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, ClubMember, ClubMember>
        implements RecyclerViewItemClickHelper.OnItemClickListener, RecyclerViewItemClickHelper.OnItemLongClickListener {

    /**
     * Header view types: the own-entry row and the column title row. Both are reported as header
     * types to the base class.
     */
    private static final int VIEW_TYPE_MINE = 2;
    private static final int VIEW_TYPE_HEADER = 3;

    private MemberListPresenter presenter;

    private RecyclerView recyclerView;
    private RecyclerViewItemClickHelper itemClickHelper;
    /**
     * When false, no own-entry section is shown, even if the presenter has a mine member.
     */
    private boolean hasRankingHeader;

    public ClubHotsAndMilesMemberListAdapter(MemberListPresenter presener) {
        this(presener, true);
    }

    /**
     *
     * @param hasRankingHeader      是否在第一个Section显示本人
     */
    public ClubHotsAndMilesMemberListAdapter(MemberListPresenter mPresener, boolean hasRankingHeader) {
        this.presenter = mPresener;
        this.hasRankingHeader = hasRankingHeader;
    }

    private MemberV4 getMemberForPosition(int pos) {
        if (presenter != null) {
            // Header rows have no member index of their own: the own-entry header yields the
            // presenter's mine member, and the column title header yields null so taps on it do
            // nothing.
            int section = getSectionForPosition(pos); 
            int position = getPositionInSection(pos);
            if (!isSectionHeaderPosition(pos)) { 
                return presenter.getMember(position);
            } else if (isMineSection(section)) {
                return presenter.getMine();
            }
        }
        return null;
    }

    /**
     * 确定是否为本人所在Section，本人显示在第一个Section
     * @param section 当前section
     * @return 当前section是否为显示本人
     */
    private boolean isMineSection(int section) {
        return hasRankingHeader && presenter.getMine() != null && section == 0;
    }

    private boolean isMemberSection(int section) {
        // For a given state this is the opposite of isMineSection: with an own-entry section only
        // sections from 1 up hold members, otherwise every section does.
        return !hasRankingHeader || presenter.getMine() == null || section >= 1;
    }

    @Override
    protected CharSequence getSectionTitle(int section) {
        return null;
    }

    @Override
    protected int getItemCountForSection(int section) {
        if (isMemberSection(section)) {
            // The own-entry section is header only, so all members sit in the member section.
            return presenter.getMemberCount();
        } else if (isMineSection(section)) {
            return 0;
        }
        return 0;
    }

    @Override
    public int getSectionCount() {
        // E.g. own entry present and 5 members gives 2 sections; own entry present and no members
        // gives 1; no own entry and 5 members gives 1; neither gives 0.
        int count = (hasRankingHeader && presenter.getMine() != null) ? 1 : 0;
        return presenter.getMemberCount() > 0 ? count + 1 : count;
    }

    @Override
    public View getSectionHeaderView(ViewGroup parent, View oldView, int section, int viewType) {
        RecyclerView.ViewHolder holder;
        // An old view is wrapped in a new holder of the matching type rather than inflated again;
        // only the two header types are handled.
        if (viewType == VIEW_TYPE_MINE) {
            holder = oldView != null ? new ClubMember(oldView) : onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == VIEW_TYPE_HEADER) {
            holder = oldView != null ? new ClubMemberHeader(oldView) : onCreateSectionHeaderViewHolder(parent, viewType);
        } else {
            holder = null;
        }
        onBindSectionHeaderViewHolder(holder, section);
        return holder.itemView;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        if (isMineSection(section)) {
            return VIEW_TYPE_MINE;
        } else if (isMemberSection(section)) {
            return VIEW_TYPE_HEADER;
        }

        return super.getSectionHeaderViewType(section);
    }



    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected boolean isSectionHeaderViewType(int viewType) {
        return viewType == VIEW_TYPE_MINE || viewType == VIEW_TYPE_HEADER;
    }

    @Override
    protected ClubMember onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_member_with_ranking, parent, false);
        return new ClubMember(itemView);
    }

    @Override
    protected void onBindSectionFooterViewHolder(ClubMember holder, int section) {
    }

    @Override
    protected ClubMember onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_MINE) {
            View itemView = inflater.inflate(R.layout.item_member_with_ranking, parent, false);
            return new ClubMember(itemView);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View itemView = inflater.inflate(R.layout.item_member_header, parent, false);
            return new ClubMemberHeader(itemView);
        }

        return null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // The adapter listens for both taps and long presses.
        itemClickHelper = new RecyclerViewItemClickHelper(this, this);
        itemClickHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        itemClickHelper.destroy();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        MemberV4 member = getMemberForPosition(viewHolder.getAdapterPosition());
        if (null != member) {
            presenter.onMemberClick(member);
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
        // Same mapping as taps, so long presses on the column title header are ignored as well.
        MemberV4 member = getMemberForPosition(viewHolder.getAdapterPosition());
        if (null != member) {
            presenter.onMemberLongClick(member);
        }
    }

    @Override
    protected void onBindItemViewHolder(ClubMember holder, int section, int position) {
        // position is the index within the member section, which matches the presenter's member
        // index.
        holder.bind(presenter.getMember(position), position, presenter.getOrderType(), presenter.isMainTeam());
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // The holder class tells the two header kinds apart: a ClubMember is the own-entry row, a
        // ClubMemberHeader is the title row.
        if (holder instanceof ClubMember) {
            ClubMember mineVH = ((ClubMember) holder);
            MemberV4 mine = presenter.getMine();
            mineVH.bindWithHeader(mine, presenter.getOrderType());
        } else if (holder instanceof ClubMemberHeader) {
            ClubMemberHeader header = (ClubMemberHeader) holder;
            header.setTitleLeft(R.string.club_member_list_group_tag_ranking);
            boolean isMainTeam = presenter.isMainTeam();
            // Order type codes are grouped to pick a year, total or month title, and the main team
            // flag picks the hots or produce hots variant; e.g. type 7 on the main team gives the
            // month hots title.
            switch (presenter.getOrderType()) {
                case 0:
                    header.setTitleRight(isMainTeam ?
                            R.string.club_member_list_group_tag_year_hots_with_unit :
                            R.string.club_member_list_group_tag_year_produce_hots_with_unit);
                    header.setTitleRight(isMainTeam ?
                            R.string.club_member_list_group_tag_year_hots_with_unit :
                            R.string.club_member_list_group_tag_year_produce_hots_with_unit);

                    break;
                case 10:
                case 9:
                case 4:
                case 3:
                    header.setTitleRight(isMainTeam ?
                            R.string.club_member_list_group_tag_year_hots_with_unit :
                            R.string.club_member_list_group_tag_year_produce_hots_with_unit);
                    break;
                case 5:
                case 11:
                case 12:
                case 6:
                    header.setTitleRight(isMainTeam ?
                            R.string.club_member_list_group_tag_total_hots_with_unit :
                            R.string.club_member_list_group_tag_total_produce_hots_with_unit);
                    break;
                case 18:
                case 19:
                case 1:
                case 7:
                case 2:
                case 8:
                    header.setTitleRight(isMainTeam ?
                            R.string.club_member_list_group_tag_month_hots_with_unit :
                            R.string.club_member_list_group_tag_month_produce_hots_with_unit);
                    break;
                default:
                    // Unlisted order types clear the right title, so a recycled header keeps no
                    // old text.
                    header.setTitleRight(null);
                    break;


            }

        }
    }

}
