/*
 * Shows club member search results, page by page, as rows built with the shared ClubMember holder.
 * updateMembers appends each page to one list, clears the list first when page is 0, and then
 * rebinds everything. getItem returns null instead of throwing when the list is missing or the
 * position is at or past its end.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.ClubMember;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.util.club.OnMemberClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部成员item
 */
public class SearchMemberAdapter extends RecyclerView.Adapter<ClubMember> {

    private List<MemberV4> members;
    private RecyclerView recyclerView;
    private OnMemberClickListener memberClickListener;


    public MemberV4 getItem(int position){

        if(members != null && position < members.size()){
            return members.get(position);
        }

        return null;
    }

    @Override
    public int getItemCount() {

        return members != null ? members.size() : 0;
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

    public void setOnMemberClickListener(OnMemberClickListener listener){

        this.memberClickListener = listener;
    }

    public void updateMembers(List<MemberV4> members, int page) {

        // The list is created on the first update, so getItemCount can return 0 before any data
        // arrives.
        if(this.members == null) {

            this.members = new ArrayList<MemberV4>();
        }

        // Page 0 starts a new result set, and any other page appends; page 0 followed by page 1
        // leaves both pages in order.
        if(page == 0) {

            this.members.clear();
        }

        this.members.addAll(members);

        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ClubMember holder, int position) {

        // Passes the position and the constant 15 to the holder, then hides its hotsOrMiles view
        // on every row.
        holder.bind(this.members.get(position), position, 15);
        holder.hotsOrMiles.setVisibility(View.GONE);
    }

    @Override
    public ClubMember onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ClubMember(inflater.inflate(R.layout.item_member_with_ranking, parent, false));
    }

}
