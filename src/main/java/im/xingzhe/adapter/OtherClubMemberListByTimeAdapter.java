/*
 * Shows club members from MemberListPresenter, one ranking row per member, giving each holder the
 * member, its position and the presenter's order type. Taps and long presses are detected by a
 * RecyclerViewItemClickHelper that is created on attach and destroyed on detach. Each gesture
 * looks up the member at the row's current adapter position and forwards it to the presenter only
 * when it is non-null.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.ClubMember;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.MemberListPresenter;
import im.xingzhe.util.RecyclerViewItemClickHelper;

public class OtherClubMemberListByTimeAdapter extends RecyclerView.Adapter<ClubMember>
        implements RecyclerViewItemClickHelper.OnItemClickListener, RecyclerViewItemClickHelper.OnItemLongClickListener {

    private MemberListPresenter presenter;
    private RecyclerView recyclerView;
    private RecyclerViewItemClickHelper itemClickHelper;

    public OtherClubMemberListByTimeAdapter(MemberListPresenter mPresenter) {
        this.presenter = mPresenter;
    }

    @Override
    public ClubMember onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_member_with_ranking, parent, false);

        return new ClubMember(itemView);
    }

    @Override
    public void onBindViewHolder(ClubMember holder, int position) {
        // The holder receives the position and the presenter's current order type along with the
        // member.
        holder.bind(presenter.getMember(position), position, presenter.getOrderType());
    }

    @Override
    public int getItemCount() {
        return presenter.getMemberCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        // This adapter serves as both the click and the long-click listener, and a fresh helper is
        // made on each attach.
        this.itemClickHelper = new RecyclerViewItemClickHelper(this, this);
        this.itemClickHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        // Relies on onAttachedToRecyclerView having created the helper first.
        this.itemClickHelper.destroy();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        // The position is read when the gesture happens; a null member means no presenter call.
        MemberV4 member = presenter.getMember(viewHolder.getAdapterPosition());
        if (member != null) {
            presenter.onMemberClick(member);
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
        MemberV4 member = presenter.getMember(viewHolder.getAdapterPosition());
        if (member != null) {
            presenter.onMemberLongClick(member);
        }
    }
}
