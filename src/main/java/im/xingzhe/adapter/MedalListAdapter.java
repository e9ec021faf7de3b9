/*
 * Shows medals grouped into sections from a SparseArray whose keys choose each section's header
 * style and whose values are the section's medal lists. Section indexes follow the array's index
 * order through keyAt and valueAt, so a section index is not the key. A section with key 0 gets
 * the available-medal header, and any other key gets the expired-medal header. Each medal row
 * picks its image from ownership and start time, falls back to the default picture and then a
 * bundled drawable, and flags one newly earned medal. Headers carry no bound data, and there are
 * no footers.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.MedalListVH;
import im.xingzhe.lib.widget.SectionedRecyclerViewAdapter;
import im.xingzhe.model.database.Medal;
import im.xingzhe.util.image.MedalImageLoader;
import im.xingzhe.util.text.TextFormatUtils;

import java.util.List;

public class MedalListAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, MedalListVH, RecyclerView.ViewHolder> {

    /**
     * Not used in this class. Header creation treats every non-zero type as the expired style.
     */
    public static final int TYPE_EXPIRED_VIEW = 1;
    /**
     * Returned as the header type for key 0, and also routed to header creation in
     * onCreateViewHolder.
     */
    public static final int TYPE_AVAILABLE_VIEW = 0;

    private Context context;
    private SparseArray<List<Medal>> medalLists;
    private boolean loadingMore = false;
    private boolean loadingMoreEnabled = false;

    /**
     * The row whose medal id equals this value shows newMedalView. A value of -1 turns the mark
     * off.
     */
    private long newMedalId;

    public interface OnItemClickListener {
        /**
         * Receives the same section index and in-section position that getMedal takes.
         */
        void onItemClick(int section, int position);
    }

    private OnItemClickListener onItemClickListener;

    public MedalListAdapter(Context context) {
        this.medalLists = new SparseArray<>();
        this.context = context;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public boolean isLoadMoreEnabled() {
        return loadingMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
    }

    public void setNewMedalId(long newMedalId) {
        this.newMedalId = newMedalId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Replaces the map reference and rebinds every row. A null map gives zero sections.
     */
    public void updateMedalLists(SparseArray<List<Medal>> medalLists) {
        this.medalLists = medalLists;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // SparseArray keeps keys in ascending order. Example: keys {0, 1} make section 0 the
        // available section and section 1 the expired one.
        return medalLists != null ? medalLists.size() : 0;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A missing section or null list gives zero items rather than an error.
        List<Medal> medals = getSectionMedals(section);
        return medals != null ? medals.size() : 0;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // With no footers, the footer create and bind methods are never needed and return null or
        // do nothing.
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected CharSequence getSectionTitle(int section) {
        return null;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    /**
     * Type 0 inflates the available layout; any other header type inflates the expired layout.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_AVAILABLE_VIEW) {
            return new AvailableHeaderViewHolder(inflater.inflate(
                    R.layout.header_medal_available_section, parent, false
            ));
        } else {
            return new ExpiredHeaderViewHolder(inflater.inflate(
                    R.layout.header_medal_expried_section, parent, false
            ));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 goes to header creation even when isSectionHeaderViewType does not count it,
        // because getSectionHeaderViewType returns 0 for key 0. An item or footer type of 0 would
        // therefore also get a header.
        if (!isSectionHeaderViewType(viewType) && viewType != TYPE_AVAILABLE_VIEW) {
            if (isSectionFooterViewType(viewType)) {
                return onCreateSectionFooterViewHolder(parent, viewType);
            }
            return onCreateItemViewHolder(parent, viewType);
        }
        return onCreateSectionHeaderViewHolder(parent, viewType);
    }

    @Override
    protected void onBindItemViewHolder(MedalListVH holder, final int section, final int position) {
        // getMedal returns null for an out-of-range index, and then the row is left as it was.
        Medal medal = getMedal(section, position);
        if (medal != null) {

            if (newMedalId != -1 && medal.getMid() == newMedalId) {
                holder.newMedalView.setVisibility(View.VISIBLE);
            } else {
                holder.newMedalView.setVisibility(View.GONE);
            }

            String title = medal.getTitle();
            holder.titleView.setText(TextFormatUtils.isEmptyOrNull(title) ? "" : title);

            String medalPic;
            // Start time is in milliseconds, compared with System.currentTimeMillis.
            if (medal.getIsmm() == 1) {
                // 表明用户有这个勋章
                medalPic = medal.getPic();
            } else if (medal.getStartTime() > System.currentTimeMillis()) {
                // 还未开始的活动
                medalPic = medal.getUnactivedPic();
            } else {
                // 已过期的活动
                medalPic = medal.getExpiredPic();
            }

            // Fallback chain: chosen picture, then default picture, then the bundled medal_defalut
            // drawable when both are empty.
            if (TextFormatUtils.isEmptyOrNull(medalPic)) {
                medalPic = medal.getDefaultPic();
            }

            if (TextFormatUtils.isEmptyOrNull(medalPic)) {
                holder.medalImage.setImageResource(R.drawable.medal_defalut);
            } else {
                MedalImageLoader.showMedal(context, medalPic, holder.medalImage, 0);
            }

            // The listener present at bind time is captured together with this section and
            // position. Rows bound while it was null get no click handler.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(section, position);
                    }
                });
            }
        }
    }

    @Override
    protected MedalListVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.medal_item, parent, false);
        return new MedalListVH(itemView);
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        // Key 0 gives the available type; every other key, or -1 for a bad index, uses the base
        // class's header type.
        if (getSectionKey(section) == 0) {
            return TYPE_AVAILABLE_VIEW;
        }
        return super.getSectionHeaderViewType(section);
    }

    @Override
    public View getSectionHeaderView(ViewGroup parent, View oldHeader, int section, int viewType) {
        if (oldHeader == null) {
            oldHeader = onCreateSectionHeaderViewHolder(parent, viewType).itemView;
        }

        RecyclerView.ViewHolder viewHolder;
        if (viewType != TYPE_AVAILABLE_VIEW) {
            viewHolder = new ExpiredHeaderViewHolder(oldHeader);
        } else {
            viewHolder = new AvailableHeaderViewHolder(oldHeader);
        }
        onBindSectionHeaderViewHolder(viewHolder, section);

        return oldHeader;
    }

    /**
     * Bounds-checks both indexes and returns null instead of throwing.
     */
    public Medal getMedal(int section, int position) {
        List<Medal> medals = getSectionMedals(section);
        if (medals != null && position >= 0 && position < medals.size()) {
            return medals.get(position);
        }

        return null;
    }

    private List<Medal> getSectionMedals(int sectionIndex) {
        if (medalLists == null) {
            return null;
        }

        if (sectionIndex >= 0 && sectionIndex < medalLists.size()) {
            return medalLists.valueAt(sectionIndex);
        } else {
            return null;
        }
    }

    /**
     * Returns -1 for a null map or out-of-range index, so no section gets the available header by
     * mistake.
     */
    private int getSectionKey(int sectionIndex) {
        if (medalLists == null) {
            return -1;
        }

        if (sectionIndex >= 0 && sectionIndex < medalLists.size()) {
            return medalLists.keyAt(sectionIndex);
        } else {
            return -1;
        }
    }

    /**
     * Marker holder types that only tell the two header layouts apart.
     */
    class AvailableHeaderViewHolder extends RecyclerView.ViewHolder {

        public AvailableHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ExpiredHeaderViewHolder extends RecyclerView.ViewHolder {

        public ExpiredHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
