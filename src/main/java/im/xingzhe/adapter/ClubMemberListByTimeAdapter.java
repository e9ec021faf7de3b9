/*
 * Shows members ordered by time in a single section: one column title header followed by every
 * member, with taps and long presses sent to the presenter. The section exists only when the
 * presenter has members, and because it is the only section, the index within it is the
 * presenter's member index. The click helper is created on attach and destroyed on detach.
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
 * 以时间做排序的排行榜列表，列表项目均为ClubMember，搭载RecyclerViewItemClickHelper监听点击事件
 */
public class ClubMemberListByTimeAdapter extends SectionedRecyclerViewAdapter<ClubMemberHeader, ClubMember, RecyclerView.ViewHolder> implements
        RecyclerViewItemClickHelper.OnItemClickListener, RecyclerViewItemClickHelper.OnItemLongClickListener {

    private MemberListPresenter presenter;

    private RecyclerView recyclerView;
    private RecyclerViewItemClickHelper itemClickHelper;

    public ClubMemberListByTimeAdapter(MemberListPresenter mPresenter) {
        presenter = mPresenter;
    }


    @Override
    protected CharSequence getSectionTitle(int section) {
        return null;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // The only section holds all members, so the section number is not needed.
        return presenter.getMemberCount();
    }

    @Override
    public int getSectionCount() {
        // With no members there is no section, and so no header row either.
        if (presenter.getMemberCount() > 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getSectionHeaderView(ViewGroup group, View convertView, int section, int viewType) {
        // A new header is inflated and bound on every call; the old view and the view type are not
        // used.
        ClubMemberHeader vh = onCreateSectionHeaderViewHolder(group, viewType);
        onBindSectionHeaderViewHolder(vh, section);
        return vh.itemView;
    }



    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected ClubMember onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_member_with_ranking, parent, false);
        return new ClubMember(itemView);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ClubMemberHeader onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_member_header, parent, false);
        return new ClubMemberHeader(itemView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // The adapter is both the tap and the long press listener.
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
        // The flat adapter position counts the header row first, so it is turned into an index
        // within the section before the presenter lookup; a null member means nothing happens.
        int position = getPositionInSection(viewHolder.getAdapterPosition());
        MemberV4 member = presenter.getMember(position);
        if (null != member) {
            presenter.onMemberClick(member);
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
        int position = getPositionInSection(viewHolder.getAdapterPosition());
        MemberV4 member = presenter.getMember(position);
        if (null != member) {
            presenter.onMemberLongClick(member);
        }
    }

    @Override
    protected void onBindItemViewHolder(ClubMember holder, int section, int position) {
        // position is already within the section, so it goes straight to the presenter.
        holder.bind(presenter.getMember(position), position, presenter.getOrderType(), presenter.isMainTeam());
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ClubMemberHeader holder, int section) {
        holder.setTitleLeft(R.string.club_member_list_group_tag_ranking);
        boolean isMainTeam = presenter.isMainTeam();
        holder.setTitleLeft(R.string.club_member_list_group_tag_ranking);
        // Only order types 15 and 16 set a right title, the month hots or produce hots text chosen
        // by the main team flag; any other type leaves the right title as it is.
        switch (presenter.getOrderType()) {
            case 16:
            case 15:
                holder.setTitleRight(isMainTeam ?
                                R.string.club_member_list_group_tag_month_hots_with_unit :
                                R.string.club_member_list_group_tag_month_produce_hots_with_unit);
                break;
        }
    }
}
