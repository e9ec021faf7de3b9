/*
 * Shows a user's attempts at one track segment as rows with date, duration and rank label, and
 * marks the row with the lowest rank value. In checkbox mode it lets the user pick up to two
 * attempts to compare. update recomputes the marked row after each data change, and
 * setShowCheckBox switches modes and redraws. Picks live in chooseDataSet, keyed by workout id;
 * getView reads it to set each checkbox, and the click handler edits it before passing the whole
 * map to compareChooseListener.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MineSegmentGradeAdapter extends BaseListAdapter<TrackSegment> {

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * This holds the position of the row with the lowest rank value as found by update, not the
     * rank itself; only that row shows bestTag.
     */
    private int bestRank;
    /**
     * Selected attempts are keyed by workout id. Because this is a Hashtable, null keys and values
     * are rejected.
     */
    private Map<Long, TrackSegment> chooseDataSet;
    private SegmentChooseCompareListener compareChooseListener;
    private boolean showCheckBox = false;

    public MineSegmentGradeAdapter(Context context) {
        super(context);
        // The field has no initializer, so this check always creates the map.
        if(chooseDataSet == null)
            chooseDataSet = new Hashtable<>();
    }

    /**
     * Returns the live map, so callers see later selections, and anything they change alters which
     * boxes render checked.
     */
    public Map<Long, TrackSegment> getChooseDataSet(){
        return chooseDataSet;
    }

    public void setCompareChooseListener(SegmentChooseCompareListener compareChooseListener){
        this.compareChooseListener = compareChooseListener;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        notifyDataSetChanged();
    }

    public int getItemSize(){
        return dataSet.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // The same trigger as the other list adapters: it fires for the last two positions, once
        // per batch while loadingMore stays set.
        if(loadMoreEnabled && !loadingMore && position>=dataSet.size()-2 && onLoadEndListener != null){
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }

        final ViewHolder finalHolder;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_mine_segment_grade_layout, parent, false);
            finalHolder = new ViewHolder(convertView);
            convertView.setTag(finalHolder);
        } else {
            finalHolder = (ViewHolder) convertView.getTag();
        }
        final TrackSegment item = getItem(position);
        //设置日期，只显示日期。
        finalHolder.startTime.setText(sdf.format(new Date(item.getStartTime())));
        //设置用时
        finalHolder.duration.setText(DateUtil.format(item.getDuration(), 2));
        // The placeholder is filled with this attempt's rank. formatSize then receives 16dp
        // converted to pixels, a start of 3 and an end of length minus 4, so a 12-character label
        // passes 3 and 8.
        String topLabel = mContext.getString(R.string.segment_best_rank_placeholder, item.getRank());
        finalHolder.bestTag.setText(TextUtils.formatSize(topLabel, Density.dp2px(mContext, 16), 3, topLabel.length() - 4));
        finalHolder.bestTag.setVisibility(position == bestRank ? View.VISIBLE : View.GONE);

        if(showCheckBox){
            finalHolder.arrowRight.setVisibility(View.GONE);
            finalHolder.compareChoose.setVisibility(View.VISIBLE);

            // The box is checked only when the map holds an entry under this workout id whose own
            // workout id matches.
            if(chooseDataSet.get(item.getWorkoutId()) != null
                    && chooseDataSet.get(item.getWorkoutId()).getWorkoutId() == item.getWorkoutId()){
                finalHolder.compareChoose.setChecked(true);
            }else {
                finalHolder.compareChoose.setChecked(false);
            }

            // With two attempts already chosen, every unchecked box is disabled, which caps the
            // selection at two. Checked boxes stay enabled so they can be cleared.
            if(chooseDataSet.size()>=2 && !finalHolder.compareChoose.isChecked()){
                finalHolder.compareChoose.setEnabled(false);
            }else {
                finalHolder.compareChoose.setEnabled(true);
            }

            finalHolder.compareChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled when onClick runs, so isChecked gives the
                    // new state. notifyDataSetChanged then redraws every row so enabled states
                    // follow the new count.
                    if(finalHolder.compareChoose.isChecked()){
                        chooseDataSet.put(item.getWorkoutId(),item);
                    }else {
                        chooseDataSet.remove(item.getWorkoutId());
                    }
                    notifyDataSetChanged();
                    if(compareChooseListener != null)
                        compareChooseListener.onChooseResult(chooseDataSet);
                }
            });
        }else {
            finalHolder.arrowRight.setVisibility(View.VISIBLE);
            finalHolder.compareChoose.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView startTime;
        TextView duration;
        TextView bestTag;
        ImageView arrowRight;
        CheckBox compareChoose;

        public ViewHolder(View v) {
            startTime = (TextView) v.findViewById(R.id.segment_start_time);
            duration = (TextView) v.findViewById(R.id.segment_duration);
            bestTag = (TextView) v.findViewById(R.id.segment_best_tag);
            arrowRight = (ImageView) v.findViewById(R.id.arrow_right);
            compareChoose = (CheckBox) v.findViewById(R.id.compareChoose);
        }
    }

    @Override
    public void update(List<TrackSegment> data, boolean clear) {
        super.update(data, clear);
        int size = getCount();
        if(size <= 0) return;
        // Resetting to 0 drops an index left from earlier data. The scan keeps the smallest rank
        // value, and the strict less-than keeps the earliest of equal ranks, so ranks [3, 1, 1]
        // give bestRank 1.
        bestRank = 0;
        for (int i = 0; i < size; i++) {
            if(getItem(i).getRank() < getItem(bestRank).getRank()){
                bestRank = i;
            }
        }
    }
}
