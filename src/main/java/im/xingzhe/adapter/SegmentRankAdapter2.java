/*
 * Binds a segment leaderboard in which row order is rank: the first three rows show band icons and
 * later rows show position plus one. Each row shows avatar, pro frame, medals and duration. When
 * showCheckBox is on, it also shows a compare checkbox. Ticking or unticking a box updates
 * chooseDataSet, keyed by workout id, redraws every row so the five-item cap is applied again, and
 * passes the map to the ChooseResultListener. Binding one of the last two rows fires the inherited
 * load-more callback, once until loadingMore is cleared.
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
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.view.UserAvatarView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 路段排名ListView
 */
public class SegmentRankAdapter2 extends BaseListAdapter<TrackSegment> {
    /** rank band icons */
    private final int[] rankIcons;

    /**
     * Changed through setShowCheckBox, which also redraws.
     */
    private boolean showCheckBox = false;//是否展示对比按钮

    // 选择集合
    private Map<Long, TrackSegment> chooseDataSet;

    // 选择列表变动接口
    private ChooseResultListener chooseListener;

    /**
     * The icon index equals the row position, so the top row uses rankIcons[0]. The field starts
     * null, so the null check always creates a new Hashtable here.
     */
    public SegmentRankAdapter2(Context context, List<TrackSegment> dataSet) {
        super(context, dataSet);
        this.rankIcons = new int[3];
        this.rankIcons[0] = R.drawable.segment_ranking_champion;
        this.rankIcons[1] = R.drawable.segment_ranking_secondplace;
        this.rankIcons[2] = R.drawable.segment_ranking_thirdplace;

        if (chooseDataSet == null) {
            chooseDataSet = new Hashtable<>();
        }
    }

    /**
     * Returns the live map held by the adapter. Changes made through it show on the next redraw.
     */
    public Map<Long, TrackSegment> getChooseDataSet() {
        return chooseDataSet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With 30 rows, binding position 28 or 29 sets loadingMore and calls onLoadEnd. Further
        // binds skip the call while loadingMore stays true.
        if (loadMoreEnabled && !loadingMore) {
            if (onLoadEndListener != null && position >= dataSet.size() - 2) {
                loadingMore = true;
                onLoadEndListener.onLoadEnd();
            }
        }

        // initiate views holder
        RankHolder holder;
        // Each recycled view keeps its RankHolder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_segment_rank, parent, false);
            holder = new RankHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RankHolder) convertView.getTag();
        }

        // get rank
        final TrackSegment segment = getItem(position);
        // if position lt 3, show rank band, else show rank num
        holder.getBandView().setVisibility(position < 3 ? View.VISIBLE : View.GONE);
        // Rank comes only from position, so dataSet must already be in rank order. Position 5, for
        // example, shows "6".
        holder.getRankNumView().setVisibility(position < 3 ? View.GONE : View.VISIBLE);

        // Size and bold are set in both branches because a recycled row may come from the other
        // branch.
        if (position < 3) {
            // set which band icon
            holder.getBandView().setImageResource(rankIcons[position]);

            //set fontSize and bold
            holder.getTimeView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.getTimeView().getPaint().setFakeBoldText(true);
        } else {
            holder.getTimeView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.getTimeView().getPaint().setFakeBoldText(false);
            // set rank num
            holder.getRankNumView().setText(String.valueOf(position + 1));
        }

        //set user info
        //头像
        holder.getAvatarView().setAvatarMode(2);
        // The avatar is reset on every bind so a recycled view doesn't keep another user's image
        // or level.
        holder.getAvatarView().setAvatarForUrl(segment.getUserAvatar());
        holder.getAvatarView().setUserLevelText(segment.getLevel());
        // 是否展示大V 边框
        boolean isShowV = false;
        // A non-empty pro name turns on the avatar frame and title. isShowV then tells the medal
        // renderer that the frame is present.
        if (segment.getProName() != null && !segment.getProName().isEmpty()) {
            holder.getAvatarView().isShowAvatarFrame(true);
            holder.getAvatarView().setProTitle(segment.getProName());
            isShowV = true;
        } else {
            // Clears the frame and title left over from a recycled pro row.
            holder.getAvatarView().isShowAvatarFrame(false);
            holder.getAvatarView().setProTitle(null);
        }

        holder.getUserNameView().setText(segment.getUserName());
        // 展示勋章
        if (segment.getMedalSmall() != null) {
            // Medals are drawn only when a small medal is present, with plate and licence skin and
            // colour passed through.
            AvatarMedals.showAvatarMedal(segment.getMedalSmall(), holder.getMedalContainer(), segment.getPlateNum(), isShowV, mContext, segment.getUserAvatarMedals(), segment.getLicenseNumberSkin(), segment.getLicenseNumberColor());
        }

        //set duration
        holder.getTimeView().setText(DateTimeUtil.format(segment.getDuration(), 2));

        //设置CheckBox
        holder.getCompareChoose().setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // A row is ticked when the map holds an entry under its workout id with the same id.
        if (showCheckBox) {
            //已经选择了该项的则勾选
            if (chooseDataSet.get(segment.getWorkoutId()) != null
                    && chooseDataSet.get(segment.getWorkoutId()).getWorkoutId() == segment.getWorkoutId()) {
                holder.getCompareChoose().setChecked(true);
            } else {
                holder.getCompareChoose().setChecked(false);
            }

            //已经选择了五个，未勾选的不能再选择。
            if (chooseDataSet.size() >= 5 && !holder.getCompareChoose().isChecked()) {
                // With five entries chosen, unticked boxes are disabled. Ticked ones stay enabled
                // so they can still be removed.
                holder.getCompareChoose().setEnabled(false);
            } else {//其余都可以选择
                holder.getCompareChoose().setEnabled(true);
            }


            //添加选择处理数组的点击事件
            holder.getCompareChoose().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox toggles its own state before onClick runs, so isChecked here is
                    // the new state: ticked adds the segment and unticked removes it.
                    if (holder.getCompareChoose().isChecked() == true) {//选中状态添加一条
                        chooseDataSet.put(segment.getWorkoutId(), segment);
                    } else {
                        chooseDataSet.remove(segment.getWorkoutId());
                    }
                    // Redrawing every row re-applies the five-item cap. Choosing the fifth
                    // disables all other unticked boxes, and removing one enables them again.
                    notifyDataSetChanged();
                    //更新回调
                    if (chooseListener != null) {
                        chooseListener.onChooseResult(chooseDataSet);
                    }
                }
            });

        }
        return convertView;
    }

    /**
     * The listener gets the live selection map after each tick or untick.
     */
    public void setCompareChooseListener(ChooseResultListener compareChooseListener) {
        this.chooseListener = compareChooseListener;
    }

    /**
     * Redraws at once so every row shows or hides its checkbox.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        notifyDataSetChanged();
    }

    /**
     * Merges entries into the selection and never removes any, so earlier choices stay.
     */
    public void updateChooserDataSet(Map<Long, TrackSegment> updateChooseDataSet) {
        chooseDataSet.putAll(updateChooseDataSet);
        notifyDataSetChanged();
    }

    /**
     * With isClean the rows are replaced, otherwise the new rows are appended after the existing
     * ones. The selection map is merged in either case, and the list is redrawn once.
     */
    public void updateList(List<TrackSegment> dataSet, Map<Long, TrackSegment> updateChooseDataSet, boolean isClean) {
        if (isClean) {
            this.dataSet.clear();
        }
        this.dataSet.addAll(dataSet);
        chooseDataSet.putAll(updateChooseDataSet);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one ranking row, looked up once in bindViews.
     */
    class RankHolder {
        private ImageView bandView;
        private TextView rankNumView;
        private UserAvatarView avatarView;
        private TextView userNameView;
        private TextView timeView;
        private LinearLayout medalContainer;

        private CheckBox compareChoose;

        public RankHolder(View itemView) {
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            bandView = (ImageView) itemView.findViewById(R.id.item_segment_rank_band);
            rankNumView = (TextView) itemView.findViewById(R.id.item_segment_rank_num);
            avatarView = (UserAvatarView) itemView.findViewById(R.id.item_segment_rank_avatar);
            userNameView = (TextView) itemView.findViewById(R.id.item_segment_rank_user_name);
            timeView = (TextView) itemView.findViewById(R.id.item_segment_rank_time);
            medalContainer = (LinearLayout) itemView.findViewById(R.id.medal_container_layout);
            compareChoose = (CheckBox) itemView.findViewById(R.id.compareChoose);
        }

        public ImageView getBandView() {
            return bandView;
        }

        public TextView getRankNumView() {
            return rankNumView;
        }

        public UserAvatarView getAvatarView() {
            return avatarView;
        }

        public TextView getUserNameView() {
            return userNameView;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public LinearLayout getMedalContainer() {
            return medalContainer;
        }

        public CheckBox getCompareChoose() {
            return compareChoose;
        }
    }
}
