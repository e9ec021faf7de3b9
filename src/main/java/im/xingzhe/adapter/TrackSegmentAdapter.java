/*
 * Lists TrackSegment entries with date, duration and rank, and tags the row with the lowest rank
 * value. Binding a row near the end asks the load-end listener for more rows. In compare mode each
 * row shows a checkbox instead of an arrow; checked segments go into a map keyed by workout id,
 * clicks can check at most two, and each click redraws the list and hands the map to the
 * ChooseResultListener.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.util.DensityUtils;
import im.xingzhe.R;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.text.TextFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *
 * 排名天梯： 数据源
 */
public class TrackSegmentAdapter extends BaseListAdapter<TrackSegment> {

    /**
     * Chosen segments keyed by workout id and shared with callers through getChooseDataSet; as a
     * Hashtable it rejects null keys and values.
     */
    private Map<Long, TrackSegment> chooseDataSet;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * 是否显示checkBox的标志
     */
    private boolean showCheckBox = false;
    private ChooseResultListener compareChooseListener;

    public Map<Long, TrackSegment> getChooseDataSet() {
        return chooseDataSet;
    }

    public TrackSegmentAdapter(Context context) {
        super(context);
        if (chooseDataSet == null) {
            chooseDataSet = new Hashtable<>();
        }
    }

    static Map readChooseDataSet(TrackSegmentAdapter adapter) {
        return adapter.chooseDataSet;
    }

    static ChooseResultListener getCompareChooseListener(TrackSegmentAdapter adapter) {
        return adapter.compareChooseListener;
    }

    public int getItemSize() {
        return dataSet.size();
    }

    /**
     * Index of the row with the lowest rank value; 0 until update finds a lower one, and not
     * recomputed by insert or delete.
     */
    private int bestRankPosition;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fires once for a row in the last two positions: with 20 items, binding position 18 sets
        // loadingMore and calls the listener, and later binds do nothing until
        // setLoadingMoreFinished clears the flag. With fewer than two items every position
        // qualifies.
        if (loadMoreEnabled && !loadingMore && position >= (dataSet.size() - 2)
                && onLoadEndListener != null) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }
        SegmentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mine_segment_grade_layout, parent, false);
            holder = new SegmentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SegmentHolder) convertView.getTag();
        }
        final TrackSegment segment = getItem(position);
        holder.startTimeView.setText(dateFormat.format(new Date(segment.getStartTime())));
        holder.durationView.setText(DateTimeUtil.format(segment.getDuration(), 2));
        // The rank goes into a string resource, then formatSize gets 16dp converted to pixels and
        // the range from 3 to length minus 4 of that text.
        final String rankText = mContext.getString(R.string.segment_best_rank_placeholder, segment.getRank());
        holder.bestTagView.setText(TextFormatUtils.formatSize(rankText,
                DensityUtils.dp2px(mContext, 16.0F), 3,
                rankText.length() - 4));
        // Set on every bind so a recycled row does not keep the tag.
        holder.bestTagView.setVisibility(position == bestRankPosition ? View.VISIBLE : View.GONE);

        if (showCheckBox) {
            holder.arrowView.setVisibility(View.GONE);
            holder.compareCheckBox.setVisibility(View.VISIBLE);
            if (chooseDataSet.get(segment.getWorkoutId()) != null
                    && chooseDataSet.get(segment.getWorkoutId()).getWorkoutId() == segment.getWorkoutId()) {
                holder.compareCheckBox.setChecked(true);
            } else {
                holder.compareCheckBox.setChecked(false);
            }
            // With two segments chosen every other box is disabled: after A and B are checked, C
            // cannot be checked until one of them is unchecked.
            if (chooseDataSet.size() >= 2 && !holder.compareCheckBox.isChecked()) {
                holder.compareCheckBox.setEnabled(false);
            } else {
                holder.compareCheckBox.setEnabled(true);
            }
            SegmentHolder finalHolder = holder;
            // Replaced on each bind so a recycled checkbox acts on the segment now shown. The
            // CheckBox has already toggled when onClick runs, so isChecked gives the new state.
            holder.compareCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalHolder.compareCheckBox.isChecked()) {
                        readChooseDataSet(TrackSegmentAdapter.this).put(segment.getWorkoutId(), segment);
                    } else {
                        readChooseDataSet(TrackSegmentAdapter.this).remove(segment.getWorkoutId());
                    }
                    // Redraws every row so the other boxes are enabled or disabled against the new
                    // count.
                    notifyDataSetChanged();
                    if (getCompareChooseListener(TrackSegmentAdapter.this) != null) {
                        getCompareChooseListener(TrackSegmentAdapter.this).onChooseResult(readChooseDataSet(TrackSegmentAdapter.this));
                    }
                }
            });
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.compareCheckBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setCompareChooseListener(ChooseResultListener compareChooseListener) {
        this.compareChooseListener = compareChooseListener;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        notifyDataSetChanged();
    }

    @Override
    public void update(List<TrackSegment> dataSet, boolean clear) {
        super.update(dataSet, clear);
        int count = getCount();
        if (count > 0) {
            bestRankPosition = 0;
            for (int i = 0; i < count; ++i) {
                // Ranks 5, 2, 7, 2 give position 1: the strict comparison keeps the first of equal
                // lowest ranks.
                if (getItem(i).getRank() < getItem(bestRankPosition).getRank()) {
                    bestRankPosition = i;
                }
            }
        }

    }

    class SegmentHolder {
        TextView startTimeView;
        TextView durationView;
        TextView bestTagView;
        ImageView arrowView;
        CheckBox compareCheckBox;

        public SegmentHolder(View itemView) {
            startTimeView = (TextView) itemView.findViewById(R.id.segment_start_time);
            durationView = (TextView) itemView.findViewById(R.id.segment_duration);
            bestTagView = (TextView) itemView.findViewById(R.id.segment_best_tag);
            arrowView = (ImageView) itemView.findViewById(R.id.arrow_right);
            compareCheckBox = (CheckBox) itemView.findViewById(R.id.compareChoose);
        }
    }

}
