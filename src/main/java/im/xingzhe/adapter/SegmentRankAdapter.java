/*
 * Renders a ListView ranking of segment results. The top three rows get a band icon and a larger
 * bold time, and the rest get their 1-based rank number, plus avatar, name, medals and duration.
 * Near the end of the list it asks its load-end listener for more rows, guarded by the loadingMore
 * flag. In compare mode each row shows a checkbox whose state lives in a map of chosen results
 * keyed by workout id and capped at five. Each toggle updates that map, redraws the list and
 * reports the map to the compare listener.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.MedalUtil;
import im.xingzhe.view.UserAvatarView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SegmentRankAdapter extends BaseListAdapter<TrackSegment> {

    /**
     * Indexed by positions 0 to 2, so only the first three rows use it.
     */
    private final int[] bandIcons = {R.drawable.segment_ranking_champion, R.drawable.segment_ranking_secondplace, R.drawable.segment_ranking_thirdplace};

    private boolean showCheckBox = false;

    private SegmentChooseCompareListener compareChooseListener;

    /**
     * Chosen results keyed by workout id; as a Hashtable it rejects null keys and values, so
     * merged maps must hold none.
     */
    private Map<Long,TrackSegment> chooseDataSet;

    public SegmentRankAdapter(Context context, List<TrackSegment> dataSet) {
        super(context, dataSet);
        if(this.chooseDataSet == null) {
            this.chooseDataSet = new Hashtable<>();
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up in the next
     * redraw.
     */
    public Map<Long, TrackSegment> getChooseDataSet() {
        return chooseDataSet;
    }

    /**
     * clean only empties the result list; chosen entries are merged in and never cleared here, so
     * earlier choices persist across refreshes.
     */
    public void updateList(List<TrackSegment> trackSegments,Map<Long,TrackSegment> chooseDataSet, boolean clean) {
        if(clean){
            this.dataSet.clear();
        }
        this.dataSet.addAll(trackSegments);
        this.chooseDataSet.putAll(chooseDataSet);
        super.notifyDataSetChanged();
    }

    public void updateChooserDataSet(Map<Long,TrackSegment> chooseDataSet) {
        this.chooseDataSet.putAll(chooseDataSet);
        super.notifyDataSetChanged();
    }

    public void setCompareChooseListener(SegmentChooseCompareListener listener) {
        this.compareChooseListener = listener;
    }

    /**
     * Switches compare mode; every row redraws to show or hide its checkbox.
     */
    public void setShowCheckBox(boolean show) {
        this.showCheckBox = show;
        super.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views; it is stored as the row view's tag so a recycled row skips the
     * lookups.
     */
    class ViewHolder{
        private ImageView rankBand;
        private TextView rankNum;
        private UserAvatarView userAvatar;
        private TextView userName;
        private TextView rankTime;
        private LinearLayout medalContainer;
        private CheckBox compareChoose;

        private void bindView(View view) {
            rankBand = (ImageView) view.findViewById(R.id.item_segment_rank_band);
            rankNum = (TextView) view.findViewById(R.id.item_segment_rank_num);
            userAvatar = (UserAvatarView) view.findViewById(R.id.item_segment_rank_avatar);
            userName = (TextView) view.findViewById(R.id.item_segment_rank_user_name);
            rankTime = (TextView) view.findViewById(R.id.item_segment_rank_time);
            medalContainer = (LinearLayout) view.findViewById(R.id.medal_container_layout);
            compareChoose = (CheckBox)view.findViewById(R.id.compareChoose);
        }
        public ViewHolder(View v) {
            bindView(v);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fires once a row two before the end is requested, e.g. with 20 results at position
        // 18 or 19. loadingMore stays set, so later rows don't ask again until it is cleared, and
        // nothing happens without a listener.
        if(loadMoreEnabled && !this.loadingMore && position >= dataSet.size() - 2) {
            if(onLoadEndListener != null) {
                this.loadingMore = true;
                onLoadEndListener.onLoadEnd();
            }
        }
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_segment_rank, parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TrackSegment segment = getItem(position);

        // Both branches set the band, rank number and time style because a recycled row may have
        // been a top-three row or not.
        viewHolder.rankBand.setVisibility(position < 3?View.VISIBLE:View.GONE);
        viewHolder.rankNum.setVisibility(position < 3?View.GONE:View.VISIBLE);
        if(position < 3) {
            viewHolder.rankBand.setImageResource(bandIcons[position]);
            viewHolder.rankTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            viewHolder.rankTime.getPaint().setFakeBoldText(true);
        }
        else
        {
            viewHolder.rankTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            viewHolder.rankTime.getPaint().setFakeBoldText(false);
            // Shows a 1-based rank, e.g. position 3 shows "4".
            viewHolder.rankNum.setText(String.valueOf(position+1));
        }
        viewHolder.userAvatar.setAvatarMode(2);
        viewHolder.userAvatar.setAvatarForUrl(segment.getUserAvatar());
        viewHolder.userAvatar.setUserLevelText(segment.getLevel());

        // Passed to MedalUtil so the medal row knows whether a pro title is shown beside it.
        boolean isShowProTitle = false;
        if (segment.getProName() != null && segment.getProName().length() > 0) {
            viewHolder.userAvatar.isShowAvatarFrame(true);
            viewHolder.userAvatar.setProTitle(segment.getProName());

            isShowProTitle = true;
        } else {
            viewHolder.userAvatar.isShowAvatarFrame(false);
            // The frame and title are cleared for rows without a pro name, so a recycled row
            // doesn't keep them.
            viewHolder.userAvatar.setProTitle(null);
        }

        viewHolder.userName.setText(segment.getUserName());
        if(segment.getMedalSmall()!=null){
            MedalUtil.showAvatarMedal(segment.getMedalSmall(), viewHolder.medalContainer, segment.getPlateNum(), isShowProTitle, mContext,segment.getUserAvatarMedals(), segment.getLicenseNumberSkin(), segment.getLicenseNumberColor());
        }
        viewHolder.rankTime.setText(DateUtil.format(segment.getDuration(), 2));

        viewHolder.compareChoose.setVisibility(showCheckBox?View.VISIBLE:View.GONE);
        if(showCheckBox) {
            // A row counts as chosen when the map holds an entry under its workout id carrying the
            // same id.
            if(chooseDataSet.get(segment.getWorkoutId())!=null && chooseDataSet.get(segment.getWorkoutId()).getWorkoutId() == segment.getWorkoutId()){
                viewHolder.compareChoose.setChecked(true);
            }else{
                viewHolder.compareChoose.setChecked(false);
            }

            // at most 5 entries can be chosen for comparison
            if(chooseDataSet.size()>=5 && !viewHolder.compareChoose.isChecked()){
                // Only unchecked boxes are disabled at the limit, so a chosen result can still be
                // unchecked.
                viewHolder.compareChoose.setEnabled(false);
            }else{
                viewHolder.compareChoose.setEnabled(true);
            }

            // The listener is replaced on each bind and captures this row's holder and segment.
            viewHolder.compareChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox flips its checked state before its click listener runs, so this
                    // reads the new state.
                    if(viewHolder.compareChoose.isChecked()){
                        chooseDataSet.put(segment.getWorkoutId(), segment);
                    }else{
                        chooseDataSet.remove(segment.getWorkoutId());
                    }
                    // Redraws every row so the enabled state of each box follows the new number of
                    // choices.
                    notifyDataSetChanged();

                    if(compareChooseListener!=null) {
                        // The listener receives the live map itself.
                        compareChooseListener.onChooseResult(chooseDataSet);
                    }


                }
            });
        }

        return convertView;
    }
}
