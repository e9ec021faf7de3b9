/*
 * Shows club honor history as a sectioned list: one header per month group, one row per history
 * entry under it, and no footers. updateClubHonorHistoryList replaces the list of group beans and
 * calls notifyDataSetChanged. The section count, each section's row count and every bind then read
 * that same list by section and position. Headers show the fixed label 本月 for the current month
 * and "year年month月" for any other month, with a top gap before every section after the first. Rows
 * show the formatted time, description and cup gain, and hide the divider on each section's last
 * row.
 */
package im.xingzhe.activity.clubHonor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.activity.clubHonor.bean.ClubHonorHistoryBean;
import im.xingzhe.activity.clubHonor.bean.ClubHonorHistoryGroupBean;
import im.xingzhe.lib.widget.SectionedRecyclerViewAdapter;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClubHonorHistoryAdapter extends SectionedRecyclerViewAdapter<ClubHonorHistoryAdapter.HeaderViewHolder, ClubHonorHistoryAdapter.ItemViewHolder, RecyclerView.ViewHolder>{
    /**
     * Every count and bind reads this list, so it must only be replaced through
     * updateClubHonorHistoryList, which also refreshes the view. It starts empty rather than null,
     * so getSectionCount returns 0 before the first update.
     */
    private List<ClubHonorHistoryGroupBean> clubHonorHistoryGroupList = null;
    public ClubHonorHistoryAdapter() {
        this.clubHonorHistoryGroupList = new ArrayList<>();
    }


    @Override
    protected boolean hasFooterInSection(int section) {
        // Footers are turned off for every section, so the footer create and bind methods below
        // return null or do nothing.
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_honor_history_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    protected HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_honor_history_header, parent, false);
        return new HeaderViewHolder(v);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected CharSequence getSectionTitle(int section) {
        return null;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // An out-of-range section or a group whose entry list is null counts as zero rows. Without
        // this, size() would be called on null.
        if(section < 0 || clubHonorHistoryGroupList.size() <= section){
            return 0;
        }
        List<ClubHonorHistoryBean> clubHonorHistoryBeanList = clubHonorHistoryGroupList.get(section).getClubHonorHistoryBeanList();
        if(clubHonorHistoryBeanList == null){
            return 0;
        }
        return clubHonorHistoryBeanList.size();
    }

    @Override
    public int getSectionCount() {
        return clubHonorHistoryGroupList.size();
    }

    @Override
    protected void onBindItemViewHolder(ItemViewHolder holder, int section, int position) {
        // The entry list is read again on each bind instead of being cached. If it is null, the
        // holder keeps whatever text it showed before.
        List<ClubHonorHistoryBean> clubHonorHistoryBeanList = clubHonorHistoryGroupList.get(section).getClubHonorHistoryBeanList();
        if(clubHonorHistoryBeanList == null){
            return;
        }
        ClubHonorHistoryBean clubHonorHistoryBean = clubHonorHistoryBeanList.get(position);
        // The 16 is a format code passed to DateTimeUtil, and its layout is defined there.
        holder.date.setText(DateTimeUtil.format(clubHonorHistoryBean.getTimer(), 16));
        holder.desc.setText(clubHonorHistoryBean.getContent());
        // The gain always gets a leading plus sign; for example, 5 becomes "+5".
        holder.cupCount.setText("+" + String.valueOf(clubHonorHistoryBean.getAddCupCount()));
        // The divider is hidden only under the last entry of a section. With 3 entries, position 2
        // hides it and positions 0 and 1 show it.
        if(clubHonorHistoryBeanList.size() - 1 == position){
            holder.line.setVisibility(View.GONE);
        }else{
            // recycled holders may still have the line hidden
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderViewHolder holder, int section) {
        // Calendar.getInstance takes the current time on each header bind, so the 本月 label follows
        // the device clock at bind time.
        ClubHonorHistoryGroupBean clubHonorHistoryGroupBean = clubHonorHistoryGroupList.get(section);
        Calendar date = Calendar.getInstance();
        // Sections after the first get a 10dp top margin, and the first gets zero. Both branches
        // set the margin because a recycled holder may carry the other value. The cast needs
        // group's params to be RecyclerView.LayoutParams; any other type throws
        // ClassCastException.
        if(0 != section){
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.group.getLayoutParams();
            layoutParams.setMargins(0, DensityUtils.dp2px(10.0F), 0, 0);
            holder.group.setLayoutParams(layoutParams);
        }else{
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.group.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            holder.group.setLayoutParams(layoutParams);
        }

        // Calendar.MONTH counts from zero, so 1 is added. March gives 2 + 1 = 3, and the text "3"
        // matches only when getMonth() is "3", not "03".
        String currentMonth = String.valueOf(date.get(Calendar.MONTH) + 1);
        if(currentMonth.equals(clubHonorHistoryGroupBean.getMonth())
                && String.valueOf(date.get(Calendar.YEAR)).equals(String.valueOf(clubHonorHistoryGroupBean.getYear()))){
            holder.title.setText("本月");
        }else{
            holder.title.setText(clubHonorHistoryGroupBean.getYear() + "年" +clubHonorHistoryGroupBean.getMonth() + "月");
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout group;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.clubHonorHistoryGroupTitle);
            group = (LinearLayout) itemView.findViewById(R.id.clubHonorHistoryGroup);

        }
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView desc;
        private TextView cupCount;
        private TextView line;
        public ItemViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View view) {
            date = (TextView) view.findViewById(R.id.tvDate);
            desc = (TextView) view.findViewById(R.id.tvHonorDesc);
            cupCount = (TextView) view.findViewById(R.id.addCupCount);
            line = (TextView) view.findViewById(R.id.itemLine);
        }
    }
    /**
     * A null list is ignored and the earlier data stays. Otherwise the given list itself is
     * stored, not a copy, so later changes the caller makes to it show up on the next bind.
     */
    public void updateClubHonorHistoryList(List<ClubHonorHistoryGroupBean> clubHonorHistoryList){
        if(clubHonorHistoryList == null || clubHonorHistoryList.size() < 0){
            return;
        }
        this.clubHonorHistoryGroupList = clubHonorHistoryList;
        notifyDataSetChanged();
    }

    @Override
    public View getSectionHeaderView(ViewGroup parent, View convertView, int section, int viewType) {
        return null;
    }

}
