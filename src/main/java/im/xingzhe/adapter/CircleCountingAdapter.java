/*
 * Shows lap times grouped by track segment. Each segment is one section whose header shows the
 * segment title. Each lap is a row with a 1-based rank, a formatted duration, a speed, and a best
 * marker on laps whose duration equals the segment's shortest. The shortest durations are
 * precomputed into a list parallel to segments whenever the segment list is replaced. Sections
 * have no footers, and layout ids come from overridable methods so subclasses can change the look.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.lib.widget.SectionedRecyclerViewAdapter;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutLap;
import im.xingzhe.util.DateTimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CircleCountingAdapter extends SectionedRecyclerViewAdapter<
        CircleCountingAdapter.CircleCountingHeaderHolder,
        CircleCountingAdapter.CircleCountingItemHolder,
        RecyclerView.ViewHolder> {

    protected ArrayList<TrackSegment> segments = new ArrayList<>();
    /**
     * One decimal place with a literal unit suffix, e.g. 25.36 is shown as "25.4 km/h".
     */
    protected DecimalFormat speedFormat = new DecimalFormat("0.0 km/h");
    // 各赛段 laps 中最短的时长，View onBindViewHolder 时使用
    protected ArrayList<Long> sectionMinDurations;

    public CircleCountingAdapter() {
        segments = new ArrayList<>();
    }

    public CircleCountingAdapter(List<TrackSegment> segments) {
        // Copies the list so later changes to the caller's list do not shift sections, then fills
        // the per-section minimums.
        this.segments = new ArrayList<>(segments);
        updateMinDurations();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // An out-of-range section counts as empty rather than throwing.
        if (section < 0 || segments.size() <= section)
            return 0;
        List<WorkoutLap> laps = segments.get(section).getWorkoutLaps();
        return laps == null ? 0 : laps.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected void onBindItemViewHolder(CircleCountingItemHolder holder, int section, int position) {
        // Each guard returns without binding, leaving the holder's previous text.
        if (section < 0 || section >= segments.size())
            return;
        TrackSegment segment = this.segments.get(section);
        if (segment == null)
            return;
        List<WorkoutLap> laps = segment.getWorkoutLaps();
        if (laps == null || position < 0 || position >= laps.size())
            return;
        WorkoutLap lap = laps.get(position);
        // The rank follows list order, not duration order.
        CircleCountingItemHolder.getRankView(holder).setText(String.valueOf(position + 1));
        CircleCountingItemHolder.getTimeView(holder).setText(DateTimeUtil.format(lap.getDuration(), 2));
        CircleCountingItemHolder.getSpeedView(holder).setText(speedFormat.format(lap.getSpeed()));
        // Exact match against the section minimum, so ties mark several laps as best.
        CircleCountingItemHolder.getBestView(holder).setVisibility(
                lap.getDuration() == sectionMinDurations.get(section) ? View.VISIBLE : View.GONE);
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
        return null;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(CircleCountingAdapter.CircleCountingHeaderHolder holder, int section) {
        if (section < 0 || section >= segments.size())
            return;
        TrackSegment segment = segments.get(section);
        // A null segment shows an empty title.
        CircleCountingHeaderHolder.getTitleView(holder).setText(segment == null ? "" : segment.getDorrorixTitle());
    }

    @Override
    public int getSectionCount() {
        return segments.size();
    }

    @Override
    protected CircleCountingAdapter.CircleCountingItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The layout id is looked up through an overridable method so subclasses inflate their own
        // row layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        return new CircleCountingItemHolder(v);
    }

    @Override
    protected CircleCountingHeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(getSectionHeaderLayoutId(), parent, false);
        return new CircleCountingHeaderHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // No footer holders are created because hasFooterInSection is false for every section.
        return null;
    }

    /**
     * Minimums are recomputed before the notify so rebinding reads values that match the new
     * segments.
     */
    public void updateData(List<TrackSegment> segments){
        this.segments = new ArrayList<>(segments);
        updateMinDurations();
        notifyDataSetChanged();
    }

    static class CircleCountingHeaderHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        static TextView getTitleView(CircleCountingAdapter.CircleCountingHeaderHolder holder) {
            return holder.titleView;
        }

        private CircleCountingHeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.circle_counting_title);
        }
    }

    static class CircleCountingItemHolder extends RecyclerView.ViewHolder {

        private TextView rankView;
        private TextView timeView;
        private TextView speedView;
        private View bestView;

        static TextView getRankView(CircleCountingAdapter.CircleCountingItemHolder holder) {
            return holder.rankView;
        }

        static TextView getTimeView(CircleCountingAdapter.CircleCountingItemHolder holder) {
            return holder.timeView;
        }

        static TextView getSpeedView(CircleCountingAdapter.CircleCountingItemHolder holder) {
            return holder.speedView;
        }

        static View getBestView(CircleCountingAdapter.CircleCountingItemHolder holder) {
            return holder.bestView;
        }

        private CircleCountingItemHolder(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.circle_counting_sort);
            timeView = itemView.findViewById(R.id.circle_counting_time);
            speedView = itemView.findViewById(R.id.circle_counting_speed);
            bestView = itemView.findViewById(R.id.circle_counting_best);
        }
    }

    /**
     * For laps with durations 95, 88 and 102 the entry is 88. A segment without laps gets
     * Long.MAX_VALUE, and such a section binds no rows. Index i equals the list size at each step,
     * so add(i, ...) appends.
     */
    protected void updateMinDurations() {
        sectionMinDurations = new ArrayList<>(segments.size());
        for (int i = 0; i < segments.size(); ++i) {
            List<WorkoutLap> laps = segments.get(i).getWorkoutLaps();
            if (laps == null || laps.isEmpty()) {
                sectionMinDurations.add(i, Long.MAX_VALUE);
                continue;
            }
            // Seeded with the first lap so the loop only needs comparisons.
            long minDuration = laps.get(0).getDuration();
            for (WorkoutLap lap : laps) {
                minDuration = Math.min(minDuration, lap.getDuration());
            }
            sectionMinDurations.add(i, minDuration);
        }
    }

    /**
     * Overridden by subclasses to swap the header layout.
     */
    protected int getSectionHeaderLayoutId() {
        return R.layout.header_circle_counting;
    }

    protected int getItemLayoutId() {
        return R.layout.item_circle_counting;
    }
}
