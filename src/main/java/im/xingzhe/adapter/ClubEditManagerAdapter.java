/*
 * Shows a club's members as rows for editing the manager list, each row with one button that
 * either adds the member as a manager (select mode) or removes them. The presenter owns the data:
 * item count, member lookup by position, order type, and the add, remove and click actions all go
 * through it. A click helper is created when the adapter is attached to a RecyclerView and
 * destroyed on detach, and row taps are routed to the presenter's member click.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.ClubMember;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.ClubManagerPresenter;
import im.xingzhe.util.RecyclerViewItemClickHelper;

/**
 * 俱乐部管理-管理员列表-编辑
 */
public class ClubEditManagerAdapter extends RecyclerView.Adapter<ClubMember> implements RecyclerViewItemClickHelper.OnItemClickListener {

    private ClubManagerPresenter presenter;
    /**
     * Fixed at construction; it chooses both the button label and whether the button adds or
     * removes a manager.
     */
    private boolean selectMode;

    private RecyclerView recyclerView;
    private RecyclerViewItemClickHelper itemClickHelper;

    public ClubEditManagerAdapter(ClubManagerPresenter presenter, boolean selectMode) {
        this.presenter = presenter;
        this.selectMode = selectMode;
    }

    @Override
    public int getItemCount() {
        return presenter.getMemberCount();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Only a click listener is given, so long presses are not reported for this list.
        itemClickHelper = new RecyclerViewItemClickHelper(this, null);
        itemClickHelper.attachToRecyclerView(recyclerView);
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        // Assumes attach ran first, since the helper is only created there.
        itemClickHelper.destroy();
        itemClickHelper = null;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        // After detach the RecyclerView reference is null, so late clicks are dropped.
        if (recyclerView == null || viewHolder == null || presenter == null) {
            return;
        }
        // The presenter index is the adapter position, as in binding.
        int position = viewHolder.getAdapterPosition();
        MemberV4 member = presenter.getMember(position);
        if (null != member) {
            presenter.onMemberClick(member);
        }
    }

    @Override
    public void onBindViewHolder(ClubMember holder, int position) {
        MemberV4 member = presenter.getMember(position);
        holder.bind(member, position, presenter.getOrderType());
        // The ranking, rank and hots/miles views are hidden and the button made visible on every
        // bind, so a recycled row never keeps another layout's state.
        holder.ranking.setVisibility(View.GONE);
        holder.rank.setVisibility(View.GONE);
        holder.hotsOrMiles.setVisibility(View.GONE);
        holder.remove.setVisibility(View.VISIBLE);
        holder.remove.setText(selectMode ? R.string.club_member_list_btn_add : R.string.club_member_list_operate_remove);
        // A new listener is set on each bind and captures the member fetched for this position.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    presenter.addManager(member);
                } else {
                    presenter.removeManager(member);
                }

            }
        });
    }

    @Override
    public ClubMember onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_member_with_ranking, parent, false);
        return new ClubMember(itemView);
    }

}
