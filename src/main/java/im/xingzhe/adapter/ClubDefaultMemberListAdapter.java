/*
 * Lists club members in up to three sections in fixed order: captain, vice captains (managers),
 * then members. A section is present only when the presenter has data for it. Section indices are
 * not stored. The isCaptainSection, isManagerSection and isMemberSection checks derive them each
 * time from whether a captain exists and how many managers there are. Taps and long presses go
 * through a click helper that is attached and destroyed with the RecyclerView. They are mapped
 * back to a member and forwarded to the presenter.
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

public class ClubDefaultMemberListAdapter
        extends SectionedRecyclerViewAdapter<ClubMemberHeader, ClubMember, RecyclerView.ViewHolder>
        implements RecyclerViewItemClickHelper.OnItemLongClickListener,
        RecyclerViewItemClickHelper.OnItemClickListener {

    private RecyclerView recyclerView;
    private RecyclerViewItemClickHelper clickHelper;
    private MemberListPresenter presenter;

    public ClubDefaultMemberListAdapter(MemberListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getItemCountForSection(int section) {
        if (isCaptainSection(section)) {
            // The captain section holds a single row.
            return presenter.getCaptain() != null ? 1 : 0;
        }
        if (isManagerSection(section)) {
            return presenter.getManagerCount();
        }
        if (isMemberSection(section)) {
            return presenter.getMemberCount();
        }
        return 0;
    }

    @Override
    public int getSectionCount() {
        // One section for each non-empty group.
        int count = presenter.getCaptain() != null ? 1 : 0;
        count += presenter.getMemberCount() > 0 ? 1 : 0;
        count += presenter.getManagerCount() > 0 ? 1 : 0;
        return count;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected void onBindItemViewHolder(ClubMember holder, int section, int position) {
        MemberV4 member = null;
        if (isCaptainSection(section)) {
            member = presenter.getCaptain();
        } else if (isManagerSection(section)) {
            member = presenter.getManager(position);
        } else if (isMemberSection(section)) {
            member = presenter.getMember(position);
        }

        if (member == null) {
            return;
        }

        holder.bind(member, 0, presenter.getOrderType(), presenter.isMainTeam());
    }

    public boolean isCaptainSection(int section) {
        return section == 0 && presenter.getCaptain() != null;
    }

    /**
     * Managers come right after the captain, or first when there is no captain.
     */
    public boolean isManagerSection(int section) {
        return (presenter.getCaptain() == null ? section == 0 : section == 1)
                && presenter.getManagerCount() > 0;
    }

    /**
     * The member section is at 0 with no captain and no managers, at 2 with both, and at 1 with
     * just one of them. For example, no captain and 3 managers puts members at 1.
     */
    public boolean isMemberSection(int section) {
        if (presenter.getCaptain() == null && presenter.getManagerCount() <= 0) {
            return section == 0;
        }
        if (presenter.getCaptain() != null && presenter.getManagerCount() > 0) {
            return section == 2;
        }
        return section == 1;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected CharSequence getSectionTitle(int section) {
        return null;
    }

    @Override
    public View getSectionHeaderView(ViewGroup parent, View oldView, int section, int itemViewType) {
        // A new header holder is inflated and bound on every call. oldView is not reused.
        ClubMemberHeader holder = onCreateSectionHeaderViewHolder(parent, itemViewType);
        onBindSectionHeaderViewHolder(holder, section);
        return holder.itemView;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ClubMemberHeader holder, int section) {
        if (isCaptainSection(section)) {
            holder.setTitleLeft(R.string.club_member_list_group_tag_captain);
            holder.setTitleRight(null);
        } else if (isManagerSection(section)) {
            holder.setTitleLeft(R.string.club_member_list_group_tag_vice_captain);
            holder.setTitleRight(null);
        } else if (isMemberSection(section)) {
            holder.setTitleLeft(R.string.club_member_list_group_tag_member);
            holder.setTitleRight(null);
        }
        // 只有第一个分组在右侧显示热度标题
        if(section == 0){
            // Replaces the null right title set above, choosing the unit text by whether this is
            // the main team.
            holder.setTitleRight(presenter.isMainTeam() ? R.string.club_member_list_group_tag_month_hots_with_unit :
                    R.string.club_member_list_group_tag_month_produce_hots_with_unit);
        }
    }

    @Override
    protected ClubMember onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_member_with_ranking, parent, false);
        return new ClubMember(itemView);
    }

    @Override
    protected ClubMemberHeader onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_member_header, parent, false);
        return new ClubMemberHeader(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        // The adapter serves as both the click and the long-click listener.
        clickHelper = new RecyclerViewItemClickHelper(this, this);
        clickHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        // Assumes onAttachedToRecyclerView ran first and created the helper.
        clickHelper.destroy();
    }

    /**
     * Converts the adapter position to a section and an in-section position, then resolves the
     * member with the same section checks as onBindItemViewHolder. Returns null when the presenter
     * is null or the section matches none.
     */
    private MemberV4 findMemberAt(int adapterPosition) {
        if (presenter != null) {
            int section = getSectionForPosition(adapterPosition);
            int position = getPositionInSection(adapterPosition);
            if (isCaptainSection(section)) {
                return presenter.getCaptain();
            } else if (isManagerSection(section)) {
                return presenter.getManager(position);
            } else if (isMemberSection(section)) {
                return presenter.getMember(position);
            }
        }
        
        return null;
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
        // Only a resolved member is forwarded, so taps on headers or stale positions do nothing.
        MemberV4 member = findMemberAt(viewHolder.getAdapterPosition());
        if (member != null) {
            presenter.onMemberLongClick(member);
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        MemberV4 member = findMemberAt(viewHolder.getAdapterPosition());
        if (member != null) {
            presenter.onMemberClick(member);
        }
    }
}
